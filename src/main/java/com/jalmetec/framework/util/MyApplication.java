package com.jalmetec.framework.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for framework helpers that take no Context.
 */
public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        sContext = this;
        super.onCreate();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
