// Stands in for the app's backend (no server of it can be had): helpers the freight areas of the
// backend stand-in share (goods, orders, cars, special lines, distribution notices): place names
// compared without 省/市/区/县, picture paths made absolute where the app loads them as URLs, the
// user objects the app reads beside an item (vender / driver / lineUser / TUser), dates, distances.
package backend;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class Views {

	private Views() {
	}

	/** The fields of the user object the app reads beside goods, orders, cars and lines. */
	static final String[] USER_VIEW = { "address", "companyName", "mobile", "portrait", "serviceTimes", "telephone", "userName", "userType" };

	/** The text of a field, "" when absent. */
	static String field(Map<String, Object> rec, String key) {
		Object v = rec == null ? null : rec.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** A number from text, otherwise NaN. */
	static double num(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** An integer from text (e.g. "3" or "3.0"), otherwise dflt. */
	static int integer(Object v, int dflt) {
		double d = num(v);
		return Double.isNaN(d) ? dflt : (int) d;
	}

	/** A length such as "9.6" or "9.6米" as the app shows it; "0" when none (不限). */
	static String length(String v) {
		double d = num(v.replace("米", ""));
		if (Double.isNaN(d) || d <= 0) return "0";
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** A place name without the 省/市/区/县 the pickers and DAOs add or strip. */
	static String place(Object name) {
		return name == null ? "" : String.valueOf(name).trim().replaceAll("[省市区县]", "");
	}

	/** True when filter is empty or names the same place as value. */
	static boolean samePlace(String filter, Object value) {
		return filter.isEmpty() || place(filter).equals(place(value));
	}

	/** The owner's id of a record. */
	static int owner(Map<String, Object> rec) {
		return integer(rec.get("userId"), -1);
	}

	/** The id of a user record. */
	static int id(Map<String, Object> user) {
		return integer(user.get("userId"), -1);
	}

	static boolean isDriver(Map<String, Object> user) {
		String t = field(user, "usertype");
		return "2".equals(t) || "6".equals(t);
	}

	/** A stored path (relative to the server root) as the absolute URL the app loads. */
	static String url(String path) {
		if (path.isEmpty() || path.startsWith("http")) return path;
		return BackendServer.BASE_URL + path;
	}

	/** The first of an "@"-joined list of paths, as an absolute URL. */
	static String firstUrl(String paths) {
		for (String p : paths.split("@")) {
			if (!p.isEmpty()) return url(p);
		}
		return "";
	}

	/** An "@"-joined list of paths, each as an absolute URL. */
	static String urls(String paths) {
		StringBuilder sb = new StringBuilder();
		for (String p : paths.split("@")) {
			if (p.isEmpty()) continue;
			if (sb.length() > 0) sb.append('@');
			sb.append(url(p));
		}
		return sb.toString();
	}

	/** How often the user served: completed orders for a driver, goods published for anyone else. */
	static int serviceTimes(State state, Map<String, Object> user) {
		int n = 0;
		if (isDriver(user)) {
			for (Map<String, Object> o : state.rows("orders")) {
				if (integer(o.get("driverId"), -2) == id(user) && "5".equals(field(o, "orderStatus"))) n++;
			}
		} else {
			for (Map<String, Object> g : state.rows("goods")) {
				if (owner(g) == id(user)) n++;
			}
		}
		return n;
	}

	/** The user object (vender / driver / lineUser) the app reads beside an item; all fields "" for no user. */
	static Map<String, Object> userView(State state, Map<String, Object> user) {
		Map<String, Object> v = State.pick(null, USER_VIEW);
		if (user == null) return v;
		v.put("address", field(user, "address"));
		v.put("companyName", field(user, "companyName"));
		v.put("mobile", field(user, "mobile"));
		v.put("portrait", url(field(user, "portrait")));
		v.put("serviceTimes", String.valueOf(serviceTimes(state, user)));
		v.put("telephone", field(user, "telephone"));
		v.put("userName", field(user, "realName").isEmpty() ? field(user, "loginName") : field(user, "realName"));
		v.put("userType", field(user, "usertype"));
		return v;
	}

	/** A date the app sends as picked text ("yyyy-MM-dd", with or without a time) in epoch ms, or null. */
	static Long date(String text) {
		String t = text.trim();
		if (t.matches("\\d{12,}")) return Long.valueOf(t);
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日" }) {
			ParsePosition pos = new ParsePosition(0);
			SimpleDateFormat fmt = new SimpleDateFormat(f);
			fmt.setLenient(false);
			Date d = fmt.parse(t, pos);
			if (d != null && pos.getIndex() == t.length()) return d.getTime();
		}
		return null;
	}

	/** A time as the screens that print it directly show it. */
	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** The great-circle distance in metres between two points given in degrees. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** Copies each of the request's prefix+key values that is set into rec under key. */
	static void copy(Request req, Map<String, Object> rec, String prefix, String... keys) {
		for (String k : keys) {
			if (req.has(prefix + k)) rec.put(k, req.str(prefix + k));
		}
	}
}
