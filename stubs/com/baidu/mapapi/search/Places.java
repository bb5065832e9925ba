// Not a Baidu class: the places the Baidu stand-ins search and locate by, read from places.json beside this file (real-sounding places in Shenzhen's 光明区, Baidu bd09ll coordinates).
package com.baidu.mapapi.search;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Places {

    /** One place: its Baidu uid, name, category tag ("美食;中餐厅"), address, city, district, area code and position. */
    public static class Place {
        public String uid, name, tag, address, city, district, adcode;
        public double lat, lng;
    }

    private static List<Place> all;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                all = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), Place.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return all;
    }

    /** Metres between two positions along the earth's surface. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The place nearest to the position within the given metres, or null. */
    public static Place nearest(double lat, double lng, double within) {
        Place best = null;
        double bestDistance = 0;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= within && (best == null || d < bestDistance)) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
