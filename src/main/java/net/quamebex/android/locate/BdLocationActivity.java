/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. The map starts at
 * coordinates passed in the intent, which are converted from GPS, or else at the first fix from
 * the shared location service that this screen observes. Each time the map stops moving, the
 * centre is reverse-geocoded and the nearby places fill the list, with the first pinned to the
 * exact centre and preselected. Tapping a row or a search suggestion pans the map, and locationbtn
 * converts the selected place back to GPS, stores it and finishes with it as the result.
 */
package net.quamebex.android.locate;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

import app.common.ui.statusbar.StatusBarUtils;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseApplication;
import net.quamebex.android.locate.bean.LocationInfo;
import net.quamebex.scsygov.R;
import net.norbenix.util.ViewAnimations;

/**
 * Map screen for picking a place. The point under the map centre is reverse-geocoded into a list
 * of nearby places, and the chosen one goes back to the caller as GPS coordinates inside a
 * LocationInfo under "address".
 */
public class BdLocationActivity extends BaseActivity implements
        OnGetGeoCoderResultListener, LocationObserver {

    private RelativeLayout pointLayout;
    /**
     * Created lazily by toSearchList and afterwards only shown or hidden, never removed, so its
     * text and results persist.
     */
    private SearchFragment searchFragment;
    private ImageView searchButton;
    private RelativeLayout checkPositionButton;

    private BaiduMap baiduMap;
    private MapView mapView;
    private GeoCoder geoCoder;
    private ListView poiListView;

    /**
     * Shared by reference with poiAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<PoiInfo> poiList;
    /**
     * Holds the first fix only; later fixes just move the location marker. It is also handed to
     * the search fragment to choose its city.
     */
    private BDLocation location;
    private PoiAdapter poiAdapter;

    /**
     * gisX and gisY come from the gisx/gisy extras as GPS coordinates; the default 0 means none
     * was given.
     */
    private double gisX; // 坐标经度
    private double gisY; // 坐标纬度
    private int selectedIndex = 0; // 列表选中序号
    /**
     * Null until a reverse geocode returns places; an empty result leaves the previous choice in
     * place.
     */
    private PoiInfo selectedPoi; // 选中地理对象
    /**
     * Set by reverseGeocode so the result handler can give the first place exactly the point that
     * was queried.
     */
    private LatLng centerLatLng; // 屏幕中心位置
    /**
     * Set just before a row click pans the map and cleared by the next status-change finish, so it
     * suppresses exactly one reverse geocode.
     */
    private boolean skipReverseGeocode; // 是否跳过根据经纬度获取地理信息
    private ProgressBar progressBar; // 进度条

    /**
     * Must run after gisX and gisY are read, because it picks the start point from them.
     */
    private void initViews() {
        pointLayout = (RelativeLayout) findViewById(R.id.rl_point);

        searchButton = (ImageView) findViewById(R.id.btn_map_search);

        checkPositionButton = (RelativeLayout) findViewById(R.id.btn_check_position);

        progressBar = ((ProgressBar) findViewById(R.id.map_progressbar));
        poiListView = (ListView) findViewById(R.id.lv_location_nearby);
        mapView = (MapView) findViewById(R.id.mapview_location);

        poiList = new ArrayList<PoiInfo>();
        poiAdapter = new PoiAdapter(this, poiList);
        poiListView.setAdapter(poiAdapter);

        baiduMap = mapView.getMap();
        mapView.showZoomControls(false); // 缩放控制器
        mapView.showScaleControl(false); // 比例尺

        geoCoder = GeoCoder.newInstance(); // 地理编码
        geoCoder.setOnGetGeoCodeResultListener(this);

        initLocationLayer(); // 定位回调
        progressBar.setVisibility(View.VISIBLE);

        // Only strictly positive coordinates count as given. For example gisx 119.3 and gisy 26.08
        // are converted with gps2bd, centred at zoom 18 and geocoded at once; otherwise a device
        // fix is requested and onLocation takes over.
        if (gisY > 0 && gisX > 0) {
            LatLng ll = new LatLng(gisY, gisX);
            LatLng ll1 = MapUtil.getInstance().gps2bd(ll);

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll1).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            reverseGeocode(ll1);
        } else {
            BaseApplication.instance.startLocation();
        }
    }

    /**
     * The request is asynchronous and its answer arrives in onGetReverseGeoCodeResult;
     * reverseGeoCode returns false when it could not be sent.
     */
    private void reverseGeocode(LatLng cenpt) {// 反向地理编码
        centerLatLng = cenpt;
        ViewAnimations.bounceView(pointLayout);
        boolean isSuccess = this.geoCoder
                .reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(), "定位失败，请检查网络后重试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fixes are already in bd09ll, the map's system, so they are used without conversion. Only the
     * first fix centres the map and is geocoded, so later fixes never pull the view from where the
     * user panned.
     */
    @Override
    public void onLocation(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()).direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        baiduMap.setMyLocationData(locData);

        if (this.location == null) {
            this.location = location;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            reverseGeocode(ll);
        }
    }

    // 取消搜索
    public void cancle(View view) {
        // Hides rather than removes the fragment so toSearchList can show it again;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        if (searchFragment != null) {
            fragmentTransaction.hide(searchFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Ends without a place; the caller gets RESULT_CANCELED and no data.
     */
    @Override
    public void fh(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // 返回选中位置
    public void locationbtn(View view) {
        // Needs selectedPoi, which exists only after a reverse geocode returned places.
        // Preferences get full-precision GPS strings, while the result gets six decimals.
        SharedPreferences gpsData = this.getApplicationContext()
                .getSharedPreferences("GPS", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = gpsData.edit();
        editor.putString("eventlatitude", "" + MapUtil.getInstance().bd2gps(selectedPoi.location).latitude);
        editor.putString("eventlongitude", "" + MapUtil.getInstance().bd2gps(selectedPoi.location).longitude);
        editor.commit();

        Intent intent = new Intent();
        LocationInfo address = new LocationInfo();
        // 26.0812345678 times 1000000 is 26081234.5678, which rounds to 26081235 and divides back
        // to 26.081235.
        double l_lat = Math.round(MapUtil.getInstance().bd2gps(selectedPoi.location).latitude * 1000000) / 1000000.0;
        double l_lng = Math.round(MapUtil.getInstance().bd2gps(selectedPoi.location).longitude * 1000000) / 1000000.0;
        address.setLatitude(l_lat);
        address.setLongitude(l_lng);
        address.setName(selectedPoi.address);
        intent.putExtra("address", address);

        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Only the request code equal to the activity_bd_list layout id is handled. A returned poi
     * only pans the map, and the status-change listener then geocodes the new centre.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Notice: SearchList的返回值
        if (requestCode == R.layout.activity_bd_list) {
            baiduMap.clear();
            // Back closes the list without a result intent.
            PoiInfo poiInfo = intent == null ? null : intent.getParcelableExtra("poi");
            if (poiInfo != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(poiInfo.location);
                baiduMap.animateMapStatus(u);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bd_location);
        findViewById(R.id.statusBarView).getLayoutParams().height =
                StatusBarUtils.getStatusBarHeight(this);
        setProgressBarVisibility(true);

        // Read before initViews, which uses them.
        gisX = getIntent().getDoubleExtra("gisx", 0);
        gisY = getIntent().getDoubleExtra("gisy", 0);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service lives on the application, so unsubscribing stops it calling into this
        // destroyed screen; the geocoder is released to match its newInstance in initViews.
        BaseApplication.instance.locator.removeObserver(this);
        geoCoder.destroy();
    }

    // 周边建筑物列表
    public class PoiAdapter extends BaseAdapter implements ListAdapter {

        /**
         * Holds the activity's poiList by reference, so refilling that list and calling
         * notifyDataSetChanged shows new places.
         */
        private LayoutInflater inflater;
        private Context context;
        private List<PoiInfo> items;

        public PoiAdapter(Context context, List<PoiInfo> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are fully rebound, including the click listener, since a convertView may
         * carry another position. The row at selectedIndex is shaded grey, so a redraw moves the
         * highlight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) v = inflater.inflate(R.layout.near_list_item, null);

            TextView poiname = (TextView) v.findViewById(R.id.poi_name);
            TextView address = (TextView) v.findViewById(R.id.poi_address);
            poiname.setText(items.get(position).name);
            address.setText(items.get(position).address);

            if (selectedIndex == position)
                v.setBackgroundColor(Color.parseColor("#EFEFEF"));
            else
                v.setBackgroundColor(Color.parseColor("#FFFFFF"));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before panning so the move this click causes does not re-geocode and
                    // replace the list being chosen from.
                    skipReverseGeocode = true;
                    selectedIndex = position;
                    notifyDataSetChanged();

                    baiduMap.clear();
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(items.get(position).location);
                    baiduMap.animateMapStatus(u);

                    selectedPoi = items.get(position);
                }
            });
            return v;
        }
    }

    /**
     * Enables the marker layer, installs the listener that drives reverse geocoding and subscribes
     * to the location service before any fix is requested.
     */
    public void initLocationLayer() {
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setMyLocationEnabled(true); // 开启地位图层

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // 地图状态改变完成, 屏幕不再移动
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs after every move, by the user or by code; the flag is cleared either way.
                if (!skipReverseGeocode) reverseGeocode(mapStatus.target);
                skipReverseGeocode = false;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
        // 定位服务
        BaseApplication.instance.locator.addObserver(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * The progress bar is hidden and the list emptied first, so a failed lookup leaves an empty
     * list and a toast. On success the first place takes the queried centre and is selected, so
     * confirming without tapping returns the point under the pin.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        progressBar.setVisibility(View.GONE);
        this.poiList.clear();
        if (reverseGeoCodeResult.getPoiList() != null
                && reverseGeoCodeResult.getPoiList().size() > 0) {
            selectedIndex = 0;

            searchButton.setVisibility(View.VISIBLE);
            checkPositionButton.setVisibility(View.VISIBLE);

            reverseGeoCodeResult.getPoiList().get(0).location = centerLatLng;
            reverseGeoCodeResult.getPoiList().get(0).getPoiDetailInfo();
            selectedPoi = reverseGeoCodeResult.getPoiList().get(0);
            this.poiList.addAll(reverseGeoCodeResult.getPoiList());
        } else {
            Toast.makeText(this.getApplicationContext(), "定位失败，请检查网络后重试",
                    Toast.LENGTH_SHORT).show();
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errmsg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED as with fh.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by SearchFragment rows. The pan lets the status-change listener geocode the new
     * point; the fragment is hidden even for a null suggestion.
     */
    public void onSuggestionSelected(SuggestionResult.SuggestionInfo selectedSuggestion) {
        if (selectedSuggestion != null) {
            MapStatusUpdate center = MapStatusUpdateFactory
                    .newLatLng(selectedSuggestion.pt);
            baiduMap.animateMapStatus(center);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (this.searchFragment != null) {
            ft.hide(this.searchFragment);
        }
        ft.commitAllowingStateLoss();
    }

    // 建议检索
    public void toSearchList(View view) {
        // The location passed at creation is null if no fix has arrived yet.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (this.searchFragment == null) {
            this.searchFragment = SearchFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", this.location);
            this.searchFragment.setArguments(bundle);
            ft.add(R.id.fl, this.searchFragment);
        } else {
            ft.show(this.searchFragment);
        }
        ft.commitAllowingStateLoss();
    }
}
