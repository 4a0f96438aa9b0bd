package com.jalmetec.framework.util;

import android.util.Log;

/**
 * Log output of the app and framework under one tag; DEBUG off silences it.
 */
public class Loger {

    public static boolean DEBUG = true;
    private static final String TAG = "Loger";

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg));
    }
}
