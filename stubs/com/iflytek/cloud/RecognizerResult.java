// Stand-in for iFlytek's RecognizerResult (com.iflytek.cloud): one dictation result, the JSON text as given.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
