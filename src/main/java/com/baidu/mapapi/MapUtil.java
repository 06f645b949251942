/*
 * Converts coordinates between GPS (WGS-84) and Baidu (BD-09) through the GCJ-02 offset. gps2bd
 * applies wgs2gcj, built from the two polynomial-and-sine offset functions, then the BD-09
 * rotation and shift. bd2gps has no closed form here, so it inverts gps2bd by fixed-point
 * iteration.
 */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换：GPS(WGS-84) ⇄ 百度(BD-09)，经由国测局坐标(GCJ-02)
 */
public class MapUtil {
    private static final double PI = Math.PI;
    /**
     * Scale factor for the small sine and cosine terms of the BD-09 step.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0; // 克拉索夫斯基椭球长半轴
    private static final double EE = 0.00669342162296594323; // 偏心率平方

    private static MapUtil instance;

    /**
     * Lazily created under synchronization; the instance holds no state of its own.
     */
    public static synchronized MapUtil getInstance() {
        if (instance == null) instance = new MapUtil();
        return instance;
    }

    /**
     * WGS-84 → GCJ-02 → BD-09
     */
    public LatLng gps2bd(LatLng gps) {
        double[] gcj = wgs2gcj(gps.latitude, gps.longitude);
        // gcj holds latitude then longitude, so x is longitude and y is latitude here.
        double x = gcj[1], y = gcj[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // The point's polar form is nudged in radius and angle, then shifted by 0.006 in latitude
        // and 0.0065 in longitude.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * BD-09 → WGS-84：反复用 gps2bd 修正，直到误差小于 1e-10 度
     */
    public LatLng bd2gps(LatLng bd) {
        // The BD-09 point itself is the first GPS guess.
        double lat = bd.latitude, lng = bd.longitude;
        for (int i = 0; i < 30; i++) {
            LatLng p = gps2bd(new LatLng(lat, lng));
            double dLat = p.latitude - bd.latitude, dLng = p.longitude - bd.longitude;
            // Each round subtracts the forward map's error: if gps2bd of the guess lands 0.006
            // degrees too far north, the guess moves 0.006 south.
            lat -= dLat;
            lng -= dLng;
            // The break comes after the update, so the returned point includes the last
            // correction; after 30 rounds the current guess is returned whatever its error.
            if (Math.abs(dLat) < 1e-10 && Math.abs(dLng) < 1e-10) break;
        }
        return new LatLng(lat, lng);
    }

    private static double[] wgs2gcj(double lat, double lng) {
        // Points outside this longitude and latitude box are returned unchanged, so gps2bd then
        // applies only the BD-09 step.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) // 国外不偏移
            return new double[]{lat, lng};
        // Offsets are computed relative to the point at longitude 105, latitude 35.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Scales the raw offsets into degrees by the ellipsoid's radii of curvature at this
        // latitude: the meridian radius for latitude, the parallel radius times cos latitude for
        // longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
