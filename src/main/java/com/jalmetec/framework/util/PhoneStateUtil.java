/*
 * Answers two device-state questions from platform services: whether an active network is
 * connected, asked through MyApplication's context, and whether external storage is mounted.
 */
package com.jalmetec.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class PhoneStateUtil {

    // 是否有可用网络
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // SD卡是否可用
    public static boolean exterStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
