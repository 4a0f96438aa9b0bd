// Stand-in for Baidu OCR's OCR client (com.baidu.ocr.sdk): no OCR service here; a recognition of an existing photo answers with the JSON a run queued (queueResult), else with an OCRError. The access-token step refuses no key and stores none.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayDeque;

public class OCR {
    private static OCR instance;
    private static final ArrayDeque<String> queuedResults = new ArrayDeque<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Queues the service's answer (its JSON text) to the next recognition. */
    public static synchronized void queueResult(String jsonRes) {
        queuedResults.add(jsonRes);
    }

    private static synchronized String nextResult() {
        return queuedResults.poll();
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new AccessToken());
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        // The card side, direction and quality set on params change nothing here: the next queued
        // JSON is used for either side, whereas the Baidu service reads the side from the request.
        final String json = answerFor(params.getImageFile(), listener);
        if (json == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IDCardResult result;
                try {
                    result = new IDCardResult(json);
                } catch (JSONException e) {
                    listener.onError(new OCRError("bad answer: " + e.getMessage()));
                    return;
                }
                listener.onResult(result);
            }
        });
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, listener);
    }

    /**
     * All three licence kinds take the same queued answer here and any putParam options are
     * ignored; the Baidu client sends each kind to its own recognition service.
     */
    private void recognize(OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        final String json = answerFor(params.getImageFile(), listener);
        if (json != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(new OcrResponseResult(json));
                }
            });
        }
    }

    /** The queued answer for a photo, or null after reporting why there is none. */
    private String answerFor(File image, final OnResultListener<?> listener) {
        final String error;
        String json = null;
        if (image == null || !image.isFile()) {
            error = "image file not found: " + image;
        } else {
            json = nextResult();
            error = json == null ? "no recognition result" : null;
        }
        if (error != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new OCRError(error));
                }
            });
        }
        return json;
    }
}
