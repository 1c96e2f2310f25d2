// Part of the Baidu SDK stand-ins (not an SDK class): the places the stand-in searches answer from,
// read from the data file baidu/places.json, with the distance, keyword and route computations.
package com.baidu.mapapi.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Places {
    private static final double EARTH_RADIUS = 6371008.8;
    private static List<Place> all;

    /** One entry of the data file; category holds ';'-separated words such as "美食;火锅". */
    public static final class Place {
        public String name;
        public String address;
        public String category;
        public double lat;
        public double lon;
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            try (Reader in = new InputStreamReader(Places.class.getResourceAsStream("/baidu/places.json"), StandardCharsets.UTF_8)) {
                all = new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("places"), new TypeToken<List<Place>>() {}.getType());
            } catch (Exception e) {
                throw new IllegalStateException("cannot read baidu/places.json", e);
            }
        }
        return all;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A place matches when the keyword is in its name, or a category word and the keyword contain one another. */
    public static boolean matches(Place p, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return false;
        if (p.name.toLowerCase(Locale.ROOT).contains(k)) return true;
        for (String word : p.category.split(";")) {
            String w = word.trim().toLowerCase(Locale.ROOT);
            if (!w.isEmpty() && (w.contains(k) || k.contains(w))) return true;
        }
        return false;
    }

    /** Places matching the keyword within radius metres of the centre, nearest first. */
    public static List<Place> nearby(String keyword, final double lat, final double lon, int radius) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            if (matches(p, keyword) && distance(lat, lon, p.lat, p.lon) <= radius) found.add(p);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon));
            }
        });
        return found;
    }

    /** The place nearest to the point, or null when none lies within maxMetres. */
    public static Place nearest(double lat, double lon, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : all()) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * The route's points from start to end: the places lying in a corridor along the straight line between
     * them (an eighth of its length, at least 200 m, to either side), in the order they are passed, each at
     * least 250 m beyond the one before.
     */
    public static List<double[]> route(double lat1, double lon1, double lat2, double lon2) {
        double mPerLat = Math.toRadians(EARTH_RADIUS);
        double mPerLon = mPerLat * Math.cos(Math.toRadians(lat1));
        double dx = (lon2 - lon1) * mPerLon, dy = (lat2 - lat1) * mPerLat;
        double length2 = dx * dx + dy * dy;
        double corridor = Math.max(200, Math.sqrt(length2) / 8);
        final List<double[]> via = new ArrayList<>();
        if (length2 > 0) {
            for (Place p : all()) {
                double px = (p.lon - lon1) * mPerLon, py = (p.lat - lat1) * mPerLat;
                double t = (px * dx + py * dy) / length2;
                double side = Math.abs(px * dy - py * dx) / Math.sqrt(length2);
                if (t > 0 && t < 1 && side <= corridor) via.add(new double[]{p.lat, p.lon, t});
            }
        }
        Collections.sort(via, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[2], b[2]);
            }
        });
        List<double[]> points = new ArrayList<>();
        points.add(new double[]{lat1, lon1});
        for (double[] v : via) {
            double[] last = points.get(points.size() - 1);
            if (distance(last[0], last[1], v[0], v[1]) >= 250 && distance(v[0], v[1], lat2, lon2) >= 250) points.add(new double[]{v[0], v[1]});
        }
        points.add(new double[]{lat2, lon2});
        return points;
    }
}
