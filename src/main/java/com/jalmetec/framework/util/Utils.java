package com.jalmetec.framework.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {

    private static final String NET_CONFIG_FILE = "config.properties";
    private static Properties sNetConfig;

    /**
     * Deployment settings from assets/config.properties, loaded once; never null (empty while the
     * application context is not yet set or the file can't be read).
     */
    public static synchronized Properties getNetConfigProperties() {
        if (sNetConfig != null) {
            return sNetConfig;
        }
        Properties props = new Properties();
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return props;
        }
        try (InputStream in = context.getAssets().open(NET_CONFIG_FILE)) {
            props.load(in);
            sNetConfig = props;
        } catch (IOException e) {
            Loger.e("can't read " + NET_CONFIG_FILE + ": " + e.getMessage());
        }
        return props;
    }
}
