package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.activity.SearchDetailAddressActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.SelectRelativeAreaActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.main.AttentionEditActivity;
import com.drarilin.help.activity.main.AttentionSelectActivity;
import com.drarilin.help.activity.main.GoodsListActivity;
import com.drarilin.help.activity.main.GoodsSelectActivity;
import com.drarilin.help.activity.main.ListenSingleActivity;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.activity.main.PersonCenterActivity;
import com.drarilin.help.activity.main.PublishListInfoActivity;
import com.drarilin.help.activity.main.ReleaseInformationActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsInfoActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.remote.RemotePublishGoodsDao.GoodsInfos;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController.UpdateViewAsyncCallback;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.exception.IException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The goods jobs, clicked through the app's screens from the launcher against the backend
 * stand-in: browse and filter goods and open one, subscribe routes, set order listening, edit and
 * delete my published goods, pick addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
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
	public void browseFilterAndOpenPublishedGoods() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logIn(home);
		publish("服装", "浙江省", "杭州市", "广东省", "广州市", 1);

		GoodsListActivity goods = openGoods(home);
		View instant = page(goods, 1);
		until(() -> row(instant, "杭州市-广州市") >= 0 && row(instant, "广州市-上海市") >= 0);

		// filter: from 浙江省-杭州市, box trucks only
		click(goods, R.id.btn_publish);
		GoodsSelectActivity filter = next(GoodsSelectActivity.class);
		click(filter, R.id.txt_start_address);
		pickAddress(filter, "浙江省", "杭州市");
		assertEquals("浙江省-杭州市", text(filter, R.id.txt_start_address));
		choose(filter, R.id.gv_car_type, "厢式");
		click(filter, R.id.btn_ok);
		back(goods, filter);
		until(() -> row(instant, "广州市-上海市") < 0 && row(instant, "杭州市-广州市") >= 0);

		chooseRow(instant, R.id.lstView_logistics_list, "杭州市-广州市");
		LogisticsDetailActivity detail = next(LogisticsDetailActivity.class);
		until(() -> "服装".equals(text(detail, R.id.txt_goods_name)));
		assertEquals("浙江-杭州", text(detail, R.id.txt_start_address));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_publish).getVisibility());
	}

	@Test
	public void subscribeRouteEditAndCancelIt() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logIn(home);
		GoodsListActivity goods = openGoods(home);
		click(goods, R.id.btn_goods_lcl);
		View custom = page(goods, 2);
		until(() -> custom.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);

		click(goods, R.id.btn_publish);
		AttentionSelectActivity routes = next(AttentionSelectActivity.class);
		click(routes, R.id.btn_add_attention);
		AttentionEditActivity add = next(AttentionEditActivity.class);
		click(add, R.id.txt_start_address);
		pickAddress(add, "广东省", "广州市");
		click(add, R.id.txt_end_address);
		pickAddress(add, "上海市", "上海市");
		click(add, R.id.btn_ok);
		until(add::isFinishing);
		assertEquals("添加关注路线成功!", ShadowToast.getTextOfLatestToast());
		back(routes, add);
		until(() -> row(routes.findViewById(android.R.id.content), "广州市-上海市") >= 0);

		// the subscribed tab now offers the goods on that route
		routes.finish();
		back(goods, routes);
		click(goods, R.id.btn_goods_vehicle);
		click(goods, R.id.btn_goods_lcl);
		until(() -> row(custom, "广州市-上海市") >= 0);

		// change the route's end, then cancel the route
		click(goods, R.id.btn_publish);
		AttentionSelectActivity again = next(AttentionSelectActivity.class);
		until(() -> row(again.findViewById(android.R.id.content), "广州市-上海市") >= 0);
		chooseRow(again.findViewById(android.R.id.content), R.id.lstView_list, "广州市-上海市");
		confirm();
		AttentionEditActivity edit = next(AttentionEditActivity.class);
		click(edit, R.id.txt_end_address);
		pickAddress(edit, "浙江省", "杭州市");
		click(edit, R.id.btn_ok);
		until(edit::isFinishing);
		assertEquals("修改关注路线成功!", ShadowToast.getTextOfLatestToast());
		back(again, edit);
		until(() -> row(again.findViewById(android.R.id.content), "广州市-杭州市") >= 0);
		assertEquals("杭州市", server.state.rows("focuselines").get(0).get("cityB"));

		ViewGroup list = (ViewGroup) again.findViewById(R.id.lstView_list);
		list.getChildAt(0).findViewById(R.id.img_delete).performClick();
		confirm();
		until(() -> again.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);
		assertTrue(server.state.rows("focuselines").isEmpty());
	}

	@Test
	public void saveOrderListeningSettings() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logIn(home);
		GoodsListActivity goods = openGoods(home);
		click(goods, R.id.btn_goods_lcl);
		View custom = page(goods, 2);
		assertEquals("已开启", ((TextView) custom.findViewById(R.id.txt_set_single_status)).getText().toString());

		click(custom, R.id.rl_top);
		ListenSingleActivity listen = next(ListenSingleActivity.class);
		choose(listen, R.id.gv_set_single, "关闭");
		choose(listen, R.id.gv_set_single_time, "6:00—12:00");
		choose(listen, R.id.gv_set_single_type, "只听整车");
		click(listen, R.id.btn_ok);
		until(listen::isFinishing);
		back(goods, listen);
		assertEquals("已关闭", ((TextView) custom.findViewById(R.id.txt_set_single_status)).getText().toString());

		Map<String, Object> user = server.state.userByName("13800000000");
		assertEquals("0", user.get("pn.pnSwitch"));
		assertEquals("6", user.get("pn.pnBeginTime"));
		assertEquals("0", user.get("pn.pnSwitchLessCarLoad"));
	}

	@Test
	public void editAndDeleteMyPublishedGoods() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logIn(home);
		publish("服装", "浙江省", "杭州市", "广东省", "广州市", 1);
		click(home, R.id.layout_main_my_publish);
		ReleaseInformationActivity release = next(ReleaseInformationActivity.class);
		click(release, R.id.img_release_goods_long);
		PublishListInfoActivity mine = next(PublishListInfoActivity.class);
		View list = mine.findViewById(android.R.id.content);
		until(() -> row(list, "杭州市-广州市") >= 0 && row(list, "广州市-上海市") >= 0);

		// edit its name through the detail's edit button
		chooseRow(list, R.id.lstView_list, "杭州市-广州市");
		LogisticsDetailActivity detail = next(LogisticsDetailActivity.class);
		until(() -> "服装".equals(text(detail, R.id.txt_goods_name)));
		click(detail, R.id.btn_publish);
		ReleaseGoodsInfoActivity form = next(ReleaseGoodsInfoActivity.class);
		EditText name = (EditText) form.findViewById(R.id.include_goods_name).findViewById(R.id.edtxt_content);
		assertEquals("服装", name.getText().toString());
		name.setText("鞋帽");
		click(form.findViewById(R.id.include_effective_time), R.id.txt_type_item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(form, R.id.btn_commit);
		until(form::isFinishing);
		back(detail, form);
		detail.finish();
		back(mine, detail);
		until(() -> row(list, "鞋帽,5吨,4.2米,厢式车") >= 0);

		// delete it from the edit screen's title button
		chooseRow(list, R.id.lstView_list, "杭州市-广州市");
		LogisticsDetailActivity again = next(LogisticsDetailActivity.class);
		until(() -> "鞋帽".equals(text(again, R.id.txt_goods_name)));
		click(again, R.id.btn_publish);
		ReleaseGoodsInfoActivity delete = next(ReleaseGoodsInfoActivity.class);
		click(delete, R.id.btn_publish);
		until(delete::isFinishing);
		back(again, delete);
		until(again::isFinishing);
		back(mine, again);
		until(() -> row(list, "杭州市-广州市") < 0 && row(list, "广州市-上海市") >= 0);
	}

	@Test
	public void pickAddressesAfterASearchThatFindsNothing() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logIn(home);
		click(home, R.id.layout_tab_release);
		ReleaseInformationActivity release = next(ReleaseInformationActivity.class);
		click(release, R.id.img_release_goods_short);
		ReleaseShortGoodsInfoActivity form = next(ReleaseShortGoodsInfoActivity.class);
		click(form, R.id.rl_select_start_address);
		SearchDetailAddressActivity search = next(SearchDetailAddressActivity.class);
		((EditText) search.findViewById(R.id.edtxt_search)).setText("无名路");
		until(() -> "未找到相关信息，请重新输入关键词!".equals(ShadowToast.getTextOfLatestToast()));

		click(search, R.id.txt_cur_address);
		pickAddress(search, "上海市", "上海市");
		assertEquals("上海市", text(search, R.id.txt_cur_address));
		click(search, R.id.txt_releative_area);
		SelectRelativeAreaActivity near = next(SelectRelativeAreaActivity.class);
		choose(near, R.id.gv_relative_area, "苏州");
		back(search, near);
		assertEquals("苏州", text(search, R.id.txt_releative_area));
	}

	/** Logs the seeded shipper in through the person centre's login screen. */
	private static void logIn(Activity home) throws Exception {
		click(home, R.id.layout_tab_person);
		PersonCenterActivity person = next(PersonCenterActivity.class);
		click(person, R.id.ll_login_or_register);
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.edtxt_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.edtxt_password)).setText("123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
	}

	/** Publishes a whole-truck goods item through the app's publishing controller. */
	private static void publish(String name, String fromProvince, String fromCity, String toProvince, String toCity, int carType)
			throws Exception {
		Object[] goods = new Object[GoodsInfos.MAX_LENGTH];
		goods[GoodsInfos.GOODS_NAME] = name;
		goods[GoodsInfos.GOODS_DEPARTURE_PROVINCE] = fromProvince;
		goods[GoodsInfos.GOODS_DEPARTURE_CITY] = fromCity;
		goods[GoodsInfos.GOODS_REACHED_PROVINCE] = toProvince;
		goods[GoodsInfos.GOODS_REACHED_CITY] = toCity;
		goods[GoodsInfos.GOODS_WEIDHT] = "5";
		goods[GoodsInfos.WISH_CAR_TYPE] = carType;
		goods[GoodsInfos.WISH_CAR_LENGTH] = "4.2米";
		goods[GoodsInfos.TYPE] = 1;
		goods[GoodsInfos.USER_ID] = LogisticsContants.sUserId;
		goods[GoodsInfos.USER_TOKEN] = LogisticsContants.sUserToken;
		final String[] result = new String[1];
		new PublishGoodsController().goodsPublishFromRemote(new UpdateViewAsyncCallback<String>() {
			public void onPreExecute() {}
			public void onPostExecute(String r) { result[0] = r; }
			public void onCancelled() {}
			public void onException(IException ie) { result[0] = "exception"; }
		}, goods);
		until(() -> result[0] != null);
		assertEquals("1", result[0]);
	}

	/** The home screen's goods tile. */
	private static GoodsListActivity openGoods(Activity home) throws Exception {
		chooseRow(home.getWindow().getDecorView(), R.id.gv_main_grid, home.getString(R.string.txt_goods_title_str));
		return next(GoodsListActivity.class);
	}

	/** The view of the goods list's page of the given type (1 instant, 2 subscribed). */
	private static View page(FragmentActivity screen, int type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments() != null && f.getArguments().getInt("good_type_id") == type) {
				return f.getView();
			}
		}
		throw new AssertionError("no page of type " + type);
	}

	/** In the address picker just opened by caller: a province, then a city, then confirm. */
	private static void pickAddress(Activity caller, String province, String city) throws Exception {
		SelectAddressListActivity picker = next(SelectAddressListActivity.class);
		View content = picker.findViewById(android.R.id.content);
		chooseRow(content, R.id.province_list_view, province);
		chooseRow(content, R.id.city_list_view, city);
		click(picker, R.id.btn_publish);
		back(caller, picker);
	}

	/** Hands the finished child's result to parent, as Android does when child closes. */
	private static void back(Activity parent, Activity child) throws Exception {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		run(100);
	}

	/** The positive button of the dialog on screen. */
	private static void confirm() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
	}

	/** Clicks the item of the grid or list listId of screen whose row shows text. */
	private static void choose(Activity screen, int listId, String text) throws Exception {
		chooseRow(screen.getWindow().getDecorView(), listId, text);
	}

	private static void chooseRow(View screen, int listId, String text) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				assertTrue(list.performItemClick(row, i, list.getItemIdAtPosition(i)));
				run(100);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The position of the first row showing text in any list under screen, or -1. */
	private static int row(View screen, String text) {
		if (screen instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) screen;
			for (int i = 0; i < list.getCount(); i++) {
				if (shows(list.getAdapter().getView(i, null, list), text)) {
					return i;
				}
			}
		} else if (screen instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) screen;
			for (int i = 0; i < group.getChildCount(); i++) {
				int found = row(group.getChildAt(i), text);
				if (found >= 0) {
					return found;
				}
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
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

	private static void click(Activity screen, int id) throws Exception {
		click(screen.getWindow().getDecorView(), id);
	}

	private static void click(View screen, int id) throws Exception {
		assertTrue(screen.findViewById(id).performClick());
		run(100);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void run(long ms) throws InterruptedException {
		StartApp.run(ms);
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run(50);
		}
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}
}
