/*
 * Wraps a Baidu LocationClient and forwards its results to registered observers. The constructor
 * sets battery-saving mode with bd09ll coordinates and addresses, then starts a request at once.
 * The receiver reports back through onLocation or onLocationFailed, each of which stops the client
 * before calling every observer in turn, so each startLocation yields one round of notifications.
 */
package net.quamebex.android.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

import net.quamebex.android.base.BaseApplication;

/**
 * 定位Service
 *
 */
public class LocationService implements LocationCallback {
    public LocationClient client = null;

    private ArrayList<LocationObserver> observers;

    /**
     * Initialised before the constructor body runs, so it is ready for registerLocationListener.
     */
    public LocationReceiver receiver = new LocationReceiver(this);

    public LocationService() {
        observers = new ArrayList<>();

        client = new LocationClient(BaseApplication.instance);
        client.registerLocationListener(receiver);
        LocationClientOption mOption = new LocationClientOption();
        // 设置定位模式
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 定位坐标系
        mOption.setCoorType("bd09ll");
        // 需要地址信息
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mOption.setLocationNotify(false);
        mOption.setIsNeedLocationDescribe(false);
        mOption.setIsNeedLocationPoiList(false);
        mOption.setIgnoreKillProcess(true);
        mOption.SetIgnoreCacheException(false);
        mOption.setEnableSimulateGps(false);
        client.setLocOption(mOption);

        startLocation();
    }

    private void stopLocation() {
        client.stop();
    }

    @Override
    public void onLocation(BDLocation location) {
        // Stopping first makes each delivery one-shot; another fix needs a new startLocation. An
        // exception from one observer is printed and the rest are still called.
        stopLocation();
        // A copy, so an observer that removes itself in its callback does not skip the next one.
        ArrayList<LocationObserver> notified = new ArrayList<>(observers);
        for (int i = 0; i < notified.size(); i++) {
            try {
                notified.get(i).onLocation(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationFailed(String msg) {
        stopLocation();
        ArrayList<LocationObserver> notified = new ArrayList<>(observers);
        for (int i = 0; i < notified.size(); i++) {
            try {
                notified.get(i).onError(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startLocation() {
        client.start();
    }

    /**
     * Duplicates are allowed and are notified twice; removeObserver drops only one occurrence.
     */
    public void addObserver(LocationObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(LocationObserver observer) {
        observers.remove(observer);
    }
}
