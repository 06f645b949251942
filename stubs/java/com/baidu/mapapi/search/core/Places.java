// Part of the stand-in for Baidu's search server (no class of Baidu's SDK): the places that GeoCoder,
// SuggestionSearch and LocationClient answer from, read from com/baidu/mapapi/places.json on the
// class path (WGS-84 coordinates there, BD-09 here).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    public static final class Place {
        public String name, address, city, district;
        public LatLng bd; // BD-09
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places != null) return places;
        try (InputStream in = Places.class.getResourceAsStream("/com/baidu/mapapi/places.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray arr = new JSONArray(out.toString("UTF-8"));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Place p = new Place();
                p.name = o.getString("name");
                p.address = o.getString("address");
                p.city = o.getString("city");
                p.district = o.getString("district");
                p.bd = MapUtil.getInstance().gps2bd(new LatLng(o.getDouble("lat"), o.getDouble("lng")));
                list.add(p);
            }
            places = list;
        } catch (Exception e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
        return places;
    }

    /** The places nearest to a BD-09 point, nearest first, at most max of them */
    public static List<Place> nearest(final LatLng bd, int max) {
        List<Place> sorted = new ArrayList<>(all());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance2(bd, a.bd), distance2(bd, b.bd));
            }
        });
        return sorted.subList(0, Math.min(max, sorted.size()));
    }

    private static double distance2(LatLng p, LatLng q) {
        double dy = p.latitude - q.latitude;
        double dx = (p.longitude - q.longitude) * Math.cos(Math.toRadians(p.latitude));
        return dx * dx + dy * dy;
    }
}
