// Stands in for the app's backend (no server of it can be had): a small JSON writer and reader
// for the backend stand-in. Non-ASCII text is written as is, never as \\uXXXX escapes, because
// the app's quoted-JSON readers delete every backslash.
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

	private Json() {
	}

	/** Writes maps, collections, strings, numbers and booleans; null goes out as "" (the app reads every field with optString). */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			string(sb, v == null ? "" : v.toString());
		}
	}

	static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Reads JSON text into LinkedHashMap / ArrayList / String / Double / Boolean / null. */
	public static Object parse(String text) {
		Reader r = new Reader(text);
		Object v = r.value();
		r.skip();
		if (r.i != text.length()) throw new IllegalArgumentException("trailing text at " + r.i);
		return v;
	}

	private static final class Reader {
		final String s;
		int i;

		Reader(String s) {
			this.s = s;
		}

		void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		char next() {
			skip();
			if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
			return s.charAt(i);
		}

		void expect(char c) {
			if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
			i++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (next() == '}') { i++; return m; }
				while (true) {
					String k = str();
					expect(':');
					m.put(k, value());
					if (next() == ',') { i++; continue; }
					expect('}');
					return m;
				}
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<Object>();
				if (next() == ']') { i++; return l; }
				while (true) {
					l.add(value());
					if (next() == ',') { i++; continue; }
					expect(']');
					return l;
				}
			}
			if (c == '"') return str();
			// A bare value runs up to the next comma, closing bracket or whitespace and goes to
			// Double.valueOf. That call also takes words such as NaN or Infinity, which standard
			// JSON rejects. Any other word throws NumberFormatException, which is a kind of
			// IllegalArgumentException.
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String word = s.substring(start, i);
			if (word.equals("null")) return null;
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			return Double.valueOf(word);
		}

		String str() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
				char c = s.charAt(i++);
				if (c == '"') return sb.toString();
				if (c != '\\') { sb.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				// Unlike standard JSON, which rejects any other escape, this keeps the escaped
				// character as it is.
				default: sb.append(e);
				}
			}
		}
	}
}
