/*
 * A WebView subclass that configures its settings, exposes a JavaScript bridge object, and routes
 * every chrome-client and view-client event through one internal listener to an optional host
 * listener. Each navigation passes through urlInterceptOperation, which either lets the view load
 * the URL, hands it to the route manager or the host, or opens it in another app. A page's file
 * request shows a camera-or-file dialog that starts an activity for result. The host Activity must
 * forward onActivityResult here, and the result is then returned to the chrome client as a Uri
 * that may be empty. Several methods cast the context to Activity, so the view must be created
 * with an Activity context.
 */
package com.nortalor.ysn.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.model.QXURLRouteManager;
import com.nortalor.ysn.model.net.QXNetConstants;
import com.nortalor.ysn.utils.QXImageUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;

import java.io.File;
import java.io.IOException;

/**
 * 加载网页的View
 */
@NBSInstrumented
public class QXWebView extends WebView {
    private final String TAG = "QXWebView";
    private WebSettings webSettings;
    private QXWebViewListener outListener;
    /**
     * Pixel width cap for captured photos; a positive width passed to takePhotoForJs replaces it
     * and nothing resets it, so it carries over to later captures.
     */
    private int maxWidth = 700;
    /**
     * Quality handed to compressBitmap; only values from 1 to 100 replace it.
     */
    private int maxOptions = 70;
    private JsBridge privateJsBridge;
    /**
     * Request codes that onActivityResult dispatches on; results the host passes in with any other
     * code are ignored.
     */
    private static final int FILECHOOSER_RESULTCODE = 3001;
    private static final int TAKE_PHOTO_RESULTCODE = 3002;
    /**
     * Directory on external storage for camera output, created on demand by initFilePath.
     */
    private String IMAGE_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/quxian/images/web_camera/";
    /**
     * Set just before the camera starts and read back in takePhotoResult; only one pending capture
     * is tracked at a time.
     */
    private String imageTempPath = "";
    /**
     * Both clients are built in init and share mQXClientListener; chromeClient also receives
     * chooser and camera results.
     */
    private QXWebChromeClient chromeClient = null;
    private QXWebViewClient webViewClient = null;


    /**
     * Each of the three constructors calls init after super, so views built in code and views
     * inflated from layout get the same setup.
     */
    public QXWebView(Context context) {
        super(context);
        init();

    }

