/*
 * Opens the system package installer on an apk Uri with an ACTION_VIEW intent. The new-task flag
 * lets a non-activity context, such as a service, start it.
 */
package com.drarilin.help.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a downloaded apk to the system installer.
 */
public class AutoInstall {

	public static void install(Context context, Uri apkUri) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}
}
