/*
 * Holds the reply map keys and status codes (1 ok, 0 failed, -1 unsupported) used by bridge
 * replies, plus the version reported to pages.
 */
package com.nortalor.ysn.webview;

public class JsBridgeConstants {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILD = 0;
    public static final int STATUS_UNSUPPORT = -1;
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    //返回参数
    public static final String TYPE = "type";

    //JS版本
    public static final String QXWEB_VERSION = "1.0";
}
