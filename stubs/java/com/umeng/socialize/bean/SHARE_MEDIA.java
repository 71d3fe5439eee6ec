/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry reached here serves.
 * The SDK hands a link to WeChat, a host app that is not on this machine either, so here a share
 * hands the link to whatever the device offers through Android's ACTION_SEND chooser (see
 * ShareAction). Written from the app's callers (QXShareManager), not from Umeng's code.
 */
package com.umeng.socialize.bean;

/** Share targets the app names: a WeChat chat and WeChat Moments. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
