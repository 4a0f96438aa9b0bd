// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): the notification settings a push would use.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
