package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarilin.help.Screens;
import com.drarilin.help.controller.AttentionController;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.controller.CarsController;
import com.drarilin.help.controller.GoodsController;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.controller.PublishCarController;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.model.LogisticsInfos;
import com.drarilin.help.utils.LoadOrderDetailResult;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.OrderInfo;
import com.drarilin.help.utils.SpecialLineDetailResult;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The freight jobs (goods, orders, trucks, special lines, distribution notices) through the app's controllers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FreightJobsTest extends Screens {

	@Test
	public void publishedGoodsIsFoundBySearchAndBySubscription() throws Exception {
		logIn("13800000000");
		Object[] goods = new Object[30];
		goods[0] = "水果";
		goods[1] = "广东省";
		goods[2] = "深圳市";
		goods[5] = "浙江省";
		goods[6] = "杭州市";
		goods[9] = "8";
		goods[11] = 1;
		goods[12] = "9.6米";
		goods[15] = 1;
		goods[17] = "24";
		goods[20] = LogisticsContants.sUserId;
		goods[29] = LogisticsContants.sUserToken;
		assertEquals("1", Screens.<String>await(cb -> new PublishGoodsController().goodsPublishFromRemote(cb, goods)));

		Object[] search = { 1, 20, "广东", "深圳市", "浙江省", "杭州", 1, 9.6, null, LogisticsContants.sUserToken };
		List<String> found = column(Screens.<ArrayList<MapEntity>>await(cb -> new GoodsController().findgoods_by_params_v3(cb, search)),
				LogisticsInfos.GoodsListInfo.GOODS_NAME);
		assertEquals(List.of("水果"), found);

		Object[] line = { LogisticsContants.sUserId, LogisticsContants.sUserToken, "广东省", "浙江省", "深圳市", null };
		assertEquals("1", Screens.<String>await(cb -> new AttentionController().add_my_focusline_v3(cb, line)));
		Object[] subscribed = { 1, 20, LogisticsContants.sUserId, "1", LogisticsContants.sUserToken };
		found = column(Screens.<ArrayList<MapEntity>>await(cb -> new GoodsController().findgoods_by_focuseline_v3(cb, subscribed)),
				LogisticsInfos.GoodsListInfo.GOODS_NAME);
		assertEquals(List.of("水果"), found);
	}

	@Test
	public void placedOrderIsConfirmedAndCompleted() throws Exception {
		logIn("13800000000");
		int userId = LogisticsContants.sUserId;
		String token = LogisticsContants.sUserToken;
		Object[] goods = new Object[30];
		goods[0] = "家具";
		goods[1] = "广东省";
		goods[2] = "广州市";
		goods[4] = "天河城@天河路208号";
		goods[5] = "广东省";
		goods[6] = "广州市";
		goods[8] = "白云机场@机场路";
		goods[9] = "0.5";
		goods[11] = "2";
		goods[15] = 3;
		goods[20] = userId;
		goods[22] = 113.33;
		goods[23] = 23.14;
		goods[24] = 113.30;
		goods[25] = 23.39;
		goods[29] = token;
		String goodsId = Screens.<String>await(cb -> new PublishGoodsController().submit_goods_info(cb, goods));

		ArrayList<OrderInfo> quotes = Screens.<ArrayList<OrderInfo>>await(cb -> new OrderController().list_order_quote(cb,
				new Object[] { userId, goodsId, null, token }));
		assertFalse(quotes.isEmpty());
		String driverId = quotes.get(0).getOrderQuote().getString(OrderInfo.ListOrderQuoteResult.DRIVER_ID);
		assertEquals("1", Screens.<String>await(cb -> new OrderController().confirm_order(cb, new Object[] { driverId, userId, goodsId, null, token })));

		MapEntity order = Screens.<ArrayList<MapEntity>>await(cb -> new OrderController().load_my_orders(cb,
				new Object[] { null, userId, 1, 1, 15, token })).get(0);
		assertEquals("2", order.getString(12));
		String orderId = order.getString(14);
		// the chosen driver's app picks the goods up and delivers them
		assertTrue(OrderArea.driverAdvances(server.state, Integer.parseInt(orderId)));
		assertTrue(OrderArea.driverAdvances(server.state, Integer.parseInt(orderId)));
		assertEquals("1", Screens.<String>await(cb -> new OrderController().complete_order(cb, new Object[] { userId, orderId, null, token })));

		LoadOrderDetailResult detail = Screens.<LoadOrderDetailResult>await(cb -> new OrderController().load_order_detail_v3(cb,
				new Object[] { orderId, null, token }));
		assertEquals("5", detail.getOrderInfo().getString(20));
		assertEquals(quotes.get(0).getUserInfo().getString(17), detail.getDriverInfo().getString(6));
	}

	@Test
	public void publishedTruckIsFoundOnline() throws Exception {
		logIn("13900000002");
		Object[] car = new Object[31];
		car[0] = "粤B00001";
		car[1] = "广东省";
		car[2] = "深圳市";
		car[4] = "浙江省";
		car[5] = "杭州市";
		car[7] = "6.8米";
		car[8] = 1;
		car[9] = "8";
		car[11] = "回程车";
		car[15] = 0;
		car[16] = LogisticsContants.sUserId;
		car[17] = LogisticsContants.sUserToken;
		assertEquals("1", Screens.<String>await(cb -> new PublishCarController().carPublishFromRemote(cb, car)));

		Object[] search = new Object[12];
		search[0] = 1;
		search[1] = 20;
		search[2] = "广东省";
		search[3] = "深圳市";
		search[4] = 1;
		search[5] = 6.8;
		search[6] = 0;
		search[10] = LogisticsContants.sUserToken;
		List<String> plates = column(Screens.<ArrayList<MapEntity>>await(cb -> new CarsController().find_online_drivers_by_params(cb, search)),
				LogisticsInfos.CarsListInfo.PLATE_NO);
		assertEquals(List.of("粤B00001"), plates);
	}

	@Test
	public void savedSpecialLineIsFoundByTheLineSearch() throws Exception {
		logIn("13700000002");
		Object[] edit = new Object[15];
		edit[0] = LogisticsContants.sUserId;
		edit[1] = LogisticsContants.sUserToken;
		edit[12] = "0755-1111";
		edit[13] = "0755-2222";
		edit[14] = "0755-3333";
		assertNotNull(Screens.<MapEntity>await(cb -> new SpeciallineController().edit_specialline_v3(cb, edit)));

		Object[] search = { null, null, "广东省", "深圳市", null, "浙江省", "杭州市", null, LogisticsContants.sUserToken };
		ArrayList<MapEntity> lines = Screens.<ArrayList<MapEntity>>await(cb -> new SpeciallineController().speciallineByParamsFromRemote(cb, search));
		assertEquals(List.of("深圳鹏程专线"), column(lines, 2));
		int lineId = lines.get(0).getInt(23);
		SpecialLineDetailResult detail = Screens.<SpecialLineDetailResult>await(cb -> new SpeciallineController().get_line_detail_v3(cb, lineId));
		assertEquals("0755-1111", detail.getLineDtl().getString(SpecialLineDetailResult.LineDtlInfo.ENQUIRY_PHONE));
	}

	@Test
	public void distributionNoticeIsAddedEditedAndDeleted() throws Exception {
		logIn("13600000001");
		String token = LogisticsContants.sUserToken;
		Object[] notice = new Object[21];
		notice[0] = LogisticsContants.sUserId;
		notice[3] = "广东省";
		notice[4] = "广州市";
		notice[5] = "白云区";
		notice[7] = "赵站长";
		notice[8] = "13600000001";
		notice[15] = "承接冷链配送";
		notice[17] = token;
		notice[19] = 2;
		notice[20] = "白云冷链配送";
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().add_broker_info(cb, notice)));

		ArrayList<MapEntity> mine = Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().get_my_info_transfer(cb,
				new Object[] { 1, 20, LogisticsContants.sUserId, null, token }));
		assertEquals("白云冷链配送", mine.get(0).getString(10));
		String infoId = mine.get(0).getString(7);

		notice[15] = "冷链配送，当日达";
		notice[18] = infoId;
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().update_broker_info(cb, notice)));
		MapEntity detail = Screens.<MapEntity>await(cb -> new BrokerController().detail_info_transfer(cb, new Object[] { infoId, null, token }));
		assertEquals("冷链配送，当日达", detail.getString(8));

		Object[] query = { 1, 20, null, "广东", "广州", "白云区", 2, null, token };
		assertEquals(List.of(infoId), column(Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().query_info_transfer_v2(cb, query)), 7));
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().delete_info_transfer(cb, new Object[] { infoId, null, token })));
		assertTrue(Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().query_info_transfer_v2(cb, query)).isEmpty());
	}

	private static List<String> column(List<MapEntity> rows, int slot) {
		List<String> values = new ArrayList<String>();
		for (MapEntity row : rows) values.add(row.getString(slot));
		return values;
	}
}
