// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration (how the location layer shows).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class MyLocationConfiguration {
    public enum LocationMode {NORMAL, FOLLOWING, COMPASS}

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final Bitmap customMarker;

    /**
     * This constructor takes a Bitmap marker, where Baidu's constructor takes a BitmapDescriptor.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Bitmap customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
