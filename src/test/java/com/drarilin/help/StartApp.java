package com.drarilin.help;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.help.activity.main.MainGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/**
 * The README's start command: the backend stand-in, then the app as Android starts it (the
 * application and the launcher from the manifest, each started screen in turn, the looper run
 * until the home screen shows), on a device that grants what the app asks for and has a location
 * fix in Guangzhou. Prints the texts of the home screen and writes target/start-screen.png.
 * Not a test: run it by name (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = StartApp.DeviceGeocoder.class)
public class StartApp {

	/** The device's geocoder: every fix is in Guangzhou's Tianhe district. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
			listener.onGeocode(guangzhou());
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return guangzhou();
		}

		private static List<Address> guangzhou() {
			Address a = new Address(Locale.CHINA);
			a.setCountryName("中国");
			a.setAdminArea("广东省");
			a.setLocality("广州市");
			a.setSubLocality("天河区");
			a.setAddressLine(0, "广东省广州市天河区天河路");
			return Collections.singletonList(a);
		}
	}

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Activity home = startUntilHome(30000);
			// the location fix, the ads and their pictures arrive in the background
			Screens.locationFix(home);
			Screens.run(3000);
			System.out.println("[start] home screen: " + home.getClass().getName());
			for (String text : texts(home.getWindow().getDecorView())) {
				System.out.println("[start]   " + text);
			}
			File png = new File("target/start-screen.png");
			writePng(home.getWindow().getDecorView(), png);
			System.out.println("[start] screen written to " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * The device (a storage card, every permission the manifest asks for granted), then the
	 * launcher, following each screen a screen starts until the home screen shows.
	 */
	static Activity startUntilHome(long timeoutMs) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (intent != null) {
				Class<?> screen = Class.forName(intent.getComponent().getClassName());
				current = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
				if (current instanceof MainGridActivity) {
					return current;
				}
			}
			Screens.run(100);
			intent = shadowOf(app).getNextStartedActivity();
		}
		throw new AssertionError("the home screen did not show; last screen: " + current);
	}

	static List<String> texts(View view) {
		List<String> out = new java.util.ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	static void writePng(View decor, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
