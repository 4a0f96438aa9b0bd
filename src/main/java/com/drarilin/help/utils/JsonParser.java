package com.drarilin.help.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析: the text of one iFlytek dictation result (result_type json), whose words
 * are in ws[].cw[0].w.
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Each word lists its candidates; the first is the best one.
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
