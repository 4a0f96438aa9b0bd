package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.help.activity.SearchDetailAddressActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.SelectAreaListActivity;
import com.drarilin.help.activity.login.LogoActivity;
import com.drarilin.help.activity.main.GoodsListActivity;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.activity.main.MainGridActivity;
import com.drarilin.help.activity.main.PublishListInfoActivity;
import com.drarilin.help.activity.main.ReleaseInformationActivity;
import com.drarilin.help.activity.main.order.OrderListByGoodsIdActivity;
import com.drarilin.help.activity.main.release.ReleaseCarsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseDistributeDepartInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsSelectActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsSelectActivity;
import com.drarilin.help.activity.main.manager_driver.DriverManagerListActivity;
import com.drarilin.help.controller.LoginController;
import com.drarilin.help.controller.ManagerDriverController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.sort_util.SortModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * The publishing jobs, clicked through the app's screens from the launcher as the approved demo
 * account against the backend stand-in: long-distance goods with a photo, same-city goods up to
 * the driver quotes, a truck, and a form's own check of a
 * required field. The distribution-notice form, which no screen of the app opens for a new
 * notice, is started by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishScreensTest.Gazetteer.class)
public class PublishScreensTest {

	private BackendServer server;
	private DeviceMediaStore media;
	private MainGridActivity home;

	/** The device's media store: a new picture entry is a file, its DATA column that file's path. */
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

