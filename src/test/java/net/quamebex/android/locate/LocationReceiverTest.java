/*
 * Robolectric tests pin down three parts of the location layer. The first checks which Baidu fix
 * types LocationReceiver passes on as fixes and which it reports as failures. The second checks
 * that LocationService tells every registered observer even when observers unregister inside their
 * own callback. The third checks that MapUtil shifts a point in 福州 from WGS-84 to BD-09 north-east
 * and converts it back to within 1e-8 degrees.
 */
package net.quamebex.android.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

    /**
     * Builds a fix with only its type and coordinates set, so radius, city and address keep their
     * defaults.
     */
    private static BDLocation at(int type, double lat, double lng) {
        BDLocation l = new BDLocation();
        l.setLocType(type);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void fixesPassAndErrorsOrZeroFixesFail() {
        final List<String> got = new ArrayList<>();
        LocationReceiver receiver = new LocationReceiver(new LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                got.add("fix " + location.getLocType());
            }

            @Override
            public void onLocationFailed(String msg) {
                got.add(msg);
            }
        });
        // Types 61, 66 and 161 are fix types. Each is sent once with a real position and once a
        // few thousandths of a degree from 0,0. The expected list shows that the first reaches
        // onLocation and the second is reported as 定位失败, so a near-zero position counts as no fix.
        for (int type : new int[]{61, 66, 161}) {
            receiver.onReceiveLocation(at(type, 26.08, 119.30));
            receiver.onReceiveLocation(at(type, 0.004, -0.003));
        }
        // Types 62, 63 and 167 each give 定位失败, and 65 adds nothing. That is why ten locations in
        // all yield nine entries.
        for (int type : new int[]{62, 63, 167, 65}) receiver.onReceiveLocation(at(type, 0, 0));
        assertEquals(Arrays.asList("fix 61", "定位失败", "fix 66", "定位失败", "fix 161", "定位失败",
                "定位失败", "定位失败", "定位失败"), got); // 65 is not a type it knows: no callback
    }

    @Test
    public void observersLeavingInTheirCallbackAllHearIt() {
        final LocationService service = new LocationService();
        final List<String> got = new ArrayList<>();
        // Each Once observer removes itself inside both callbacks. The expected list still
        // requires both a and b to hear each notification, even though the observer list changes
        // during delivery.
        class Once implements LocationObserver {
            public void onLocation(BDLocation location) { got.add("fix"); service.removeObserver(this); }
            public void onError(String errmsg) { got.add(errmsg); service.removeObserver(this); }
        }
        LocationObserver a = new Once(), b = new Once();
        service.addObserver(a);
        service.addObserver(b);
        service.onLocation(new BDLocation());
        // Both observers left during the fix, so they are added again before the failure is sent.
        service.addObserver(a);
        service.addObserver(b);
        service.onLocationFailed("定位失败");
        assertEquals(Arrays.asList("fix", "fix", "定位失败", "定位失败"), got);
    }

    @Test
    public void mapUtilConversionsRoundTrip() {
        LatLng gps = new LatLng(26.0835, 119.2928);
        LatLng bd = MapUtil.getInstance().gps2bd(gps);
        // BD-09 lies north-east of WGS-84 in 福州 by some hundreds of metres
        assertTrue(bd.latitude - gps.latitude > 0.001 && bd.longitude - gps.longitude > 0.005);
        LatLng back = MapUtil.getInstance().bd2gps(bd);
        // Converting back must undo the shift to within 1e-8 degrees, roughly a millimetre on the
        // ground.
        assertEquals(gps.latitude, back.latitude, 1e-8);
        assertEquals(gps.longitude, back.longitude, 1e-8);
    }
}
