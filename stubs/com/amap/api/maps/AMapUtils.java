// Stand-in for AMap 3D map SDK: com.amap.api.maps.AMapUtils (great-circle distance; hand-off to the AMap app by its URI).
package com.amap.api.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    /** Great-circle (haversine) distance between two points, in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Opens navigation to the target in the installed AMap app; throws when no app handles it. */
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        LatLng target = para.getTargetPoint();
        if (target == null) {
            throw new AMapException("no target point");
        }
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&lat=" + target.latitude + "&lon=" + target.longitude + "&dev=0&style=" + para.getNaviStyle());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new AMapException("AMap app is not installed");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
