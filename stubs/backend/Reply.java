// Stands in for the app's backend (no server of it can be had): one answer of the backend
// stand-in, in one of the four body styles the app's models parse:
//   R   {"result": x}                      read by preParseHttpResultJSONArray/JSONObject/String
//   Q   a JSON string whose content is JSON read by replaceAll (drops every backslash and the outer quotes)
//   S   "x" (a quoted scalar)              read by replaceYinhao (drops every quote)
//   raw the text as is                     bodies no caller inspects, plain-text paths
// Application outcomes are always HTTP 200 (the app treats any other code as a network error).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

	final int code;
	final String contentType;
	final byte[] body;

	private Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	/** R style: {"result": value}; value is a list, a map or a scalar. */
	public static Reply result(Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", value);
		return json(Json.write(m));
	}

	/** An object sent as the whole body (e.g. a login answer that carries status/errorMsg at the top). */
	public static Reply object(Map<String, ?> value) {
		return json(Json.write(value));
	}

	/** Q style: the JSON text of value, itself sent as a JSON string literal. */
	public static Reply quotedJson(Object value) {
		StringBuilder sb = new StringBuilder();
		Json.string(sb, Json.write(value));
		return json(sb.toString());
	}

	/** S style (and the quoted scalar Q readers take too): "value". */
	public static Reply quotedScalar(Object value) {
		return json("\"" + value + "\"");
	}

	/** The text as is. */
	public static Reply raw(String text) {
		return new Reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] data) {
		return new Reply(200, contentType, data);
	}

	public static Reply notFound() {
		return new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static Reply json(String text) {
		return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
