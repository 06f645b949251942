// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (one place of a search result).
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String name;
    public String address;
    public LatLng location; // BD-09
    private String detail;

    /**
     * Baidu's PoiInfo has no such constructor, and its getPoiDetailInfo returns a PoiDetailInfo
     * object rather than this city-plus-district string.
     */
    public PoiInfo(Places.Place place) {
        name = place.name;
        address = place.address;
        location = place.bd;
        detail = place.city + place.district;
    }

    private PoiInfo() {
    }

    /** The place's city and district */
    public String getPoiDetailInfo() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(detail);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo p = new PoiInfo();
            p.name = in.readString();
            p.address = in.readString();
            p.location = in.readParcelable(LatLng.class.getClassLoader());
            p.detail = in.readString();
            return p;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
