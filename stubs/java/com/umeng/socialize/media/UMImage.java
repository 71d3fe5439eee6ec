/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry reached here serves.
 * The SDK hands a link to WeChat, a host app that is not on this machine either, so here a share
 * hands the link to whatever the device offers through Android's ACTION_SEND chooser (see
 * ShareAction). Written from the app's callers (QXShareManager), not from Umeng's code.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A share's picture, by URL or as a bitmap. The system chooser gets the link as text, so the
 * picture goes no further than this object.
 */
public class UMImage {

    private final String imageUrl;
    private final Bitmap bitmap;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.imageUrl = null;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "UMImage{" + (bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : imageUrl) + "}";
    }
}
