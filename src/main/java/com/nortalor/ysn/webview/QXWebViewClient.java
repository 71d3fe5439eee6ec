/*
 * Logs the WebView's navigation and loading callbacks through QXLogUtils and forwards a few of
 * them to a QXClientListener: URL override decisions, page start, page finish with its URL, and
 * load errors, both general and SSL. The other callbacks only log and then keep the default
 * WebViewClient behaviour. The listener is fixed at construction and may be null. Each forwarding
 * method checks it first, so a client built with null acts as a logging default client, except
 * that the error callbacks skip super.
 */
package com.nortalor.ysn.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalor.ysn.utils.QXLogUtils;

public class QXWebViewClient extends WebViewClient {

    private static final String TAG = "QXWebViewClient";
    /**
     * May be null; set only in the constructor, so the listener cannot be swapped later.
     */
    private QXWebView.QXClientListener mListener;

    public QXWebViewClient(QXWebView.QXClientListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only the log guards against a null request; the result comes from super, which by default
     * returns null, so the WebView loads the resource itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        QXLogUtils.i(TAG, "shouldInterceptRequest() request = " + (request != null ? request.getUrl() : "is null "));
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * When a listener exists, its answer alone decides whether the WebView keeps loading the URL
     * (false) or leaves it to the app (true). The default is used only when there is no listener.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        QXLogUtils.i(TAG, "shouldOverrideUrlLoading() url = " + url);
        if (mListener != null) {
            return mListener.shouldOverrideUrlLoading(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * The listener receives no URL or favicon, only the signal that loading began, and it gets
     * that after super has run.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        QXLogUtils.d(TAG, "onPageStarted url = " + url + ",favicon = " + favicon);
        super.onPageStarted(view, url, favicon);
        if (mListener != null) {
            mListener.onPageStarted();
        }
    }

    /**
     * Unlike onPageStarted, the listener receives the finished URL, which lets it tell apart the
     * pages it is notified about.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        QXLogUtils.i(TAG, "onPageFinished() url = " + url);
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.onPageFinished(url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        QXLogUtils.i(TAG, "onLoadResource() url = " + url);
        super.onLoadResource(view, url);
    }

    /**
     * super is not called. The listener gets only a bare signal with no code, description or URL,
     * so it cannot tell this case from an SSL failure.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        QXLogUtils.i(TAG, "onReceivedError() errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
        if (mListener != null) {
            mListener.onLoadError();
        }
    }

    /**
     * An SSL error is reported to the listener as an ordinary load error. cancel() then stops the
     * load, so a page with a certificate error is never shown, and the listener hears of it before
     * the cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        QXLogUtils.i(TAG, "onReceivedSslError() error = " + error);
        if (mListener != null) {
            mListener.onLoadError();
        }
        handler.cancel();
    }

    /**
     * The string-URL overload, the only interception path before API 21; it just logs and returns
     * the default.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        QXLogUtils.i(TAG, "shouldInterceptRequest() url = " + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * From here to the end of the class, each callback only logs its arguments and then defers to
     * the default WebViewClient behaviour.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        QXLogUtils.i(TAG, "onTooManyRedirects() cancelMsg = " + cancelMsg + ", continueMsg = " + continueMsg);
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        QXLogUtils.i(TAG, "onFormResubmission() dontResend = " + dontResend + ", resend = " + resend);
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        QXLogUtils.i(TAG, "doUpdateVisitedHistory() url = " + url + ", isReload = " + isReload);
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * ClientCertRequest exists only from API 21, which is why the NewApi lint check is suppressed
     * here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        QXLogUtils.i(TAG, "onReceivedClientCertRequest() request = " + (request != null ? request.toString() : "is null"));
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        QXLogUtils.i(TAG, "onReceivedHttpAuthRequest() host = " + host + ", realm = " + realm);
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Only the key action code is logged, not the key code.
        QXLogUtils.i(TAG, "shouldOverrideKeyEvent() event = " + (event != null ? event.getAction() : "is null"));
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        QXLogUtils.i(TAG, "onScaleChanged() oldScale = " + oldScale + ", newScale = " + newScale);
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        QXLogUtils.i(TAG, "onReceivedLoginRequest() realm = " + realm + ", account = " + account + ", args = " + args);
        super.onReceivedLoginRequest(view, realm, account, args);
    }
}
