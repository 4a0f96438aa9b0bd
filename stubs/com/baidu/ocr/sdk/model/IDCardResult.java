// Stand-in for Baidu OCR's IDCardResult (com.baidu.ocr.sdk.model): the fields of an ID card answer, read from its JSON (words_result.<label>.words).
package com.baidu.ocr.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardResult {
    private final JSONObject words;

    public IDCardResult(String jsonRes) throws JSONException {
        words = new JSONObject(jsonRes).getJSONObject("words_result");
    }

    /** The words under a label, or null when the answer has no such label. */
    private String word(String label) {
        JSONObject item = words.optJSONObject(label);
        return item == null ? null : item.optString("words", null);
    }

    public String getName() {
        return word("姓名");
    }

    public String getGender() {
        return word("性别");
    }

    public String getIdNumber() {
        return word("公民身份号码");
    }

    /** yyyyMMdd */
    public String getBirthday() {
        return word("出生");
    }
}
