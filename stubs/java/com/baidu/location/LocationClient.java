// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient: start() reads the device's last
// known position from Android's LocationManager (GPS, then network), converts it to the coordinate
// type asked for, names its city and address after the nearest place of the places file, and reports
// it to the listeners on the main thread; without a position it reports TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation result = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(result);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Asks for a fix, once per start: a start while a fix is pending does nothing */
    public void start() {
        if (started) return;
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = null;
        int type = BDLocation.TypeGpsLocation;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (option.openGps) fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) { // no location permission
            fix = null;
        }
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        LatLng gps = new LatLng(fix.getLatitude(), fix.getLongitude());
        LatLng bd = MapUtil.getInstance().gps2bd(gps);
        LatLng out = "bd09ll".equals(option.coorType) ? bd : gps;
        result.setLocType(type);
        result.setLatitude(out.latitude);
        result.setLongitude(out.longitude);
        result.setRadius(fix.getAccuracy());
        if (option.isNeedAddress) {
            Places.Place nearest = Places.nearest(bd, 1).get(0);
            result.setCity(nearest.city);
            result.setAddrStr(nearest.address);
        }
        return result;
    }
}
