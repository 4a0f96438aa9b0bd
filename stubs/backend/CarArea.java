// Stands in for the app's backend (no server of it can be had): trucks (车源), the user's garage
// (我的车库) and managed drivers (管理司机) of the backend stand-in. A published truck is found by
// find_online_drivers_by_params and listed for its owner; the garage holds trucks the user added;
// a managed driver must be a registered driver account. Seeds a few approved drivers (password
// 123456) with a truck and a last known position each, so quotes and online trucks exist.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CarArea implements Area {

	/** The cars.* fields the truck form sends (RemotePublishCarDao.getParams). */
	static final String[] FIELDS = { "plateNo", "carDepartureProvince", "carDepartureCity", "carDepartureDistrict", "wishReachedProvince",
			"wishReachedCity", "wishReachedDistrict", "carLength", "carType", "carLoad", "address", "carDesc", "coverA", "coverB", "previewPic1",
			"isShortSplit", "carDepartureDetail", "wishReachedDetail", "currLocation", "usuallyLocation", "inDateTime", "currLongitude",
			"currLatitude", "departureLongitude", "departureLatitude", "reachedLongitude", "reachedLatitude" };
	/** The relation.* fields of the managed-driver form (RemoteManagerDriverDao.getParams). */
	static final String[] CHILD = { "childAccount", "childName", "childPic", "childPlateNo", "childCarLength", "childCarLoad", "childCarType",
			"childIdcardPic", "childDrivePic", "childVehiPic", "childCoverA", "childCoverB", "childCarDesc" };
	static final String[] RELATION_ROW = { "childAccount", "childCarLength", "childCarLoad", "childCarType", "childId", "childPlateNo", "id",
			"listPic", "parentId" };
	static final String[] RELATION_DETAIL = { "childAccount", "childCarDesc", "childCarLength", "childCarLoad", "childCarType", "childCoverA",
			"childCoverB", "childDrivePic", "childId", "childIdcardPic", "childName", "childPic", "childPlateNo", "childVehiPic", "id",
			"insertTime", "lastLocation", "listPic", "parentId", "status", "statusDesc", "updateTime", "lastLat", "lastLon" };
	/** A user manages at most this many drivers. */
	static final int MAX_DRIVERS = 20;

	@Override
	public void register(Router router, State state) {
		seed(state);
		router.on("release_source_car", this::release);
		router.on("release_short_split", this::release);
		router.on("modify_my_source_car", this::modify);
		router.on("del_my_source_car", this::delete);
		router.on("list_my_source_car", this::listMine);
		router.on("find_online_drivers_by_params", this::findOnline);
		router.on("get_my_relation_v3", this::garage);
		router.on("invite_driver_v3", this::addToGarage);
		router.on("get_car_detail_v3", this::detail);
		router.on("get_my_relation", this::myDrivers);
		router.on("invite_driver", this::inviteDriver);
		router.on("update_my_relation", this::updateDriver);
		router.on("del_my_relation", this::removeDriver);
		router.on("get_drelation_detail", this::driverDetail);
		router.on("get_driver_location", this::driverLocation);
	}

	private static void seed(State state) {
		// loginName, name, usertype, plate, length, type, load, from province, city, to province, city, lat, lng, where
		String[][] drivers = {
				{ "13900000001", "王师傅", "6", "粤A12345", "9.6", "1", "15", "广东省", "广州市", "上海市", "上海市", "23.1600", "113.2700", "广州市白云区太和镇" },
				{ "13900000002", "李师傅", "2", "粤B67890", "4.2", "19", "2", "广东省", "深圳市", "广东省", "广州市", "22.5400", "114.0600", "深圳市南山区科技园" },
				{ "13900000003", "张师傅", "6", "浙A11111", "12", "3", "30", "浙江省", "杭州市", "广东省", "广州市", "30.2700", "120.1500", "杭州市余杭区" } };
		long now = System.currentTimeMillis();
		for (String[] d : drivers) {
			Map<String, Object> u = State.rec("loginName", d[0], "password", "123456", "usertype", d[2], "status", "2", "realName", d[1],
					"mobile", d[0], "plateNo", d[3], "myCarLength", d[4], "myCarType", d[5], "address", d[13], "currLatitude", d[11],
					"currLongitude", d[12], "createDate", now);
			state.insert("users", "userId", u);
			state.insert("cars", "sourceCarId", State.rec("userId", u.get("userId"), "plateNo", d[3], "carLength", d[4], "carType", d[5],
					"carLoad", d[6], "carDepartureProvince", d[7], "carDepartureCity", d[8], "wishReachedProvince", d[9], "wishReachedCity", d[10],
					"address", d[13], "carDesc", "可长期合作", "isShortSplit", "2".equals(d[2]) ? "1" : "0", "currLatitude", d[11],
					"currLongitude", d[12], "currLocation", d[13], "status", "1", "createTime", now, "locationTime", now, "clickNum", 0));
			state.insert("locationRecords", "locationRecordsId", State.rec("userId", u.get("userId"), "account", d[0], "latitude", d[11],
					"longitude", d[12], "locationStr", d[13], "locationTime", now));
		}
	}

	private Reply release(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.quotedScalar("-1");
		Map<String, Object> c = State.rec("userId", u.get("userId"));
		Views.copy(req, c, "cars.", FIELDS);
		if (Views.field(c, "plateNo").isEmpty()) return Reply.quotedScalar("0");
		if (req.path.equals("release_short_split")) c.put("isShortSplit", "1");
		long now = System.currentTimeMillis();
		c.put("status", "1");
		c.put("createTime", now);
		c.put("locationTime", now);
		c.put("clickNum", 0);
		req.state.insert("cars", "sourceCarId", c);
		return Reply.quotedScalar("1");
	}

	/** The caller's live truck named by id, or null. */
	private static Map<String, Object> mine(Request req, int id) {
		Map<String, Object> c = req.state.table("cars").get(id);
		Map<String, Object> u = req.caller();
		if (c == null || u == null || Views.owner(c) != Views.id(u) || !"1".equals(c.get("status"))) return null;
		return c;
	}

	private Reply modify(Request req) {
		Map<String, Object> c = mine(req, req.integer("cars.sourceCarId", -1));
		if (c == null) return Reply.quotedScalar("0");
		Views.copy(req, c, "cars.", FIELDS);
		if (req.has("cars.currLatitude")) c.put("locationTime", System.currentTimeMillis());
		return Reply.quotedScalar("1");
	}

	private Reply delete(Request req) {
		Map<String, Object> c = mine(req, req.integer("sourceCarId", -1));
		if (c == null) return Reply.quotedScalar("0");
		c.put("status", "0");
		return Reply.quotedScalar("1");
	}

	/** The route a truck covers, e.g. 广州市-上海市 (its covered areas when the form gave them). */
	private static String coverPath(Map<String, Object> c) {
		String from = Views.field(c, "coverA").isEmpty() ? Views.field(c, "carDepartureCity") : Views.field(c, "coverA");
		String to = Views.field(c, "coverB").isEmpty() ? Views.field(c, "wishReachedCity") : Views.field(c, "coverB");
		return from.isEmpty() || to.isEmpty() ? from + to : from + "-" + to;
	}

	/** The second of an "@"-joined list of paths as an absolute URL, or "". */
	private static String secondUrl(String paths) {
		String[] p = paths.split("@");
		return p.length > 1 ? Views.url(p[1]) : "";
	}

	/** A truck as the lists read it (LogisticsInfos.CarsListInfo.CAR_LIST_STR). */
	static Map<String, Object> listRow(State state, Map<String, Object> c) {
		Map<String, Object> driver = state.user(Views.owner(c));
		boolean ownPosition = !Views.field(c, "currLatitude").isEmpty();
		Map<String, Object> r = State.rec();
		r.put("carDesc", Views.field(c, "carDesc"));
		r.put("carLength", Views.length(Views.field(c, "carLength")));
		r.put("carPic1", Views.firstUrl(Views.field(c, "previewPic1")));
		r.put("carPic2", secondUrl(Views.field(c, "previewPic1")));
		r.put("carType", Math.max(0, Views.integer(c.get("carType"), 0)));
		r.put("coverPath", coverPath(c));
		r.put("createTime", c.get("createTime"));
		r.put("currLati", ownPosition ? Views.field(c, "currLatitude") : Views.field(driver, "currLatitude"));
		r.put("currLongi", ownPosition ? Views.field(c, "currLongitude") : Views.field(driver, "currLongitude"));
		r.put("driverName", Views.field(driver, "realName"));
		r.put("locationTime", c.get("locationTime"));
		r.put("plateNo", Views.field(c, "plateNo"));
		r.put("sourceCarId", c.get("sourceCarId"));
		r.put("curLocation", Views.field(c, "currLocation").isEmpty() ? Views.field(c, "address") : Views.field(c, "currLocation"));
		return r;
	}

	private static List<Object> rows(Request req, List<Map<String, Object>> cars) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : req.page(cars)) rows.add(listRow(req.state, c));
		return rows;
	}

	/** Live trucks, newest first. */
	private static List<Map<String, Object>> live(State state) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : state.rows("cars")) {
			if ("1".equals(c.get("status"))) all.add(0, c);
		}
		return all;
	}

	private Reply listMine(Request req) {
		Map<String, Object> u = req.caller();
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : live(req.state)) {
			if (u != null && Views.owner(c) == Views.id(u)) mine.add(c);
		}
		return Reply.quotedJson(rows(req, mine));
	}

	private Reply findOnline(Request req) {
		int type = req.integer("wishCarType", 0);
		double length = Views.num(req.str("wishCarLength"));
		String shortSplit = req.str("isShortSplit");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : live(req.state)) {
			if (!Views.samePlace(req.str("goodsDepartureProvince"), c.get("carDepartureProvince"))) continue;
			if (!Views.samePlace(req.str("goodsDepartureCity"), c.get("carDepartureCity"))) continue;
			if (type > 0 && Views.integer(c.get("carType"), 0) != type) continue;
			if (length > 0 && Math.abs(Views.num(Views.length(Views.field(c, "carLength"))) - length) > 0.01) continue;
			if (!shortSplit.isEmpty() && !shortSplit.equals(Views.field(c, "isShortSplit").isEmpty() ? "0" : Views.field(c, "isShortSplit"))) continue;
			found.add(c);
		}
		final double lat = Views.num(req.str("centerLatitude")), lng = Views.num(req.str("centerLongitude"));
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			final State state = req.state;
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(away(state, a, lat, lng), away(state, b, lat, lng));
				}
			});
		}
		return Reply.result(rows(req, found));
	}

	/** How far a truck is from a point (unknown positions last). */
	private static double away(State state, Map<String, Object> c, double lat, double lng) {
		Map<String, Object> r = listRow(state, c);
		double m = Views.distance(lat, lng, Views.num(r.get("currLati")), Views.num(r.get("currLongi")));
		return Double.isNaN(m) ? Double.MAX_VALUE : m;
	}

	private Reply garage(Request req) {
		Map<String, Object> u = req.caller();
		List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
		if (u != null) {
			for (Map<String, Object> g : req.state.rows("garage")) {
				Map<String, Object> c = req.state.table("cars").get(Views.integer(g.get("sourceCarId"), -1));
				if (Views.owner(g) == Views.id(u) && c != null && "1".equals(c.get("status"))) cars.add(0, c);
			}
		}
		return Reply.result(rows(req, cars));
	}

	/** Adds a truck to the caller's garage: the one named by sourceId, or the newest of the driver whose phone is account. */
	private Reply addToGarage(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		Map<String, Object> c = null;
		if (req.has("sourceId")) {
			c = req.state.table("cars").get(req.integer("sourceId", -1));
		} else if (req.has("account")) {
			Map<String, Object> driver = req.state.userByName(req.str("account"));
			c = driver == null ? null : OrderArea.truckOf(req.state, driver);
		}
		if (c == null || !"1".equals(c.get("status"))) return Reply.result("0");
		for (Map<String, Object> g : req.state.rows("garage")) {
			if (Views.owner(g) == Views.id(u) && g.get("sourceCarId").equals(c.get("sourceCarId"))) return Reply.result("1");
		}
		req.state.insert("garage", "garageId", State.rec("userId", u.get("userId"), "sourceCarId", c.get("sourceCarId")));
		return Reply.result("1");
	}

	private Reply detail(Request req) {
		Map<String, Object> c = req.state.table("cars").get(req.integer("sourceCarId", -1));
		if (c == null || !"1".equals(c.get("status"))) return Reply.result("0");
		c.put("clickNum", Views.integer(c.get("clickNum"), 0) + 1);
		Map<String, Object> r = listRow(req.state, c);
		r.put("carPic1", Views.urls(Views.field(c, "previewPic1")));
		r.put("clickNum", c.get("clickNum"));
		r.put("desc", Views.field(c, "carDesc"));
		Map<String, Object> driver = Views.userView(req.state, req.state.user(Views.owner(c)));
		driver.remove("address");
		r.put("driver", driver);
		return Reply.result(r);
	}

	// managed drivers

	private static List<Map<String, Object>> relationsOf(State state, int parentId) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : state.rows("relations")) {
			if (Views.integer(r.get("parentId"), -1) == parentId) mine.add(r);
		}
		return mine;
	}

	/** The caller's relation named by relation.id, or null. */
	private static Map<String, Object> myRelation(Request req) {
		Map<String, Object> r = req.state.table("relations").get(req.integer("relation.id", -1));
		Map<String, Object> u = req.caller();
		return r == null || u == null || Views.integer(r.get("parentId"), -1) != Views.id(u) ? null : r;
	}

	private Reply myDrivers(Request req) {
		Map<String, Object> u = req.caller();
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Map<String, Object> r : req.page(relationsOf(req.state, Views.id(u)))) rows.add(row(r, RELATION_ROW));
		}
		return Reply.quotedJson(rows);
	}

	/** A relation with the fields the app reads; car type as an integer, the list picture as the driver's photo. */
	private static Map<String, Object> row(Map<String, Object> r, String[] keys) {
		Map<String, Object> out = State.pick(r, keys);
		out.put("childCarType", String.valueOf(Math.max(0, Views.integer(r.get("childCarType"), 0))));
		out.put("listPic", Views.field(r, "childPic"));
		return out;
	}

	private Reply inviteDriver(Request req) {
		Map<String, Object> parent = req.state.user(req.integer("userId", -1));
		if (parent == null) parent = req.caller();
		if (parent == null) return Reply.quotedScalar("-4");
		Map<String, Object> child = req.state.userByName(req.str("relation.childAccount"));
		if (child == null) return Reply.quotedScalar("0");
		if (!Views.isDriver(child)) return Reply.quotedScalar("-1");
		List<Map<String, Object>> mine = relationsOf(req.state, Views.id(parent));
		for (Map<String, Object> r : mine) {
			if (Views.integer(r.get("childId"), -1) == Views.id(child)) return Reply.quotedScalar("-3");
		}
		if (mine.size() >= MAX_DRIVERS) return Reply.quotedScalar("-2");
		String now = Views.time(System.currentTimeMillis());
		Map<String, Object> r = State.rec("parentId", parent.get("userId"), "childId", child.get("userId"), "status", "1", "statusDesc", "正常",
				"insertTime", now, "updateTime", now);
		Views.copy(req, r, "relation.", CHILD);
		req.state.insert("relations", "id", r);
		return Reply.quotedScalar("1");
	}

	private Reply updateDriver(Request req) {
		Map<String, Object> r = myRelation(req);
		if (r == null) return Reply.quotedScalar("0");
		Views.copy(req, r, "relation.", CHILD);
		r.put("updateTime", Views.time(System.currentTimeMillis()));
		return Reply.quotedScalar("1");
	}

	private Reply removeDriver(Request req) {
		Map<String, Object> r = myRelation(req);
		if (r == null) return Reply.quotedScalar("0");
		req.state.table("relations").remove(r.get("id"));
		return Reply.quotedScalar("1");
	}

	/** The driver's position records, newest first. */
	private static List<Map<String, Object>> positions(State state, int driverId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : state.rows("locationRecords")) {
			if (Views.owner(l) == driverId) list.add(0, l);
		}
		return list;
	}

	private Reply driverDetail(Request req) {
		Map<String, Object> r = myRelation(req);
		if (r == null) return Reply.quotedScalar("0");
		Map<String, Object> out = row(r, RELATION_DETAIL);
		List<Map<String, Object>> where = positions(req.state, Views.integer(r.get("childId"), -1));
		if (!where.isEmpty()) {
			out.put("lastLocation", Views.field(where.get(0), "locationStr"));
			out.put("lastLat", Views.field(where.get(0), "latitude"));
			out.put("lastLon", Views.field(where.get(0), "longitude"));
		}
		List<Object> one = new ArrayList<Object>();
		one.add(out);
		return Reply.quotedJson(one);
	}

	private Reply driverLocation(Request req) {
		Map<String, Object> u = req.caller();
		int parentId = req.has("relation.parentId") ? req.integer("relation.parentId", -1) : u == null ? -1 : Views.id(u);
		int childId = req.integer("relation.childId", -1);
		boolean managed = false;
		for (Map<String, Object> r : relationsOf(req.state, parentId)) {
			if (Views.integer(r.get("childId"), -2) == childId) managed = true;
		}
		List<Map<String, Object>> where = positions(req.state, childId);
		if (!managed || where.isEmpty()) return Reply.quotedScalar("0");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> l : where) {
			Map<String, Object> out = State.pick(l, "account", "latitude", "locationRecordsId", "locationStr", "locationTime", "longitude");
			out.put("locationTime", Views.time((Long) l.get("locationTime")));
			rows.add(out);
		}
		return Reply.quotedJson(rows);
	}
}
