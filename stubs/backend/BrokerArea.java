// Stands in for the app's backend (no server of it can be had): distribution-station notices
// (配送站 / 信息部, info_transfer) of the backend stand-in. A notice added by its owner is listed for
// the owner, found by query_info_transfer_v2 by its type and the area it serves (place names compared
// without 省/市/区/县), changed and deleted by its owner. Seeds one station (password 123456) with a notice.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BrokerArea implements Area {

	/** The broker.* fields of the notice form (RemoteBrokerDao). */
	static final String[] FIELDS = { "responseArea", "requestArea", "requestProvince", "requestCity", "requestDistrict", "contactCompany",
			"contactPerson", "contactPhone", "contactTel", "cardNumber", "contactAddress", "previewPic1", "superiority", "resource", "infoDesc",
			"msgTitle", "type" };
	static final String[] ROW = { "callNo", "clickNo", "contactAddress", "contactCompany", "contactPerson", "contactPhone", "contactTel",
			"infoId", "insertTime", "listPic", "msgTitle", "requestDistrict", "resource", "responseArea", "status", "type", "vipFlag" };
	static final String[] DETAIL = { "callNo", "cardNumber", "clickNo", "contactAddress", "contactCompany", "contactPerson", "contactPhone",
			"contactTel", "infoDesc", "infoId", "insertTime", "listPic", "msgTitle", "previewPic", "previewPic1", "previewPic2", "previewPic3",
			"requestArea", "requestCity", "requestDistrict", "requestProvince", "resource", "responseArea", "status", "superiority", "type",
			"userId", "verfiyResult", "vipFlag" };

	@Override
	public void register(Router router, State state) {
		Map<String, Object> u = State.rec("loginName", "13600000001", "password", "123456", "usertype", "5", "status", "2", "realName", "赵站长",
				"companyName", "天河配送站", "mobile", "13600000001", "address", "广州市天河区体育西路3号", "createDate", System.currentTimeMillis());
		state.insert("users", "userId", u);
		Map<String, Object> seed = State.rec("userId", u.get("userId"), "requestProvince", "广东省", "requestCity", "广州市", "requestDistrict",
				"天河区", "contactCompany", "天河配送站", "contactPerson", "赵站长", "contactPhone", "13600000001", "contactTel", "",
				"contactAddress", "广州市天河区体育西路3号", "superiority", "天河区内当日达", "resource", "厢式货车5辆", "infoDesc", "承接天河区内配送",
				"msgTitle", "天河区同城配送", "type", "1");
		create(state, seed);

		router.on("query_info_transfer_v2", this::query);
		router.on("get_my_info_transfer", this::listMine);
		router.on("detail_info_transfer", this::detail);
		router.on("add_broker_info", this::add);
		router.on("update_broker_info", this::update);
		router.on("delete_info_transfer", this::delete);
	}

	private static Map<String, Object> create(State state, Map<String, Object> b) {
		b.put("status", "1");
		b.put("insertTime", System.currentTimeMillis());
		b.put("clickNo", 0);
		b.put("callNo", 0);
		b.put("vipFlag", "0");
		b.put("verfiyResult", "1");
		return state.insert("brokers", "infoId", b);
	}

	/** A notice as the lists read it; insertTime as the {"time": ms} object the detail screen parses. */
	private static Map<String, Object> view(Map<String, Object> b, String[] keys) {
		Map<String, Object> r = State.pick(b, keys);
		r.put("insertTime", State.rec("time", b.get("insertTime")));
		if (r.containsKey("listPic")) r.put("listPic", Views.field(b, "previewPic1"));
		if (r.containsKey("previewPic")) r.put("previewPic", Views.field(b, "previewPic1"));
		return r;
	}

	/** Live notices, newest first. */
	private static List<Map<String, Object>> live(State state) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : state.rows("brokers")) {
			if ("1".equals(b.get("status"))) all.add(0, b);
		}
		return all;
	}

	private static List<Object> rows(Request req, List<Map<String, Object>> notices) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> b : req.page(notices)) rows.add(view(b, ROW));
		return rows;
	}

	private Reply query(Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : live(req.state)) {
			if (req.has("type") && !req.str("type").equals(Views.field(b, "type"))) continue;
			if (req.has("responseArea") && !Views.field(b, "responseArea").contains(req.str("responseArea"))) continue;
			if (!Views.samePlace(req.str("requestProvince"), b.get("requestProvince"))) continue;
			if (!Views.samePlace(req.str("requestCity"), b.get("requestCity"))) continue;
			if (!Views.samePlace(req.str("requestDistrict"), b.get("requestDistrict"))) continue;
			found.add(b);
		}
		return Reply.quotedJson(rows(req, found));
	}

	private Reply listMine(Request req) {
		Map<String, Object> u = req.caller();
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : live(req.state)) {
			if (u != null && Views.owner(b) == Views.id(u)) mine.add(b);
		}
		return Reply.quotedJson(rows(req, mine));
	}

	private Reply detail(Request req) {
		Map<String, Object> b = req.state.table("brokers").get(req.integer("infoId", -1));
		if (b == null || !"1".equals(b.get("status"))) return Reply.quotedScalar("error");
		b.put("clickNo", Views.integer(b.get("clickNo"), 0) + 1);
		return Reply.quotedJson(view(b, DETAIL));
	}

	private Reply add(Request req) {
		Map<String, Object> u = req.state.user(req.integer("broker.userId", -1));
		if (u == null) u = req.caller();
		if (u == null) return Reply.quotedScalar("-1");
		Map<String, Object> b = State.rec("userId", u.get("userId"));
		Views.copy(req, b, "broker.", FIELDS);
		if (Views.field(b, "requestProvince").isEmpty() && Views.field(b, "requestCity").isEmpty()) return Reply.quotedScalar("0");
		if (Views.field(b, "type").isEmpty()) b.put("type", "1");
		create(req.state, b);
		return Reply.quotedScalar("1");
	}

	/** The caller's live notice named by id, or null. */
	private static Map<String, Object> mine(Request req, int id) {
		Map<String, Object> b = req.state.table("brokers").get(id);
		Map<String, Object> u = req.caller();
		if (b == null || u == null || Views.owner(b) != Views.id(u) || !"1".equals(b.get("status"))) return null;
		return b;
	}

	private Reply update(Request req) {
		Map<String, Object> b = mine(req, req.integer("broker.infoId", -1));
		if (b == null) return Reply.quotedScalar("0");
		Views.copy(req, b, "broker.", FIELDS);
		return Reply.quotedScalar("1");
	}

	private Reply delete(Request req) {
		Map<String, Object> b = mine(req, req.integer("infoId", -1));
		if (b == null) return Reply.quotedScalar("0");
		b.put("status", "0");
		return Reply.quotedScalar("1");
	}
}
