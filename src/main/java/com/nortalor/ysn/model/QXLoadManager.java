/*
 * Wraps Glide so the rest of the app can load images into ImageViews with one static call. Every
 * request starts from the application context, through getGlide or a direct Glide.with call, then
 * adds a placeholder, an error image or shape transformations before binding to the view. init
 * must run before any load so Glide keeps its request under its own tag id. clearCache splits work
 * between a disk clear that has to leave the main thread and a memory clear that has to stay on
 * it. Load progress reaches callers only through QXImageLoadListener, and only when they use the
 * listener overload.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.R;
import com.nortalor.ysn.model.load.CircleWithStrokeTransform;
import com.nortalor.ysn.utils.QXLogUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class QXLoadManager {
    private static final String TAG = "LoadManager";

    /**
     * Glide is bound to the application context, so requests follow the application lifecycle and
     * do not pause or cancel with the calling Activity; the Context parameters of the public
     * methods are not used for this.
     */
    private static DrawableTypeRequest getGlide(String imageUrl) {
        return Glide.with(QXApplication.getInstance()).load(imageUrl);
    }

    /*load image with listener*/
    private static BitmapImageViewTarget transToGlideLitener(final QXLoadManager.QXImageLoadListener listener,
                                                             final ImageView imageview,
                                                             final String url) {
        if (listener == null) {
            return null;
        }
        // The target forwards Glide's callbacks to the listener; onLoadStarted and onLoadFailed do
        // not call super, so no placeholder or error drawable is set and the view keeps what it
        // already showed.
        return new BitmapImageViewTarget(imageview) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                QXLogUtils.i(TAG, "onLoadStarted");
                listener.onStarted(imageview, url);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (e != null) {
                    QXLogUtils.i(TAG, "onLoadFailed()  e = " + e.toString());
                } else {
                    QXLogUtils.i(TAG, "onLoadFailed()  e = " + e);
                }

                // Any failure reaches the listener as a null bitmap and false, whatever exception
                // caused it.
                listener.onFinished(imageview, url, null, false);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // super sets the bitmap on the view through BitmapImageViewTarget before the
                // listener is told of success with the same bitmap.
                super.onResourceReady(resource, glideAnimation);
                QXLogUtils.i(TAG, "onResourceReady()");
                imageview.setImageBitmap(resource);
                listener.onFinished(imageview, url, resource, true);
            }
        };
    }

    /*Clear the Glide cache */
    private static boolean clearGlideCacheDiskSelf() {
        boolean result = false;//It is used to judge whether the clear cache success.
        try {
            // Glide's clearDiskCache does file work that must not run on the main thread, so on
            // the main thread it is handed to a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //In the main thread, create a new thread to clear the cache on the phone
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //Cache to clean the SD card 、 Glide built-in data cache folder
                        Glide.get(QXApplication.getInstance()).clearDiskCache();
                    }
                }).start();

            } else {
                //In non-main thread, directly clear the cache on the phone
                Glide.get(QXApplication.getInstance()).clearDiskCache();
            }
            // true means the clear was started, not finished: on the main thread the background
            // thread may still be running when this returns.
            result = true;
        } catch (Exception e) {
            QXLogUtils.w(TAG, "e = " + e.toString());
            result = false;
        }
        return result;
    }

    /* Clear the Glide cache */
    private static boolean clearGlideCacheMemory() {
        boolean result = false;
        try {
            // Glide's clearMemory must be called on the main thread; called from any other thread
            // this returns false without clearing anything.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(QXApplication.getInstance()).clearMemory();
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            QXLogUtils.w(TAG, "e = " + e.toString());
            result = false;
        }
        return result;
    }

    /*Initialization method*/
    public static void init(Context context) {
        // Glide keeps its request in the view's tag, and giving it a fixed id leaves setTag free
        // for app code; this has to run before the first load.
        ViewTarget.setTagId(R.id.tag_glide);
    }

    public static void displayImage(Context context, ImageView image, String strURL) {
        QXLogUtils.i(TAG, "displayImage() imageUrl = " + strURL);
        getGlide(strURL).into(image);
    }

    public static void displayImage(Context context, ImageView image, String strURL, int emptyResID, int errorResId) {
        QXLogUtils.i(TAG, "displayImage() imageUrl = " + strURL + ","
                + "emptyResId = " + emptyResID + ","
                + "errorResId = " + errorResId);
        getGlide(strURL)
                .placeholder(emptyResID)
                .error(errorResId)
                .into(image);
    }

    public static void displayImageFromImageFile(Context context, ImageView image, File imgFile) {
        QXLogUtils.i(TAG, "displayImageFromLocalPath(), imgFile = " + imgFile);
        // A null path, a missing file or a directory only logs an error: no request is made and
        // the view is left unchanged.
        if (imgFile != null && imgFile.isFile() && imgFile.exists()) {
            Glide.with(QXApplication.getInstance()).load(imgFile).into(image);
        } else {
            QXLogUtils.e(TAG, "displayImageFromLocalPath(), imgFile is error, imgFile = " + imgFile);
        }
    }

    public static void displayRoundImage(Context context, ImageView image, String strURL, int defaultRes) {
        QXLogUtils.i(TAG, "displayRoundImage() imageUrl = " + strURL + "," + "defaultResId = " + defaultRes);
        getGlide(strURL)
                .bitmapTransform(new CropCircleTransformation(context))
                .error(defaultRes)
                .into(image);
    }

    public static void displayRoundImageWithStroke(Context context, ImageView image, String strURL, int defaultRes, int storkeWidth, int colorId) {
        QXLogUtils.i(TAG, "displayRoundImageWithStroke() imageUrl = " + strURL + "," + "defaultResId = " + defaultRes + "，" + "storkeWidth = " + storkeWidth + "，" + "colorId = " + colorId);
        // colorId is a color resource id, resolved here to a color value before it reaches the
        // transformation.
        getGlide(strURL)
                .bitmapTransform(new CircleWithStrokeTransform(context, storkeWidth, context.getResources().getColor(colorId)))
                .error(defaultRes)
                .into(image);
    }

    public static void displayCornerRadiosImage(Context context, ImageView imageView, String imageUrl, int errorResId, int placeholderResId, int radius, int margin) {
        QXLogUtils.i(TAG, "displayCornerRadiosImage() imageUrl = " + imageUrl);
        getGlide(imageUrl).asBitmap()
                .transform(new RoundedCornersTransformation(context, radius, margin))
                .error(errorResId)
                .placeholder(placeholderResId)
                .into(imageView);
    }

    public static void displayCornerRadiosWithImageCenterCrop(Context context, ImageView imageView, String imageUrl, int errorResId, int placeholderResId, int radius, int margin) {
        QXLogUtils.i(TAG, "displayCornerRadiosImage() imageUrl = " + imageUrl);
        getGlide(imageUrl).asBitmap()
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, margin))
                .error(errorResId)
                .placeholder(placeholderResId)
                .into(imageView);
    }

    public static void displayImage(Context context, ImageView image, String strURL, QXImageLoadListener listener) {
        QXLogUtils.i(TAG, "displayImage() imageUrl = " + strURL);
        // asBitmap is needed because the target built by transToGlideLitener takes Bitmap
        // resources.
        getGlide(strURL).asBitmap()
                .into(transToGlideLitener(listener, image, strURL));
    }

    /**
     * Clear the cache.
     */
    public static void clearCache() {
        QXLogUtils.i(TAG, "clearCache()");
        // The disk clear is started first, possibly on a background thread; memory is then cleared
        // only if this call runs on the main thread.
        clearGlideCacheDiskSelf();
        clearGlideCacheMemory();
    }


    /**
     * Callback contract for the listener overload of displayImage: onStarted when the load begins,
     * then onFinished once, with the bitmap and true on success or with null and false on failure.
     */
    public interface QXImageLoadListener {

        void onStarted(ImageView imageView, String imageUrl);

        void onProcessChanged(ImageView target, String imageUrl, long total, long current);

        void onFinished(ImageView imageView, String imageUrl, Bitmap loadedBitmap, boolean isSucceed);
    }
}
