/*
 * Shows one web page in a QXWebView added under a custom title bar, with the title and address
 * taken from the intent. The activity listens to both the page and the bar. Page callbacks hide or
 * show the bar, set its title, close button and reload icon, hand downloads to another app and
 * open a share dialog. Bar clicks go back, reload, close or share. Back navigation walks the page
 * history before leaving, and activity results are passed on to the page.
 */
package com.nortalor.ysn.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.webview.QXWebView;
import com.nortalor.ysn.webview.QXWebViewTitlebar;
import com.nortalor.ysn.widget.QXShareDialog;

/**
 * 网页：标题栏 + QXWebView（含 JS 桥），标题和地址来自 EXTRA_WEBVIEW_TITLE / EXTRA_WEBVIEW_URL
 */
public class QXWebViewActivity extends BaseActivity implements QXWebView.QXWebViewListener,
        QXWebViewTitlebar.QXTitleBarListener {
    private static final String TAG = "QXWebViewActivity";
    public static final String EXTRA_WEBVIEW_TITLE = "EXTRA_WEBVIEW_TITLE";
    public static final String EXTRA_WEBVIEW_URL = "EXTRA_WEBVIEW_URL";

    private QXWebViewTitlebar mTitlebar;
    private QXWebView mWebView;
    /**
     * Title from the intent; when it is empty, the page's own title is shown and is also used for
     * sharing.
     */
    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qx_web_view);
        mTitle = getIntent().getStringExtra(EXTRA_WEBVIEW_TITLE);
        mUrl = getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
        QXLogUtils.i(TAG, "onCreate() title = " + mTitle);

        mTitlebar = (QXWebViewTitlebar) findViewById(R.id.webViewTitlebar);
        mTitlebar.setTitleBarListener(this);
        mTitlebar.setTitlebarTitle(mTitle);
        mTitlebar.setShareEnable(true);

        // JS 桥和文件选择要把 getContext() 当作 Activity 使用，所以用当前 Activity 创建
        mWebView = new QXWebView(this);
        mWebView.setWebViewListener(this);
        ((FrameLayout) findViewById(R.id.webViewContainer)).addView(mWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照和选择文件的结果交给网页
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's history and only leaves the activity from its first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs the QXWebView's destory and then destroy before super.onDestroy.
        mWebView.destory();
        mWebView.destroy();
        super.onDestroy();
    }

    // ---------- QXWebView.QXWebViewListener ----------

    @Override
    public void onHideTitleBar() {
        mTitlebar.setVisibility(View.GONE);
    }

    @Override
    public void onShowTitleBar() {
        mTitlebar.setVisibility(View.VISIBLE);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onReceivedTitle(String title) {
        // 没有指定标题时显示网页的标题
        if (TextUtils.isEmpty(mTitle)) {
            mTitlebar.setTitlebarTitle(title);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        QXLogUtils.d(TAG, "onProgressChanged() newProgress = " + newProgress);
    }

    @Override
    public void onPageFinished(String url) {
        QXLogUtils.i(TAG, "onPageFinished()");
        // 有上一页时显示关闭按钮，可直接关闭页面
        mTitlebar.setCloseEnable(mWebView.canGoBack());
    }

    @Override
    public void onPageStarted() {
        QXLogUtils.i(TAG, "onPageStarted()");
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false lets the web view load every link itself.
        return false;
    }

    @Override
    public void onReceivedDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        QXLogUtils.i(TAG, "onReceivedDownload() mimetype = " + mimetype);
        // 下载交给系统（浏览器）处理
        try {
            // ACTION_VIEW on the download URL lets whichever app handles it fetch the file; with
            // no such app, startActivity throws ActivityNotFoundException, which is caught below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            QXLogUtils.e(TAG, "onReceivedDownload() e = " + e);
            QXToastUtil.showToast(this, "无法下载该文件");
        }
    }

    @Override
    public void onLoadError() {
        QXLogUtils.w(TAG, "onLoadError()");
        // 显示刷新按钮
        mTitlebar.setTitlebarReloadImageView(0);
    }

    @Override
    public void onShare(String title, String content, String imgUrl, String shareUrl, QXShareManager.QXShareListener shareListener) {
        QXLogUtils.i(TAG, "onShare() title = " + title + ",shareUrl = " + shareUrl);
        // The dialog's web title is this page's title, kept separate from the share title that the
        // page supplies.
        new QXShareDialog.Builder(this)
                .setWebTitle(getPageTitle())
                .setShareTitle(title)
                .setShareContent(content)
                .setShareImageUrl(imgUrl)
                .setShareTargetUrl(shareUrl)
                .setShareListener(shareListener)
                .show();
    }

    // ---------- QXWebViewTitlebar.QXTitleBarListener ----------

    @Override
    public void onLeftViewClick(Object obj) {
        // The left button acts like the system back key, so it goes back in page history first.
        onBackPressed();
    }

    @Override
    public void onRightViewClick(Object obj) {
        // The right button reloads the page, matching the reload icon that onLoadError sets.
        mWebView.reload();
    }

    @Override
    public void onCloseClick(Object obj) {
        finish();
    }

    /**
     * Sharing from the bar sends the page title and current URL with empty content, no image and
     * no listener.
     */
    @Override
    public void onShareClick(Object obj) {
        // 分享当前网页
        onShare(getPageTitle(), "", "", mWebView.getUrl(), null);
    }

    /**
     * 指定的标题，没有时用网页的标题
     */
    private String getPageTitle() {
        // Used both for the dialog's web title and for sharing started from the bar.
        return TextUtils.isEmpty(mTitle) ? mWebView.getTitle() : mTitle;
    }
}
