// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding answered
// from the places file, nearest first, delivered later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_POIS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** @return false when there is nothing to ask about or no one to answer */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || listener == null) return false;
        final List<PoiInfo> pois = new ArrayList<>();
        for (Places.Place p : Places.nearest(option.location, MAX_POIS)) pois.add(new PoiInfo(p));
        final OnGetGeoCoderResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
