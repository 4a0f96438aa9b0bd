/*
 * Drives the goods screens end to end under Robolectric, logged in as one phone number, and checks
 * both what the screens show and what the server state records. Tests seed goods through the app's
 * own PublishGoodsController before opening a list, so the instant page holds a '杭州市-广州市' row
 * beside a '广州市-上海市' row the server already has. Each test moves from screen to screen by
 * clicking, takes the newly started activity with next, and returns with back. The page helper
 * finds a goods-list tab by the good_type_id argument of its fragment.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.activity.SearchDetailAddressActivity;
import com.drarilin.help.activity.SelectRelativeAreaActivity;
import com.drarilin.help.activity.main.AttentionEditActivity;
import com.drarilin.help.activity.main.AttentionSelectActivity;
import com.drarilin.help.activity.main.GoodsListActivity;
import com.drarilin.help.activity.main.GoodsSelectActivity;
import com.drarilin.help.activity.main.ListenSingleActivity;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.activity.main.PublishListInfoActivity;
import com.drarilin.help.activity.main.ReleaseInformationActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsInfoActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.remote.RemotePublishGoodsDao.GoodsInfos;
import com.drarilin.help.utils.LogisticsContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The goods jobs, clicked through the app's screens from the launcher against the backend
 * stand-in: browse and filter goods and open one, subscribe routes, set order listening, edit and
 * delete my published goods, pick addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends Screens {

	@Test
	public void browseFilterAndOpenPublishedGoods() throws Exception {
		// Keeps the home screen the launcher reaches, since logInAt and openGoods both act on it.
		Activity home = StartApp.startUntilHome(30000);
		logInAt(home, "13800000000");
		// Published before the list opens so the first load includes it; car type 1 is what the
		// box-truck filter below keeps, and it renders as '厢式车' in editAndDeleteMyPublishedGoods.
		publish("服装", "浙江省", "杭州市", "广东省", "广州市", 1);

		GoodsListActivity goods = openGoods(home);
		View instant = page(goods, 1);
		// Both rows must be present before filtering, so that the Guangzhou row vanishing later
		// can only come from the filter.
		until(() -> row(instant, exactly("杭州市-广州市")) >= 0 && row(instant, exactly("广州市-上海市")) >= 0);

		// filter: from 浙江省-杭州市, box trucks only
		click(goods, R.id.btn_publish, 100);
		// On the goods list, the title button btn_publish opens the filter screen.
		GoodsSelectActivity filter = next(GoodsSelectActivity.class);
		click(filter, R.id.txt_start_address, 100);
		pickAddress(filter, "浙江省", "杭州市");
		assertEquals("浙江省-杭州市", text(filter, R.id.txt_start_address));
		chooseRow(filter, R.id.gv_car_type, exactly("厢式"));
		click(filter, R.id.btn_ok, 100);
		// Returns from the filter to the list, which then reloads the instant page with the chosen
		// start and car type.
		back(goods, filter);
		// The Guangzhou-start row must be gone while the Hangzhou one stays, so a plain reload
		// would not pass this check.
		until(() -> row(instant, exactly("广州市-上海市")) < 0 && row(instant, exactly("杭州市-广州市")) >= 0);

		chooseRow(instant, R.id.lstView_logistics_list, exactly("杭州市-广州市"));
		LogisticsDetailActivity detail = next(LogisticsDetailActivity.class);
		until(() -> "服装".equals(text(detail, R.id.txt_goods_name)));
		// The detail shortens province and city to '浙江-杭州', unlike the list's city pair.
		assertEquals("浙江-杭州", text(detail, R.id.txt_start_address));
		// When the detail is opened from browsing, btn_publish is hidden; the same detail reached
		// from my published list uses that button to edit.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_publish).getVisibility());
	}

	@Test
	public void filterGoodsWhenThePhoneWasTurnedOnTheFilter() throws Exception {
		// Logs in without the launcher because the list is built with its own ActivityController,
		// so its lifecycle can be driven step by step.
		logIn("13800000000");
		publish("服装", "浙江省", "杭州市", "广东省", "广州市", 1);
		ActivityController<GoodsListActivity> goods = Robolectric.buildActivity(GoodsListActivity.class).setup();
		until(() -> row(page(goods.get(), 1), exactly("广州市-上海市")) >= 0);

		click(goods.get(), R.id.btn_publish, 100);
		// Captures the intent and request code the list used to start the filter; the code is
		// needed to deliver the result to the rebuilt list.
		ShadowActivity.IntentForResult request = forResult(goods.get(), GoodsSelectActivity.class);
		// The filter is built from that exact intent, so it sees the extras the list passed.
		GoodsSelectActivity filter = Robolectric.buildActivity(GoodsSelectActivity.class, request.intent).setup().get();
		click(filter, R.id.txt_start_address, 100);
		pickAddress(filter, "浙江省", "杭州市");
		click(filter, R.id.btn_ok, 100);
		// the phone turned while the filter was open: Android makes the list anew from its saved state,
		// hands it the result, then shows it
		Bundle state = new Bundle();
		// Saving state before destroy, as a rotation does; the bundle is what the new instance is
		// created and restored from.
		goods.pause().stop().saveInstanceState(state).destroy();
		// The sequence create, start, restoreInstanceState and postCreate, then the result, then
		// resume follows how Android recreates an activity that has a pending result, so the
		// result arrives before the list is shown.
		ActivityController<GoodsListActivity> again = Robolectric.buildActivity(GoodsListActivity.class).create(state).start()
				.restoreInstanceState(state).postCreate(state);
		shadowOf(again.get()).callOnActivityResult(request.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		again.resume().visible();
		// The rebuilt list, not the destroyed one, must show the filtered rows, so the filter
		// survives delivery to a fresh instance.
		until(() -> row(page(again.get(), 1), exactly("广州市-上海市")) < 0 && row(page(again.get(), 1), exactly("杭州市-广州市")) >= 0);
	}

	@Test
	public void subscribeRouteEditAndCancelIt() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logInAt(home, "13800000000");
		GoodsListActivity goods = openGoods(home);
		// btn_goods_lcl switches to the subscribed tab, which is page type 2.
		click(goods, R.id.btn_goods_lcl, 100);
		View custom = page(goods, 2);
		// With no route subscribed, the page shows its empty layout; this is the baseline that the
		// new route changes.
		until(() -> custom.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);

		// On the subscribed tab, the same title button opens the route list instead of the filter.
		click(goods, R.id.btn_publish, 100);
		AttentionSelectActivity routes = next(AttentionSelectActivity.class);
		click(routes, R.id.btn_add_attention, 100);
		AttentionEditActivity add = next(AttentionEditActivity.class);
		click(add, R.id.txt_start_address, 100);
		pickAddress(add, "广东省", "广州市");
		click(add, R.id.txt_end_address, 100);
		pickAddress(add, "上海市", "上海市");
		click(add, R.id.btn_ok, 100);
		// Waiting for the edit screen to finish means the save reply was handled, so the toast
		// checked next belongs to it.
		until(add::isFinishing);
		assertEquals("添加关注路线成功!", ShadowToast.getTextOfLatestToast());
		back(routes, add);
		until(() -> row(routes.findViewById(android.R.id.content), exactly("广州市-上海市")) >= 0);

		// the subscribed tab now offers the goods on that route
		routes.finish();
		back(goods, routes);
		// Switching to the first tab and back to the second lets the subscribed page be checked
		// after the route was added.
		click(goods, R.id.btn_goods_vehicle, 100);
		click(goods, R.id.btn_goods_lcl, 100);
		until(() -> row(custom, exactly("广州市-上海市")) >= 0);

		// change the route's end, then cancel the route
		click(goods, R.id.btn_publish, 100);
		AttentionSelectActivity again = next(AttentionSelectActivity.class);
		until(() -> row(again.findViewById(android.R.id.content), exactly("广州市-上海市")) >= 0);
		// Tapping a route raises a dialog; accepting it opens the edit screen for that route.
		chooseRow(again.findViewById(android.R.id.content), R.id.lstView_list, exactly("广州市-上海市"));
		confirmDialog();
		AttentionEditActivity edit = next(AttentionEditActivity.class);
		click(edit, R.id.txt_end_address, 100);
		pickAddress(edit, "浙江省", "杭州市");
		click(edit, R.id.btn_ok, 100);
		until(edit::isFinishing);
		assertEquals("修改关注路线成功!", ShadowToast.getTextOfLatestToast());
		back(again, edit);
		until(() -> row(again.findViewById(android.R.id.content), exactly("广州市-杭州市")) >= 0);
		// The stored route's cityB is now 杭州市; since a single delete empties the table below, the
		// edit changed that route instead of adding another.
		assertEquals("杭州市", server.state.rows("focuselines").get(0).get("cityB"));

		// The delete icon is inside the first list row, so it is clicked on that child directly.
		ViewGroup list = (ViewGroup) again.findViewById(R.id.lstView_list);
		list.getChildAt(0).findViewById(R.id.img_delete).performClick();
		confirmDialog();
		// The empty layout reappearing, together with the empty server table, shows the delete
		// reached both the screen and the server.
		until(() -> again.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);
		assertTrue(server.state.rows("focuselines").isEmpty());
	}

	@Test
	public void saveOrderListeningSettings() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logInAt(home, "13800000000");
		GoodsListActivity goods = openGoods(home);
		click(goods, R.id.btn_goods_lcl, 100);
		View custom = page(goods, 2);
		// Listening is on ('已开启') for this account before anything changes.
		assertEquals("已开启", ((TextView) custom.findViewById(R.id.txt_set_single_status)).getText().toString());

		// The rl_top header of the subscribed page opens the listening settings.
		click(custom, R.id.rl_top, 100);
		ListenSingleActivity listen = next(ListenSingleActivity.class);
		chooseRow(listen, R.id.gv_set_single, exactly("关闭"));
		chooseRow(listen, R.id.gv_set_single_time, exactly("6:00—12:00"));
		chooseRow(listen, R.id.gv_set_single_type, exactly("只听整车"));
		click(listen, R.id.btn_ok, 100);
		until(listen::isFinishing);
		back(goods, listen);
		assertEquals("已关闭", ((TextView) custom.findViewById(R.id.txt_set_single_status)).getText().toString());

		// The choices are read back from the stored user: '关闭' is pnSwitch '0', the 6:00—12:00
		// slot is pnBeginTime '6', and '只听整车' sets pnSwitchLessCarLoad to '0'.
		Map<String, Object> user = server.state.userByName("13800000000");
		assertEquals("0", user.get("pn.pnSwitch"));
		assertEquals("6", user.get("pn.pnBeginTime"));
		assertEquals("0", user.get("pn.pnSwitchLessCarLoad"));
	}

	@Test
	public void editAndDeleteMyPublishedGoods() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logInAt(home, "13800000000");
		publish("服装", "浙江省", "杭州市", "广东省", "广州市", 1);
		// My published goods are reached through the my-publish tile and then the long-goods
		// image.
		click(home, R.id.layout_main_my_publish, 100);
		ReleaseInformationActivity release = next(ReleaseInformationActivity.class);
		click(release, R.id.img_release_goods_long, 100);
		PublishListInfoActivity mine = next(PublishListInfoActivity.class);
		View list = mine.findViewById(android.R.id.content);
		// Only the Hangzhou row is edited and deleted; the '广州市-上海市' row remaining shows the other
		// goods are untouched.
		until(() -> row(list, exactly("杭州市-广州市")) >= 0 && row(list, exactly("广州市-上海市")) >= 0);

		// edit its name through the detail's edit button
		chooseRow(list, R.id.lstView_list, exactly("杭州市-广州市"));
		LogisticsDetailActivity detail = next(LogisticsDetailActivity.class);
		until(() -> "服装".equals(text(detail, R.id.txt_goods_name)));
		// Here btn_publish is the edit button, which opens the publish form filled with this goods
		// item.
		click(detail, R.id.btn_publish, 100);
		ReleaseGoodsInfoActivity form = next(ReleaseGoodsInfoActivity.class);
		EditText name = (EditText) form.findViewById(R.id.include_goods_name).findViewById(R.id.edtxt_content);
		assertEquals("服装", name.getText().toString());
		name.setText("鞋帽");
		// The commit below follows choosing the first option of the effective-time item.
		click(form.findViewById(R.id.include_effective_time), R.id.txt_type_item, 100);
		pick(0);
		click(form, R.id.btn_commit, 100);
		until(form::isFinishing);
		back(detail, form);
		detail.finish();
		back(mine, detail);
		// The row summary joins name, weight in tons, car length and car type: '鞋帽' with the
		// weight '5', length '4.2米' and car type 1 set by publish.
		until(() -> row(list, exactly("鞋帽,5吨,4.2米,厢式车")) >= 0);

		// delete it from the edit screen's title button
		chooseRow(list, R.id.lstView_list, exactly("杭州市-广州市"));
		LogisticsDetailActivity again = next(LogisticsDetailActivity.class);
		until(() -> "鞋帽".equals(text(again, R.id.txt_goods_name)));
		click(again, R.id.btn_publish, 100);
		ReleaseGoodsInfoActivity delete = next(ReleaseGoodsInfoActivity.class);
		// On the edit form, btn_publish is the title delete button, unlike the detail's button
		// with the same id.
		click(delete, R.id.btn_publish, 100);
		until(delete::isFinishing);
		back(again, delete);
		// The detail closes after the form finishes, so both waits are needed before returning to
		// my list.
		until(again::isFinishing);
		back(mine, again);
		until(() -> row(list, exactly("杭州市-广州市")) < 0 && row(list, exactly("广州市-上海市")) >= 0);
	}

	@Test
	public void pickAddressesAfterASearchThatFindsNothing() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		logInAt(home, "13800000000");
		click(home, R.id.layout_tab_release, 100);
		ReleaseInformationActivity release = next(ReleaseInformationActivity.class);
		click(release, R.id.img_release_goods_short, 100);
		ReleaseShortGoodsInfoActivity form = next(ReleaseShortGoodsInfoActivity.class);
		click(form, R.id.rl_select_start_address, 100);
		SearchDetailAddressActivity search = next(SearchDetailAddressActivity.class);
		((EditText) search.findViewById(R.id.edtxt_search)).setText("无名路");
		// '无名路' finds nothing and raises this toast; the manual pickers below must still work
		// after it.
		until(() -> "未找到相关信息，请重新输入关键词!".equals(ShadowToast.getTextOfLatestToast()));

		click(search, R.id.txt_cur_address, 100);
		pickAddress(search, "上海市", "上海市");
		assertEquals("上海市", text(search, R.id.txt_cur_address));
		click(search, R.id.txt_releative_area, 100);
		SelectRelativeAreaActivity near = next(SelectRelativeAreaActivity.class);
		// The nearby-area picker closes on a choice; back returns that pick to the search screen.
		chooseRow(near, R.id.gv_relative_area, exactly("苏州"));
		back(search, near);
		assertEquals("苏州", text(search, R.id.txt_releative_area));
	}

	/** Publishes a whole-truck goods item through the app's publishing controller. */
	private static void publish(String name, String fromProvince, String fromCity, String toProvince, String toCity, int carType)
			throws Exception {
		// The array is indexed by the GoodsInfos constants and sized MAX_LENGTH; unset slots stay
		// null.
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
		// await turns the controller's callback into a return value; the test fails on any reply
		// but '1'.
		assertEquals("1", Screens.<String>await(cb -> new PublishGoodsController().goodsPublishFromRemote(cb, goods)));
	}

	/** The home screen's goods tile. */
	private static GoodsListActivity openGoods(Activity home) throws Exception {
		// The tile is found by its label from R.string, so a change to that string carries over to
		// the test.
		chooseRow(home, R.id.gv_main_grid, exactly(home.getString(R.string.txt_goods_title_str)));
		return next(GoodsListActivity.class);
	}

	/** The view of the goods list's page of the given type (1 instant, 2 subscribed). */
	private static View page(FragmentActivity screen, int type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// Entries without a fragment or without arguments are skipped before good_type_id is
			// read.
			if (f != null && f.getArguments() != null && f.getArguments().getInt("good_type_id") == type) {
				return f.getView();
			}
		}
		// Failing here instead of returning null turns a missing tab into a clear assertion.
		throw new AssertionError("no page of type " + type);
	}
}
