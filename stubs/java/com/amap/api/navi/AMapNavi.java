// Stand-in for the AMap navigation SDK's AMapNavi (com.amap.api.navi): no navigation engine is
// rebuilt. calculateDriveRoute makes a straight-line route (start, way points, end) and reports
// it to the listeners on the main looper; startNavi reports the start of a navigation.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    /** Error code of this stand-in: the start or the end point list is empty. */
    static final int ERROR_NO_POINTS = 6;

    private static final double EARTH_RADIUS_M = 6371000;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;

    private AMapNavi() {
    }

    /** The one engine of the app, made on first use (again after destroy). */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public synchronized void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Same as addAMapNaviListener. */
    public void setAMapNaviListener(AMapNaviListener listener) {
        addAMapNaviListener(listener);
    }

    /**
     * Calculates the route and reports onCalculateRouteSuccess, or onCalculateRouteFailure when a
     * start or end list is empty (then it returns false). The strategy changes nothing here.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            report(new Report() {
                @Override
                public void to(AMapNaviListener listener) {
                    listener.onCalculateRouteFailure(ERROR_NO_POINTS);
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        final AMapNaviPath path = new AMapNaviPath(points, (int) Math.round(length));
        synchronized (this) {
            naviPath = path;
        }
        report(new Report() {
            @Override
            public void to(AMapNaviListener listener) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    /** The last calculated route, or null. */
    public synchronized AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** Starts navigating the calculated route (false when there is none) and reports onStartNavi. */
    public boolean startNavi(final int type) {
        if (getNaviPath() == null) {
            return false;
        }
        report(new Report() {
            @Override
            public void to(AMapNaviListener listener) {
                listener.onStartNavi(type);
            }
        });
        return true;
    }

    /** No guidance runs between startNavi and stopNavi in the stand-in, so there is nothing to stop. */
    public void stopNavi() {
    }

    /** Ends the engine: listeners and route are dropped; getInstance then makes a new one. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            naviPath = null;
            listeners.clear();
        }
    }

    private void report(final Report report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AMapNaviListener> current;
                synchronized (AMapNavi.this) {
                    current = new ArrayList<>(listeners);
                }
                for (AMapNaviListener listener : current) {
                    report.to(listener);
                }
            }
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private interface Report {
        void to(AMapNaviListener listener);
    }
}
