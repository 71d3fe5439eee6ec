/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry reached here serves.
 * The SDK hands a link to WeChat, a host app that is not on this machine either, so here a share
 * hands the link to whatever the device offers through Android's ACTION_SEND chooser (see
 * ShareAction). Written from the app's callers (QXShareManager), not from Umeng's code.
 */
package com.umeng.socialize;

/** The share platforms' app keys; a WeChat share is refused until setWeixin has given one. */
public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    static boolean isWeixinConfigured() {
        return weixinAppId != null && !weixinAppId.isEmpty();
    }
}
