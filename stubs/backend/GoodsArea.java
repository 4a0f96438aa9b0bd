// Stands in for the app's backend (no server of it can be had): goods (货源) and the subscribed lines
// (关注线路) of the backend stand-in. A published goods item is found by findgoods_by_params_v3, by
// findgoods_by_focuseline_v3 for every user whose subscribed line it matches, and in its owner's list
// and detail; place names are compared without 省/市/区/县. A goods item is offered for inTime hours
// after its release.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class GoodsArea implements Area {

	/** The goods.* fields the publish form sends (RemotePublishGoodsDao.getParams). */
	static final String[] FIELDS = { "goodsName", "goodsDepartureProvince", "goodsDepartureCity", "goodsDepartureDistrict",
			"goodsDepartureDetail", "goodsReachedProvince", "goodsReachedCity", "goodsReachedDistrict", "goodsReachedDetail", "goodsWeight",
			"goodsVolume", "wishCarType", "wishCarLength", "goodsAddress", "goodsDesc", "type", "predictFreightRates", "inTime", "previewPic",
			"wantSpace", "departureLongitude", "departureLatitude", "reachedLongitude", "reachedLatitude", "distinct", "freightPrice" };
	static final String[] FOCUS_LINE = { "cityA", "cityB", "id", "insertTime", "privinceB", "provinceA", "status", "updateTime", "userId" };

	@Override
	public void register(Router router, State state) {
		Map<String, Object> owner = state.userByName("13800000000");
		if (owner != null) {
			Map<String, Object> g = State.rec("userId", owner.get("userId"), "goodsName", "钢材", "goodsDepartureProvince", "广东省",
					"goodsDepartureCity", "广州市", "goodsDepartureDistrict", "白云区", "goodsDepartureDetail", "",
					"goodsReachedProvince", "上海市", "goodsReachedCity", "上海市", "goodsReachedDistrict", "浦东新区",
					"goodsReachedDetail", "", "goodsWeight", "20", "goodsVolume", "0", "wishCarType", "3", "wishCarLength", "9.6",
					"goodsAddress", "广州市白云区", "goodsDesc", "需要篷布", "type", "1", "predictFreightRates", "6000", "inTime", "720");
			create(state, g);
		}

		router.on("release_source_goods", this::release);
		router.on("modify_my_source_goods", this::modify);
		router.on("del_my_source_goods", this::delete);
		router.on("list_my_source_goods", this::listMine);
		router.on("findgoods_by_params_v3", this::findByParams);
		router.on("findgoods_by_focuseline_v3", this::findByFocusLine);
		router.on("get_goods_detail_v3", this::detail);
		router.on("load_focuse_line", this::loadFocusLines);
		router.on("add_my_focusline_v3", this::addFocusLine);
		router.on("edit_focuse_line_v3", this::editFocusLine);
		router.on("cancel_focuse_line_v3", this::cancelFocusLine);
	}

	/** Stores a new goods item for g's owner, released now. */
	static Map<String, Object> create(State state, Map<String, Object> g) {
		g.put("status", "1");
		g.put("releaseTime", System.currentTimeMillis());
		g.put("clickNum", 0);
		return state.insert("goods", "sourceGoodsId", g);
	}

	/** A goods item from the publish form of the caller; null when a required field is missing. */
	static Map<String, Object> fromForm(Request req, Map<String, Object> caller) {
		Map<String, Object> g = State.rec("userId", caller.get("userId"));
		Views.copy(req, g, "goods.", FIELDS);
		if (Views.field(g, "goodsName").isEmpty() || (Views.field(g, "goodsDepartureProvince") + Views.field(g, "goodsDepartureCity")).isEmpty()
				|| (Views.field(g, "goodsReachedProvince") + Views.field(g, "goodsReachedCity")).isEmpty()) {
			return null;
		}
		Long delivery = Views.date(req.str("deliveryDate"));
		if (delivery != null) g.put("deliveryDate", delivery);
		return g;
	}

	private Reply release(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.quotedScalar("-1");
		Map<String, Object> g = fromForm(req, u);
		if (g == null) return Reply.quotedScalar("0");
		create(req.state, g);
		return Reply.quotedScalar("1");
	}

	/** The caller's own live goods item named by id, or null. */
	private static Map<String, Object> mine(Request req, int id) {
		Map<String, Object> g = req.state.table("goods").get(id);
		Map<String, Object> u = req.caller();
		if (g == null || u == null || Views.owner(g) != Views.id(u) || !"1".equals(g.get("status"))) return null;
		return g;
	}

	private Reply modify(Request req) {
		Map<String, Object> g = mine(req, req.integer("goods.sourceGoodsId", -1));
		if (g == null) return Reply.quotedScalar("0");
		Views.copy(req, g, "goods.", FIELDS);
		Long delivery = Views.date(req.str("deliveryDate"));
		if (delivery != null) g.put("deliveryDate", delivery);
		return Reply.quotedScalar("1");
	}

	private Reply delete(Request req) {
		Map<String, Object> g = mine(req, req.integer("sourceGoodsId", -1));
		if (g == null) return Reply.quotedScalar("0");
		g.put("status", "0");
		return Reply.quotedScalar("1");
	}

	/** Live goods, newest first. */
	private static List<Map<String, Object>> live(State state) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		long now = System.currentTimeMillis();
		for (Map<String, Object> g : state.rows("goods")) {
			double hours = Views.num(g.get("inTime"));
			boolean expired = hours > 0 && (Long) g.get("releaseTime") + (long) (hours * 3600000L) < now;
			if ("1".equals(g.get("status")) && !expired) all.add(g);
		}
		newestFirst(all);
		return all;
	}

	private static void newestFirst(List<Map<String, Object>> list) {
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare((Long) b.get("releaseTime"), (Long) a.get("releaseTime"));
			}
		});
	}

	/** The goods fields of a list row (LogisticsInfos.GoodsListInfo.GOODS_STR). */
	static Map<String, Object> listRow(State state, Map<String, Object> g) {
		Map<String, Object> r = State.rec();
		String amount = Views.field(g, "freightPrice").isEmpty() ? Views.field(g, "predictFreightRates") : Views.field(g, "freightPrice");
		r.put("amount", amount);
		r.put("deliveryTime", Views.field(g, "deliveryDate"));
		r.put("desc", Views.field(g, "goodsDesc"));
		r.put("goodsDepartureCity", Views.field(g, "goodsDepartureCity"));
		r.put("goodsDepartureProvince", Views.field(g, "goodsDepartureProvince"));
		r.put("goodsLength", Views.field(g, "wantSpace"));
		r.put("goodsName", Views.field(g, "goodsName"));
		r.put("goodsReachedCity", Views.field(g, "goodsReachedCity"));
		r.put("goodsReachedProvince", Views.field(g, "goodsReachedProvince"));
		r.put("goodsType", Views.field(g, "type"));
		r.put("goodsVolume", Views.field(g, "goodsVolume").isEmpty() ? "0" : Views.field(g, "goodsVolume"));
		r.put("goodsWeight", Views.field(g, "goodsWeight"));
		r.put("releaseTime", g.get("releaseTime"));
		r.put("sourceGoodsId", g.get("sourceGoodsId"));
		r.put("vender", Views.userView(state, state.user(Views.owner(g))));
		r.put("wishCarLength", Views.length(Views.field(g, "wishCarLength")));
		r.put("wishCarType", Math.max(0, Views.integer(g.get("wishCarType"), 0)));
		return r;
	}

	/** A goods item with its owner's fields beside it (LogisticsInfos.GoodsInfo.GOODS_STR). */
	static Map<String, Object> infoRow(State state, Map<String, Object> g) {
		Map<String, Object> r = listRow(state, g);
		@SuppressWarnings("unchecked")
		Map<String, Object> vender = (Map<String, Object>) r.get("vender");
		for (String k : new String[] { "mobile", "portrait", "serviceTimes", "telephone", "userName", "userType", "companyName", "address" }) {
			r.put(k, vender.get(k));
		}
		r.put("goodsDepartureDistrict", Views.field(g, "goodsDepartureDistrict"));
		r.put("goodsReachedDistrict", Views.field(g, "goodsReachedDistrict"));
		return r;
	}

	private Reply listMine(Request req) {
		Map<String, Object> u = req.caller();
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : req.state.rows("goods")) {
				if (Views.owner(g) == Views.id(u) && "1".equals(g.get("status")) && !"3".equals(Views.field(g, "type"))) mine.add(g);
			}
			newestFirst(mine);
			for (Map<String, Object> g : req.page(mine)) rows.add(infoRow(req.state, g));
		}
		return Reply.quotedJson(rows);
	}

	/** True when goods g wants a truck that a search for car type and length (0 = any) may offer. */
	private static boolean fitsTruck(Map<String, Object> g, int carType, double carLength) {
		int wishType = Views.integer(g.get("wishCarType"), 0);
		if (carType > 0 && wishType > 0 && wishType != carType) return false;
		double wishLength = Views.num(Views.length(Views.field(g, "wishCarLength")));
		return !(carLength > 0 && wishLength > 0 && Math.abs(wishLength - carLength) > 0.01);
	}

	private Reply findByParams(Request req) {
		String type = req.str("type");
		int carType = req.integer("wishCarType", 0);
		double carLength = Views.num(req.str("wishCarLength"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : live(req.state)) {
			// same-city goods (type 3) are ordered through submit_goods_info and not offered here unless asked for
			if (type.isEmpty() ? "3".equals(Views.field(g, "type")) : !type.equals(Views.field(g, "type"))) continue;
			if (!Views.samePlace(req.str("goodsDepartureProvince"), g.get("goodsDepartureProvince"))) continue;
			if (!Views.samePlace(req.str("goodsDepartureCity"), g.get("goodsDepartureCity"))) continue;
			if (!Views.samePlace(req.str("goodsReachedProvince"), g.get("goodsReachedProvince"))) continue;
			if (!Views.samePlace(req.str("goodsReachedCity"), g.get("goodsReachedCity"))) continue;
			if (!fitsTruck(g, carType, Double.isNaN(carLength) ? 0 : carLength)) continue;
			found.add(g);
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> g : req.page(found)) rows.add(listRow(req.state, g));
		return Reply.result(rows);
	}

	/** The user's subscribed lines. */
	private static List<Map<String, Object>> focusLines(State state, int userId) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : state.rows("focuselines")) {
			if (Views.owner(f) == userId) lines.add(f);
		}
		return lines;
	}

	/** True when goods g runs on subscribed line f (an empty city stands for the whole province). */
	private static boolean onLine(Map<String, Object> g, Map<String, Object> f) {
		return Views.samePlace(Views.field(f, "provinceA"), g.get("goodsDepartureProvince"))
				&& Views.samePlace(Views.field(f, "cityA"), g.get("goodsDepartureCity"))
				&& Views.samePlace(Views.field(f, "privinceB"), g.get("goodsReachedProvince"))
				&& Views.samePlace(Views.field(f, "cityB"), g.get("goodsReachedCity"));
	}

	private Reply findByFocusLine(Request req) {
		Map<String, Object> u = req.caller();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (u != null) {
			List<Map<String, Object>> lines = focusLines(req.state, Views.id(u));
			for (Map<String, Object> g : live(req.state)) {
				if ("3".equals(Views.field(g, "type"))) continue;
				for (Map<String, Object> f : lines) {
					if (onLine(g, f)) {
						found.add(g);
						break;
					}
				}
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> g : req.page(found)) rows.add(listRow(req.state, g));
		return Reply.result(rows);
	}

	private Reply detail(Request req) {
		Map<String, Object> g = req.state.table("goods").get(req.integer("sourceGoodsId", -1));
		if (g == null || !"1".equals(g.get("status"))) return Reply.result("0");
		g.put("clickNum", Views.integer(g.get("clickNum"), 0) + 1);
		return Reply.result(infoRow(req.state, g));
	}

	private Reply loadFocusLines(Request req) {
		Map<String, Object> u = req.state.user(req.integer("focuseLine.userId", -1));
		if (u == null) u = req.caller();
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Map<String, Object> f : focusLines(req.state, Views.id(u))) rows.add(State.pick(f, FOCUS_LINE));
		}
		return Reply.quotedJson(rows);
	}

	private Reply addFocusLine(Request req) {
		Map<String, Object> u = req.state.user(req.integer("focuseLine.userId", -1));
		if (u == null) u = req.caller();
		if (u == null) return Reply.result("-1");
		if (!req.has("focuseLine.provinceA") || !req.has("focuseLine.privinceB")) return Reply.result("0");
		long now = System.currentTimeMillis();
		Map<String, Object> f = State.rec("userId", u.get("userId"), "status", "1", "insertTime", now, "updateTime", now);
		Views.copy(req, f, "focuseLine.", "provinceA", "cityA", "privinceB", "cityB");
		req.state.insert("focuselines", "id", f);
		return Reply.result("1");
	}

	/** The caller's subscribed line named by focuseLine.id, or null. */
	private static Map<String, Object> myFocusLine(Request req) {
		Map<String, Object> f = req.state.table("focuselines").get(req.integer("focuseLine.id", -1));
		Map<String, Object> u = req.caller();
		return f == null || u == null || Views.owner(f) != Views.id(u) ? null : f;
	}

	private Reply editFocusLine(Request req) {
		Map<String, Object> f = myFocusLine(req);
		if (f == null || !req.has("focuseLine.provinceA") || !req.has("focuseLine.privinceB")) return Reply.result("0");
		// an absent city means the whole province
		for (String k : new String[] { "provinceA", "cityA", "privinceB", "cityB" }) f.put(k, req.str("focuseLine." + k));
		f.put("updateTime", System.currentTimeMillis());
		return Reply.result("1");
	}

	private Reply cancelFocusLine(Request req) {
		Map<String, Object> f = myFocusLine(req);
		if (f == null) return Reply.result("0");
		req.state.table("focuselines").remove(f.get("id"));
		return Reply.result("1");
	}
}
