package com.tencent.luggage.jsapi.webview.model

/**
 * Each action carries a distinct numeric code, 1 to 5, in value.
 */
enum class ActionCode(val value: Int) {
    OPEN_URL(1), // 只打开url，不带参数
    DIALOG_OPEN(2), // 弹框后打开
    WEB_OPEN(3), // 直接跳转url，在webview内打开
    FAIL_OPEN(4), // 失败了还打开
    DIALOG_FAIL_OPEN(5); // 弹框后失败了还打开
}
