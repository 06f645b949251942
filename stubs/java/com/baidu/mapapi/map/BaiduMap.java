// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map's status and location layer;
// a move takes effect at once and its end is reported on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener listener;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus moved = update.applyTo(status);
        status = moved;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onMapStatusChangeFinish(moved);
            }
        });
    }

    /** Removes the overlays; this stand-in draws none, so the map only redraws */
    public void clear() {
        view.invalidate();
    }
}
