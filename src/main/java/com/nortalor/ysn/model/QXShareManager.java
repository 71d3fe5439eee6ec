/*
 * Routes share requests either through the Umeng ShareAction to WeChat chat or moments as a web
 * link card, or through an Android ACTION_SEND chooser as plain text. shareToWeixin and
 * shareToMoments fill in a missing title or description, then delegate to shareTothirdPart. That
 * method maps the app's QX_SHARE_MEDIA to the SDK enum, wraps the caller's QXShareListener in an
 * SDK callback, and attaches an optional thumbnail built from QXShareImage. Results reported by
 * the SDK are mapped back to QX_SHARE_MEDIA before they reach the listener. init sets the WeChat
 * platform configuration and gets the UMShareAPI for the application.
 */
package com.nortalor.ysn.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.R;
import com.nortalor.ysn.utils.QXLogUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享的管理类
 */
public class QXShareManager {
    private final static String TAG = "QXShareManager";

    public static final String TYPE_SHARE_SYSTEM = "system";
    public static final String TYPE_SHARE_WECHAT = "wxchat";
    public static final String TYPE_SHARE_WXCIRCLE = "wxcircle";

    /**
     * App-side share targets; SYSTEM has no SDK counterpart in transforMedia and maps to WEIXIN
     * there.
     */
    public enum QX_SHARE_MEDIA{
        WEIXIN,WEIXIN_CIRCLE,SYSTEM
    }

    private static QXShareManager mInstance;

    public static QXShareManager getInstance(){
        if(mInstance == null){
            mInstance = new QXShareManager();
        }
        return mInstance;
    }

    public void init(){
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        UMShareAPI.get(QXApplication.getInstance());
    }

