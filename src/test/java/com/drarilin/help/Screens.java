package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.LogoActivity;
import com.drarilin.help.activity.main.MainGridActivity;
import com.drarilin.help.activity.main.PersonCenterActivity;
import com.drarilin.help.controller.LoginController;
import com.drarilin.help.utils.GaoDeLocationInfo;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * What the tests share: around each test the backend stand-in and an app whose static state is
 * as a fresh start leaves it; and the steps a user takes on the screens (click, type, confirm,
 * take the next started screen, hand a result back), run on Robolectric's main looper.
 */
public abstract class Screens {

	/** How many times next(cls) looks for the screen (each look runs the looper 50 ms when none was started). */
	public static final int NEXT_TRIES = 400;

	protected BackendServer server;

	@Before
	public void freshAppAndBackend() throws Exception {
		server = BackendServer.start();
		DBConstants.dbHandler = null;
		LogisticsContants.sUserId = -1;
		LogisticsContants.sUserStatus = "";
		LogisticsContants.sUserType = "";
		LogisticsContants.sUserToken = "";
		LogisticsContants.sUserName = "";
		LogisticsContants.sProvince = "";
		LogisticsContants.sCity = "";
		LogisticsContants.sLatitude = -1;
		LogisticsContants.sLongitude = -1;
		GaoDeLocationInfo.sGaoDeLocationInfo = null; // its location client belongs to an earlier test's app
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper for about ms of clock, letting background work post back. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run(50);
		}
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}

	/** The next screen started, of class cls, set up as Android would. */
	public static <T extends Activity> T next(Class<T> cls) throws Exception {
		return next(cls, NEXT_TRIES);
	}

	/** The next screen started, of class cls, set up as Android would; looked for at most tries times. */
	public static <T extends Activity> T next(Class<T> cls, int tries) throws Exception {
		for (int i = 0; i < tries; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				T screen = Robolectric.buildActivity(cls, intent).setup().get();
				run(100);
				return screen;
			}
			if (intent == null) {
				run(50);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** The home screen the launcher opens (for the saved account, if any). */
	public static MainGridActivity home() throws Exception {
		return home(NEXT_TRIES);
	}

	/** The home screen the launcher opens, looked for at most tries times. */
	public static MainGridActivity home(int tries) throws Exception {
		Robolectric.buildActivity(LogoActivity.class).setup();
		return next(MainGridActivity.class, tries);
	}

	/** The screen of class cls that from has just started for a result, set up as Android would. */
	public static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
		T screen = Robolectric.buildActivity(cls, forResult(from, cls).intent).setup().get();
		run(100);
		return screen;
	}

	/** The request screen has just started for a result, for a screen of class cls. */
	public static ShadowActivity.IntentForResult forResult(Activity screen, Class<?> cls) {
		return forResult(screen, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
	}

	/** The request screen has just started for a result that matches wanted (the base screen also asks for permissions). */
	public static ShadowActivity.IntentForResult forResult(Activity screen, Predicate<Intent> wanted) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (wanted.test(started.intent)) {
				return started;
			}
		}
		throw new AssertionError("no such request started");
	}

	/** Hands the finished child's result to parent, which started it, as Android does when child closes. */
	public static void back(Activity parent, Activity child) throws Exception {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		run(100);
	}

	/** Clicks view id of screen, then runs the looper 50 ms. */
	public static void click(Activity screen, int id) throws Exception {
		click(screen, id, 50);
	}

	public static void click(View screen, int id) throws Exception {
		click(screen, id, 50);
	}

	/** Clicks view id of screen, then runs the looper settleMs. */
	public static void click(Activity screen, int id, long settleMs) throws Exception {
		click(screen.getWindow().getDecorView(), id, settleMs);
	}

	public static void click(View screen, int id, long settleMs) throws Exception {
		assertTrue(screen.findViewById(id).performClick());
		run(settleMs);
	}

	public static void type(Activity screen, int id, String text) {
		type(screen.getWindow().getDecorView(), id, text);
	}

	public static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Matches a text that is text exactly (where a String is given, a text that contains it matches). */
	public static Predicate<String> exactly(String text) {
		return new Predicate<String>() {
			public boolean test(String shown) {
				return text.equals(shown);
			}

			public String toString() {
				return text;
			}
		};
	}

	private static Predicate<String> containing(String text) {
		return new Predicate<String>() {
			public boolean test(String shown) {
				return shown.contains(text);
			}

			public String toString() {
				return text;
			}
		};
	}

	/** True when a text view under view shows text. */
	public static boolean shows(View view, String text) {
		return shows(view, containing(text));
	}

	/** True when a text view under view shows a text that wanted matches. */
	public static boolean shows(View view, Predicate<String> wanted) {
		if (view instanceof TextView) {
			return wanted.test(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), wanted)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The position of the first row showing text in any list under screen, or -1. */
	public static int row(View screen, String text) {
		return row(screen, containing(text));
	}

	/** The position of the first row showing a text that wanted matches in any list under screen, or -1. */
	public static int row(View screen, Predicate<String> wanted) {
		if (screen instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) screen;
			for (int i = 0; i < list.getCount(); i++) {
				if (shows(list.getAdapter().getView(i, null, list), wanted)) {
					return i;
				}
			}
		} else if (screen instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) screen;
			for (int i = 0; i < group.getChildCount(); i++) {
				int found = row(group.getChildAt(i), wanted);
				if (found >= 0) {
					return found;
				}
			}
		}
		return -1;
	}

	/** Clicks the first item of the grid or list listId under screen whose row shows text. */
	public static void chooseRow(View screen, int listId, String text) throws Exception {
		chooseRow(screen, listId, containing(text));
	}

	public static void chooseRow(Activity screen, int listId, Predicate<String> wanted) throws Exception {
		chooseRow(screen.getWindow().getDecorView(), listId, wanted);
	}

	/** Clicks the first item of the grid or list listId under screen whose row shows a text that wanted matches. */
	public static void chooseRow(View screen, int listId, Predicate<String> wanted) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, wanted)) {
				assertTrue(list.performItemClick(row, i, list.getItemIdAtPosition(i)));
				run(100);
				return;
			}
		}
		throw new AssertionError("no row shows " + wanted);
	}

	/** In the address picker caller has just opened: a province, then a city, then confirm. */
	public static void pickAddress(Activity caller, String province, String city) throws Exception {
		SelectAddressListActivity picker = next(SelectAddressListActivity.class);
		View content = picker.findViewById(android.R.id.content);
		chooseRow(content, R.id.province_list_view, exactly(province));
		chooseRow(content, R.id.city_list_view, exactly(city));
		click(picker, R.id.btn_publish, 100);
		back(caller, picker);
	}

	/** Logs name (password 123456) in through the home screen's person tab and its login screen. */
	public static void logInAt(Activity home, String name) throws Exception {
		click(home, R.id.layout_tab_person, 100);
		PersonCenterActivity person = next(PersonCenterActivity.class);
		click(person, R.id.ll_login_or_register, 100);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.edtxt_username, name);
		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login, 100);
		until(login::isFinishing);
	}

	/** A location fix in Guangzhou, as the device's GPS reports it to context's location service. */
	public static void locationFix(Context context) {
		locationFix(context, 23.1291, 113.3644);
	}

	/** A location fix at latitude and longitude, as the device's GPS reports it to context's location service. */
	public static void locationFix(Context context, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The value view of an included form row (its text, picker or field). */
	public static View inRow(Activity screen, int includeId) {
		View include = screen.findViewById(includeId);
		for (int id : new int[] { R.id.txt_type_item, R.id.edtxt_content, R.id.txt_content }) {
			if (include.findViewById(id) != null) {
				return include.findViewById(id);
			}
		}
		throw new AssertionError("no value in row");
	}

	/** Types text into the field of an included form row. */
	public static void typeInRow(Activity screen, int includeId, String text) {
		((EditText) inRow(screen, includeId)).setText(text);
	}

	/** The list (lstView_logistics_list) of the screen's page whose fragment argument key is value, once the page has its view. */
	public static ListView list(FragmentActivity screen, String key, int value) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f != null && f.getArguments().getInt(key) == value && f.getView() != null) {
					return (ListView) f.getView().findViewById(R.id.lstView_logistics_list);
				}
			}
			run(50);
		}
		throw new AssertionError("no page with " + key + " " + value);
	}

	/** The view of the map marker whose id (content description) is id, or null. */
	public static View markerView(View map, String id) {
		ArrayList<View> found = new ArrayList<View>();
		map.findViewsWithText(found, id, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The positive button of the dialog on screen. */
	public static void confirmDialog() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		run(100);
	}

	/** Taps item index of the list dialog on screen. */
	public static void pick(int index) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(index);
		run(100);
	}

	/**
	 * The device's media store: a new picture entry is a file, its DATA column that file's path.
	 * A test that takes photos with the camera app puts it in place with
	 * Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY).
	 */
	public static class DeviceMediaStore extends ContentProvider {
		private final Map<Long, File> pictures = new HashMap<Long, File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = pictures.size() + 1;
			pictures.put(id, new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_" + id + ".jpg"));
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { pictures.get(ContentUris.parseId(uri)).getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Answers the capture and crop requests that screen has just started: the camera app writes a picture where it is asked to. */
	public static void camera(Activity screen, int color) throws Exception {
		ShadowActivity.IntentForResult capture = forResult(screen, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg("file".equals(out.getScheme()) ? new File(out.getPath())
				: ((DeviceMediaStore) ShadowContentResolver.getProvider(out)).pictures.get(ContentUris.parseId(out)), color);
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = forResult(screen, i -> "com.android.camera.action.CROP".equals(i.getAction()));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		run(100);
	}

	/** A 64x48 picture of one colour, as a JPEG file. */
	public static void writeJpeg(File target, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (OutputStream file = new FileOutputStream(target)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
	}

	/**
	 * Clicks commit under root with the backend's picture upload unreachable (the rest answers),
	 * until screen shows the network error; then runs the looper 500 ms with the network back.
	 */
	public static void commitWithUploadsUnreachable(Activity screen, View root, int commit) throws Exception {
		ProxySelector direct = unreachable("UploadPicForAndroidV3");
		try {
			click(root, commit);
			until(() -> networkErrorShows(screen));
		} finally {
			ProxySelector.setDefault(direct);
		}
		run(500);
	}

	/** True while screen shows the error dialog of a network failure. */
	public static boolean networkErrorShows(Activity screen) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& screen.getString(R.string.txt_error_network).equals(shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Makes the backend's endpoint whose path ends with endpoint unreachable (its connections go
	 * through a closed port) while the rest answers; the default selector it replaces, for the
	 * test to put back in a finally.
	 */
	public static ProxySelector unreachable(String endpoint) {
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return uri.getPath().endsWith(endpoint)
						? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
						: direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return direct;
	}

	/** Runs a controller call and the main looper until its callback reports; its result, which is there. */
	public static <T> T await(Consumer<BaseController.UpdateViewAsyncCallback<T>> call) throws Exception {
		AtomicReference<Object> done = new AtomicReference<Object>();
		call.accept(new BaseController.UpdateViewAsyncCallback<T>() {
			public void onPreExecute() {
			}

			public void onPostExecute(T result) {
				done.set(new Object[] { result });
			}

			public void onCancelled() {
				done.set(new AssertionError("cancelled"));
			}

			public void onException(IException e) {
				done.set(new AssertionError(e));
			}
		});
		until(() -> done.get() != null);
		if (done.get() instanceof AssertionError) {
			throw (AssertionError) done.get();
		}
		@SuppressWarnings("unchecked")
		T result = (T) ((Object[]) done.get())[0];
		assertNotNull(result);
		return result;
	}

	/** The account the login controller answers for name and password (it saves it on the device). */
	public static MapEntity account(String name, String password) throws Exception {
		return Screens.<MapEntity>await(cb -> new LoginController().loginFromRemote(cb, new Object[] { name, password, null, null }));
	}

	/** Logs the approved account name (password 123456) in, as a log-in does: saved on the device. */
	public static MapEntity logIn(String name) throws Exception {
		MapEntity account = account(name, "123456");
		assertEquals("2", account.getString(20));
		assertEquals("2", LogisticsContants.sUserStatus);
		return account;
	}
}
