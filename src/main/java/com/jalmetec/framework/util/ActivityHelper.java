/*
 * Reads the default display's metrics for the activity's window; each getter fills a new
 * DisplayMetrics and returns one value, the width in pixels or the density.
 */
package com.jalmetec.framework.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ActivityHelper {

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    // 屏幕宽度(像素)
    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    // 屏幕密度
    public static float getScreenDensity(Activity activity) {
        return getMetrics(activity).density;
    }
}
