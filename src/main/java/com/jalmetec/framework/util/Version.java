/*
 * Reads the installed package's version name and version code from the package manager, and the
 * device ID from the telephony service, all through the application context. Package lookup
 * failures are printed and turned into default values instead of being thrown to the caller.
 */
package com.jalmetec.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Version {

    // 获取程序版本名
    public static String getVersionName() {
        Context mContext = MyApplication.getAppContext();
        PackageManager pckMan = mContext.getPackageManager();
        // Stays empty when the package lookup fails, so callers get an empty name rather than null
        // from that path.
        String versionName = "";
        try {
            // Flags 0 asks for no extra package details; only the version fields are read here.
            PackageInfo packageInfo = pckMan.getPackageInfo(mContext.getPackageName(), 0);
            Loger.d(packageInfo.versionName);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 获取版本号
    public static int getVersionCode() {
        Context mContext = MyApplication.getAppContext();
        PackageManager pckManager = mContext.getPackageManager();
        try {
            PackageInfo packInfo = pckManager.getPackageInfo(mContext.getPackageName(), 0);
            Loger.d("versionCode = "+packInfo.versionCode);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws; 0 then stands in for the version code.
        return 0;
    }
    
    /**
     * 获得设备ID
     */
    public static String getDeviceID() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
