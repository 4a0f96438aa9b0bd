// Stands in for the app's backend (no server of it can be had): same-city orders (同城) of the
// backend stand-in. confirm_goods_info prices a trip from the distance between its two points;
// submit_goods_info stores the goods item (type 3) and its order (status 1 派单中). The owner picks
// one of the quoting drivers (confirm_order: 2 待司机确认), the driver's app moves the order on (3 运送中,
// 4 已送达: driverAdvances stands in for that app), the owner completes it (5 已完成) or cancels it
// before pickup (0, with its reason).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class OrderArea implements Area {

	/** Start price (first 5 km) and price per further km, by the short-haul car type id the form sends (17 微面 ... 22 重卡). */
	private static final int FIRST_SHORT_TYPE = 17;
	private static final double[] START_PRICE = { 30, 35, 45, 60, 80, 100 };
	private static final double[] KM_PRICE = { 2.5, 3, 3.5, 4, 5, 6 };
	/**
	 * The orders tabs of OrderListFragment: 派单中 (1: its rows open the quotes), 进行中 (2, 3, 4: its rows open the
	 * detail, which cancels a 2 with a reason and completes a 4), 已完成 (5).
	 */
	private static final String[][] TABS = { { "1" }, { "2", "3", "4" }, { "5" } };

	@Override
	public void register(Router router, State state) {
		router.on("confirm_goods_info", this::estimate);
		router.on("submit_goods_info", this::submit);
		router.on("load_my_orders", this::myOrders);
		router.on("list_order_quote_v3", this::quotes);
		router.on("confirm_order", this::confirm);
		router.on("cancel_order", this::cancel);
		router.on("complete_order", this::complete);
		router.on("load_order_detail_v3", this::detail);
	}

	/** The trip distance in metres, or NaN when a point is missing. */
	private static double distance(Object depLng, Object depLat, Object reachLng, Object reachLat) {
		return Views.distance(Views.num(depLat), Views.num(depLng), Views.num(reachLat), Views.num(reachLng));
	}

	/** The price in yuan of a trip of that many metres in that car type. */
	static long price(double metres, int carType) {
		int t = Math.max(0, Math.min(START_PRICE.length - 1, carType - FIRST_SHORT_TYPE));
		double km = metres / 1000;
		return Math.round(START_PRICE[t] + Math.max(0, km - 5) * KM_PRICE[t]);
	}

	private Reply estimate(Request req) {
		double d = distance(req.str("goods.departureLongitude"), req.str("goods.departureLatitude"), req.str("goods.reachedLongitude"),
				req.str("goods.reachedLatitude"));
		List<Object> answer = new ArrayList<Object>();
		if (!Double.isNaN(d)) {
			answer.add(State.rec("distance", String.valueOf(Math.round(d)), "price", String.valueOf(price(d, req.integer("goods.wishCarType", 0))),
					"sourceGoodsId", ""));
		}
		return Reply.quotedJson(answer);
	}

	private Reply submit(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.quotedScalar("0");
		Map<String, Object> g = GoodsArea.fromForm(req, u);
		if (g == null) return Reply.quotedScalar("0");
		if (Views.field(g, "type").isEmpty()) g.put("type", "3");
		double d = distance(g.get("departureLongitude"), g.get("departureLatitude"), g.get("reachedLongitude"), g.get("reachedLatitude"));
		if (Views.field(g, "distinct").isEmpty() && !Double.isNaN(d)) g.put("distinct", String.valueOf(Math.round(d)));
		if (Views.field(g, "freightPrice").isEmpty() && !Double.isNaN(d)) {
			g.put("freightPrice", String.valueOf(price(d, Views.integer(g.get("wishCarType"), 0))));
		}
		GoodsArea.create(req.state, g);
		long now = System.currentTimeMillis();
		Map<String, Object> o = State.rec("sourceGoodsId", g.get("sourceGoodsId"), "userId", u.get("userId"), "driverId", 0, "orderStatus", "1",
				"bookedFlag", g.containsKey("deliveryDate") ? "1" : "0", "createTime", now, "updateTime", now, "cancelReason", "");
		req.state.insert("orders", "scrOrderId", o);
		o.put("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%06d", (Integer) o.get("scrOrderId")));
		return Reply.quotedScalar(g.get("sourceGoodsId"));
	}

	/** The order of a goods item, or null. */
	private static Map<String, Object> orderOfGoods(State state, int sourceGoodsId) {
		for (Map<String, Object> o : state.rows("orders")) {
			if (Views.integer(o.get("sourceGoodsId"), -1) == sourceGoodsId) return o;
		}
		return null;
	}

	/** The caller's order, or null. */
	private static Map<String, Object> mine(Request req, Map<String, Object> o) {
		Map<String, Object> u = req.caller();
		return o == null || u == null || Views.owner(o) != Views.id(u) ? null : o;
	}

	/** An order as the list and the detail read it, with its driver and vender objects. */
	private static Map<String, Object> row(State state, Map<String, Object> o) {
		Map<String, Object> g = state.table("goods").get(Views.integer(o.get("sourceGoodsId"), -1));
		Map<String, Object> owner = state.user(Views.owner(o));
		Map<String, Object> driver = state.user(Views.integer(o.get("driverId"), -1));
		Map<String, Object> r = State.rec();
		r.put("amount", Views.field(g, "freightPrice"));
		r.put("bookedFlag", Views.field(o, "bookedFlag"));
		r.put("carType", driver == null ? "" : String.valueOf(Math.max(0, Views.integer(driver.get("myCarType"), 0))));
		r.put("contact", Views.field(owner, "realName"));
		r.put("contact1", "");
		r.put("createTime", o.get("createTime"));
		r.put("deliveryDate", g != null && g.containsKey("deliveryDate") ? g.get("deliveryDate") : o.get("createTime"));
		r.put("departureDetail", Views.field(g, "goodsDepartureDetail"));
		r.put("departureLatitude", Views.field(g, "departureLatitude"));
		r.put("departureLongitude", Views.field(g, "departureLongitude"));
		r.put("desc", Views.field(g, "goodsDesc"));
		r.put("distinct", Views.field(g, "distinct"));
		r.put("goodsName", Views.field(g, "goodsName"));
		r.put("goodsVolume", Views.field(g, "goodsVolume"));
		r.put("latitude", Views.field(driver, "currLatitude"));
		r.put("length", Views.length(Views.field(g, "wishCarLength")));
		r.put("longitude", Views.field(driver, "currLongitude"));
		r.put("mobile", Views.field(owner, "mobile"));
		r.put("mobile1", "");
		r.put("orderNo", Views.field(o, "orderNo"));
		r.put("orderStatus", Views.field(o, "orderStatus"));
		r.put("plateNo", Views.field(driver, "plateNo"));
		r.put("reachedDetail", Views.field(g, "goodsReachedDetail"));
		r.put("reachedLatitude", Views.field(g, "reachedLatitude"));
		r.put("reachedLongitude", Views.field(g, "reachedLongitude"));
		r.put("scrOrderId", o.get("scrOrderId"));
		r.put("sourceGoodsId", o.get("sourceGoodsId"));
		r.put("updateTime", o.get("updateTime"));
		r.put("weight", Views.field(g, "goodsWeight"));
		r.put("driver", Views.userView(state, driver));
		r.put("vender", Views.userView(state, owner));
		return r;
	}

	private Reply myOrders(Request req) {
		Map<String, Object> u = req.caller();
		int tab = req.integer("orderStatus", 0);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (u != null && tab >= 0 && tab < TABS.length) {
			for (Map<String, Object> o : req.state.rows("orders")) {
				if (Views.owner(o) != Views.id(u)) continue;
				for (String status : TABS[tab]) {
					if (status.equals(o.get("orderStatus"))) found.add(o);
				}
			}
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime"));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> o : req.page(found)) rows.add(row(req.state, o));
		return Reply.quotedJson(rows);
	}

	/** A driver's newest live truck, or null. */
	static Map<String, Object> truckOf(State state, Map<String, Object> driver) {
		Map<String, Object> truck = null;
		for (Map<String, Object> c : state.rows("cars")) {
			if (Views.owner(c) == Views.id(driver) && "1".equals(c.get("status"))) truck = c;
		}
		return truck;
	}

	/** The drivers who can take goods g: approved drivers with a truck, nearest to its start first. */
	private Reply quotes(Request req) {
		final Map<String, Object> g = req.state.table("goods").get(req.integer("sourceGoodsId", -1));
		List<Object> rows = new ArrayList<Object>();
		if (g == null || !"1".equals(g.get("status"))) return Reply.result(rows);
		List<Map<String, Object>> drivers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : req.state.rows("users")) {
			if (Views.isDriver(u) && "2".equals(u.get("status")) && !Views.field(u, "plateNo").isEmpty()) drivers.add(u);
		}
		Collections.sort(drivers, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(away(g, a), away(g, b));
			}
		});
		for (Map<String, Object> d : drivers) {
			Map<String, Object> car = truckOf(req.state, d);
			Map<String, Object> q = State.rec();
			q.put("address", Views.field(d, "address"));
			q.put("carPic1", Views.firstUrl(Views.field(car, "previewPic1")));
			q.put("carPic2", Views.url(Views.field(d, "vehiclePic")));
			q.put("companyName", Views.field(d, "companyName"));
			q.put("coverA", Views.field(car, "coverA"));
			q.put("coverB", Views.field(car, "coverB"));
			q.put("driverId", d.get("userId"));
			q.put("driverPic", Views.url(Views.field(d, "driverPic")));
			q.put("driverType", Views.field(d, "usertype"));
			q.put("fulfilDate", Views.field(d, "createDate"));
			q.put("idcard", Views.field(d, "idCardNo"));
			q.put("idcardPic", Views.url(Views.field(d, "idCardPic")));
			q.put("licencePic", Views.url(Views.field(d, "licensePic")));
			q.put("myCarLength", Views.length(Views.field(d, "myCarLength")));
			q.put("myCarType", Math.max(0, Views.integer(d.get("myCarType"), 0)));
			q.put("myCarVolume", "");
			q.put("myCarWeight", Views.field(car, "carLoad"));
			q.put("mylineDepartureCity", Views.field(car, "carDepartureCity"));
			q.put("mylineDepartureProvince", Views.field(car, "carDepartureProvince"));
			q.put("mylineReachedCity", Views.field(car, "wishReachedCity"));
			q.put("mylineReachedProvince", Views.field(car, "wishReachedProvince"));
			q.put("permitPic", Views.url(Views.field(d, "permitPic")));
			q.put("plateNo", Views.field(d, "plateNo"));
			q.put("realName", Views.field(d, "realName"));
			q.put("status", Views.field(d, "status"));
			q.put("taxPic", Views.url(Views.field(d, "taxPic")));
			q.put("vehicleLicenceNo", Views.field(d, "vehicleLicenceNo"));
			q.put("vehiclePic", Views.url(Views.field(d, "vehiclePic")));
			q.put("workingStatus", car == null ? "0" : "1");
			q.put("currLati", Views.field(d, "currLatitude"));
			q.put("currLong", Views.field(d, "currLongitude"));
			Map<String, Object> user = AccountArea.account(d, "");
			user.put("password", "");
			user.put("orderNum", String.valueOf(Views.serviceTimes(req.state, d)));
			q.put("TUser", user);
			rows.add(q);
		}
		return Reply.result(rows);
	}

	/** How far driver d is from the start of goods g (unknown positions last). */
	private static double away(Map<String, Object> g, Map<String, Object> d) {
		double m = Views.distance(Views.num(g.get("departureLatitude")), Views.num(g.get("departureLongitude")),
				Views.num(d.get("currLatitude")), Views.num(d.get("currLongitude")));
		return Double.isNaN(m) ? Double.MAX_VALUE : m;
	}

	private Reply confirm(Request req) {
		Map<String, Object> o = mine(req, orderOfGoods(req.state, req.integer("sourceGoodsId", -1)));
		Map<String, Object> driver = req.state.user(req.integer("driverId", -1));
		if (o == null || driver == null || !Views.isDriver(driver)) return Reply.quotedScalar("0");
		if (!"1".equals(o.get("orderStatus")) && !"2".equals(o.get("orderStatus"))) return Reply.quotedScalar("0");
		o.put("driverId", driver.get("userId"));
		o.put("orderStatus", "2");
		o.put("updateTime", System.currentTimeMillis());
		return Reply.quotedScalar("1");
	}

	private Reply cancel(Request req) {
		Map<String, Object> o = mine(req, orderOfGoods(req.state, req.integer("sourceGoodsId", -1)));
		if (o == null || (!"1".equals(o.get("orderStatus")) && !"2".equals(o.get("orderStatus")))) return Reply.quotedScalar("0");
		o.put("orderStatus", "0");
		o.put("cancelReason", req.str("cancelReason"));
		o.put("updateTime", System.currentTimeMillis());
		Map<String, Object> g = req.state.table("goods").get(Views.integer(o.get("sourceGoodsId"), -1));
		if (g != null) g.put("status", "0");
		return Reply.quotedScalar("1");
	}

	private Reply complete(Request req) {
		Map<String, Object> o = mine(req, req.state.table("orders").get(req.integer("orderId", -1)));
		if (o == null || !"4".equals(o.get("orderStatus"))) return Reply.quotedScalar("0");
		o.put("orderStatus", "5");
		o.put("updateTime", System.currentTimeMillis());
		return Reply.quotedScalar("1");
	}

	private Reply detail(Request req) {
		Map<String, Object> o = req.state.table("orders").get(req.integer("orderId", -1));
		return Reply.result(o == null ? "0" : row(req.state, o));
	}

	/**
	 * Stands in for the driver's app, which this project does not hold: the chosen driver picks up a
	 * confirmed order (2 to 3) and delivers a picked-up one (3 to 4). False when the order is in neither state.
	 */
	public static boolean driverAdvances(State state, int scrOrderId) {
		synchronized (state) {
			Map<String, Object> o = state.table("orders").get(scrOrderId);
			if (o == null) return false;
			String next = "2".equals(o.get("orderStatus")) ? "3" : "3".equals(o.get("orderStatus")) ? "4" : null;
			if (next == null) return false;
			o.put("orderStatus", next);
			o.put("updateTime", System.currentTimeMillis());
			return true;
		}
	}
}
