/*
 * Configures a GetA8Key request on top of TdiCgi, with WxaDefGetA8KeyReq as request and LuwXy as
 * response. Its command id and URL both come from IlinkGetA8KeyUrlType.MAIN, so the two stay
 * paired. The companion holds reason, scene and error codes for callers.
 */
package com.tencent.luggage.jsapi.webview.model

import RkEhI.LpSON.u0.LuwXy

import com.tencent.luggage.login.TdiCgi

open class CgiWxaGetA8Key : TdiCgi<WxaDefGetA8KeyReq, LuwXy>() {
    companion object {
        /**
         * Base path that getUrl prefixes to the type name.
         */
        const val CGI_BASE_URL = "/ilink/ilinkapp/mm/"

        const val MM_GETA8KEY_REASON_UNKNOWN = -1

        const val MM_GETA8KEY_REASON_FIRST = 0

        // 获取权限
        const val MM_GETA8KEY_REASON_GET_PERMISSION = 1

        // 微信重定向
        const val MM_GETA8KEY_REASON_WECHAT_REDIRECT = 2

        // webview 内域名跳转
        const val MM_GETA8KEY_REASON_IFRAME_INTERCEPT = 5

        // webview 内 history 跳转
        const val MM_GETA8KEY_REASON_PUSH_STATE = 6

        // JSAPI 调用
        const val MM_GETA8KEY_REASON_JSAPI = 7

        // 同步执行getA8key
        const val MM_GETA8KEY_REASON_FORCE_SYNC_CALL = 8

        // 授权后
        const val MM_GETA8KEY_REASON_AFTER_OAUTH = 9

        // 首次异步执行getA8key
        const val MM_GETA8KEY_REASON_FIRST_ASYNC = 10


        /**
         * Scene codes; 1 and 2 repeat the values used by the reason codes above.
         */
        const val MMSCAN_QRCODE_APP_PROFILE = 26
        const val MMGETA8KEY_OPENAPI = 1
        const val MMGETA8KEY_REDIRECT = 2
        const val MMGETA8KEY_QZONE = 3
        const val MMGETA8KEY_SCENE_QRCODE = 4

        const val MMGETA8KEY_SCENE_WXAPP = 49
        const val MMGETA8KEY_SCENE_WXAPP_DEBUG = 55

        const val MM_ERR_FORCE_REDIRECT = -2005
    }


    override fun getCmdId(): Int {
        return IlinkGetA8KeyUrlType.MAIN.cmdId
    }

    /**
     * Builds the URL as "/ilink/ilinkapp/mm/" followed by MAIN's typeName, with no separator
     * added.
     */
    override fun getUrl(): String {
        return CGI_BASE_URL + IlinkGetA8KeyUrlType.MAIN.typeName
    }

}
