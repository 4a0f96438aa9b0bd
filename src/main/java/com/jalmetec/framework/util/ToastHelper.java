/*
 * Shows one toast at a time through a lazily created shared instance. Each show call first cancels
 * and drops the toast still held in the static field, then builds a new one from the application
 * context and keeps it. Rapid calls therefore replace the current message rather than queue behind
 * it.
 */
package com.jalmetec.framework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper{
    private static ToastHelper sToastHelper;
    private static Toast sToast;
    private static final byte[] LOCK = new byte[0];

    private ToastHelper() {}

    public static ToastHelper getInstance() {
        if (sToastHelper == null) {
            synchronized (LOCK) {
                if (sToastHelper == null) {
                    sToastHelper = new ToastHelper();
                }
            }
        }
        return sToastHelper;
    }

    /**
     * Resolves the string resource with the given context, but the toast itself is always built
     * from the application context.
     */
    public void showLongMsg(Context ctx, int id) {
        showLongMsg(ctx.getString(id));
    }

    public void showLongMsg(String text) {
        cancel();
        sToast = Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_LONG);
        sToast.show();
    }

    public void showShortMsg(Context ctx, int id) {
        showShortMsg(ctx.getString(id));
    }

    public void showShortMsg(String text) {
        cancel();
        sToast = Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
    
    public void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
