/*
 * Holds one location result as plain properties: GPS latitude and longitude plus city and place
 * name. Being Serializable, it can be put into intents or bundles.
 */
package net.quamebex.android.locate.bean;

import java.io.Serializable;

/**
 * 定位结果：GPS 经纬度、城市和名称，以 JSON 回传给页面
 */
public class LocationInfo implements Serializable {
    /**
     * Doubles default to 0 and strings to null until set.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String name;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
