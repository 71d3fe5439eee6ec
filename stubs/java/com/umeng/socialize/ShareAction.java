/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry reached here serves.
 * The SDK hands a link to WeChat, a host app that is not on this machine either, so here a share
 * hands the link to whatever the device offers through Android's ACTION_SEND chooser (see
 * ShareAction). Written from the app's callers (QXShareManager), not from Umeng's code.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: a platform, a web link and a listener. share() tells the listener onStart, then
 * starts Android's chooser (Intent.createChooser of an ACTION_SEND text/plain intent, from the
 * activity) with the link's title as EXTRA_SUBJECT and "title\ndescription\nurl" (empty parts
 * left out) as EXTRA_TEXT, and reports onResult once the chooser is started. It reports onError
 * instead when there is no activity, no link, no platform, no WeChat app id (PlatformConfig) or
 * nothing to start the chooser with. Callbacks run on the calling thread before share() returns.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        if (platform == null) {
            reportError(new IllegalStateException("no share platform set"));
            return;
        }
        if (!PlatformConfig.isWeixinConfigured()) {
            reportError(new IllegalStateException("no WeChat app id set (PlatformConfig.setWeixin)"));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            reportError(new IllegalStateException("no activity to share from"));
            return;
        }
        if (web == null || TextUtils.isEmpty(web.toUrl())) {
            reportError(new IllegalArgumentException("no link to share"));
            return;
        }
        if (listener != null) {
            listener.onStart(platform);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(web.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, joinLines(web.getTitle(), web.getDescription(), web.toUrl()));
        String chooserTitle = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "分享到朋友圈" : "分享到微信";
        try {
            activity.startActivity(Intent.createChooser(send, chooserTitle));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private void reportError(Throwable error) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, error);
        }
    }

    private static String joinLines(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
        return text.toString();
    }
}
