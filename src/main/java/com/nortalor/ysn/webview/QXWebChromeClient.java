/*
 * Relays WebView browser events to a QXClientListener and handles file uploads and new-window
 * requests. Choosing a file takes two steps. First, a chooser entry point stores the page's
 * callback and asks the listener to launch an ACTION_GET_CONTENT intent. Later, the host passes
 * the picked Uri to onChoserFinish, which answers the stored callback. Title, progress and
 * geolocation prompts are forwarded to the listener. Popups opened by a user gesture are folded
 * back into the same view, and the remaining overrides only log and defer to WebChromeClient.
 */
package com.nortalor.ysn.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalor.ysn.utils.QXLogUtils;

public class QXWebChromeClient extends WebChromeClient {

    private static final String TAG = "QXWebChromeClient";
    private QXWebView.QXClientListener mListener;

    /**
     * Callback stored by the openFileChooser overloads; onChoserFinish answers it only when no
     * array callback is held.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback stored by onShowFileChooser; onChoserFinish prefers it whenever it is set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public QXWebChromeClient(QXWebView.QXClientListener listener) {
        mListener = listener;
    }

    /**
     * The openFileChooser overloads override nothing in the public API; older WebView versions
     * find them by signature. This one-argument form always asks for images.
     */
    public void openFileChooser(ValueCallback uploadMsg) {
        QXLogUtils.i(TAG, "openFileChooser() uploadMsg = " + uploadMsg);
        this.mUploadMessage = uploadMsg;
        onFileChoserOpen("image/*");
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        QXLogUtils.i(TAG, "onShowFileChooser()");
        this.mUploadCallbackAboveL = filePathCallback;
        String[] acceptTypes = null;
        if (fileChooserParams != null) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        String acceptType = null;
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        onFileChoserOpen(acceptType);
        // Returning true tells WebView the callback is kept and will be answered later through
        // onChoserFinish.
        return true;
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        QXLogUtils.i(TAG, "openFileChooser() uploadMsg = " + uploadMsg + ",acceptType = " + acceptType);
        this.mUploadMessage = uploadMsg;
        onFileChoserOpen(acceptType);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType,
                                String capture) {
        QXLogUtils.i(TAG, "openFileChooser() uploadMsg = " + uploadMsg + ",acceptType = " + acceptType + ",capture = " + capture);
        this.mUploadMessage = uploadMsg;
        onFileChoserOpen(acceptType);
    }


    private void onFileChoserOpen(String acceptType) {
        QXLogUtils.i(TAG, "onFileChoserOpen() acceptType = " + acceptType);
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        // The host starts this intent and must later call onChoserFinish with the picked Uri;
        // without a listener nothing is launched.
        if (mListener != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(acceptType);

            mListener.onOpenFileChooser(intent);
        }
    }

    public void onChoserFinish(Uri uri) {
        QXLogUtils.i(TAG, "onChoserFinish() uri = " + uri);
        // When both callbacks are set, the array callback wins, and the single Uri is wrapped in a
        // one-element array.
        if (mUploadCallbackAboveL != null) {
            Uri[] results = new Uri[1];
            results[0] = uri;
            mUploadCallbackAboveL.onReceiveValue(results);
        } else if (mUploadMessage != null) {
            //如果没有获得返回信息 此回调方法还是要返回null值的
            mUploadMessage.onReceiveValue(uri);
        }
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        QXLogUtils.i(TAG, "onGeolocationPermissionsShowPrompt() origin = " + origin + ", callback = " + callback);
        // The listener receives the callback and answers the permission request; super is still
        // called afterwards.
        if (mListener != null) {
            mListener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        QXLogUtils.i(TAG, "onReceivedTitle() title = " + title);
        if (mListener != null) {
            mListener.onReceivedTitle(title);
        }
        super.onReceivedTitle(view, title);
    }


    @Override
    public boolean onCreateWindow(final WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        QXLogUtils.i(TAG, "onCreateWindow() isDialog = " + isDialog + ", isUserGesture = " + isUserGesture + ", resultMsg = " + resultMsg);
        // Dialogs, windows opened without a user gesture, and messages lacking a transport fall
        // back to the default handling.
        if (webView == null || isDialog || !isUserGesture || resultMsg == null || resultMsg.obj == null) {
            return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
        }
        // The popup WebView is never shown. Its navigation is caught and loaded in the original
        // view, so links that open a new window stay in this page's view.
        WebView popupWindowWebView = new WebView(webView.getContext());
        popupWindowWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWindowWebView);
        // The transport must carry the new view and the message must be sent before WebView can go
        // on with the request; returning true reports that a window was made.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        QXLogUtils.i(TAG, "onGeolocationPermissionsHidePrompt()");
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // newProgress runs from 0 to 100 and is forwarded unchanged; the URL is read only for the
        // log.
        QXLogUtils.i(TAG, "onProgressChanged() newProgress = " + newProgress + ", currenturl = " + webView.getUrl());
        if (mListener != null) {
            mListener.onProgressChanged(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        QXLogUtils.i(TAG, "onCloseWindow()");
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // This and the JS dialog, timeout and console overrides below only log and keep
        // WebChromeClient's default behaviour.
        QXLogUtils.i(TAG, "onJsConfirm() url = " + url + ", message = " + message + ", result = " + result);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        QXLogUtils.i(TAG, "onJsPrompt() url = " + url + ", message = " + message + ", defaultValue = " + defaultValue + ", result = " + result);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        QXLogUtils.i(TAG, "onJsBeforeUnload() url = " + url + ", message = " + message + ", result = " + result);
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        QXLogUtils.i(TAG, "onJsTimeout()");
        return super.onJsTimeout();
    }


    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        QXLogUtils.i(TAG, "onConsoleMessage() message = " + message + ", lineNumber = " + lineNumber + ", sourceID = " + sourceID);
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        QXLogUtils.i(TAG, "onConsoleMessage() consoleMessage = " + consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }

}