    public QXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public QXWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    /**
     * The mQXClientListener field initializer runs before the constructor body, so the listener
     * already exists when init hands it to both clients.
     */
    private void init() {
        initWebSettings();
        // Downloads are not handled here; they are forwarded only if a host listener is set when
        // the download starts.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (outListener != null) {
                    outListener.onReceivedDownload(url, userAgent,
                            contentDisposition, mimetype, contentLength);
                }

            }
        });
        chromeClient = new QXWebChromeClient(mQXClientListener);
        webViewClient = new QXWebViewClient(mQXClientListener);
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        initJsBridge();
    }

    /**
     * An existing bridge is reused, and it is exposed to page scripts as QXJSBridge; remote
     * content debugging is switched on only from KitKat onward and only when the app carries the
     * debuggable flag.
     */
    private void initJsBridge() {
        if (privateJsBridge == null) {
            privateJsBridge = new JsBridge(this);
        }
        this.addJavascriptInterface(privateJsBridge, "QXJSBridge");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    private void initWebSettings() {
        this.setVerticalScrollBarEnabled(false);
        webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); // 可以读取文件缓存
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        // A 25 percent initial scale with a wide viewport opens pages zoomed out to their full
        // layout width.
        setInitialScale(25);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationDatabasePath(this.getContext().getFilesDir()
                .getPath());

        // The app token is appended to the default agent, with a separating space only when a
        // default exists, e.g. "Mozilla/5.0 … Mobile" becomes "Mozilla/5.0 … Mobile " plus the
        // token.
        String ua = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(ua)) {
            ua += " ";
        }
        ua += QXNetConstants.getUserAgent();
        webSettings.setUserAgentString(ua);
    }


    /* 拍照结果可以为空 */
    private void takePhotoForJs(int width, int options) {
        // Zero or out-of-range arguments keep the previous limits: options 150 is ignored and
        // maxOptions stays at 70, or at whatever an earlier call set.
        if (width > 0) {
            maxWidth = width;
        }
        if (options > 0 && options <= 100) {
            maxOptions = options;
        }
        // The directory must exist before the camera app writes the output file.
        initFilePath();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The timestamped name keeps captures distinct, and the field lets the result handler find
        // the same file later.
        imageTempPath = IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        // EXTRA_OUTPUT makes the camera write the full image to this file rather than return only
        // a small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                imageTempPath)));
        ((Activity) getContext()).startActivityForResult(intent,
                TAKE_PHOTO_RESULTCODE);
    }

    private void initFilePath() {
        File filePath = new File(IMAGE_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * The host Activity must call this. Both OK and CANCELED go to the same handlers, so the
     * chrome client always gets an answer for a pending request, an empty Uri when nothing was
     * produced.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO_RESULTCODE) {
                takePhotoResult();
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                fileChooserResult(intent);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == TAKE_PHOTO_RESULTCODE) {
                takePhotoResult();
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                fileChooserResult(intent);
            }
        }
    }

    /**
     * Decodes the captured file, scales it down to maxWidth with the aspect ratio kept, compresses
     * it at maxOptions, and writes it back over the same path at quality 100. Any missing file or
     * save failure yields an empty Uri.
     */
    private void takePhotoResult() {
        Uri uri;
        File file = new File(imageTempPath);
        if (file.exists()) {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imageTempPath);
            if (bitmap != null && bitmap.getWidth() > maxWidth) {
                // Multiplying before dividing keeps integer precision: a 3000x4000 photo with
                // maxWidth 700 gives height 4000*700/3000 = 933.
                int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                bitmap = QXImageUtils.zoomBitmap(bitmap, maxWidth, height);
            }
            // Compression runs even when no scaling was needed.
            bitmap = QXImageUtils.compressBitmap(bitmap, maxOptions);
            try {
                QXImageUtils.saveImageToSD(getContext(), imageTempPath, bitmap,
                        100);
                // Existence is checked again after saving, so only a file that was really written
                // is reported.
                File confirmFile = new File(imageTempPath);
                if (confirmFile.exists()) {
                    uri = Uri.fromFile(confirmFile);
                } else {
                    uri = Uri.parse("");
                }
            } catch (IOException e) {
                QXToastUtil.showToast(getContext(), "拍照异常,请重试");
                uri = Uri.parse("");
                QXLogUtils.e(TAG, "takePhotoResult(), imageTempPath = "
                        + imageTempPath);
            }
        } else {
            uri = Uri.parse("");
        }

        // Reached on every branch, so the page's pending file request always completes.
        chromeClient.onChoserFinish(uri);
    }

    /**
     * A null intent, as a cancel usually gives, or data with an empty path both produce an empty
     * Uri.
     */
    private void fileChooserResult(Intent intent) {
        Uri uri;
        if (intent == null) {
            uri = Uri.parse("");
        } else {
            uri = intent.getData();
            if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                uri = Uri.parse("");
            }
        }
        chromeClient.onChoserFinish(uri);
    }

    @Override
    public void loadUrl(String url) {
        // Interception comes first; a URL that is routed elsewhere is never loaded here, while
        // javascript: URLs always pass through.
        if (!urlInterceptOperation(url)) {
            refreshCacheMode();
            super.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        // The cache mode is refreshed before each load and reload so it follows the current
        // connectivity.
        refreshCacheMode();
        super.reload();
    }

    private void refreshCacheMode() {
        // With no network, cached copies are served even if stale; once online, the default mode
        // is restored.
        if (QXUtils.getNetType(getContext()) == QXUtils.NET_TYPE.TYPE_NET_WORK_DISABLED) {
            // 本地没有网络
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    /**
     * The single adapter both clients call; it forwards to outListener when one is set and handles
     * camera, chooser and geolocation prompts itself.
     */
    private QXClientListener mQXClientListener = new QXClientListener() {

        @Override
        public void onTakePhoto(int width, int options) {
            takePhotoForJs(width, options);
        }

        @Override
        public void onReceivedTitle(String title) {
            if (outListener != null) {
                outListener.onReceivedTitle(title);
            }
        }

        @Override
        public void onProgressChanged(int newProgress) {
            if (outListener != null) {
                outListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onPageFinished(String url) {
            if (outListener != null) {
                outListener.onPageFinished(url);
            }

            // After the host is notified, a 'jsbridgeready' DOM event is dispatched so page
            // scripts can wait for it before using the bridge; this goes through the loadUrl
            // override, where the javascript: prefix skips interception.
            loadUrl("javascript:" +
                    "var ysnEvent = document.createEvent('Event'); " +
                    "ysnEvent.initEvent('jsbridgeready', true, true); " +
                    "document.dispatchEvent(ysnEvent);");

        }

        @Override
        public void onPageStarted() {
            if (outListener != null) {
                outListener.onPageStarted();
            }
        }

        // Both variants return false, so no resource request is intercepted at this level.
        public boolean shouldInterceptRequest(WebView view, String url) {
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldInterceptRequest(WebView view,
                                              final WebResourceRequest request) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            // Link clicks are routed the same way as direct loadUrl calls.
            return urlInterceptOperation(url);
        }

        @Override
        public void onLoadError() {
            if (outListener != null) {
                outListener.onLoadError();
            }
        }

        @Override
        public void onOpenFileChooser(final Intent i) {

            // Item 0 starts the camera with zero limits, so the current width and quality are
            // kept; item 1 wraps the page's intent in a system chooser.
            String[] typeArray = {"拍照", "选择"};
            AlertDialog alertDialog = new AlertDialog.Builder(
                    getContext())
                    .setSingleChoiceItems(typeArray, -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0://拍照
                                            takePhotoForJs(0, 0);
                                            break;
                                        case 1:
                                            ((Activity) getContext()).startActivityForResult(
                                                    Intent.createChooser(i, "File Chooser"),
                                                    FILECHOOSER_RESULTCODE);
                                            break;
                                        default:
                                            break;
                                    }
                                    // dismiss does not fire the cancel listener, so onCancel runs
                                    // only for back or outside taps, and the chosen path reports
                                    // its own result later.
                                    dialog.dismiss();
                                }
                            }).setOnCancelListener(new AlertDialog.OnCancelListener(){

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog still completes the page's request, with an
                            // empty Uri.
                            chromeClient.onChoserFinish(Uri.EMPTY);
                        }
                    }).create();
            alertDialog.show();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog cannot be cancelled, so the user must pick one answer; retain is false in
            // both answers, so the origin is asked again next time.
            new AlertDialog.Builder(getContext())
                    .setMessage(origin + " 请求获取您的位置")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
        }
    };

    private boolean urlInterceptOperation(String url) {
        if (!TextUtils.isEmpty(url)) {
            QXLogUtils.d(TAG, "urlInterceptOperation(), url = " + url);
            if (url.toLowerCase().startsWith("javascript:")) {
                return false;
            }
            // Route-managed URLs are opened by QXURLRouteManager and count as handled even when no
            // context exists.
            if (QXURLRouteManager.isNeedSupportQXUrl(url)) {
                if (getContext() != null) {
                    QXURLRouteManager.openUrl(getContext(), "", url);
                }
                return true;
            } else {
                // [start]不经过URL中转，由调用界面完成url的处理
                if (outListener != null
                        && outListener.shouldOverrideUrlLoading(url)) {
                    // The host consumed the URL, so the view does not load it.
                    QXLogUtils.d(TAG, "页面拦截器拦截，url：" + url);
                    return true;
                }
                QXLogUtils.d(TAG, "页面拦截器没有拦截，url：" + url);
                // [end]不经过URL中转，由调用界面完成url的处理
                String scheme = Uri.parse(url).getScheme();
                // A custom scheme (not http or https) is handed to the app that handles it.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    // Any non-http(s) URL that has a scheme goes to an ACTION_VIEW intent, except
                    // about:blank, which the view loads itself.
                    if (!TextUtils.isEmpty(scheme)) {
                        if (url.toLowerCase().startsWith("about:blank")) {
                            return false;
                        }
                        // startActivity throws when no app handles the scheme; the hosting
                        // Activity is then finished, and the URL still counts as handled.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                                QXLogUtils.w(TAG, "暂不支持该格式链接，url="
                                        + url);
                            }
                            QXLogUtils.e(TAG, e.getLocalizedMessage());
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            // A null or empty URL finishes the hosting Activity and is reported as handled, so
            // nothing is loaded.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
                QXLogUtils.w(TAG, "暂不支持该格式链接，url=" + url);
            }
            return true;
        }
    }

    /**
     * The contract the chrome and view clients use to report events back to this view.
     */
    protected interface QXClientListener {
        public void onTakePhoto(int width, int options);

        public void onReceivedTitle(String title);

        public void onProgressChanged(int newProgress);

        public void onPageFinished(String url);

        public void onPageStarted();

        public boolean shouldInterceptRequest(WebView view, String url);

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldInterceptRequest(WebView view,
                                              WebResourceRequest request);

        public boolean shouldOverrideUrlLoading(String url);

        public void onLoadError();

        public void onOpenFileChooser(final Intent i);

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    }

    /**
     * 设置通知Activity事件的监听
     */
    public void setWebViewListener(QXWebViewListener listener) {
        // A null argument is ignored and logged, so the previous listener stays set; destory is
        // the way to clear it.
        if (listener != null) {
            outListener = listener;
        } else {
            QXLogUtils.e(TAG,
                    "QXWebView setQXWebViewListener is null");
        }
    }

    /**
     * Callbacks the hosting screen implements to get page events and UI requests from this view.
     */
    public interface QXWebViewListener {
        public void onHideTitleBar();

        public void onShowTitleBar();

        public void closePage();

        public void onReceivedTitle(String title);

        public void onProgressChanged(int newProgress);

        public void onPageFinished(String url);

        public void onPageStarted();

        public boolean shouldOverrideUrlLoading(String url);

        public void onReceivedDownload(String url, String userAgent,
                                       String contentDisposition, String mimetype, long contentLength);

        public void onLoadError();

        public void onShare(String title,String content,String imgUrl,String shareUrl, QXShareManager.QXShareListener shareListener);
    }

    /**
     *  显示标题栏
     */
    public void showTitleBar(){
        ((Activity)this.getContext()).runOnUiThread(new Runnable() {
            // Posted with runOnUiThread so the host callback runs on the main thread whatever
            // thread calls showTitleBar; outListener is read when the task runs, so clearing it
            // before then skips the call.
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onShowTitleBar();
                }
            }
        });
    }

    /**
     *  隐藏标题栏
     */
    public void hideTitleBar(){
        ((Activity)this.getContext()).runOnUiThread(new Runnable() {
            // Same posting and run-time listener check as showTitleBar.
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onHideTitleBar();
                }
            }
        });
    }

    public void closePage(){
        ((Activity)this.getContext()).runOnUiThread(new Runnable() {
            // Same posting as the title bar methods; closing the page is left to the host
            // listener.
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.closePage();
                }
            }
        });
    }

    public void share(final String title,final String content,final String imgUrl,final String shareUrl, final QXShareManager.QXShareListener shareListener){
        ((Activity)this.getContext()).runOnUiThread(new Runnable() {
            // All share fields and the result listener are passed to the host unchanged on the
            // main thread.
            @Override
            public void run() {
                if (outListener != null) {
                    outListener.onShare(title,content,imgUrl,shareUrl, shareListener);
                }
            }
        });
    }

    /**
     * Once outListener is cleared, every forwarding method sees null and skips the host.
     */
    public void destory() {
        if (outListener != null) {
            outListener = null;
        }

        if (mQXClientListener != null) {
            mQXClientListener = null;
        }
    }
}
