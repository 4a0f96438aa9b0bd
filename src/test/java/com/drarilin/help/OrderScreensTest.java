/*
 * Exercises the order screens under Robolectric, logging in through LoginActivity before each
 * test. Same-city orders are placed and drivers confirmed through the app's controllers rather
 * than the screens, so a test clicks only the screens it checks. Orders open from the home grid,
 * and the list's three tabs are fragments told apart by order_type_id. The row helpers wait until
 * a tab's adapter has enough items, then bind a row through that adapter, one position past the
 * header. Server state is read, and advanced with OrderArea.driverAdvances, to set up statuses and
 * check results.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.main.OrderListActivity;
import com.drarilin.help.activity.main.order.CancelOrderActivity;
import com.drarilin.help.activity.main.order.OrderDetailActivity;
import com.drarilin.help.activity.main.order.OrderDriverDetailActivity;
import com.drarilin.help.activity.main.order.OrderListByGoodsIdActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import backend.OrderArea;

/**
 * The order jobs, from the launcher as the approved demo account (its home screen's "orders" cell),
 * clicked through the order screens against the backend stand-in, on same-city orders: dispatching,
 * driver quotes and confirm, in progress and its detail, complete, cancel with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends Screens {

	/** The fragment argument that tells the order list's tabs apart. */
	private static final String ORDERS = "order_type_id";

	/**
	 * Runs before each test so the account is logged in before the helpers read the user id and
	 * token from LogisticsContants.
	 */
	@Before
	public void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edtxt_username, "13800000000");
		type(login, R.id.edtxt_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing marks the login reply as handled.
		until(login::isFinishing);
	}

	@Test
	public void aNewOrderIsListedUnderDispatching() throws Exception {
		// Fifteen older orders plus the one below make sixteen, all expected on the first page at
		// the end.
		for (int i = 0; i < 15; i++) {
			placeOrder("旧货");
		}
		run(50); // the new order is the latest
		placeOrder("家具");
		OrderListActivity orders = openOrders();
		assertEquals("派单中", text(orders, R.id.btn_goods_vehicle));
		// The first order of the dispatching tab, bound at adapter position 1, just after the
		// header.
		View row = row(orders, 0, 0);
		assertEquals("家具", text(row, R.id.txt_goods_name));
		assertEquals("派单中", text(row, R.id.txt_select_driver));
		// all sixteen on the first page (and the header and footer rows)
		row(orders, 0, 15);
	}

	@Test
	public void theQuotesOpenAndADriverIsConfirmed() throws Exception {
		String goodsId = placeOrder("家具");
		OrderListActivity orders = openOrders();
		OrderListByGoodsIdActivity quotes = tapRow(orders, 0, 0, OrderListByGoodsIdActivity.class);
		until(() -> "选择司机".equals(text(quotes, R.id.txt_title))); // set once the quotes have loaded
		ListView drivers = (ListView) quotes.findViewById(R.id.lstView_list);
		// Position 1 is the first driver after the header row.
		drivers.performItemClick(null, 1, 1);
		// Takes the driver screen that the quotes screen launched.
		OrderDriverDetailActivity driver = started(quotes, OrderDriverDetailActivity.class);
		String plate = text(driver, R.id.txt_plateno);
		driver.findViewById(R.id.btn_publish).performClick(); // 选他
		confirmDialog();
		until(driver::isFinishing);
		back(quotes, driver);
		// The quotes screen closes together with the driver's screen once a driver is chosen.
		assertTrue(quotes.isFinishing());
		back(orders, quotes);

		Map<String, Object> order = orderOf(goodsId);
		// After confirmation the status is '2', and driverId points at the user whose plateNo the
		// driver screen showed.
		assertEquals("2", order.get("orderStatus"));
		assertEquals(plate, server.state.user((Integer) order.get("driverId")).get("plateNo"));
		ListView dispatching = list(orders, ORDERS, 0);
		until(() -> dispatching.getAdapter().getCount() == 2); // header and footer rows only
	}

	@Test
	public void aConfirmedOrderIsInProgressAndItsDetailOpens() throws Exception {
		String goodsId = placeOrder("家具");
		String driverName = confirmFirstDriver(goodsId);
		OrderListActivity orders = openOrders();
		// Switches to tab 1, which row and tapRow then read.
		orders.findViewById(R.id.btn_goods_lcl).performClick(); // 进行中
		assertEquals("待司机确认", text(row(orders, 1, 0), R.id.txt_select_driver));
		OrderDetailActivity detail = tapRow(orders, 1, 0, OrderDetailActivity.class);
		until(() -> !text(detail, R.id.txt_driver_name).isEmpty());
		assertEquals(driverName, text(detail, R.id.txt_driver_name));
		// While the order waits for its driver, the detail's btn_complete offers cancelling.
		assertEquals("取消订单", text(detail, R.id.btn_complete));
	}

	@Test
	public void aDeliveredOrderIsCompletedAndListedUnderDone() throws Exception {
		String goodsId = placeOrder("家具");
		confirmFirstDriver(goodsId);
		// scrOrderId keys the server-side driver steps, while the tests otherwise find orders by
		// sourceGoodsId.
		int orderId = (Integer) orderOf(goodsId).get("scrOrderId");
		OrderArea.driverAdvances(server.state, orderId); // picked up
		OrderArea.driverAdvances(server.state, orderId); // delivered
		OrderListActivity orders = openOrders();
		orders.findViewById(R.id.btn_goods_lcl).performClick();
		assertEquals("已送达", text(row(orders, 1, 0), R.id.txt_select_driver));
		OrderDetailActivity detail = tapRow(orders, 1, 0, OrderDetailActivity.class);
		// Once delivered, the same button reads '确认送达' and completes the order.
		until(() -> "确认送达".equals(text(detail, R.id.btn_complete)));
		detail.findViewById(R.id.btn_complete).performClick();
		until(detail::isFinishing);
		back(orders, detail);

		// Completion leaves status '5' on the server.
		assertEquals("5", orderOf(goodsId).get("orderStatus"));
		orders.findViewById(R.id.btn_goods_short).performClick(); // 已完成, loaded before: pull it down to refresh
		// pull fakes a downward drag, so the already loaded 已完成 tab fetches again.
		pull(list(orders, ORDERS, 2));
		assertEquals("已完成", text(row(orders, 2, 0), R.id.txt_select_driver));
	}

	@Test
	public void aRecycledRowsStatusCompletesNoOtherOrder() throws Exception {
		String delivered = placeOrder("家具");
		confirmFirstDriver(delivered);
		int orderId = (Integer) orderOf(delivered).get("scrOrderId");
		OrderArea.driverAdvances(server.state, orderId); // picked up
		OrderArea.driverAdvances(server.state, orderId); // delivered
		String confirmed = placeOrder("家电");
		confirmFirstDriver(confirmed);
		OrderListActivity orders = openOrders();
		orders.findViewById(R.id.btn_goods_lcl).performClick();
		ListView list = list(orders, ORDERS, 1);
		// Waits until tab 1 holds both orders.
		row(orders, 1, 1);
		// The two orders may come back in either order, so the delivered one's position is taken
		// from the first row's status: 1 if it is first, else 2.
		int deliveredRow = "已送达".equals(text(row(orders, 1, 0), R.id.txt_select_driver)) ? 1 : 2;
		// the delivered order's row view, scrolled away and reused for the other order
		View reused = list.getAdapter().getView(deliveredRow, null, list);
		// Rebinding that view for the other position (3 - 1 = 2, or 3 - 2 = 1) mimics ListView
		// reusing a row that was scrolled away.
		list.getAdapter().getView(3 - deliveredRow, reused, list);
		assertEquals("待司机确认", text(reused, R.id.txt_select_driver));
		// Clicking the status on the reused row must act on the order it now shows: the delivered
		// order must stay '4' and the confirmed one '2'.
		reused.findViewById(R.id.txt_select_driver).performClick();
		// Gives any request the click started time to reach the server before statuses are read.
		run(200);
		assertEquals("4", orderOf(delivered).get("orderStatus"));
		assertEquals("2", orderOf(confirmed).get("orderStatus"));
	}

	@Test
	public void anOrderIsCancelledOnlyWithAReason() throws Exception {
		String goodsId = placeOrder("家具");
		confirmFirstDriver(goodsId);
		OrderListActivity orders = openOrders();
		orders.findViewById(R.id.btn_goods_lcl).performClick();
		OrderDetailActivity detail = tapRow(orders, 1, 0, OrderDetailActivity.class);
		until(() -> "取消订单".equals(text(detail, R.id.btn_complete)));
		detail.findViewById(R.id.btn_complete).performClick();
		CancelOrderActivity cancel = started(detail, CancelOrderActivity.class);

		// OK with no reason chosen, once confirmed, gives only a prompt toast and leaves the
		// status at '2'.
		cancel.findViewById(R.id.btn_ok).performClick();
		confirmDialog();
		assertEquals("请选择取消原因！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", orderOf(goodsId).get("orderStatus"));

		ListView reasons = (ListView) cancel.findViewById(R.id.list_view);
		reasons.performItemClick(null, 4, 4); // 计划有变
		cancel.findViewById(R.id.btn_ok).performClick();
		confirmDialog();
		until(cancel::isFinishing);
		back(detail, cancel);
		assertTrue(detail.isFinishing());

		Map<String, Object> order = orderOf(goodsId);
		assertEquals("0", order.get("orderStatus"));
		// Choosing position 4 stores cancelReason '5', and the order's status becomes '0'.
		assertEquals("5", order.get("cancelReason"));
	}

	@Test
	public void anOrderBookedForTomorrowAtMidnightShowsTomorrow() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow at 00:00 sits right on the day boundary, where the detail must say 明天.
		String goodsId = placeOrder("家具", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 00:00");
		confirmFirstDriver(goodsId);
		OrderListActivity orders = openOrders();
		orders.findViewById(R.id.btn_goods_lcl).performClick();
		OrderDetailActivity detail = tapRow(orders, 1, 0, OrderDetailActivity.class);
		// The time text view inside the included order-time row.
		TextView time = (TextView) inRow(detail, R.id.include_order_time);
		until(() -> time.getText().length() > 0);
		assertEquals("明天 00:00", time.getText().toString());
	}

	private String placeOrder(String goodsName) throws Exception {
		return placeOrder(goodsName, null);
	}

	/** Places a same-city order of the logged-in account, as the same-city goods form sends it (deliveryDate null: now); its goods id. */
	private String placeOrder(String goodsName, String deliveryDate) throws Exception {
		// Filled by position, like the same-city form's payload; slots not set stay null.
		Object[] goods = new Object[30];
		goods[0] = goodsName;
		goods[1] = "广东省";
		goods[2] = "广州市";
		goods[4] = "天河城@天河路208号";
		goods[5] = "广东省";
		goods[6] = "广州市";
		goods[8] = "白云机场@机场路";
		goods[9] = "0.5";
		goods[11] = "2";
		goods[15] = 19;
		goods[19] = deliveryDate;
		goods[20] = LogisticsContants.sUserId;
		goods[22] = 113.33;
		goods[23] = 23.14;
		goods[24] = 113.30;
		goods[25] = 23.39;
		goods[29] = LogisticsContants.sUserToken;
		// Returns the new goods id from the callback; orderOf later matches it against
		// sourceGoodsId.
		return await(cb -> new PublishGoodsController().submit_goods_info(cb, goods));
	}

	/** Confirms the first quoting driver of the goods through the app's controller; that driver's name. */
	private String confirmFirstDriver(String goodsId) throws Exception {
		Object[] who = { LogisticsContants.sUserId, goodsId, null, LogisticsContants.sUserToken };
		ArrayList<OrderInfo> quotes = await(cb -> new OrderController().list_order_quote(cb, who));
		// The first quote's driver id is what confirm_order needs.
		String driverId = quotes.get(0).getOrderQuote().getString(OrderInfo.ListOrderQuoteResult.DRIVER_ID);
		Object[] confirm = { driverId, LogisticsContants.sUserId, goodsId, null, LogisticsContants.sUserToken };
		assertEquals("1", Screens.<String>await(cb -> new OrderController().confirm_order(cb, confirm)));
		// Field 17 of the quote's user info is returned as the driver's name, which the detail
		// test compares with txt_driver_name.
		return quotes.get(0).getUserInfo().getString(17);
	}

	private Map<String, Object> orderOf(String goodsId) {
		for (Map<String, Object> o : server.state.rows("orders")) {
			// String.valueOf lets the match work whatever type the row stores the id as.
			if (goodsId.equals(String.valueOf(o.get("sourceGoodsId")))) {
				return o;
			}
		}
		throw new AssertionError("no order of goods " + goodsId);
	}

	/** My orders, from the home screen the launcher opens for the saved account: its "orders" cell. */
	private static OrderListActivity openOrders() throws Exception {
		((GridView) home().findViewById(R.id.gv_main_grid)).performItemClick(null, 4, 4);
		// Position 4 of the home grid is the orders cell; next takes the list it starts.
		return next(OrderListActivity.class);
	}

	/** Row index of tab's list, bound by the list's own adapter (position 0 is the list's header). */
	private static View row(FragmentActivity screen, int tab, int index) throws Exception {
		ListView list = list(screen, ORDERS, tab);
		// More than index + 2 items means the header, the rows up to index and the footer are all
		// present; index 0 needs three.
		until(() -> list.getAdapter().getCount() > index + 2);
		// Binding with a null convert view gives a fresh row view.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static <T extends Activity> T tapRow(FragmentActivity screen, int tab, int index, Class<T> opens) throws Exception {
		row(screen, tab, index);
		// Clicked at index + 1 for the same header offset that row uses.
		list(screen, ORDERS, tab).performItemClick(null, index + 1, index + 1);
		return started(screen, opens);
	}

	private static void pull(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 300 and an up form a downward drag, the pull-to-refresh
		// gesture; run(100) then lets the reload proceed.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		run(100);
	}
}
