/*
 * Walks the truck, driver and distribution screens the way a user taps them, while other users'
 * data is seeded through the app's own controllers (publish a truck, invite a driver, add a
 * notice) called under a logIn. Each test then opens its screen from the home screen, follows the
 * screens it starts with started, next and back, and checks both the views and the rows left in
 * server.state. The lists carry header views, so the helpers read rows through
 * HeaderViewListAdapter: row and plates count data rows only, while performItemClick positions
 * count the header, which is why data row i is clicked at position i + 1.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.drarilin.help.activity.main.manager_driver.AddManagerDriverActivity;
import com.drarilin.help.activity.main.manager_driver.DriverManagerListActivity;
import com.drarilin.help.activity.main.manager_driver.ManagerDriverDetailActivity;
import com.drarilin.help.controller.ManagerDriverController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import java.io.File;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.help.activity.main.CarDetailActivity;
import com.drarilin.help.activity.main.CarListActivity;
import com.drarilin.help.activity.main.CarSelectActivity;
import com.drarilin.help.activity.main.DriverAddActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.main.distribute_depart.DistributeDepartDetailActivity;
import com.drarilin.help.activity.main.distribute_depart.DistributeDepartListActivity;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.controller.PublishCarController;
import com.drarilin.help.gaode.GaoDeRouteShowActivity;
import com.drarilin.help.utils.LogisticsContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The truck, driver and distribution-station jobs, from the launcher's home screen (its trucks cell,
 * driver-management and distribution-station entries), clicked through the app's screens against the
 * backend stand-in: browse and filter online trucks, a truck's detail, add a driver to my drivers
 * by phone, manage drivers, browse distribution notices as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckScreensTest extends Screens {

	@Test
	public void browseOnlineTrucksAndFilterThem() throws Exception {
		// a driver publishes a truck through the server
		logIn("13900000002");
		// Only the filled slots carry values; the others stay null. Slots 16 and 17 copy sUserId
		// and sUserToken, so they must be read after logIn has set them.
		Object[] truck = new Object[31];
		truck[0] = "粤B55555";
		truck[1] = "广东省";
		truck[2] = "深圳市";
		truck[4] = "浙江省";
		truck[5] = "杭州市";
		truck[7] = "6.8米";
		truck[8] = 3;
		truck[9] = "8";
		truck[15] = 0;
		truck[16] = LogisticsContants.sUserId;
		truck[17] = LogisticsContants.sUserToken;
		// The controller's reply must be "1" before the truck list is opened, otherwise the new
		// truck would not be among the three plates.
		assertEquals("1", Screens.<String>await(cb -> new PublishCarController().carPublishFromRemote(cb, truck)));

		CarListActivity cars = openCars();
		ListView online = list(cars, "car_list_type", 0);
		// The new truck comes first, ahead of the two that were already online.
		until(() -> plates(online).size() == 3);
		assertEquals(List.of("粤B55555", "浙A11111", "粤A12345"), plates(online));

		// On the trucks screen this button opens the filter screen, not a publish form.
		click(cars, R.id.btn_publish);
		CarSelectActivity filter = started(cars, CarSelectActivity.class);
		pick(filter, R.id.gv_car_type, "高栏");
		pick(filter, R.id.gv_province, "广东省");
		pick(filter, R.id.gv_city, "深圳市");
		click(filter, R.id.btn_ok);
		// Returning from the filter hands its choice back to the list, which reloads with it.
		back(cars, filter);
		until(() -> plates(online).size() == 1);
		// Only the truck published above matches 高栏, 广东省 and 深圳市.
		assertEquals(List.of("粤B55555"), plates(online));
		View row = row(online, 0);
		assertEquals("6.8米", text(row, R.id.txt_car_length));
		// The filter cell read 高栏, while the row shows the full type name 高栏车; the route joins the
		// two cities set in slots 2 and 5.
		assertEquals("高栏车", text(row, R.id.txt_car_type));
		assertEquals("深圳市-杭州市", text(row, R.id.txt_address));
	}

	@Test
	public void filterTrucksByAnotherProvinceAfterPickingACity() throws Exception {
		logIn("13800000000");
		CarListActivity cars = openCars();
		ListView online = list(cars, "car_list_type", 0);
		until(() -> plates(online).size() == 2);

		click(cars, R.id.btn_publish);
		CarSelectActivity filter = started(cars, CarSelectActivity.class);
		pick(filter, R.id.gv_province, "广东省");
		pick(filter, R.id.gv_city, "深圳市");
		// Switching province after a city pick must drop that city: only the Zhejiang truck may
		// remain, not an empty list.
		pick(filter, R.id.gv_province, "浙江省");
		click(filter, R.id.btn_ok);
		back(cars, filter);
		until(() -> plates(online).equals(List.of("浙A11111")));
	}

	@Test
	public void filterTrucksAfterTurningThePhone() throws Exception {
		logIn("13800000000");
		// Android makes the screen anew from the state it saved
		CarListActivity cars = Robolectric.buildActivity(CarListActivity.class).setup().recreate().get();
		ListView online = list(cars, "car_list_type", 0);
		until(() -> plates(online).size() == 2);

		click(cars, R.id.btn_publish);
		CarSelectActivity filter = started(cars, CarSelectActivity.class);
		pick(filter, R.id.gv_province, "浙江省");
		click(filter, R.id.btn_ok);
		back(cars, filter);
		until(() -> plates(online).equals(List.of("浙A11111")));
	}

	@Test
	public void eachOnlineTruckShowsWhenItWasLastLocated() throws Exception {
		CarListActivity cars = openCars();
		ListView online = list(cars, "car_list_type", 0);
		until(() -> plates(online).size() > 0);
		assertEquals("1分钟内", text(row(online, 0), R.id.txt_time));
	}

	@Test
	public void openATrucksDetailAddItToTheGarageCallAndRouteToIt() throws Exception {
		logIn("13800000000");
		CarDetailActivity detail = openDetailOf("浙A11111");
		until(() -> text(detail, R.id.txt_car_info).length() > 0);
		assertEquals("浙A11111 12米 高栏车", text(detail, R.id.txt_car_info));
		assertEquals("常跑路线:杭州市-广州市", text(detail, R.id.txt_cover_path));
		assertEquals("张师傅", text(detail, R.id.txt_driver_name));
		assertEquals("浏览次数：1", text(detail, R.id.txt_car_server));

		// add to my garage
		click(detail, R.id.btn_add_driver);
		// Adding to the garage asks for confirmation first; the new garage row must belong to the
		// logged-in user, not to the driver.
		confirmDialog();
		until(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> garage = server.state.rows("garage").get(0);
		assertEquals(server.state.userByName("13800000000").get("userId"), garage.get("userId"));

		// call the driver
		click(detail, R.id.btn_contact);
		confirmDialog();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial screen opens on the truck driver's number, the same number invited in
		// editAndDeleteAManagedDriver.
		assertEquals("tel:13900000003", dial.getDataString());

		// the truck's marker opens the route to it
		View map = detail.findViewById(R.id.mapView);
		until(() -> markerView(map, "Marker1") != null);
		assertTrue(markerView(map, "Marker1").performClick());
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(GaoDeRouteShowActivity.class.getName(), route.getComponent().getClassName());
	}

	@Test
	public void aTrucksPlaceThatCannotBeLookedUpLeavesItsDetailOpen() throws Exception {
		// With no geocoder present the address lookup cannot run; the label must keep just its
		// prefix and the detail screen must stay open.
		ShadowGeocoder.setIsPresent(false);
		CarDetailActivity detail = openDetailOf("浙A11111");
		View map = detail.findViewById(R.id.mapView);
		until(() -> markerView(map, "Marker1") != null);
		run(200);
		assertEquals("最新位置:", text(detail, R.id.txt_location));
	}

	/** The detail screen of the online truck plate, opened from the truck list. */
	private CarDetailActivity openDetailOf(String plate) throws Exception {
		CarListActivity cars = openCars();
		ListView online = list(cars, "car_list_type", 0);
		until(() -> plates(online).contains(plate));
		int index = plates(online).indexOf(plate);
		// Data row index sits at list position index + 1 because of the header view; the row is
		// bound by the list's own adapter.
		online.performItemClick(row(online, index), index + 1, index + 1);
		return next(CarDetailActivity.class, 100);
	}

	@Test
	public void addADriverToMyDriversByPhone() throws Exception {
		logIn("13800000000");
		CarListActivity cars = openCars();
		// Switches to the second tab, whose list is the logged-in user's own drivers; it is read
		// only once its fragment exists and shows no rows.
		click(cars, R.id.btn_goods_short);
		ListView mine = list(cars, "car_list_type", 1);
		until(() -> cars.getSupportFragmentManager().getFragments().size() > 1 && plates(mine).isEmpty());

		click(cars, R.id.btn_publish);
		DriverAddActivity add = started(cars, DriverAddActivity.class);
		((EditText) add.findViewById(R.id.edtxt_input_phone)).setText("13900000001");
		click(add, R.id.btn_ok);
		until(add::isFinishing);
		back(cars, add);
		// Adding the driver with phone 13900000001 puts that driver's truck 粤A12345 in the list.
		until(() -> plates(mine).size() == 1);
		assertEquals(List.of("粤A12345"), plates(mine));

		// a number that is no driver's: offer to invite the person to the app
		click(cars, R.id.btn_publish);
		add = started(cars, DriverAddActivity.class);
		((EditText) add.findViewById(R.id.edtxt_input_phone)).setText("13912345678");
		click(add, R.id.btn_ok);
		DriverAddActivity stays = add;
		// An unknown number does not finish the add screen; it shows a dialog offering an
		// invitation.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!stays.isFinishing());
		confirmDialog();
		Intent share = shadowOf(add).getNextStartedActivity();
		// The share must be a chooser; intents without an action, such as screens started earlier,
		// come first in the queue and are skipped.
		while (share != null && share.getAction() == null) { // skip any screen started before the share
			share = shadowOf(add).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
	}

	@Test
	public void inviteARegisteredDriverWithHisPhotoAndSeeHisLastLocation() throws Exception {
		logIn("13800000000");
		DriverManagerListActivity drivers = fromHome(R.id.layout_main_manager_driver, DriverManagerListActivity.class);
		ListView list = (ListView) drivers.findViewById(R.id.lstView_list);
		// The empty layout shows when the user manages no drivers yet.
		until(() -> drivers.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);

		click(drivers, R.id.btn_publish); // 添加
		AddManagerDriverActivity form = started(drivers, AddManagerDriverActivity.class);
		assertTrue(inRow(form, R.id.include_driver_plat_no).performClick());
		// On the plate keyboard the province key gives 粤 and the letter and digit keys follow,
		// giving 粤B12345.
		key(R.id.btn_platno_guangdong);
		for (int key : new int[] { R.id.btn_number_b, R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3, R.id.btn_number_4, R.id.btn_number_5 }) {
			key(key);
		}
		assertEquals("粤B12345", ((TextView) inRow(form, R.id.include_driver_plat_no)).getText().toString());
		typeInRow(form, R.id.include_driver_name, "李师傅");
		typeInRow(form, R.id.include_driver_phone, "13900000002");
		assertTrue(inRow(form, R.id.include_driver_car_type).performClick());
		chooseItem("高栏");
		assertTrue(inRow(form, R.id.include_driver_car_length).performClick());
		chooseItem("6.8米");
		typeInRow(form, R.id.include_driver_car_load, "2");
		// the driver's photo, from the gallery
		click(form, R.id.flayout_avatar);
		// Item 1 of select_photo_type picks the gallery rather than the camera.
		chooseItem(form.getResources().getStringArray(R.array.select_photo_type)[1]);
		ShadowActivity.IntentForResult gallery = forResult(form, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
		// The form reads the photo from the file named by EXTRA_OUTPUT, so the JPEG is written
		// there before the result is delivered.
		Uri out = gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()), Color.GREEN);
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		run(100);
		assertTrue(((ImageView) form.findViewById(R.id.img_avatar)).getDrawable() instanceof BitmapDrawable);

		click(form, R.id.btn_commit);
		until(form::isFinishing);
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		back(drivers, form);
		until(() -> list.getAdapter().getCount() == 3);
		View row = row(list, 0);
		assertEquals("粤B12345", text(row, R.id.txt_car_plat_no));
		assertEquals("6.8米,高栏车,2吨", text(row, R.id.txt_manager_car_info));
		Map<String, Object> relation = server.state.rows("relations").get(0);
		// The relation's childPic must name a file the server holds, which shows the photo was
		// uploaded with the form.
		assertTrue(server.state.files.containsKey(relation.get("childPic")));

		// the driver's detail and his last location
		list.performItemClick(row, 1, 1);
		ManagerDriverDetailActivity detail = started(drivers, ManagerDriverDetailActivity.class);
		until(() -> "李师傅".equals(field(detail, R.id.include_driver_name)));
		assertEquals("13900000002", field(detail, R.id.include_driver_phone));
		assertEquals("深圳市南山区科技园", field(detail, R.id.include_driver_detail_address));
		// the driver's app reports a newer position
		server.state.insert("locationRecords", "locationRecordsId", backend.State.rec("userId", server.state.userByName("13900000002").get("userId"),
				"account", "13900000002", "latitude", "22.5430", "longitude", "114.0880", "locationStr", "深圳市福田区华强北",
				"locationTime", System.currentTimeMillis()));
		click(detail, R.id.btn_location);
		until(() -> "深圳市福田区华强北".equals(field(detail, R.id.include_driver_detail_address)));
		// The time of the fix is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(field(detail, R.id.include_driver_cur_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void editAndDeleteAManagedDriver() throws Exception {
		logIn("13800000000");
		// Only the filled slots of the 18 carry values; slots 0 and 14 copy the logged-in id and
		// token.
		Object[] invite = new Object[18];
		invite[0] = LogisticsContants.sUserId;
		invite[1] = "13900000003";
		invite[2] = "张师傅";
		invite[4] = "浙A11111";
		invite[5] = "13米";
		invite[6] = "30";
		invite[7] = 3;
		invite[14] = LogisticsContants.sUserToken;
		assertEquals("1", Screens.<String>await(cb -> new ManagerDriverController().invite_driver(cb, invite)));
		DriverManagerListActivity drivers = fromHome(R.id.layout_main_manager_driver, DriverManagerListActivity.class);
		ListView list = (ListView) drivers.findViewById(R.id.lstView_list);
		until(() -> list.getAdapter().getCount() == 3);

		// edit the driver's name
		list.performItemClick(row(list, 0), 1, 1);
		ManagerDriverDetailActivity detail = started(drivers, ManagerDriverDetailActivity.class);
		until(() -> "张师傅".equals(field(detail, R.id.include_driver_name)));
		click(detail, R.id.btn_publish); // 编辑
		AddManagerDriverActivity form = started(detail, AddManagerDriverActivity.class);
		assertEquals("13900000003", ((TextView) inRow(form, R.id.include_driver_phone)).getText().toString());
		typeInRow(form, R.id.include_driver_name, "张建国");
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		back(detail, form);
		// Saving the edit finishes the detail screen as well as the form, so the list is reached
		// again with two back steps.
		assertTrue(detail.isFinishing());
		back(drivers, detail);
		// The server's relation row holds the new name, not only the screen.
		assertEquals("张建国", server.state.rows("relations").get(0).get("childName"));

		// delete him
		until(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(row(list, 0), 1, 1);
		ManagerDriverDetailActivity again = started(drivers, ManagerDriverDetailActivity.class);
		until(() -> "张建国".equals(field(again, R.id.include_driver_name)));
		click(again, R.id.btn_publish);
		form = started(again, AddManagerDriverActivity.class);
		click(form, R.id.btn_publish); // 删除
		AddManagerDriverActivity deleting = form;
		until(deleting::isFinishing);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		back(again, form);
		back(drivers, again);
		until(() -> drivers.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);
		// Deletion removes the relation on the server, and the list shows the empty layout again.
		assertTrue(server.state.rows("relations").isEmpty());
	}

	@Test
	public void aGuestBrowsesDistributionNoticesAndOpensOne() throws Exception {
		// the station publishes three more notices through the server
		logIn("13600000001");
		// Notices i = 1..3 get phones 13600000001 to 13600000003 and titles 白云区配送1 to 白云区配送3.
		for (int i = 1; i <= 3; i++) {
			Object[] notice = new Object[21];
			notice[0] = LogisticsContants.sUserId;
			notice[3] = "广东省";
			notice[4] = "广州市";
			notice[5] = "白云区";
			notice[7] = "赵站长";
			notice[8] = "1360000000" + i;
			notice[15] = "白云区内配送";
			notice[17] = LogisticsContants.sUserToken;
			notice[19] = 1;
			notice[20] = "白云区配送" + i;
			assertEquals("1", Screens.<String>await(cb -> new BrokerController().add_broker_info(cb, notice)));
		}
		// Logged out, so the list below is seen as a guest.
		LocalLoginDao.getInstance().logout();

		DistributeDepartListActivity notices = fromHome(R.id.layout_main_distribution_station, DistributeDepartListActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.lstView_list);
		until(() -> list.getAdapter().getCount() == 6);
		// a guest sees the first three phone numbers, the rest are masked
		for (int i = 0; i < 3; i++) {
			assertEquals("1360000000" + (3 - i), text(row(list, i), R.id.txt_company_phone));
			assertEquals(View.GONE, row(list, i).findViewById(R.id.txt_company_phone_visible).getVisibility());
		}
		// Row 3 is a notice already on the server before this test; its phone is masked for a
		// guest, and tapping it leads to the login screen.
		assertEquals("天河区同城配送", text(row(list, 3), R.id.txt_special_line_address));
		assertEquals("1360000****", text(row(list, 3), R.id.txt_company_phone));
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.txt_company_phone_visible).getVisibility());
		list.performItemClick(row(list, 3), 4, 4);
		started(notices, LoginActivity.class);

		list.performItemClick(row(list, 0), 1, 1);
		DistributeDepartDetailActivity detail = next(DistributeDepartDetailActivity.class, 100);
		until(() -> "白云区配送3".equals(field(detail, R.id.include_msg_title)));
		assertEquals("赵站长", field(detail, R.id.include_info_contacts));
		assertEquals("13600000003", field(detail, R.id.include_info_phone));
		assertEquals("白云区内配送", text(detail, R.id.txt_info_service_description_msg));
		assertEquals("浏览次数：1", text(detail, R.id.txt_click_num));
		click(detail, R.id.btn_call_phone);
		assertEquals("tel:13600000003", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	/** The screen cls that the home screen's entry opens. */
	private static <T extends Activity> T fromHome(int entry, Class<T> cls) throws Exception {
		// Fails the test if the home screen's entry does not take the click.
		assertTrue(home(100).findViewById(entry).performClick());
		return next(cls, 100);
	}

	private static String field(Activity screen, int includeId) {
		// Reads the text of the field inside the included row includeId.
		return ((TextView) inRow(screen, includeId)).getText().toString();
	}

	/** Taps a key of the plate keyboard that is showing. */
	private static void key(int id) throws Exception {
		// The plate keyboard is the latest dialog; a key that does not take the click fails the
		// test.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		run(20);
	}

	/** Taps the item of the list dialog that is showing. */
	private static void chooseItem(String item) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Matches items by their text and clicks the first match; no match fails the test.
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.equals(items[i].toString())) {
				shadowOf(dialog).clickOnItem(i);
				run(50);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** The trucks screen, from the home screen's "trucks" cell. */
	private static CarListActivity openCars() throws Exception {
		((GridView) home(100).findViewById(R.id.gv_main_grid)).performItemClick(null, 2, 2);
		return next(CarListActivity.class, 100);
	}

	/** Data row index of list, bound by the list's own adapter. */
	private static View row(ListView list, int index) {
		// Skips the header views, so index 0 is the first data row; a view is built anew with no
		// view to reuse.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getHeadersCount() + index, null, list);
	}

	/** The plates the list's rows show. */
	private static List<String> plates(ListView list) {
		List<String> plates = new ArrayList<String>();
		// Counts the wrapped adapter, so header and footer views are not taken as plates.
		int rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		for (int i = 0; i < rows; i++) {
			plates.add(text(row(list, i), R.id.txt_car_plateno));
		}
		return plates;
	}

	/** Taps the cell of the filter's grid that shows label. */
	private static void pick(Activity screen, int gridId, String label) throws Exception {
		// Builds each cell fresh and clicks the first whose txt_item equals label; no match fails
		// the test.
		GridView grid = (GridView) screen.findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (label.equals(text(cell, R.id.txt_item))) {
				grid.performItemClick(cell, i, i);
				run(50);
				return;
			}
		}
		throw new AssertionError("no cell " + label);
	}
}
