/*
 * Provides shared reply handling for the app's models. Each preParse helper first throws
 * NetworkException with the status code when isResponseNormal is false. It then reads the body as
 * the value under "result" (an object, an array or a string), as the whole object, or as raw text
 * with double quotes removed. JSON errors inside the helpers are logged and become a null return
 * rather than an exception. uploadPicture and the two string cleaners are small utilities for
 * subclasses.
 */
package com.drarilin.help.model;

import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.BaseModel;
import com.jalmetec.framework.util.Loger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsBaseModel extends BaseModel {

	protected JSONArray preParseHttpResultJSONArray(HttpResult httpResult) throws NetworkException {
		if (!httpResult.isResponseNormal()) {
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(httpResult.getStatusCode());
		}
		String result = httpResult.getResponse();
		Loger.e("preParseHttpResultJSONArray result:" + result);
		JSONArray jArray = null;
		try {
			JSONObject jObject = new JSONObject(result);
			// getJSONArray throws when "result" is missing or is not an array, so both cases end
			// in a null return.
			jArray = jObject.getJSONArray("result");

		} catch (JSONException e) {
			Loger.e("JSONException e:" + e + " ,message:" + e.getMessage());
		}
		return jArray;
	}

	protected JSONObject preParseHttpResultJSONObject(HttpResult httpResult) throws NetworkException {
		if (!httpResult.isResponseNormal()) {
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(httpResult.getStatusCode());
		}
		String result = httpResult.getResponse();
		Loger.e("preParseHttpResultJSONObject result length:" + (result == null ? 0 : result.length()));
		JSONObject jObject = null;
		JSONObject jResult = null;
		try {
			jObject = new JSONObject(result);
			// the whole response is returned unless "result" holds an object
			jResult = jObject;
			if (jObject != null && jObject.has("result")) {
				Object rData = jObject.get("result");
				if (rData instanceof JSONObject) {
					jResult = (JSONObject) rData;
				}
			}
		} catch (JSONException e) {
			Loger.e("JSONException e:" + e + " ,message:" + e.getMessage());
			jResult = null;
		}
		return jResult;
	}

	protected String preParseHttpResultString(HttpResult httpResult) throws NetworkException {
		if (!httpResult.isResponseNormal()) {
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(httpResult.getStatusCode());
		}
		String result = httpResult.getResponse();
		Loger.e("preParseHttpResultString result:" + result);
		JSONObject jObject;
		String jResult = null;
		try {
			jObject = new JSONObject(result);
			// A missing "result" key lands in the catch, so the method returns null.
			jResult = jObject.getString("result");

		} catch (JSONException e) {
			Loger.e("JSONException e:" + e + " ,message:" + e.getMessage());
		}
		return jResult;
	}

	protected String preParseHttpResultStr(HttpResult httpResult) throws NetworkException {
		if (!httpResult.isResponseNormal()) {
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(httpResult.getStatusCode());
		}
		String result = httpResult.getResponse();
		// Every double quote is removed, so a quoted body "ok" comes back as ok.
		result = replaceYinhao(result);
		Loger.e("preParseHttpResultString result:" + result);

		return result;
	}

	/**
	 * Returns null without any upload when imgPath is empty or names no existing file; otherwise
	 * it returns whatever PictureModel's upload returns.
	 */
	protected String uploadPicture(String imgPath, String pictureType) throws TimeoutException, NetworkException {
		String result = null;
		PictureModel pictureModel = new PictureModel();
		if (!LogisticsContants.isEmpty(imgPath)) {
			File file = new File(imgPath);
			if (file != null && file.exists()) {
				Loger.e("file is " + file + " --path-- " + imgPath);
				result = pictureModel.UploadPicForAndroidFromRemote(pictureType, file);
			}
		}
		return result;
	}

	protected String replaceAll(String response) {
		// Escaped backslash-n pairs become real newlines before the remaining backslashes are
		// stripped. In the other order the backslash would vanish first and leave a stray n in the
		// text.
		String nresponse = response.replace("\\n", "\n").replace("\\", "");
		// Drops the first and last characters, such as a wrapping pair of quotes, so a quoted a\nb
		// becomes a, newline, b. Input shorter than two characters at this point throws
		// StringIndexOutOfBoundsException.
		nresponse = nresponse.substring(1, nresponse.length() - 1);
		return nresponse;
	}

	protected String replaceYinhao(String response) {
		String nresponse = response;
		if (nresponse.contains("\"")) {
			nresponse = nresponse.replace("\"", "");
		}
		return nresponse;
	}
}
