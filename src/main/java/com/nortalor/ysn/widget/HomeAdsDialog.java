/*
 * Shows an advertising dialog with one image and a close button, using a transparent dialog style,
 * and the user cannot cancel it. The image is sized to three quarters of the screen width at a 3:4
 * width-to-height ratio and loaded through QXLoadManager. A tap on the image goes to an optional
 * ClickListener. Close dismisses the dialog first and then notifies that listener.
 */
package com.nortalor.ysn.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.R;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.utils.QXUtils;

public class HomeAdsDialog extends AlertDialog {

    private Activity mActivity;

    /**
     * 广告图片地址
     */
    private String imageUrl;

    public HomeAdsDialog(Activity activity, String url) {
        super(activity, R.style.dialogTransparentStyle);
        this.mActivity = activity;
        this.imageUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_home_ads_dialog);
        ImageView adsImageView = findViewById(R.id.ivHomeAdsDialog);
        ImageView closeImageView = findViewById(R.id.ivHomeAdsDialogClose);
        // Integer math truncates. For example, a screen width of 1080 gives 1080*3/4 = 810 wide
        // and 810*4/3 = 1080 high, and a width of 1081 also gives 810.
        adsImageView.getLayoutParams().width = QXUtils.getScreenWidth(mActivity) * 3 / 4;
        adsImageView.getLayoutParams().height = (adsImageView.getLayoutParams().width) * 4 / 3;
        // With a null or empty URL, the image keeps whatever the layout defines.
        if (!TextUtils.isEmpty(imageUrl)) {
            QXLoadManager.displayImage(mActivity, adsImageView, imageUrl);
        }
        // A tap on the image does not dismiss the dialog; closing it on that tap is up to the
        // listener.
        adsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onAdsImgClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The isShowing() check skips dismiss() on a dialog that is already hidden. The
                // listener is told only after the dismissal.
                if (isShowing()) {
                    dismiss();
                }
                if (clickListener != null) {
                    clickListener.onCloseClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Back presses and outside touches no longer close the dialog, so the close image is the
        // only built-in way out.
        setCancelable(false);
    }

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        // Null is ignored, so once a listener is set it cannot be cleared through this setter.
        if (clickListener != null) {
            this.clickListener = clickListener;
        }
    }

    public interface ClickListener {
        void onAdsImgClick();

        void onCloseClick();
    }
}
