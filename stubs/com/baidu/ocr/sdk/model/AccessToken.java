// Stand-in for Baidu OCR's AccessToken (com.baidu.ocr.sdk.model): the token the access step hands back; it holds nothing here.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