    /**
     * 分享到第三方
     */
    public void shareTothirdPart(Activity activity,
            String title, String desc,
            QXShareImage image, String targetUrl,
            final QXShareListener shareListener,
            QX_SHARE_MEDIA shareMedia){
        QXLogUtils.i(TAG,"shareTothirdPart() title:" + title + ",desc: " + desc + ",image:" + image + ",targetUrl:" + targetUrl);
        // An image with no URL is given the default URL; setImageUrl ignores empty values and
        // otherwise switches the image to URL mode, even if a drawable was set.
        if(image != null && !image.hasImageUrl()){
            image.setImageUrl(DEFAULT_IMAGE_URL);
        }
        ShareAction action = new ShareAction(activity);
        action.setPlatform(transforMedia(shareMedia));
        // Adapts SDK callbacks to the app listener; onStart is not forwarded, and a null listener
        // turns every callback into a no-op.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if(shareListener != null){
                    shareListener.onShareCompleted(transforMedia(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if(shareListener != null){
                    shareListener.onShareFailed(transforMedia(share_media),throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if(shareListener != null){
                    shareListener.onShareCanceled(transforMedia(share_media));
                }
            }
        });

        // The share is always sent as a web link card built from targetUrl, with title and
        // description attached.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        // The thumbnail is set only when getUMImage returns non-null; each call builds a new
        // UMImage, so one is built for the check and another for setThumb.
        if(image != null && image.getUMImage(activity)!= null){
            web.setThumb(image.getUMImage(activity));
        }
        action.withMedia(web);
        action.share();
    }

    /**
     * 分享到微信
     */
    public void shareToWeixin(Activity activity,String title,String desc,
                              final QXShareImage img,String targetUrl,
                              String defaultTitle,
                              final QXShareListener shareListener){
        QXLogUtils.i(TAG,"shareToWeixin() title:" + title + ",desc: " + desc + ",image:" + img + ",targetUrl:" + targetUrl);
        // Title fallback order: the caller's title, then defaultTitle, then the share_tip string
        // resource.
        if(TextUtils.isEmpty(title)){
            if(!TextUtils.isEmpty(defaultTitle)){
                title = defaultTitle;
            }else{
                title = activity.getString(R.string.share_tip);
            }
        }
        // An empty description is replaced by share_tip, so the card never carries an empty
        // description.
        desc = TextUtils.isEmpty(desc)?activity.getString(R.string.share_tip):desc;
        shareTothirdPart(activity,title,desc,img,targetUrl,shareListener,QX_SHARE_MEDIA.WEIXIN);
    }

    /**
     * 分享到朋友圈
     */
    public void shareToMoments(Activity activity,String title,String desc,
                               final QXShareImage img,String targetUrl,
                               String defaultTitle,
                               final QXShareListener shareListener){
        QXLogUtils.i(TAG,"shareToMoments() title:" + title + ",desc: " + desc + ",image:" + img + ",targetUrl:" + targetUrl);
        // 没有标题时，依次使用默认标题、描述、默认提示
        if(TextUtils.isEmpty(title)){
            if(!TextUtils.isEmpty(defaultTitle)){
                title = defaultTitle;
            }else {
                // Worked case: title "", defaultTitle "", desc "Hi" gives title "Hi" and desc
                // share_tip, so the description text moves up to the title line.
                if(!TextUtils.isEmpty(desc)){
                    title = desc;
                    desc = activity.getString(R.string.share_tip);
                }else {
                    title=  activity.getString(R.string.share_tip);
                }
            }
        }

        // Covers the remaining case where a title was present but the description was empty.
        desc = TextUtils.isEmpty(desc)?activity.getString(R.string.share_tip):desc;
        shareTothirdPart(activity,title,desc,img,targetUrl,shareListener,QX_SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 通过系统分享
     */
    public void shareBySystem(Activity activity,String title, String desc,
                              String targetUrl,String chooserTitle){
        // The chooser falls back to a fixed caption when none is given.
        chooserTitle = TextUtils.isEmpty(chooserTitle)?"分享":chooserTitle;
        // Joins the parts as title,desc url; for example "A", "B", "u" gives "A,B u". String
        // concatenation writes a null part as the text null.
        title = title+","+desc+" "+targetUrl;
        String content = TextUtils.isEmpty(title)?activity.getString(R.string.share_tip):title;
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, content);
        // Wrapping the intent in createChooser shows the app picker with chooserTitle as its
        // caption.
        activity.startActivity(Intent.createChooser(textIntent, chooserTitle));
    }

    private static final String DEFAULT_IMAGE_URL = "";

    /**
     * Any value other than WEIXIN_CIRCLE, including SYSTEM, falls through to WEIXIN.
     */
    private SHARE_MEDIA transforMedia(QX_SHARE_MEDIA shareMedia){
        SHARE_MEDIA result = SHARE_MEDIA.WEIXIN;
        switch (shareMedia){
            case WEIXIN:
                result = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                result = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return result;
    }

    /**
     * Reverse mapping for callbacks: any SDK platform other than WEIXIN_CIRCLE is reported to the
     * listener as WEIXIN.
     */
    private QX_SHARE_MEDIA transforMedia(SHARE_MEDIA shareMedia){
        QX_SHARE_MEDIA result = QX_SHARE_MEDIA.WEIXIN;
        switch (shareMedia){
            case WEIXIN:
                result = QX_SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                result = QX_SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return result;
    }

    /**
     * 分享到其他第三方的回调接口
     */
    public interface QXShareListener {
        /**
         * 分享完成的回调
         */
        void onShareCompleted(QX_SHARE_MEDIA share_media);

        /**
         * 分享失败了
         */
        void onShareFailed(QX_SHARE_MEDIA share_media, Throwable throwable);

        /**
         * 分享取消了
         */
        void onShareCanceled(QX_SHARE_MEDIA share_media);
    }

    /**
     * 图片分享用到的类
     */
    public static class QXShareImage{
        /**
         * Type tags that tell getUMImage whether to build the image from imageUrl or from
         * imageDrawable.
         */
        static final int QX_SHARE_IMAGE_TYPE_URL = 0;
        static final int QX_SHARE_IMAGE_TYPE_DRAWABLE = 1;

        /**
         * Starts in URL mode; the type follows the last setter that changed it.
         */
        private int type = QX_SHARE_IMAGE_TYPE_URL;
        private String imageUrl = "";
        private Drawable imageDrawable;

        public Drawable getImageDrawable() {
            return imageDrawable;
        }

        /**
         * Always switches to drawable mode, even for a null drawable, and leaves any earlier
         * imageUrl in place, so hasImageUrl can stay true while the type is drawable.
         */
        public void setImageDrawable(Drawable image) {
            this.type = QX_SHARE_IMAGE_TYPE_DRAWABLE;
            this.imageDrawable = image;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Empty URLs are ignored and leave both the type and the old URL unchanged.
         */
        public void setImageUrl(String imageUrl) {
            if(!TextUtils.isEmpty(imageUrl)){
                this.type = QX_SHARE_IMAGE_TYPE_URL;
                this.imageUrl = imageUrl;
            }
        }

        public boolean hasImageUrl() {
            return !TextUtils.isEmpty(this.imageUrl);
        }

        public int getType() {

            return type;
        }

        /**
         * Returns null only if type holds neither tag; in drawable mode imageDrawable must be a
         * non-null BitmapDrawable, or the cast and getBitmap throw.
         */
        public UMImage getUMImage(Context context) {
            UMImage image = null;
            switch (type){
                case QX_SHARE_IMAGE_TYPE_URL:
                    image = new UMImage(context,imageUrl);
                    break;
                case QX_SHARE_IMAGE_TYPE_DRAWABLE:
                    image = new UMImage(context,((BitmapDrawable)imageDrawable).getBitmap());
                    break;
            }
            return image;
        }
    }
}
