/*
 * Sorts raw Baidu location results into success or failure calls on a LocationCallback. Network,
 * offline and GPS results are treated as fixes, the three exception types as failures.
 */
package net.quamebex.android.locate;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import net.norbenix.util.NumberUtils;

public class LocationReceiver extends BDAbstractLocationListener {
    private LocationCallback callback;

    public LocationReceiver(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix for which NumberUtils.bothNearZero holds on latitude and longitude is reported as
        // a failure instead. Any type not listed reaches neither callback method, so observers
        // waiting on the service hear nothing.
        switch (location.getLocType()) {
            case BDLocation.TypeNetWorkLocation: {// 161
                if (NumberUtils.bothNearZero(location.getLatitude(), location.getLongitude())) {
                    callback.onLocationFailed("定位失败");
                    break;
                }
                callback.onLocation(location);
                break;
            }
            case BDLocation.TypeOffLineLocation: {// 66
                if (NumberUtils.bothNearZero(location.getLatitude(), location.getLongitude())) {
                    callback.onLocationFailed("定位失败");
                    break;
                }
                callback.onLocation(location);
                break;
            }
            case BDLocation.TypeGpsLocation: { // 61
                if (NumberUtils.bothNearZero(location.getLatitude(), location.getLongitude())) {
                    callback.onLocationFailed("定位失败");
                    break;
                }
                callback.onLocation(location);
                break;
            }
            case BDLocation.TypeNetWorkException: { // 62
                callback.onLocationFailed("定位失败");
                break;
            }
            case BDLocation.TypeCriteriaException: { // 63
                callback.onLocationFailed("定位失败");
                break;
            }
            case BDLocation.TypeServerError: { // 167
                callback.onLocationFailed("定位失败");
                break;
            }
        }
    }

    @Override
    public void onConnectHotSpotMessage(String message, int state) {
    }
}
