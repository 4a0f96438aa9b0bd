/*
 * Publishes long-distance goods, same-city goods, trucks and distribution notices through the
 * release screens under Robolectric. It then checks the rows the backend stored and where they
 * show up in the app's lists. The Gazetteer shadow answers Geocoder from an in-memory list of
 * addresses that tests add to. DeviceMediaStore is registered before each test so camera requests
 * have a file to write. Sub-screens started for a result are built with started, answered, and
 * their result handed back with back, so each helper leaves the form ready for its next step. The
 * home field keeps the screen a test opened, for later navigation from it.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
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
import com.drarilin.help.activity.main.GoodsListActivity;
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
import com.drarilin.help.controller.ManagerDriverController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.sort_util.SortModel;
import com.jalmetec.framework.model.MapEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The publishing jobs, clicked through the app's screens from the launcher as the approved demo
 * account against the backend stand-in: long-distance goods with a photo, same-city goods up to
 * the driver quotes, a truck, and a form's own check of a
 * required field. The distribution-notice form, which no screen of the app opens for a new
 * notice, is started by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishScreensTest.Gazetteer.class)
public class PublishScreensTest extends Screens {

	/**
	 * Set by openReleaseTab and by publishGoodsFromBeijingWhereTheUserIs. Tests that later click
	 * home's grid or its publish row rely on one of these having run first.
	 */
	private MainGridActivity home;

	@Before
	public void deviceMediaStore() {
		// Registers the media store under MediaStore's authority. camera() can then find the file
		// behind a content output URI and write the picture there.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Test
	public void publishLongDistanceGoodsWithPhoto() throws Exception {
		ReleaseGoodsInfoActivity form = openGoodsForm();
		fillGoods(form, "机床", "12.5");
		photoFromCamera(form);
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> goods = goods("机床");
		// The stored goods must carry a picture path under upload/, which shows the photo was
		// uploaded before the goods were sent.
		assertTrue(String.valueOf(goods.get("previewPic")).startsWith("upload/"));

		((GridView) home.findViewById(R.id.gv_main_grid)).performItemClick(null, 1, 1);
		GoodsListActivity list = next(GoodsListActivity.class);
		// showsOnScreen builds every adapter row, not only the rows laid out, so the new goods are
		// found wherever they sit in the list.
		until(() -> showsOnScreen(list.getWindow().getDecorView(), "机床"));
	}

	@Test
	public void aFailedPhotoUploadStopsTheGoodsPublishing() throws Exception {
		ReleaseGoodsInfoActivity form = openGoodsForm();
		fillGoods(form, "机床", "12.5");
		photoFromCamera(form);
		// Only the picture upload endpoint is routed to a closed port. The helper waits for the
		// network error dialog, then gives the looper 500 ms with the network back.
		commitWithUploadsUnreachable(form, form.getWindow().getDecorView(), R.id.btn_commit);
		assertFalse(form.isFinishing());
		assertEquals(View.GONE, form.findViewById(R.id.common_id_ll_loading).getVisibility());
		// The count is the same one the empty-name test finds untouched, so no goods were sent
		// after the upload failed.
		assertEquals(1, server.state.rows("goods").size());
	}

	@Test
	public void publishGoodsFromBeijingWhereTheUserIs() throws Exception {
		logIn("13800000000");
		home = (MainGridActivity) StartApp.startUntilHome(30000);
		Address here = new Address(Locale.CHINA);
		here.setAdminArea("北京市");
		here.setLocality("北京市");
		here.setSubLocality("东城区");
		here.setAddressLine(0, "北京市东城区东长安街");
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		// getFromLocation answers with this place for any point within 1e-4 degrees of it, so the
		// fix below is matched exactly.
		Gazetteer.PLACES.add(here);
		locationFix(home, 39.9087, 116.3975);
		// The home screen's location text is expected to begin with the city and district taken
		// from the geocoded place.
		until(() -> text(home, R.id.txt_location).startsWith("北京市东城区"));

		// the start picker opens on where the user is, then goods from there to 成都
		click(home, R.id.layout_tab_release);
		click(next(ReleaseInformationActivity.class), R.id.img_release_goods_long);
		ReleaseGoodsInfoActivity form = next(ReleaseGoodsInfoActivity.class);
		click(form, R.id.txt_goods_vehicle);
		clickRow(form, R.id.include_start_address);
		SelectAddressListActivity picker = started(form, SelectAddressListActivity.class);
		// The picker opens on the current place, shown as province, city and district joined by
		// dashes.
		assertEquals("北京市-北京市-东城区", text(picker, R.id.txt_cur_address));
		// Confirms the current place as the start without choosing anything from the lists.
		click(picker, R.id.btn_publish);
		back(form, picker);
		// No row is clicked for the destination. After the start picker returns, the form is
		// expected to open the next address picker itself, and choosePlace answers it.
		choosePlace(form, "四川省", "成都市");
		describeGoods(form, "家具", "8");
		click(form, R.id.btn_commit);
		until(form::isFinishing);

		((GridView) home.findViewById(R.id.gv_main_grid)).performItemClick(null, 1, 1);
		GoodsListActivity list = next(GoodsListActivity.class);
		// The goods list shows the route as the start city and the end city joined by a dash.
		until(() -> showsOnScreen(list.getWindow().getDecorView(), "北京市-成都市"));
	}

	@Test
	public void publishSameCityGoodsUpToTheDriverQuotes() throws Exception {
		click(openReleaseTab(), R.id.img_release_goods_short);
		ReleaseShortGoodsInfoActivity form = next(ReleaseShortGoodsInfoActivity.class);
		// 重卡 (<= 20T), the sixth car type
		((GridView) form.findViewById(R.id.gv_car_type)).performItemClick(null, 5, 5);
		// Each place is registered with the geocoder shadow and then searched by name, so both
		// points carry these coordinates.
		place(form, R.id.rl_select_start_address, "天河城", 23.132, 113.322);
		place(form, R.id.rl_select_end_address, "白云机场", 23.392, 113.299);
		until(() -> form.findViewById(R.id.ll_total_info).getVisibility() == View.VISIBLE);
		// Mileage and price appear only once both points are set. The price is checked only for
		// its shape: digits with an optional decimal part, followed by 元.
		assertEquals("29公里", text(form, R.id.txt_total_mileage));
		assertTrue(text(form, R.id.txt_total_price).matches("\\d+(\\.\\d+)?元"));

		click(form, R.id.rl_goods_info);
		ReleaseShortGoodsSelectActivity goods = started(form, ReleaseShortGoodsSelectActivity.class);
		((GridView) goods.findViewById(R.id.gv_goods_name)).performItemClick(null, 1, 1);
		click(goods, R.id.txt_goods_weight);
		type(goods, R.id.edtxt_goods_value, "15");
		click(goods, R.id.btn_ok);
		back(form, goods);
		// The summary row joins the chosen goods name and the weight with its unit, separated by a
		// comma.
		assertEquals("家电,15吨", text(form, R.id.txt_goods_info_value));

		// Sending now asks for confirmation. After it, the form opens the quotes screen for the
		// new goods and finishes.
		click(form, R.id.btn_now);
		confirmDialog();
		OrderListByGoodsIdActivity quotes = next(OrderListByGoodsIdActivity.class);
		Map<String, Object> sent = goods("家电");
		// The quotes screen receives the stored goods id as a string extra, so it lists quotes for
		// exactly this goods row.
		assertEquals(String.valueOf(sent.get("sourceGoodsId")), quotes.getIntent().getStringExtra("source_goods_id"));
		assertEquals("3", sent.get("type"));
		assertEquals("22", sent.get("wishCarType"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void sameCityGoodsGivenByVolumeAfterWeightSendNoWeight() throws Exception {
		click(openReleaseTab(), R.id.img_release_goods_short);
		ReleaseShortGoodsInfoActivity form = next(ReleaseShortGoodsInfoActivity.class);
		((GridView) form.findViewById(R.id.gv_car_type)).performItemClick(null, 5, 5);
		place(form, R.id.rl_select_start_address, "天河城", 23.132, 113.322);
		place(form, R.id.rl_select_end_address, "白云机场", 23.392, 113.299);
		// Weight is given first and volume second. The summary then shows only the volume, and the
		// stored weight must be "0" rather than the earlier 15.
		describeSameCityGoods(form, R.id.txt_goods_weight, "15");
		describeSameCityGoods(form, R.id.txt_goods_volume, "3");
		assertEquals("家电,3立方", text(form, R.id.txt_goods_info_value));

		click(form, R.id.btn_now);
		confirmDialog();
		next(OrderListByGoodsIdActivity.class);
		Map<String, Object> sent = goods("家电");
		assertEquals("0", sent.get("goodsWeight"));
		assertEquals("3", sent.get("goodsVolume"));
	}

	@Test
	public void publishTruckAndFindItInMyTrucks() throws Exception {
		ReleaseCarsInfoActivity form = openTruckFormFromGuangzhouToHangzhou();
		type(form, R.id.edtxt_remark, "可回程");
		commitWithDriver(form);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

		// From home's publish row, the same truck row that opens the truck form on the release tab
		// opens the list of published trucks instead.
		click(home, R.id.layout_main_my_publish);
		ReleaseInformationActivity mine = next(ReleaseInformationActivity.class);
		click(mine, R.id.rl_release_car);
		PublishListInfoActivity trucks = next(PublishListInfoActivity.class);
		// The row shows the plate and the length from the managed driver record, joined by a
		// comma.
		until(() -> showsOnScreen(trucks.getWindow().getDecorView(), "粤A12345,9.6米"));
	}

	@Test
	public void aFailedPhotoUploadStopsTheTruckPublishing() throws Exception {
		ReleaseCarsInfoActivity form = openTruckFormFromGuangzhouToHangzhou();
		pickDriver(form);
		photoFromCamera(form);
		// The count is taken before the commit, so the comparison does not depend on how many
		// trucks the backend starts with.
		int trucks = server.state.rows("cars").size();
		commitWithUploadsUnreachable(form, form.getWindow().getDecorView(), R.id.btn_commit);
		assertFalse(form.isFinishing());
		assertEquals(trucks, server.state.rows("cars").size());
	}

	@Test
	public void publishTruckWithTheRunLinePicked() throws Exception {
		ReleaseCarsInfoActivity form = openTruckFormFromGuangzhouToHangzhou();
		pickStartArea(form);
		// The start-area row's value view holds the run line the picker wrote back; this exact
		// text must reach the backend.
		String runLine = ((TextView) inRow(form, R.id.include_start_area)).getText().toString();
		commitWithDriver(form);

		Map<String, Object> truck = null;
		// The last row with this destination and plate wins; earlier tests' trucks have different
		// keys or belong to another backend start.
		for (Map<String, Object> row : server.state.rows("cars")) {
			if ("杭州市".equals(row.get("wishReachedCity")) && "粤A12345".equals(row.get("plateNo"))) {
				truck = row;
			}
		}
		assertNotNull(truck);
		assertTrue(!runLine.isEmpty());
		// The backend stores the run line under coverA exactly as the row showed it.
		assertEquals(runLine, truck.get("coverA"));
	}

	@Test
	public void publishDistributionNotice() throws Exception {
		logIn("13800000000");
		// Built directly because no screen opens this form for a new notice. run(200) lets its
		// startup work post before any fields are filled.
		ReleaseDistributeDepartInfoActivity form = Robolectric.buildActivity(ReleaseDistributeDepartInfoActivity.class).setup().get();
		run(200);
		typeInRow(form, R.id.include_msg_title, "白云配货部");
		clickRow(form, R.id.include_start_address);
		choosePlace(form, "广东省", "广州市");
		pickStartArea(form);
		type(form, R.id.edtxt_resource, "建材");
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> notice = null;
		// Notices are stored in the brokers rows, matched here by their title.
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
		// The toast appears at once on the click, before any request.
		assertEquals("货物名称为空,请输入货物名称!", ShadowToast.getTextOfLatestToast());
		// 200 ms more of looper time shows the form stays open and no goods row was added.
		run(200);
		assertTrue(!form.isFinishing());
		assertEquals(1, server.state.rows("goods").size());
	}

	@Test
	public void aSixthCharacterTypedIntoTheWeightIsCutOff() throws Exception {
		ReleaseGoodsInfoActivity form = openGoodsForm();
		// typeInRow puts in five characters. The appended sixth is dropped by the field's own
		// handling, so the text stays as first typed.
		typeInRow(form, R.id.include_goods_weight, "123.4");
		((EditText) inRow(form, R.id.include_goods_weight)).append("5");
		assertEquals("123.4", ((EditText) inRow(form, R.id.include_goods_weight)).getText().toString());
	}

	/** The release tab of the home screen the launcher opens for the saved account. */
	private ReleaseInformationActivity openReleaseTab() throws Exception {
		// Logging in first makes the launcher open home for this account; home is kept for later
		// navigation.
		logIn("13800000000");
		home = home();
		click(home, R.id.layout_tab_release);
		return next(ReleaseInformationActivity.class);
	}

	/** The truck form, with 王师傅's 粤A12345 among the managed drivers, going from 广州 to 杭州. */
	private ReleaseCarsInfoActivity openTruckFormFromGuangzhouToHangzhou() throws Exception {
		ReleaseInformationActivity release = openReleaseTab();
		// The driver is registered through the controller before the form opens, so the driver
		// picker can list it.
		manageDriver("13900000001", "王师傅", "粤A12345");
		click(release, R.id.rl_release_car);
		ReleaseCarsInfoActivity form = next(ReleaseCarsInfoActivity.class);
		// The start row opens the first address picker; the end row is clicked separately on this
		// form.
		clickRow(form, R.id.include_start_address);
		choosePlace(form, "广东省", "广州市");
		clickRow(form, R.id.include_end_address);
		choosePlace(form, "浙江省", "杭州市");
		return form;
	}

	/** Picks the managed driver 粤A12345 on the truck form and publishes it. */
	private void commitWithDriver(ReleaseCarsInfoActivity form) throws Exception {
		pickDriver(form);
		click(form, R.id.btn_commit);
		until(form::isFinishing);
	}

	/** Picks the first city of the third province in the form's start-area picker. */
	private static void pickStartArea(Activity form) throws Exception {
		// Clicking group 2 expands the third province. getChildView builds that group's first
		// child row, whose grid holds the cities, and grid position 0 is the first city. The child
		// row is created through the adapter, so the click listener the adapter sets on its grid
		// is the one exercised.
		clickRow(form, R.id.include_start_area);
		SelectAreaListActivity areas = started(form, SelectAreaListActivity.class);
		ExpandableListView provinces = (ExpandableListView) areas.findViewById(R.id.expand_list_view);
		provinces.performItemClick(null, 2, 2);
		View cities = provinces.getExpandableListAdapter().getChildView(2, 0, true, null, provinces);
		((GridView) cities.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
		// The picker's confirm button sends the chosen area back; back then hands that result to
		// the form.
		click(areas, R.id.btn_publish);
		back(form, areas);
	}

	/** Adds a photo taken with the camera to the form's photo grid. */
	private static void photoFromCamera(Activity form) throws Exception {
		((GridView) form.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
		pick(0);
		camera(form, Color.RED);
	}

	/** Picks the managed driver 粤A12345 on the truck form. */
	private void pickDriver(ReleaseCarsInfoActivity form) throws Exception {
		clickRow(form, R.id.include_driver_manager);
		DriverManagerListActivity drivers = started(form, DriverManagerListActivity.class);
		ListView rows = (ListView) drivers.findViewById(R.id.lstView_list);
		// The list loads from the backend, so the looper runs until the plate appears before a row
		// is clicked.
		until(() -> showsOnScreen(rows, "粤A12345"));
		// Position 1 is the row clicked, not 0.
		rows.performItemClick(null, 1, 1);
		back(form, drivers);
	}

	private ReleaseGoodsInfoActivity openGoodsForm() throws Exception {
		click(openReleaseTab(), R.id.img_release_goods_long);
		return next(ReleaseGoodsInfoActivity.class);
	}

	/** Whole-vehicle goods from 广州 to 上海 in a 高栏 9.6 m truck, sent now, offered for 24 hours. */
	private void fillGoods(ReleaseGoodsInfoActivity form, String name, String weight) throws Exception {
		// Chooses the whole-vehicle option before any address row is filled.
		click(form, R.id.txt_goods_vehicle);
		clickRow(form, R.id.include_start_address);
		choosePlace(form, "广东省", "广州市");
		// After the start is confirmed, the form opens the destination picker itself, so no second
		// row click is needed.
		choosePlace(form, "上海市", "上海市");
		describeGoods(form, name, weight);
	}

	/** The goods name and weight, a 高栏 9.6 m truck, sent now, offered for 24 hours. */
	private void describeGoods(ReleaseGoodsInfoActivity form, String name, String weight) throws Exception {
		typeInRow(form, R.id.include_goods_name, name);
		typeInRow(form, R.id.include_goods_weight, weight);
		// The vehicle picker is started for a result; positions 1 and 7 of its two grids are the
		// type and the length chosen.
		clickRow(form, R.id.include_goods_car_info);
		ReleaseGoodsSelectActivity car = started(form, ReleaseGoodsSelectActivity.class);
		((GridView) car.findViewById(R.id.gv_car_type)).performItemClick(null, 1, 1);
		((GridView) car.findViewById(R.id.gv_car_length)).performItemClick(null, 7, 7);
		click(car, R.id.btn_ok);
		back(form, car);
		// The start-time dialog is confirmed as it opens, and the effective time is the third item
		// of its list dialog.
		clickRow(form, R.id.include_start_time);
		confirmDialog();
		clickRow(form, R.id.include_effective_time);
		pick(2);
	}

	/** 家电 of the given spec (weight or volume) and value, from the same-city goods picker. */
	private void describeSameCityGoods(ReleaseShortGoodsInfoActivity form, int spec, String value) throws Exception {
		click(form, R.id.rl_goods_info);
		ReleaseShortGoodsSelectActivity goods = started(form, ReleaseShortGoodsSelectActivity.class);
		((GridView) goods.findViewById(R.id.gv_goods_name)).performItemClick(null, 1, 1);
		// spec is the id of the weight or the volume toggle, which decides what the typed value
		// means.
		click(goods, spec);
		type(goods, R.id.edtxt_goods_value, value);
		click(goods, R.id.btn_ok);
		back(form, goods);
	}

	/** Answers the address picker screen has just opened with province and city. */
	private void choosePlace(Activity screen, String province, String city) throws Exception {
		// started skips other requests the form made, such as permission requests, and builds the
		// picker from its own intent.
		SelectAddressListActivity picker = started(screen, SelectAddressListActivity.class);
		choose((ListView) picker.findViewById(R.id.province_list_view), province);
		choose((ListView) picker.findViewById(R.id.city_list_view), city);
		click(picker, R.id.btn_publish);
		back(screen, picker);
	}

	/** Searches the detailed-address screen row opens for name, found by the map search at lat/lng in 广州市. */
	private void place(Activity screen, int row, String name, double lat, double lng) throws Exception {
		// The place is registered before the search is typed, so getFromLocationName finds it when
		// the query contains its feature name.
		click(screen, row);
		SearchDetailAddressActivity search = started(screen, SearchDetailAddressActivity.class);
		Address found = new Address(Locale.CHINA);
		found.setFeatureName(name);
		found.setAddressLine(0, "广州市" + name);
		found.setLocality("广州市");
		found.setLatitude(lat);
		found.setLongitude(lng);
		Gazetteer.PLACES.add(found);
		type(search, R.id.edtxt_search, name);
		// The search answers through the looper, so it is run before the results are read.
		run(100);
		ListView results = (ListView) search.findViewById(R.id.list_view);
		assertTrue(showsOnScreen(results, name));
		// The first result is the place just registered, provided no earlier place's feature name
		// also occurs in the query.
		results.performItemClick(null, 0, 0);
		back(screen, search);
	}

	/** The device's geocoding service: the places it knows, found by their name or at their point. */
	@Implements(Geocoder.class)
	public static class Gazetteer {
		/**
		 * Static, so it is shared by every test in the run. Places are only added, never removed,
		 * and are searched in the order they were added.
		 */
		static final List<Address> PLACES = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			// Reporting the geocoder as present makes the app use these answers rather than treat
			// geocoding as unavailable.
			return true;
		}

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : PLACES) {
				// A place matches when the query contains its feature name, up to max places. For
				// example, the query 天河城 matches the place named 天河城.
				if (name.contains(place.getFeatureName()) && found.size() < max) {
					found.add(place);
				}
			}
			// The listener is called before this method returns, so the app gets its answer
			// without waiting on the looper.
			listener.onGeocode(found);
		}

		@Implementation
		protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : PLACES) {
				// Latitude and longitude must each lie within 1e-4 degrees. A fix at 39.9087,
				// 116.3975 matches the Beijing place exactly.
				if (Math.abs(place.getLatitude() - latitude) < 1e-4 && Math.abs(place.getLongitude() - longitude) < 1e-4 && found.size() < max) {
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
			// Sorted lists hold SortModel items that wrap a MapEntity, while others hold the
			// MapEntity directly. Column 0 is compared exactly.
			MapEntity entity = item instanceof SortModel ? ((SortModel) item).getData() : (MapEntity) item;
			if (name.equals(entity.getString(0))) {
				list.performItemClick(null, i, i);
				run(50);
				return;
			}
		}
		// A name that no row offers fails at once instead of leaving the picker open.
		throw new AssertionError(name + " is not offered");
	}

	/** Clicks the value of a picker row (BaseActivity.initSelectType). */
	private static void clickRow(Activity screen, int row) throws Exception {
		// The click goes to the value view inside the included row; performClick must report a
		// listener.
		assertTrue(screen.findViewById(row).findViewById(R.id.txt_type_item).performClick());
		run(50);
	}

	/** Makes the driver with account phone one of the account's managed drivers, as its driver form does. */
	private void manageDriver(String phone, String name, String plate) throws Exception {
		// Only the slots needed here are set, and the rest of the 18 stay null. The account's id
		// and token come from the login done earlier.
		Object[] driver = new Object[18];
		driver[0] = LogisticsContants.sUserId;
		driver[1] = phone;
		driver[2] = name;
		driver[4] = plate;
		driver[5] = "9.6";
		driver[6] = "15";
		driver[7] = 3;
		driver[14] = LogisticsContants.sUserToken;
		// await runs the call and the looper until the callback reports; the controller must
		// answer "1".
		assertEquals("1", Screens.<String>await(cb -> new ManagerDriverController().invite_driver(cb, driver)));
	}

	/** The stored goods item named name. */
	private Map<String, Object> goods(String name) {
		Map<String, Object> found = null;
		for (Map<String, Object> g : server.state.rows("goods")) {
			// The last goods row with this name wins, and a missing one fails with the name in the
			// message.
			if (name.equals(g.get("goodsName"))) {
				found = g;
			}
		}
		assertNotNull("no goods named " + name, found);
		return found;
	}

	/** True when a text view under root, or a row of a list under it, shows text. */
	private static boolean showsOnScreen(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		// For a list or grid, every row is built through the adapter, including rows not laid out.
		// The AdapterView's own child views are not walked.
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) root).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Rows with a negative view type are skipped; ListView uses those types for header
				// and footer rows.
				if (adapter.getItemViewType(i) >= 0 && showsOnScreen(adapter.getView(i, null, (ViewGroup) root), text)) {
					return true;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (showsOnScreen(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
