// Stand-in for iFlytek's InitListener (com.iflytek.cloud): told the result of creating a recognizer, 0 meaning success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