	@Before
	public void startServer() throws Exception {
		media = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		server = BackendServer.start();
		DBConstants.dbHandler = null;
		LogisticsContants.sUserId = -1;
		LogisticsContants.sUserStatus = "";
		LogisticsContants.sUserType = "";
		LogisticsContants.sUserToken = "";
		LogisticsContants.sUserName = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void publishLongDistanceGoodsWithPhoto() throws Exception {
		ReleaseGoodsInfoActivity form = openGoodsForm();
		fillGoods(form, "机床", "12.5");
		((GridView) form.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
		pick(0);
		camera(form, Color.RED);
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> goods = goods("机床");
		assertTrue(String.valueOf(goods.get("previewPic")).startsWith("upload/"));

		((GridView) home.findViewById(R.id.gv_main_grid)).performItemClick(null, 1, 1);
		GoodsListActivity list = next(GoodsListActivity.class);
		until(() -> shows(list.getWindow().getDecorView(), "机床"));
	}

	@Test
	public void publishSameCityGoodsUpToTheDriverQuotes() throws Exception {
		click(openReleaseTab(), R.id.img_release_goods_short);
		ReleaseShortGoodsInfoActivity form = next(ReleaseShortGoodsInfoActivity.class);
		place(form, R.id.rl_select_start_address, "天河城", 23.132, 113.322);
		place(form, R.id.rl_select_end_address, "白云机场", 23.392, 113.299);
		until(() -> form.findViewById(R.id.ll_total_info).getVisibility() == View.VISIBLE);
		assertEquals("29公里", text(form, R.id.txt_total_mileage));
		assertTrue(text(form, R.id.txt_total_price).matches("\\d+(\\.\\d+)?元"));

		click(form, R.id.rl_goods_info);
		ShadowActivity.IntentForResult ask = forResult(form, ReleaseShortGoodsSelectActivity.class);
		ReleaseShortGoodsSelectActivity goods = Robolectric.buildActivity(ReleaseShortGoodsSelectActivity.class, ask.intent).setup().get();
		((GridView) goods.findViewById(R.id.gv_goods_name)).performItemClick(null, 1, 1);
		click(goods, R.id.txt_goods_weight);
		type(goods, R.id.edtxt_goods_value, "0.4");
		click(goods, R.id.btn_ok);
		answer(form, ask, goods);
		assertEquals("家电,0.4吨", text(form, R.id.txt_goods_info_value));

		click(form, R.id.btn_now);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OrderListByGoodsIdActivity quotes = next(OrderListByGoodsIdActivity.class);
		Map<String, Object> sent = goods("家电");
		assertEquals(String.valueOf(sent.get("sourceGoodsId")), quotes.getIntent().getStringExtra("source_goods_id"));
		assertEquals("3", sent.get("type"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void publishTruckAndFindItInMyTrucks() throws Exception {
		ReleaseInformationActivity release = openReleaseTab();
		manageDriver("13900000001", "王师傅", "粤A12345");
		click(release, R.id.rl_release_car);
		ReleaseCarsInfoActivity form = next(ReleaseCarsInfoActivity.class);
		clickRow(form, R.id.include_start_address);
		choosePlace(form, "广东省", "广州市");
		clickRow(form, R.id.include_end_address);
		choosePlace(form, "浙江省", "杭州市");
		type(form, R.id.edtxt_remark, "可回程");
		clickRow(form, R.id.include_driver_manager);
		ShadowActivity.IntentForResult ask = forResult(form, DriverManagerListActivity.class);
		DriverManagerListActivity drivers = Robolectric.buildActivity(DriverManagerListActivity.class, ask.intent).setup().get();
		ListView rows = (ListView) drivers.findViewById(R.id.lstView_list);
		until(() -> shows(rows, "粤A12345"));
		rows.performItemClick(null, 1, 1);
		answer(form, ask, drivers);
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

		click(home, R.id.layout_main_my_publish);
		ReleaseInformationActivity mine = next(ReleaseInformationActivity.class);
		click(mine, R.id.rl_release_car);
		PublishListInfoActivity trucks = next(PublishListInfoActivity.class);
		until(() -> shows(trucks.getWindow().getDecorView(), "粤A12345,9.6米"));
	}

	@Test
	public void publishDistributionNotice() throws Exception {
		logIn();
		ReleaseDistributeDepartInfoActivity form = Robolectric.buildActivity(ReleaseDistributeDepartInfoActivity.class).setup().get();
		run(200);
		type(form.findViewById(R.id.include_msg_title), R.id.edtxt_content, "白云配货部");
		clickRow(form, R.id.include_start_address);
		ShadowActivity.IntentForResult ask = forResult(form, SelectAddressListActivity.class);
		SelectAddressListActivity picker = Robolectric.buildActivity(SelectAddressListActivity.class, ask.intent).setup().get();
		choose((ListView) picker.findViewById(R.id.province_list_view), "广东省");
		choose((ListView) picker.findViewById(R.id.city_list_view), "广州市");
		click(picker, R.id.btn_publish);
		answer(form, ask, picker);
		clickRow(form, R.id.include_start_area);
		ask = forResult(form, SelectAreaListActivity.class);
		SelectAreaListActivity areas = Robolectric.buildActivity(SelectAreaListActivity.class, ask.intent).setup().get();
		ExpandableListView provinces = (ExpandableListView) areas.findViewById(R.id.expand_list_view);
		provinces.performItemClick(null, 2, 2);
		View cities = provinces.getExpandableListAdapter().getChildView(2, 0, true, null, provinces);
		((GridView) cities.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
		click(areas, R.id.btn_publish);
		answer(form, ask, areas);
		type(form, R.id.edtxt_resource, "建材");
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> notice = null;
		for (Map<String, Object> row : server.state.rows("brokers")) {
			if ("白云配货部".equals(row.get("msgTitle"))) {
				notice = row;
			}
		}
		assertNotNull(notice);
	}

	@Test
	public void goodsFormRefusesAnEmptyName() throws Exception {
		ReleaseGoodsInfoActivity form = openGoodsForm();
		fillGoods(form, "", "3");
		click(form, R.id.btn_commit);
		assertEquals("货物名称为空,请输入货物名称!", ShadowToast.getTextOfLatestToast());
		run(200);
		assertTrue(!form.isFinishing());
		assertEquals(1, server.state.rows("goods").size());
	}

	/** The release tab of the home screen the launcher opens for the saved account. */
	private ReleaseInformationActivity openReleaseTab() throws Exception {
		logIn();
		Robolectric.buildActivity(LogoActivity.class).setup();
		home = next(MainGridActivity.class);
		click(home, R.id.layout_tab_release);
		return next(ReleaseInformationActivity.class);
	}

	private ReleaseGoodsInfoActivity openGoodsForm() throws Exception {
		click(openReleaseTab(), R.id.img_release_goods_long);
		return next(ReleaseGoodsInfoActivity.class);
	}

	/** Whole-vehicle goods from 广州 to 上海 in a 高栏 9.6 m truck, sent now, offered for 24 hours. */
	private void fillGoods(ReleaseGoodsInfoActivity form, String name, String weight) throws Exception {
		click(form, R.id.txt_goods_vehicle);
		clickRow(form, R.id.include_start_address);
		choosePlace(form, "广东省", "广州市");
		choosePlace(form, "上海市", "上海市");
		type(form.findViewById(R.id.include_goods_name), R.id.edtxt_content, name);
		type(form.findViewById(R.id.include_goods_weight), R.id.edtxt_content, weight);
		clickRow(form, R.id.include_goods_car_info);
		ShadowActivity.IntentForResult ask = forResult(form, ReleaseGoodsSelectActivity.class);
		ReleaseGoodsSelectActivity car = Robolectric.buildActivity(ReleaseGoodsSelectActivity.class, ask.intent).setup().get();
		((GridView) car.findViewById(R.id.gv_car_type)).performItemClick(null, 1, 1);
		((GridView) car.findViewById(R.id.gv_car_length)).performItemClick(null, 7, 7);
		click(car, R.id.btn_ok);
		answer(form, ask, car);
		clickRow(form, R.id.include_start_time);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		clickRow(form, R.id.include_effective_time);
		pick(2);
	}

	/** Answers the address picker screen has just opened with province and city. */
	private void choosePlace(Activity screen, String province, String city) throws Exception {
		ShadowActivity.IntentForResult ask = forResult(screen, SelectAddressListActivity.class);
		SelectAddressListActivity picker = Robolectric.buildActivity(SelectAddressListActivity.class, ask.intent).setup().get();
		choose((ListView) picker.findViewById(R.id.province_list_view), province);
		choose((ListView) picker.findViewById(R.id.city_list_view), city);
		click(picker, R.id.btn_publish);
		answer(screen, ask, picker);
	}

	/** Searches the detailed-address screen row opens for name, found by the map search at lat/lng in 广州市. */
	private void place(Activity screen, int row, String name, double lat, double lng) throws Exception {
		click(screen, row);
		ShadowActivity.IntentForResult ask = forResult(screen, SearchDetailAddressActivity.class);
		SearchDetailAddressActivity search = Robolectric.buildActivity(SearchDetailAddressActivity.class, ask.intent).setup().get();
		Address found = new Address(Locale.CHINA);
		found.setFeatureName(name);
		found.setAddressLine(0, "广州市" + name);
		found.setLocality("广州市");
		found.setLatitude(lat);
		found.setLongitude(lng);
		Gazetteer.PLACES.add(found);
		type(search, R.id.edtxt_search, name);
		run(100);
		ListView results = (ListView) search.findViewById(R.id.list_view);
		assertTrue(shows(results, name));
		results.performItemClick(null, 0, 0);
		answer(screen, ask, search);
	}

	/** The device's geocoding service: the places it knows, found by their name. */
	@Implements(Geocoder.class)
	public static class Gazetteer {
		static final List<Address> PLACES = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : PLACES) {
				if (name.contains(place.getFeatureName()) && found.size() < max) {
					found.add(place);
				}
			}
			listener.onGeocode(found);
		}
	}

	/** Clicks the list row whose item or text is named name. */
	private static void choose(ListView list, String name) throws Exception {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			MapEntity entity = item instanceof SortModel ? ((SortModel) item).getData() : (MapEntity) item;
			if (name.equals(entity.getString(0))) {
				list.performItemClick(null, i, i);
				run(50);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	/** Clicks the value of a picker row (BaseActivity.initSelectType). */
	private static void clickRow(Activity screen, int row) throws Exception {
		assertTrue(screen.findViewById(row).findViewById(R.id.txt_type_item).performClick());
		run(50);
	}

	private void logIn() throws Exception {
		final Object[] done = new Object[1];
		new LoginController().loginFromRemote(new BaseController.UpdateViewAsyncCallback<MapEntity>() {
			public void onPreExecute() {
			}

			public void onPostExecute(MapEntity result) {
				done[0] = result;
			}

			public void onCancelled() {
				done[0] = "cancelled";
			}

			public void onException(IException ie) {
				done[0] = ie;
			}
		}, new Object[] { "13800000000", "123456", null, null });
		until(() -> done[0] != null);
		assertEquals("2", LogisticsContants.sUserStatus);
	}

	/** Makes the driver with account phone one of the account's managed drivers, as its driver form does. */
	private void manageDriver(String phone, String name, String plate) throws Exception {
		final Object[] done = new Object[1];
		Object[] driver = new Object[18];
		driver[0] = LogisticsContants.sUserId;
		driver[1] = phone;
		driver[2] = name;
		driver[4] = plate;
		driver[5] = "9.6";
		driver[6] = "15";
		driver[7] = 3;
		driver[14] = LogisticsContants.sUserToken;
		new ManagerDriverController().invite_driver(new BaseController.UpdateViewAsyncCallback<String>() {
			public void onPreExecute() {
			}

			public void onPostExecute(String result) {
				done[0] = result;
			}

			public void onCancelled() {
				done[0] = "cancelled";
			}

			public void onException(IException ie) {
				done[0] = ie;
			}
		}, driver);
		until(() -> done[0] != null);
		assertEquals("1", done[0]);
	}

	/** The stored goods item named name. */
	private Map<String, Object> goods(String name) {
		Map<String, Object> found = null;
		for (Map<String, Object> g : server.state.rows("goods")) {
			if (name.equals(g.get("goodsName"))) {
				found = g;
			}
		}
		assertNotNull("no goods named " + name, found);
		return found;
	}

	/** Answers the capture and crop requests that screen has just started. */
	private void camera(Activity screen, int color) throws Exception {
		ShadowActivity.IntentForResult capture = forResult(screen, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File target = "file".equals(out.getScheme()) ? new File(out.getPath()) : media.pictures.get(ContentUris.parseId(out));
		try (OutputStream file = new FileOutputStream(target)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = forResult(screen, i -> "com.android.camera.action.CROP".equals(i.getAction()));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		run(100);
	}

	/** Hands what answered set as its result back to screen, which asked for it. */
	private static void answer(Activity screen, ShadowActivity.IntentForResult ask, Activity answered) throws Exception {
		assertTrue(answered.isFinishing());
		shadowOf(screen).receiveResult(ask.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
		run(100);
	}

	private static ShadowActivity.IntentForResult forResult(Activity screen, Class<?> cls) {
		return forResult(screen, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
	}

	/** The request screen has just started for a result that matches wanted. */
	private static ShadowActivity.IntentForResult forResult(Activity screen, Predicate<Intent> wanted) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (wanted.test(started.intent)) {
				return started;
			}
		}
		throw new AssertionError("no such request started");
	}

	/** The next screen started, of class cls, set up as Android would. */
	private static <T extends Activity> T next(Class<T> cls) throws Exception {
		for (int i = 0; i < 400; i++) {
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

	/** True when a text view under root, or a row of a list under it, shows text. */
	private static boolean shows(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) root).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) >= 0 && shows(adapter.getView(i, null, (ViewGroup) root), text)) {
					return true;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void pick(int index) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(index);
		run(100);
	}

	private static void click(Activity screen, int id) throws Exception {
		assertTrue(screen.findViewById(id).performClick());
		run(50);
	}

	private static void type(Activity screen, int id, String text) {
		type(screen.getWindow().getDecorView(), id, text);
	}

	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper for about ms of clock, letting background work post back. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run(50);
		}
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}
}
