// Stands in for the app's backend (no server of it can be had): special lines (物流专线) of the
// backend stand-in. A logistics company owns its lines; what it saves (contact, phones, address,
// company details, branches, pictures, offers) shows on each of its lines, which findline_by_params_v4
// finds by route (place names compared without 省/市/区/县). A company without a line gets one on
// its first save, starting from the place its address names. Seeds two companies (password 123456)
// with a line each.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class LineArea implements Area {

	static final String[] LINE_DTL = { "aboutUs", "companyName", "complainPhone", "content", "enquiryPhone", "lineDtlId", "lineId", "mainPic",
			"picList", "picListForView", "picOfficeList", "picProductList", "picQualifyList", "picStaffList", "queryPhone", "status", "title" };
	static final String[] ADDRESS = { "address", "addressId", "addressName", "addressType", "contactPerson", "fax", "latitude", "lineDtlId",
			"lineId", "longitude", "mobile", "mobile1", "mobile2", "mobileDesc", "mobileDesc1", "mobileDesc2", "picList", "status", "telephone",
			"telephone1", "telephone2", "telephoneDesc", "telephoneDesc1", "telephoneDesc2" };
	/** Form field (line.*) -> line field. */
	private static final String[][] LINE_FORM = { { "contactA", "contact" }, { "mobileA", "mobile" }, { "faxA", "fax" },
			{ "telephoneA", "telephone" }, { "telephoneA1", "telephone1" }, { "companyAddressA", "addressDetail" }, { "locationArea", "locationArea" } };
	private static final String[] PIC_LISTS = { "picOfficeList", "picStaffList", "picProductList", "picQualifyList", "picList" };

	@Override
	public void register(Router router, State state) {
		seed(state);
		router.on("findline_by_params_v4", this::find);
		router.on("get_line_detail_v3", this::detail);
		router.on("edit_specialline_v3", this::edit);
		router.on("load_address_info_v3", this::loadAddresses);
		router.on("merge_address_info_v3", this::mergeAddresses);
		router.on("load_line_dtl_pic_v3", req -> {
			Map<String, Object> u = req.caller();
			return Reply.result(u == null ? "0" : withUrls(State.pick(lineDtl(req.state, u), LINE_DTL)));
		});
		router.on("merge_line_dtl_pic_v3", this::mergePictures);
		router.on("load_events_by_user_v3", req -> {
			Map<String, Object> u = req.caller();
			List<Map<String, Object>> lines = u == null ? new ArrayList<Map<String, Object>>() : linesOf(req.state, Views.id(u));
			return Reply.result(lines.isEmpty() ? "" : Views.field(lines.get(0), "eventStr"));
		});
		router.on("add_or_update_events_v3", this::saveEvents);
	}

	private static void seed(State state) {
		// loginName, company, contact, address, from province, city, district, to province, city, district, ranking, lat, lng
		String[][] companies = {
				{ "13700000001", "广州顺达物流", "陈经理", "广州市天河区天河路1号", "广东省", "广州市", "天河区", "上海市", "上海市", "浦东新区", "1", "23.1370", "113.3290" },
				{ "13700000002", "深圳鹏程专线", "刘经理", "深圳市福田区深南大道2号", "广东省", "深圳市", "福田区", "浙江省", "杭州市", "西湖区", "10", "22.5410", "114.0590" } };
		long now = System.currentTimeMillis();
		for (String[] c : companies) {
			Map<String, Object> u = State.rec("loginName", c[0], "password", "123456", "usertype", "1", "status", "2", "realName", c[2],
					"companyName", c[1], "mobile", c[0], "address", c[3], "assistantStatus", "1", "createDate", now);
			state.insert("users", "userId", u);
			Map<String, Object> line = newLine(u);
			line.putAll(State.rec("contact", c[2], "mobile", c[0], "telephone", "020-8888" + c[0].substring(7), "addressDetail", c[3],
					"lineDepartureProvince", c[4], "lineDepartureCity", c[5], "lineDepartureDistrict", c[6], "lineReachedProvince", c[7],
					"lineReachedCity", c[8], "lineReachedDistrict", c[9], "rankingNo", c[10], "latitude", c[11], "longitude", c[12],
					"eventStr", "满1000减50元@长期合作价格优惠"));
			state.insert("lines", "srcLineId", line);
			Map<String, Object> dtl = lineDtl(state, u);
			dtl.putAll(State.rec("title", c[1], "aboutUs", c[1] + "，专注" + c[5] + "至" + c[8] + "整车零担运输。", "content", "每日发车，上门提货。",
					"enquiryPhone", c[0], "queryPhone", c[0], "complainPhone", c[0]));
			if (c[10].equals("1")) {
				// the first company shows two office photos and one of its trucks
				String[] pics = { "upload/an_specialline_pic/seed1.png", "upload/an_specialline_pic/seed2.png", "upload/an_specialline_pic/seed3.png" };
				int[] colours = { 0x1565C0, 0x6A1B9A, 0xEF6C00 };
				for (int i = 0; i < pics.length; i++) state.files.put(pics[i], ReferenceArea.png(new java.awt.Color(colours[i])));
				dtl.put("picOfficeList", pics[0] + "@" + pics[1]);
				dtl.put("picStaffList", pics[2]);
			}
			state.insert("addresses", "addressId", State.rec("userId", u.get("userId"), "addressName", c[8] + "到货点", "address", c[8] + c[9],
					"telephone", "", "mobile", c[0], "addressType", "2", "status", "1"));
		}
	}

	/** An empty line of company u. */
	private static Map<String, Object> newLine(Map<String, Object> u) {
		return State.rec("userId", u.get("userId"), "companyName", Views.field(u, "companyName"), "contact", Views.field(u, "realName"), "mobile",
				Views.field(u, "mobile"), "telephone", Views.field(u, "telephone"), "telephone1", "", "fax", "", "addressDetail", Views.field(u, "address"),
				"locationArea", "", "latitude", "", "longitude", "", "lineDepartureProvince", "", "lineDepartureCity", "", "lineDepartureDistrict",
				"", "lineReachedProvince", "", "lineReachedCity", "", "lineReachedDistrict", "", "previewPic", "", "previewPic1", "", "previewPic2",
				"", "previewPic3", "", "refLineId", 0, "shareUrl", "", "clickNumber", 0, "rankingNo", "10", "eventStr", "");
	}

	private static List<Map<String, Object>> linesOf(State state, int userId) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : state.rows("lines")) {
			if (Views.owner(l) == userId) lines.add(l);
		}
		return lines;
	}

	/** The company's lines; its first line is made when it has none, starting where its address lies in the area tree. */
	private static List<Map<String, Object>> ensureLines(State state, Map<String, Object> u) {
		List<Map<String, Object>> lines = linesOf(state, Views.id(u));
		if (lines.isEmpty()) {
			Map<String, Object> line = newLine(u);
			String address = Views.field(u, "address");
			for (Map<String, Object> a : state.rows("areas")) {
				String name = Views.field(a, "name");
				if (!"2".equals(String.valueOf(a.get("level"))) || Views.place(name).isEmpty() || !address.contains(Views.place(name))) continue;
				line.put("lineDepartureCity", name);
				line.put("lineDepartureProvince", Views.field(state.table("areas").get(Views.integer(a.get("parentId"), -1)), "name"));
				for (Map<String, Object> d : state.rows("areas")) {
					String dn = Views.field(d, "name");
					if (Views.integer(d.get("parentId"), -1) == Views.integer(a.get("areaId"), -2) && address.contains(dn)) {
						line.put("lineDepartureDistrict", dn);
					}
				}
				break;
			}
			state.insert("lines", "srcLineId", line);
			lines.add(line);
		}
		return lines;
	}

	/** The company's details (one record per company), made empty on first use. */
	private static Map<String, Object> lineDtl(State state, Map<String, Object> u) {
		for (Map<String, Object> d : state.rows("lineDtls")) {
			if (Views.owner(d) == Views.id(u)) return d;
		}
		Map<String, Object> d = State.rec("userId", u.get("userId"), "status", "1");
		return state.insert("lineDtls", "lineDtlId", d);
	}

	private static List<Map<String, Object>> addressesOf(State state, int userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : state.rows("addresses")) {
			if (Views.owner(a) == userId) list.add(a);
		}
		return list;
	}

	/** The company's details as the app reads them for a line. */
	private static Map<String, Object> dtlView(State state, Map<String, Object> line) {
		Map<String, Object> u = state.user(Views.owner(line));
		Map<String, Object> d = withUrls(State.pick(u == null ? null : lineDtl(state, u), LINE_DTL));
		d.put("companyName", companyName(state, line));
		d.put("lineId", line.get("srcLineId"));
		d.put("mainPic", Views.field(line, "previewPic"));
		StringBuilder all = new StringBuilder();
		for (String k : PIC_LISTS) {
			String v = Views.field(d, k);
			if (v.isEmpty()) continue;
			if (all.length() > 0) all.append('@');
			all.append(v);
		}
		d.put("picListForView", all.toString());
		return d;
	}

	/** The company's details with each picture list as the absolute URLs the app loads (it sends kept pictures back as paths). */
	private static Map<String, Object> withUrls(Map<String, Object> d) {
		for (String k : PIC_LISTS) d.put(k, Views.urls(Views.field(d, k)));
		return d;
	}

	private static String companyName(State state, Map<String, Object> line) {
		String name = Views.field(line, "companyName");
		return name.isEmpty() ? Views.field(state.user(Views.owner(line)), "companyName") : name;
	}

	/** A line as the search and the editors read it (SpeciallineModel.NEW_SPECIAL_LINE_STR). */
	private static Map<String, Object> row(State state, Map<String, Object> l) {
		Map<String, Object> r = State.rec();
		r.put("addressDetail", Views.field(l, "addressDetail"));
		r.put("clickNumber", l.get("clickNumber"));
		r.put("companyName", companyName(state, l));
		r.put("contact", Views.field(l, "contact"));
		r.put("eventStr", Views.field(l, "eventStr"));
		r.put("latitude", Views.field(l, "latitude"));
		r.put("lineDepartureCity", Views.field(l, "lineDepartureCity"));
		r.put("lineDepartureDistrict", Views.field(l, "lineDepartureDistrict"));
		r.put("lineDepartureProvince", Views.field(l, "lineDepartureProvince"));
		r.put("lineDtl", dtlView(state, l));
		r.put("lineReachedCity", Views.field(l, "lineReachedCity"));
		r.put("lineReachedDistrict", Views.field(l, "lineReachedDistrict"));
		r.put("lineReachedProvince", Views.field(l, "lineReachedProvince"));
		r.put("lineUser", Views.userView(state, state.user(Views.owner(l))));
		r.put("locationArea", Views.field(l, "locationArea"));
		r.put("longitude", Views.field(l, "longitude"));
		r.put("mobile", Views.field(l, "mobile"));
		for (String k : new String[] { "previewPic", "previewPic1", "previewPic2", "previewPic3" }) r.put(k, Views.field(l, k));
		r.put("refLineId", Views.integer(l.get("refLineId"), 0));
		r.put("shareUrl", Views.field(l, "shareUrl"));
		r.put("srcLineId", l.get("srcLineId"));
		r.put("telephone", Views.field(l, "telephone"));
		r.put("telephone1", Views.field(l, "telephone1"));
		r.put("rankingNo", Views.field(l, "rankingNo"));
		return r;
	}

	private Reply find(Request req) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String[] keys = { "lineDepartureProvince", "lineDepartureCity", "lineDepartureDistrict", "lineReachedProvince", "lineReachedCity",
				"lineReachedDistrict" };
		lines: for (Map<String, Object> l : req.state.rows("lines")) {
			for (String k : keys) {
				if (!Views.samePlace(req.str(k), l.get(k))) continue lines;
			}
			found.add(l);
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Integer.compare(Views.integer(a.get("rankingNo"), 10), Views.integer(b.get("rankingNo"), 10));
				return c != 0 ? c : Integer.compare(Views.integer(b.get("clickNumber"), 0), Views.integer(a.get("clickNumber"), 0));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> l : found) rows.add(row(req.state, l));
		return Reply.result(rows);
	}

	private Reply detail(Request req) {
		Map<String, Object> l = req.state.table("lines").get(req.integer("lineId", -1));
		if (l == null) return Reply.result("0");
		l.put("clickNumber", Views.integer(l.get("clickNumber"), 0) + 1);
		Map<String, Object> r = row(req.state, l);
		List<Object> addresses = new ArrayList<Object>();
		for (Map<String, Object> a : addressesOf(req.state, Views.owner(l))) {
			Map<String, Object> out = State.pick(a, ADDRESS);
			out.put("lineId", l.get("srcLineId"));
			addresses.add(out);
		}
		r.put("address", addresses);
		return Reply.result(r);
	}

	private Reply edit(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		List<Map<String, Object>> lines = ensureLines(req.state, u);
		for (Map<String, Object> l : lines) {
			for (String[] f : LINE_FORM) {
				if (req.has("line." + f[0])) l.put(f[1], req.str("line." + f[0]));
			}
		}
		Views.copy(req, lineDtl(req.state, u), "lineDtl.", "aboutUs", "title", "content", "enquiryPhone", "queryPhone", "complainPhone");
		return Reply.result(row(req.state, lines.get(0)));
	}

	private Reply loadAddresses(Request req) {
		Map<String, Object> u = req.caller();
		List<Object> rows = new ArrayList<Object>();
		if (u != null) {
			for (Map<String, Object> a : addressesOf(req.state, Views.id(u))) rows.add(State.pick(a, ADDRESS));
		}
		return Reply.result(rows);
	}

	/** Replaces the company's branches by the jsonStr list. */
	private Reply mergeAddresses(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		Object parsed;
		try {
			parsed = Json.parse(req.has("jsonStr") ? req.str("jsonStr") : "[]");
		} catch (IllegalArgumentException e) {
			return Reply.result("0");
		}
		if (!(parsed instanceof List)) return Reply.result("0");
		for (Map<String, Object> a : addressesOf(req.state, Views.id(u))) req.state.table("addresses").remove(a.get("addressId"));
		for (Object o : (List<?>) parsed) {
			if (!(o instanceof Map)) continue;
			Map<String, Object> a = State.rec("userId", u.get("userId"), "status", "1");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				Object v = e.getValue();
				a.put(String.valueOf(e.getKey()), v instanceof Double ? String.valueOf(Views.integer(v, 0)) : String.valueOf(v));
			}
			req.state.insert("addresses", "addressId", a);
		}
		return Reply.result(row(req.state, ensureLines(req.state, u).get(0)));
	}

	private Reply mergePictures(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		Views.copy(req, lineDtl(req.state, u), "lineDtl.", PIC_LISTS);
		return Reply.result(row(req.state, ensureLines(req.state, u).get(0)));
	}

	private Reply saveEvents(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		List<Map<String, Object>> lines = ensureLines(req.state, u);
		for (Map<String, Object> l : lines) l.put("eventStr", req.str("jsonStr"));
		return Reply.result(row(req.state, lines.get(0)));
	}
}
