/*
 * Exposes native functions to a page loaded in QXWebView and answers each call asynchronously
 * through the page's global msgToJS function. Each JavascriptInterface method builds a map with
 * status, msg, key and value. sendMessage turns that map into JSON, and msgToJs posts it to the UI
 * thread as a javascript: URL carrying the caller's uin, so the page can match replies to
 * requests. getInfo looks values up on a worker thread by finding the public method whose
 * JsBridgeGetInfo annotation equals the requested key. threadList holds those workers, named by
 * key, so a second request for a key still in flight is dropped.
 */
package com.nortalor.ysn.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXDeviceInfoManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.utils.QXLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * JsBridge：js native 桥
 */
public class JsBridge {

    private String TAG = "JsBridge";
    private QXWebView webView;
    private QXLocationManager.QXLocationListener locationListener;
    private Context context;
    // Read and changed from the bridge thread and from the worker threads alike.
    private List<Thread> threadList = new CopyOnWriteArrayList<>();

    public JsBridge(QXWebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    private void addThread(Thread thread) {
        threadList.add(thread);
    }

    /**
     * Drops the first tracked thread whose name equals action, which lets a later getInfo for the
     * same key start a new worker; with no match nothing changes, and any exception is only
     * logged.
     */
    private void removeThread(String action) {
        Thread t = null;
        try {
            for (Thread thread : threadList) {
                String threadName = thread.getName();
                if (threadName.equals(action)) {
                    t = thread;
                    break;
                }
            }
            if (t != null) {
                threadList.remove(t);
            }
        } catch (Exception e) {
            QXLogUtils.e(TAG, "removeThread " + action + " failed ," + (e != null ? e.getLocalizedMessage() : ""));
        }
    }

    /**
     * Wraps the lookup from getAPPInfoWithKey in a reply map that always echoes the key; a null
     * value yields STATUS_UNSUPPORT (-1) and no value entry. A null or empty action becomes the
     * key "", for which getAPPInfoWithKey returns null at once, so that reply is also -1.
     */
    private Map<String, Object> getAPPInformation(String action) {
        QXLogUtils.i(TAG, "getAPPInformation key=" + action);
        String key = TextUtils.isEmpty(action) ? "" : action;//网页希望获取的方法对应的key
        Map<String, Object> result = new HashMap<>();//最终返回结果
        Object value = getAPPInfoWithKey(key);
        result.put(JsBridgeConstants.KEY, key);//返回网页使用的cmd
        if (value != null)//要获取的信息存在
        {
            result.put(JsBridgeConstants.VALUE, value);
            result.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_OK);//成功
            result.put(JsBridgeConstants.MSG, "获取成功");
        } else//要获取的信息不存在
        {
            result.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_UNSUPPORT);
            result.put(JsBridgeConstants.MSG, "暂不支持");
        }
        return result;
    }

    /**
     * 通过key返回要获取的APP相关信息
     */
    protected Object getAPPInfoWithKey(String key) {
        QXLogUtils.i(TAG, "JSBridge getAPPInfoWithKey params = " + key);
        Object result = null;

        //获取类中所有的方法，method 和 key 注解对比，相同就反射调用该方法
        Method[] methods = JsBridge.class.getMethods();

        if (methods != null && key != null && !key.isEmpty()) {
            for (Method method : methods) {
                if (method != null) {
                    JsBridgeGetInfo getInfo = method.getAnnotation(JsBridgeGetInfo.class);
                    //如果注解存在并等于要求的key，证明这就是要调用的方法,执行它
                    if (getInfo != null && key.equals(getInfo.value())) {
                        try {
                            // Getters take no arguments. If one throws, the exception is logged,
                            // the loop goes on, and result stays null unless another method
                            // matches the same key.
                            result = method.invoke(JsBridge.this);
                            break;
                        } catch (IllegalAccessException e) {
                            QXLogUtils.e(TAG, e.getLocalizedMessage());
                        } catch (InvocationTargetException e) {
                            QXLogUtils.e(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
            QXLogUtils.i(TAG, "getAPPInfoWithKey params=" + key + "value = " + result);
            return result;
        }
        return null;
    }

    private void msgToJs(String func, String uin, String value) {
        QXLogUtils.i(TAG, "msgToJs() " + Thread.currentThread().getName() + "func = " + func + ",uin=" + uin + ",value=" + value);
        // runOnUiThread needs an Activity, so with any other context the reply is dropped without
        // notice. WebView.loadUrl must run on the UI thread, while bridge calls and getInfo
        // workers run on other threads.
        if (webView.getContext() == null || !(webView.getContext() instanceof Activity)) {
            return;
        }
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QXLogUtils.i(TAG, "msgToJs :  " + Thread.currentThread().getName() +" "+ func + "-" + uin + ":" + value);
                // Each argument is escaped and wrapped in single quotes, so the page receives
                // msgToJS as three string arguments; a null argument is concatenated as the text
                // null.
                webView.loadUrl("javascript:msgToJS('" + escapeJs(func) + "','" + escapeJs(uin) + "','" + escapeJs(value) + "');");
            }
        });
    }

    //转义后放入单引号字符串，避免参数内容破坏脚本
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first; doing it after the quote step would also double the
        // backslash added before each quote. Example: a'b followed by a line break becomes the six
        // characters a\'b\n.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * synchronized makes workers and bridge calls build and post their replies one at a time. A
     * null map sends nothing, so the page gets no reply. JSONObject turns nested maps, such as the
     * location value, into nested objects.
     */
    public synchronized void sendMessage(String func, String uin, Map<String, Object> data) {
        QXLogUtils.i(TAG, "sendMessage() " + Thread.currentThread().getName() + "func = " + func + ",uin=" + uin + ",value=" + data);
        if (data == null) {
            return;
        }
        String value = new JSONObject(data).toString();
        msgToJs(func, uin, value);
    }

    /**
     * 返回JS版本
     */
    @JavascriptInterface
    public void getJSVersion(String uin) {
        QXLogUtils.i(TAG, "getJSVersion uin=" + uin);

        Map<String, Object> data = new HashMap<>();
        data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_OK);
        data.put(JsBridgeConstants.MSG, "获取成功");
        data.put(JsBridgeConstants.KEY, "");
        // getVersion returns QXWEB_VERSION, so this reply's value is "1.0".
        data.put(JsBridgeConstants.VALUE, getVersion());

        sendMessage("getJSVersion", uin, data);
    }

    /**
     * 获取APP信息
     */
    @JavascriptInterface
    public void getInfo(final String uin, final String key) {

        QXLogUtils.i(TAG, "getInfo uin=" + uin + ",params=" + key);
        try{
            // If a worker named after this key is still registered, this request gets no reply of
            // its own; only the earlier request, with its own uin, is answered.
            for(Thread thread:threadList)
            {
                String threadName = thread.getName();
                if(threadName.equals(key))
                {
                    QXLogUtils.i(TAG, "getInfo 旧线程仍然存在，不重新创建线程");
                    return;
                }
            }
        }catch (Exception e)
        {
            QXLogUtils.e(TAG, "getInfo "+uin + "-"+key +" failed ,"+(e!=null?e.getLocalizedMessage():""));
        }
        QXLogUtils.i(TAG, "getInfo 开始创建新线程");

        // The lookup runs off the bridge thread. The worker posts its reply first and only then
        // leaves threadList, so repeat requests are refused until the reply has been sent.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QXLogUtils.i(TAG, "getInfo 启动线程获取返回参数");
                Map<String, Object> data = getAPPInformation(key);//获取数据
                sendMessage("getInfo", uin, data);
                removeThread(String.valueOf(key));
            }
        }, String.valueOf(key)); // a page may leave the key out: a thread needs a name
        // Registering before start means a request that arrives while this worker runs already
        // sees it.
        addThread(thread);
        thread.start();
    }

    /**
     * 显示隐藏导航栏
     */
    @JavascriptInterface
    public void enableNavBar(String uin, String status) {
        QXLogUtils.i(TAG, "enableNavBar uin=" + uin + ",enable = " + status);//0:隐藏，1：显示
        // Only "1" shows the bar and "0" hides it; null, empty or other values change nothing, yet
        // the reply below still reports success with value true.
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                webView.showTitleBar();
            } else if (status.equals("0")) {
                webView.hideTitleBar();
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_OK);
        data.put(JsBridgeConstants.MSG, "申请成功");
        data.put(JsBridgeConstants.KEY, "");
        data.put(JsBridgeConstants.VALUE, true);
        sendMessage("enableNavBar", uin, data);
    }

    /**
     * 关闭网页
     */
    @JavascriptInterface
    public void closePage(String uin) {
        QXLogUtils.i(TAG, "closePage uin=" + uin);
        // No reply is sent to the page for this call.
        webView.closePage();
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    public void getLocation(final String uin) {
        QXLogUtils.i(TAG, "location uin=" + uin);
        // Reads the cached last fix rather than requesting a new one; with no cache the reply has
        // STATUS_FAILD (0) and an empty string as value.
        LocationEntity locationEntity = QXLocationManager.getInstance().getLastLocationInfo();

        Map<String, Object> data = new HashMap<>();
        if (locationEntity != null) {
            data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_OK);
            data.put(JsBridgeConstants.MSG, "获取成功");
            data.put(JsBridgeConstants.KEY, "");
            Map<String, Object> mapValue = new HashMap<>();
            mapValue.put("lat", locationEntity.getLatitude());
            mapValue.put("lng", locationEntity.getLongitude());
            mapValue.put("province", locationEntity.getProvince());
            mapValue.put("city", locationEntity.getCity());
            mapValue.put("district", locationEntity.getDistrict());
            mapValue.put("cityCode", locationEntity.getCityCode());
            mapValue.put("adCode", locationEntity.getAdCode());
            mapValue.put("address", locationEntity.getAddress());
            mapValue.put("street", locationEntity.getStreet());
            data.put(JsBridgeConstants.VALUE, mapValue);
        } else {
            data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_FAILD);
            data.put(JsBridgeConstants.MSG, "获取失败,定位缓存为空");
            data.put(JsBridgeConstants.KEY, "");
            data.put(JsBridgeConstants.VALUE, "");
        }

        sendMessage("getLocation", uin, data);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void requestShare(final String uin, String shareTitle, String shareContent, String shareLink, String shareImage) {
        // Arguments go to share as title, content, image, link, an order that differs from this
        // method's parameters. The listener answers once the share ends, and all three outcomes
        // reply under the func name requestShare.
        webView.share(shareTitle, shareContent, shareImage, shareLink, new QXShareManager.QXShareListener() {
            @Override
            public void onShareCompleted(QXShareManager.QX_SHARE_MEDIA shareMedia) {
                Map<String, Object> data = new HashMap<>();
                data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_OK);
                data.put(JsBridgeConstants.MSG, "分享成功");
                data.put(JsBridgeConstants.KEY, "");
                Map<String, Object> mapValue = new HashMap<>();
                // Maps the share target to the type string the page reads; any other media leaves
                // the value as an empty object.
                switch (shareMedia) {
                    case WEIXIN:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CHAT");
                        break;
                    case WEIXIN_CIRCLE:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CIRCLE");
                        break;
                    case SYSTEM:
                        mapValue.put(JsBridgeConstants.TYPE, "SYSTEM");
                        break;
                    default:
                        break;
                }
                data.put(JsBridgeConstants.VALUE, mapValue);
                sendMessage("requestShare", uin, data);
            }

            @Override
            public void onShareFailed(QXShareManager.QX_SHARE_MEDIA shareMedia, Throwable throwable) {
                Map<String, Object> data = new HashMap<>();
                data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_FAILD);
                data.put(JsBridgeConstants.MSG, "分享失败");
                data.put(JsBridgeConstants.KEY, "");
                Map<String, Object> mapValue = new HashMap<>();
                switch (shareMedia) {
                    case WEIXIN:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CHAT");
                        break;
                    case WEIXIN_CIRCLE:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CIRCLE");
                        break;
                    case SYSTEM:
                        mapValue.put(JsBridgeConstants.TYPE, "SYSTEM");
                        break;
                    default:
                        break;
                }
                data.put(JsBridgeConstants.VALUE, mapValue);

                sendMessage("requestShare", uin, data);
            }

            @Override
            public void onShareCanceled(QXShareManager.QX_SHARE_MEDIA shareMedia) {
                Map<String, Object> data = new HashMap<>();
                // A cancelled share reaches the page exactly like a failure: status 0 with the
                // same message.
                data.put(JsBridgeConstants.STATUS, JsBridgeConstants.STATUS_FAILD);
                data.put(JsBridgeConstants.MSG, "分享失败");
                data.put(JsBridgeConstants.KEY, "");
                Map<String, Object> mapValue = new HashMap<>();
                switch (shareMedia) {
                    case WEIXIN:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CHAT");
                        break;
                    case WEIXIN_CIRCLE:
                        mapValue.put(JsBridgeConstants.TYPE, "WX_CIRCLE");
                        break;
                    case SYSTEM:
                        mapValue.put(JsBridgeConstants.TYPE, "SYSTEM");
                        break;
                    default:
                        break;
                }
                data.put(JsBridgeConstants.VALUE, mapValue);
                sendMessage("requestShare", uin, data);
            }
        });
    }


    //用于获取信息的调用，需添加注解：@JsBridgeGetInfo("key")


    /**
     * 获取adCode
     */
    @JsBridgeGetInfo("adCode")
    public String getAdCode() {
        // Reached from pages only through getInfo; a null result is reported as unsupported.
        return QXLocationManager.getInstance().getLastLocationAdCode();
    }

    /**
     * 获取城市
     */
    @JsBridgeGetInfo("city")
    public String getCity() {
        return QXLocationManager.getInstance().getLastLocationCityName();
    }

    /**
     * 获取UDID
     */
    @JsBridgeGetInfo("udid")
    public String getUdid() {
        return QXDeviceInfoManager.getInstance().getDeviceId();
    }

    /**
     * 获取渠道号
     */
    @JsBridgeGetInfo("channel")
    public String getChannel() {
        return QXApplication.getInstance().getAppChannel();
    }

    /**
     * 获取版本号
     */
    @JsBridgeGetInfo("version")
    public String getAppVersion() {
        return QXApplication.getInstance().getAppVersion();
    }

    /**
     * 获取TOKEN
     */
    @JsBridgeGetInfo("token")
    public String getToken() {
        return QXDbManager.getInstance().getToken();
    }

    /**
     * 获取手机号
     */
    @JsBridgeGetInfo("phone")
    public String getPhone() {
        // With no logged-in user this returns "", which getAPPInformation still reports as
        // STATUS_OK.
        return QXDbManager.getInstance().getLoginUserInfo() != null ? QXDbManager.getInstance().getLoginUserInfo().getMobile() : "";
    }

    //用于获取信息的调用 end

    //投放的JS版本号
    public static String getVersion() {
        // Static and unannotated, so getInfo cannot reach it; pages read it through getJSVersion,
        // unlike the app version exposed under the key version.
        return JsBridgeConstants.QXWEB_VERSION;
    }

}
