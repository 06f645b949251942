/*
 * Robolectric tests of the location picker reached through JsBridgeHandler. A "locate" action
 * makes the bridge start BdLocationActivity with request code 103, and confirming in the picker
 * produces a result that the bridge turns into JSON for the page's callback. Each test builds the
 * picker from the started intent and then checks the nearby list, the map centre and the
 * LocationInfo parsed back from the answer. Both callbacks write to the same one-slot answer
 * array, so each check reads the latest reply. getMyLocation answers without opening a picker.
 */
package net.quamebex.android.locate;

import static net.quamebex.android.Shell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;

import app.network.JsBridgeHandler;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.locate.bean.LocationInfo;
import net.quamebex.scsygov.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BdLocationActivityTest {
    private JsBridgeHandler bridge;
    private BaseActivity host;
    /**
     * A one-element array lets the callback lambdas store the page's reply, and it holds only the
     * most recent answer.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        bridge = new JsBridgeHandler(host);
        // Each action's reply goes to the callback registered under its name, and both callbacks
        // write into answer.
        bridge.registerCallback("locate", data -> answer[0] = data);
        bridge.registerCallback("getMyLocation", data -> answer[0] = data);
    }

    /** The page asks to locate; the bridge starts the picker and the picker is shown. */
    private BdLocationActivity locate(String params) {
        bridge.handleAction("locate", params);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The bridge starts the picker with request code 103, and confirm passes the same code
        // back to handleActivityResult.
        assertEquals(103, started.requestCode);
        // The picker is built from the intent the bridge started, so the bridge's params reach it
        // exactly as sent.
        BdLocationActivity picker = Robolectric.buildActivity(BdLocationActivity.class, started.intent).setup().get();
        // Flushes work the picker queued on the main looper during setup, so the list and the map
        // are ready before anything is asserted.
        idle();
        return picker;
    }

    /** Confirms the selection and hands the result back to the bridge, as the host would. */
    private LocationInfo confirm(BdLocationActivity picker) {
        picker.findViewById(R.id.btn_check_position).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The test plays the host's part: the picker's result code and intent go straight to the
        // bridge, which then answers the locate callback.
        bridge.handleActivityResult(103, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return JSON.parseObject(answer[0], LocationInfo.class);
    }

    private static PoiInfo row(BdLocationActivity picker, int i) {
        return (PoiInfo) ((ListView) picker.findViewById(R.id.lv_location_nearby)).getAdapter().getItem(i);
    }

    private static LatLng mapCentre(BdLocationActivity picker) {
        return ((MapView) picker.findViewById(R.id.mapview_location)).getMap().getMapStatus().target;
    }

    private static void deviceFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void locateAtCoordinatesListsNearestAndReturnsPickInGps() {
        // gisx carries the longitude and gisy the latitude, as the LocationInfo returned by
        // confirm shows.
        BdLocationActivity picker = locate("{\"gisx\":\"119.2931\",\"gisy\":\"26.0832\"}");
        assertEquals("三坊七巷", row(picker, 0).name);
        assertEquals("乌山风景区", row(picker, 1).name);
        assertEquals(10, ((ListView) picker.findViewById(R.id.lv_location_nearby)).getCount());

        // With no row tapped, confirming returns the coordinates given in params, named by the
        // address found for them.
        LocationInfo picked = confirm(picker);
        assertEquals(26.0832, picked.getLatitude(), 1e-6);
        assertEquals(119.2931, picked.getLongitude(), 1e-6);
        assertEquals("福州市鼓楼区南后街", picked.getName());
    }

    @Test
    public void locateWithoutCoordinatesStartsFromDeviceFix() {
        deviceFix(26.0806, 119.3030);
        BdLocationActivity picker = locate("{}");
        // Without coordinates, the map centres on the device's last known GPS location converted
        // with gps2bd, so the test converts the same way.
        LatLng bd = MapUtil.getInstance().gps2bd(new LatLng(26.0806, 119.3030));
        assertEquals(bd.latitude, mapCentre(picker).latitude, 1e-9);
        assertEquals(bd.longitude, mapCentre(picker).longitude, 1e-9);
        assertEquals("于山风景区", row(picker, 0).name);
    }

    @Test
    public void rowTapMovesMapWithoutRelisting() {
        BdLocationActivity picker = locate("{\"gisx\":\"119.2931\",\"gisy\":\"26.0832\"}");
        ListView list = picker.findViewById(R.id.lv_location_nearby);
        // Tapping row 1 centres the map on that row's location but leaves the list unchanged, so
        // row 0 is still the first place.
        list.getAdapter().getView(1, null, list).performClick();
        idle();
        assertEquals(row(picker, 1).location, mapCentre(picker));
        assertEquals("三坊七巷", row(picker, 0).name);

        LocationInfo picked = confirm(picker);
        // The confirmed pick now carries row 1's position instead of the coordinates given in
        // params.
        assertEquals(26.0778, picked.getLatitude(), 1e-5);
        assertEquals(119.2960, picked.getLongitude(), 1e-5);
    }

    @Test
    public void listClosedWithBackLeavesMapWhereItWas() {
        BdLocationActivity picker = locate("{\"gisx\":\"119.2931\",\"gisy\":\"26.0832\"}");
        LatLng before = mapCentre(picker);
        // A cancelled result for the R.layout.activity_bd_list request code must leave the map
        // centre unchanged.
        picker.onActivityResult(R.layout.activity_bd_list, Activity.RESULT_CANCELED, null);
        assertEquals(before, mapCentre(picker));
    }

    @Test
    public void searchPanelListsSuggestionsAndPickMovesMap() {
        BdLocationActivity picker = locate("{\"gisx\":\"119.2931\",\"gisy\":\"26.0832\"}");
        picker.findViewById(R.id.btn_map_search).performClick();
        idle();
        ((EditText) picker.findViewById(R.id.etSearch)).setText("公园");
        // Typing into etSearch starts the suggestion search, and idling lets its results reach
        // lv_location.
        idle();
        ListView suggestions = picker.findViewById(R.id.lv_location);
        assertEquals(3, suggestions.getCount()); // 厦门市's 中山公园 is not in 福州市
        SuggestionResult.SuggestionInfo park = (SuggestionResult.SuggestionInfo) suggestions.getAdapter().getItem(2);
        assertEquals("烟台山公园", park.key);

        suggestions.getAdapter().getView(2, null, suggestions).performClick();
        idle();
        // Picking a suggestion hides the suggestion list, centres the map on its point and relists
        // nearby places with that park first.
        assertFalse(suggestions.isShown());
        assertEquals(park.pt, mapCentre(picker));
        assertEquals("烟台山公园", row(picker, 0).name);
    }

    @Test
    public void getMyLocationAnswersPage() {
        deviceFix(26.0806, 119.3030);
        // getMyLocation answers from the device's last known location and returns the same
        // latitude and longitude, plus a city and an address name.
        bridge.handleAction("getMyLocation", "{}");
        idle();
        LocationInfo mine = JSON.parseObject(answer[0], LocationInfo.class);
        assertEquals(26.0806, mine.getLatitude(), 1e-6);
        assertEquals(119.3030, mine.getLongitude(), 1e-6);
        assertEquals("福州市", mine.getCity());
        assertEquals("福州市鼓楼区于山路", mine.getName());
    }
}
