// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud): no microphone or speech service here; a session answers with the dictation result a run queued (queueResult), else with a SpeechError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Error code a session reports when no speech (no queued result) was heard. */
    private static final int ERROR_NO_SPEECH = 10118;

    private static final ArrayDeque<String> queuedResults = new ArrayDeque<String>();

    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /** Queues what the next listening session "hears": one dictation result in iFlytek's JSON form. */
    public static synchronized void queueResult(String json) {
        queuedResults.add(json);
    }

    private static synchronized String nextResult() {
        return queuedResults.poll();
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the key; the key "params" with null clears all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Starts a session; the callbacks follow on the main looper. Returns 0 (started). */
    public int startListening(final RecognizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        final String result = nextResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                if (result == null) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
                    return;
                }
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(result), true);
            }
        });
        return 0;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
