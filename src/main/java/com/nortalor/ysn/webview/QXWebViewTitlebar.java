/*
 * Inflates a toolbar layout into this LinearLayout. When hosted by a BaseActivity, it installs
 * that toolbar as the activity's action bar with the up arrow shown. Four click sources (the
 * navigation icon and the close, reload and share images) are each forwarded to an optional
 * QXTitleBarListener, wrapped in NBSEventTraceEngine enter and exit calls. The close, reload and
 * share images start hidden. Callers reveal them through setCloseEnable, setShareEnable and
 * setTitlebarReloadImageView. The title can be set from a string or a resource id, and empty or
 * non-positive values clear it.
 */
package com.nortalor.ysn.webview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;

public class QXWebViewTitlebar extends LinearLayout {

    private String TAG = QXWebViewTitlebar.class.getSimpleName();

    private ImageView mImgWebViewClose;
    private ImageView mImgWebViewReload;
    private ImageView mImgWebViewShare;

    private TextView mTvWebViewTitle;
    private Toolbar mToolbarWebView;

    private View mParentView;

    /**
     * May stay null. Every click handler checks it, so clicks made before setTitleBarListener only
     * pass through the tracing calls.
     */
    private QXTitleBarListener mQXTitleBarListener;

    public QXWebViewTitlebar(Context context) {
        super(context);
        initView();
    }

    public QXWebViewTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QXWebViewTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setTitleBarListener(QXTitleBarListener listener) {
        mQXTitleBarListener = listener;
    }

    /**
     * Every constructor calls this, so all child views exist as soon as the object is built.
     * Inflating with this as root attaches the layout's children here and returns this, which is
     * why findViewById on mParentView finds them.
     */
    private void initView() {
        mParentView = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_titlebar, this);
        mToolbarWebView = mParentView.findViewById(R.id.toolbarWebViewTitle);
        mTvWebViewTitle = mParentView.findViewById(R.id.tvWebViewTitle);
        // The toolbar's own title is blanked, and visible title text goes through tvWebViewTitle
        // instead.
        mToolbarWebView.setTitle("");
        // In any other context the toolbar is not made the action bar, but the navigation click
        // listener below is still attached.
        if (getContext() instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) getContext();
            mBaseActivity.setSupportActionBar(mToolbarWebView);
            // getSupportActionBar() returns the toolbar just installed, so it is not null at this
            // point.
            mBaseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbarWebView.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit call runs even when no listener is set, so each enter is always
                // matched.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mQXTitleBarListener != null) {
                    mQXTitleBarListener.onLeftViewClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mImgWebViewClose = mParentView.findViewById(R.id.imgWebViewTitleClose);
        mImgWebViewReload = mParentView.findViewById(R.id.imgWebViewMidReload);
        mImgWebViewShare = mParentView.findViewById(R.id.imgWebViewTitleShare);
        mImgWebViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mQXTitleBarListener != null) {
                    mQXTitleBarListener.onCloseClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mImgWebViewReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mQXTitleBarListener != null) {
                    // The reload image reports through onRightViewClick, not through a
                    // reload-specific callback.
                    mQXTitleBarListener.onRightViewClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mImgWebViewShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mQXTitleBarListener != null) {
                    mQXTitleBarListener.onShareClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // All three optional images start hidden regardless of the layout, so the setters below
        // are the only way to show them.
        mImgWebViewClose.setVisibility(GONE);
        mImgWebViewReload.setVisibility(GONE);
        mImgWebViewShare.setVisibility(GONE);
    }

    public void setTitlebarTitle(String content) {
        // TextUtils.isEmpty treats null and "" alike, so both clear the title instead of showing
        // "null".
        if (TextUtils.isEmpty(content)) {
            mTvWebViewTitle.setText("");
        } else {
            mTvWebViewTitle.setText(content);
        }
    }

    public void setTitlebarTitle(int resId) {
        // A resource id of 0 or below is taken as "no title" and clears the text instead of
        // failing the resource lookup.
        if (resId > 0) {
            setTitlebarTitle(getContext().getResources().getString((resId)));
        } else {
            setTitlebarTitle("");
        }
    }

    public void setShareEnable(boolean flag){
        if(flag){
            mImgWebViewShare.setVisibility(VISIBLE);
        } else {
            mImgWebViewShare.setVisibility(GONE);
        }
    }

    public void setCloseEnable(boolean flag){
        if(flag){
            mImgWebViewClose.setVisibility(VISIBLE);
        } else {
            mImgWebViewClose.setVisibility(GONE);
        }
    }

    public void setTitlebarReloadImageView(int resId) {
        // Any call shows the reload image. With resId at 0 or below, the drawable already in the
        // layout is kept.
        if (mImgWebViewReload.getVisibility() != VISIBLE) {
            mImgWebViewReload.setVisibility(VISIBLE);
        }
        if (resId > 0) {
            mImgWebViewReload.setImageDrawable(getResources().getDrawable(resId));
            mImgWebViewReload.setVisibility(VISIBLE);
        }
    }

    /**
     * Every callback receives the clicked View, typed as Object.
     */
    public interface QXTitleBarListener {
        void onLeftViewClick(Object obj);

        void onRightViewClick(Object obj);

        void onCloseClick(Object obj);

        void onShareClick(Object obj);
    }
}
