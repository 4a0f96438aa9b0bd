// Stands in for the app's backend (no server of it can be had): the in-memory state of the
// backend stand-in, shared by every area. Records are maps keyed by the field names the app
// sends and reads; each record keeps its owner's id under "userId". Tables are made on first use:
// table("users"), table("goods"), ... each with its own id counter (nextId). Uploaded and served
// files live in files, keyed by their path under the server root. A test may change any record.
// Tables and their id keys: users (userId), sms (smsId), goods (sourceGoodsId), cars (sourceCarId),
// lines (srcLineId), brokers (infoId); get_resource_owner looks up the last four by id.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

	private final Map<String, Map<Integer, Map<String, Object>>> tables = new LinkedHashMap<String, Map<Integer, Map<String, Object>>>();
	private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	/** userToken -> userId; every token issued stays valid. */
	public final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
	/** Files by path under the server root (e.g. "upload/an_userportrait_pic/3.png"), served by GET. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Single records (e.g. "version"), keyed by name. */
	public final Map<String, Map<String, Object>> records = new LinkedHashMap<String, Map<String, Object>>();

	/** The table of that name, id -> record, in insertion order. */
	public synchronized Map<Integer, Map<String, Object>> table(String name) {
		Map<Integer, Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<Integer, Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized int nextId(String table) {
		Integer n = counters.get(table);
		n = n == null ? 1 : n + 1;
		counters.put(table, n);
		return n;
	}

	/** Gives rec a new id, stores it under idKey too, and adds it to the table. */
	public synchronized Map<String, Object> insert(String table, String idKey, Map<String, Object> rec) {
		int id = nextId(table);
		rec.put(idKey, id);
		table(table).put(id, rec);
		return rec;
	}

	/** The records of a table, as a list copy. */
	public synchronized List<Map<String, Object>> rows(String table) {
		return new ArrayList<Map<String, Object>>(table(table).values());
	}

	public Map<String, Object> user(int userId) {
		return table("users").get(userId);
	}

	public Map<String, Object> userByName(String loginName) {
		for (Map<String, Object> u : table("users").values()) {
			if (String.valueOf(u.get("loginName")).equals(loginName)) return u;
		}
		return null;
	}

	public Map<String, Object> userByToken(String token) {
		Integer id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	public synchronized String issueToken(int userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	/** A new record: key, value, key, value, ... */
	public static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	/** The listed fields of a record (absent ones as ""), in that order. */
	public static Map<String, Object> pick(Map<String, Object> rec, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			Object v = rec == null ? null : rec.get(k);
			m.put(k, v == null ? "" : v);
		}
		return m;
	}
}
