// Stands in for the app's backend (no server of it can be had): the reference data of the backend
// stand-in: the area tree, ads, web links, news, feedback and the version record with its apk.
// The seed is small: three provinces with a few cities and districts, one ad, one news item.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ReferenceArea implements Area {

	@Override
	public void register(Router router, State state) {
		seed(state);
		router.on("get_available_line_v4", this::areaTree);
		router.on("load_ads_by_area", this::ads);
		router.on("get_wap_source", req -> Reply.quotedJson(req.state.rows("wap")));
		router.on("get_news_list", req -> Reply.result(req.page(req.state.rows("news"))));
		router.on("bug_collection", req -> {
			Map<String, Object> u = req.caller();
			if (u == null) return Reply.quotedScalar("-1");
			if (!req.has("adviceContent")) return Reply.quotedScalar("0");
			req.state.insert("feedback", "adviceId", State.rec("userId", u.get("userId"), "adviceTitle", req.str("adviceTitle"),
					"adviceContent", req.str("adviceContent"), "insertTime", System.currentTimeMillis()));
			return Reply.quotedScalar("1");
		});
		router.on("check_vesion", req -> {
			Map<String, Object> v = req.state.records.get("version");
			List<Object> answer = new ArrayList<Object>();
			if (newer(String.valueOf(v.get("versionNo")), req.str("vesionId"))) {
				Map<String, Object> a = State.pick(v, "newVersionUrl", "versionId", "versionNo", "versionSource", "versionStatus");
				a.put("newVersionUrl", BackendServer.BASE_URL + v.get("apk"));
				answer.add(a);
			}
			return Reply.quotedJson(answer);
		});
	}

	private static void seed(State state) {
		String[][] tree = { { "广东省", "广州市", "天河区", "白云区", "番禺区" }, { "广东省", "深圳市", "南山区", "福田区" },
				{ "浙江省", "杭州市", "西湖区", "余杭区" }, { "浙江省", "宁波市", "鄞州区" }, { "上海市", "上海市", "浦东新区", "徐汇区" } };
		Map<String, Integer> provinces = new LinkedHashMap<String, Integer>();
		for (String[] row : tree) {
			Integer p = provinces.get(row[0]);
			if (p == null) {
				p = (Integer) state.insert("areas", "areaId", State.rec("name", row[0], "parentId", 0, "level", 1)).get("areaId");
				provinces.put(row[0], p);
			}
			Object c = state.insert("areas", "areaId", State.rec("name", row[1], "parentId", p, "level", 2)).get("areaId");
			for (int i = 2; i < row.length; i++) state.insert("areas", "areaId", State.rec("name", row[i], "parentId", c, "level", 3));
		}

		long now = System.currentTimeMillis();
		state.files.put("ads/1.png", png(new Color(0x2E7D32)));
		state.insert("ads", "adsId", State.rec("adsArea", "", "adsContent", "同城配送，一键叫车", "adsDesc", "首页广告", "adsLocation", "index_top",
				"adsName", "同城配送", "adsPic", "ads/1.png", "adsRanking", "1", "adsType", "0", "adsUrl", BackendServer.BASE_URL + "wap/ad1.html",
				"createDate", now, "status", "1"));
		state.files.put("wap/ad1.html", html("同城配送，一键叫车"));
		state.files.put("ads/2.png", png(new Color(0xC62828)));
		state.insert("ads", "adsId", State.rec("adsArea", "", "adsContent", "全国专线，一站查询", "adsDesc", "专线页广告", "adsLocation", "line_top",
				"adsName", "全国专线", "adsPic", "ads/2.png", "adsRanking", "1", "adsType", "0", "adsUrl", BackendServer.BASE_URL + "wap/ad1.html",
				"createDate", now, "status", "1"));

		String[][] wap = { { "0", "物流社区", "司机与货主的交流社区" }, { "1", "货运保险", "为在途货物投保" }, { "2", "常用查询", "快递与违章查询" } };
		for (String[] w : wap) {
			state.table("wap").put(Integer.valueOf(w[0]), State.rec("description", w[2], "fullUrl", BackendServer.BASE_URL + "wap/" + w[0] + ".html",
					"id", w[0], "name", w[1], "status", "1"));
			state.files.put("wap/" + w[0] + ".html", html(w[1]));
		}

		state.insert("news", "newsId", State.rec("author", "运营部", "content", "平台已开通同城配送下单，发布货源后可查看司机报价。", "createBy", "admin",
				"createDate", now, "isTop", "1", "naviContent", "同城配送上线", "newsPic", "", "newsTitle", "同城配送功能上线", "newsType", "1",
				"remarks", "", "source", "1", "status", "1", "tags", "公告"));

		state.records.put("version", State.rec("versionId", "1", "versionNo", "1.0", "versionSource", "1", "versionStatus", "0",
				"apk", "apk/help.apk"));
		state.files.put("apk/help.apk", apk("1.0"));
	}

	private Reply areaTree(Request req) {
		List<Object> provinces = new ArrayList<Object>();
		Map<String, Object> cities = new LinkedHashMap<String, Object>();
		Map<String, Object> districts = new LinkedHashMap<String, Object>();
		for (Map<String, Object> a : req.state.rows("areas")) {
			String id = String.valueOf(a.get("areaId"));
			String parent = String.valueOf(a.get("parentId"));
			Object level = a.get("level");
			// Provinces and cities are named as LogisticsContants.parseLocation shortens a located place (广东省 -> 广东,
			// 广州市 -> 广州), which the special-line screens compare them with.
			String name = String.valueOf(a.get("name"));
			if (level.equals(1)) {
				provinces.add(State.rec("province_id", id, "province_name", name.replace("省", "").replace("市", "")));
			} else if (level.equals(2)) {
				children(cities, parent).add(State.rec("city_id", id, "city_name", name.length() > 2 ? name.replace("市", "") : name));
			} else {
				children(districts, parent).add(State.rec("district_id", id, "district_name", a.get("name")));
			}
		}
		return Reply.quotedJson(State.rec("province_list", provinces, "city_list", cities, "district_list", districts));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> children(Map<String, Object> byParent, String parent) {
		List<Object> l = (List<Object>) byParent.get(parent);
		if (l == null) {
			l = new ArrayList<Object>();
			byParent.put(parent, l);
		}
		return l;
	}

	/** The open ads of the type asked for, for every area or for the caller's city. */
	private Reply ads(Request req) {
		String city = req.str("location").replaceAll("市$", "");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> ad : req.state.rows("ads")) {
			String area = String.valueOf(ad.get("adsArea")).replaceAll("市$", "");
			if ("1".equals(ad.get("status")) && (!req.has("adsType") || req.str("adsType").equals(ad.get("adsType")))
					&& (area.isEmpty() || area.equals(city))) {
				found.add(ad);
			}
		}
		return Reply.quotedJson(found);
	}

	/** True if version a is later than version b (dotted numbers). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static byte[] html(String title) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The package check_vesion names: an archive holding its version. */
	private static byte[] apk(String version) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
