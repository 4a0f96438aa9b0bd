// Stand-in for AMap navi SDK: com.amap.api.navi.AMapNavi (drive routes computed as straight lines through the points given).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** AMap's route error codes for a bad start and a bad end point. */
    public static final int ERROR_START_POINT = 3;
    public static final int ERROR_END_POINT = 6;
    /** Average driving speed used for a route's time, in metres per second (50 km/h). */
    private static final double DRIVE_SPEED = 50 / 3.6;

    private static String apiKey;
    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private AMapNaviPath naviPath;

    private AMapNavi() {
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * AMap's drive strategy number for the preferences: 10-20 when several routes are asked for,
     * else 0 (default), 1 (avoid tolls), 3 (avoid highways) or 4 (avoid congestion). Avoiding
     * highways or tolls wins over preferring highways.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        boolean highway = prioritiseHighway && !avoidHighway && !avoidCost;
        if (!multipleRoute) {
            return avoidCongestion ? 4 : avoidHighway ? 3 : avoidCost ? 1 : 0;
        }
        if (highway) return avoidCongestion ? 20 : 19;
        if (avoidCongestion && avoidHighway && avoidCost) return 18;
        if (avoidCongestion && avoidCost) return 17;
        if (avoidHighway && avoidCost) return 16;
        if (avoidCongestion && avoidHighway) return 15;
        if (avoidCost) return 14;
        if (avoidHighway) return 13;
        if (avoidCongestion) return 12;
        return 10;
    }

    /**
     * Builds a straight-line route from the first start point through the way points to the first
     * end point, and reports it to the listeners on the main thread. False when a list is empty.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        if (!valid(from.get(0))) {
            report(ERROR_START_POINT, null);
            return true;
        }
        if (!valid(to.get(0))) {
            report(ERROR_END_POINT, null);
            return true;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        AMapNaviPath path = new AMapNaviPath(points, strategy, (int) Math.round(length), (int) Math.round(length / DRIVE_SPEED));
        paths.clear();
        paths.put(1, path);
        naviPath = path;
        report(0, strategy >= 10 ? new int[]{1} : null);
        return true;
    }

    private static boolean valid(NaviLatLng p) {
        return Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    private void report(final int errorCode, final int[] routeIds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    if (errorCode != 0) l.onCalculateRouteFailure(errorCode);
                    else if (routeIds != null) l.onCalculateMultipleRoutesSuccess(routeIds);
                    else l.onCalculateRouteSuccess();
                }
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = paths.get(routeId);
        if (path == null) return false;
        naviPath = path;
        return true;
    }
}
