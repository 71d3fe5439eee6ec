/*
 * Keeps the Getui push client ID and forwards incoming push messages to the notification layer,
 * behind one lazily created shared instance. init starts the Getui SDK with QXPushService and then
 * registers QXGTIntentService to receive its events. The client ID lives in a static field and is
 * mirrored into QXSPManager under KEY_GT_CLIENTID, so updateClientId writes through and
 * getClientId reloads from storage when memory is empty. The alias methods bind or unbind a phone
 * number with the SDK, and onReceiverMessage hands each non-null message to QXNotificationManager
 * using the application context.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.QXGTIntentService;
import com.nortalor.ysn.QXPushService;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * 推送的管理类，所有关于推送的功能都在这里
 */
public class QXPushManager {
    protected static final String TAG = "QXPushManager";

    private static QXPushManager mInstance;

    /**
     * In-memory copy of the client ID; an empty value makes getClientId fall back to the stored
     * preference.
     */
    private static String mGTClientId = "";

    /**
     * 获取实例
     */
    public static QXPushManager getInstance() {
        if (null == mInstance) {
            mInstance = new QXPushManager();
        }
        return mInstance;
    }

    private QXPushManager() {

    }

    /**
     * 初始化推送系统
     */
    public void init(Context context){
        QXLogUtils.i(TAG,"init() ");
        PushManager.getInstance().initialize(context, QXPushService.class);
        PushManager.getInstance().registerPushIntentService(context, QXGTIntentService.class);
    }

    /**
     * 更新个推的ClientId，未变化时不重复保存
     */
    public void updateClientId(String clientId) {
        QXLogUtils.i(TAG,"updateClientId() clientId = " + clientId);
        // The early return happens only when both the cached and the new ID are non-empty and
        // equal; any other case stores the new value, including an empty or null one.
        if(!TextUtils.isEmpty(mGTClientId) && !TextUtils.isEmpty(clientId)){
            if(mGTClientId.equals(clientId)){
                return;
            }
        }
        mGTClientId = clientId;
        QXSPManager.getInstance().saveString(QXSPManager.KEY_GT_CLIENTID, mGTClientId);
    }

    /**
     * 获取个推的ClientId
     */
    public String getClientId(){
        // Lazy load: after a process restart the static field is empty again, so the first call
        // reads the saved ID, and later calls return the cached value.
        if(TextUtils.isEmpty(mGTClientId)){
            mGTClientId  = QXSPManager.getInstance().getString(QXSPManager.KEY_GT_CLIENTID,"");
        }
        return mGTClientId;
    }

    /** 给当前手机注册别名 */
    public void registerAlias(Context context,String phone){
        QXLogUtils.i(TAG,"registerAlias() alias = " + phone);
        // An empty phone is ignored, so no alias call reaches the SDK.
        if(TextUtils.isEmpty(phone)){
            return;
        }
        PushManager.getInstance().bindAlias(context, phone);
    }

    /** 给当前手机取消注册别名 */
    public void unRegisterAlias(Context context,String phone){
        QXLogUtils.i(TAG,"unRegisterAlias() alias = " + phone);
        if(TextUtils.isEmpty(phone)){
            return;
        }
        // The third argument asks the SDK to unbind this alias only for the current client.
        PushManager.getInstance().unBindAlias(context,phone, true);
    }

    /**
     * 收到推送消息的处理方法
     */
    public void onReceiverMessage(MsgEntity msg) {
        QXLogUtils.i(TAG,"onReceiverMessage() msg = " + msg);
        if(msg == null){
            return;
        }
        QXNotificationManager.getInstance().showNotify(QXApplication.getInstance(),msg);
    }
}
