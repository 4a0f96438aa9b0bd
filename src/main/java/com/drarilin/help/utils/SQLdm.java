package com.drarilin.help.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalmetec.framework.util.Loger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prepackaged table of regions (T_Province, T_City, T_Zone), shipped in assets as
 * area.db and copied into the app's databases directory the first time.
 */
public class SQLdm {
	public static final String DB_NAME = "area.db";

	public SQLiteDatabase openDatabase(Context context) {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(dbFile)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				Loger.e("copy " + DB_NAME + " failed: " + e);
				dbFile.delete();
				throw new IllegalStateException("copy " + DB_NAME + " failed", e);
			}
		}
		return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}
}
