/*
 * Forwards app analytics to the Umeng SDK through one lazily created shared instance. init sets up
 * UMConfigure with the app key, the channel from QXUtils and the phone device type, and selects
 * the normal scenario for MobclickAgent. Every later method checks the isUmengAnalyticsEnabled
 * flag before calling MobclickAgent; init sets it true, and it also starts as true. Lifecycle
 * hooks, page timing, custom events and the user profile sign-in and sign-off are each a thin
 * pass-through, and the int overloads turn string resource IDs into event IDs.
 */
package com.nortalor.ysn.model;

import android.content.Context;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

/**
 * Description:管理各种事件的统计
 */
public class QXStatisticsManager {
    private String TAG = "QXStatisticsManager";

    private static QXStatisticsManager mInstance ;

    private QXStatisticsManager(){

    }

    public static QXStatisticsManager getInstance(){
        if(mInstance == null){
            mInstance = new QXStatisticsManager();
        }
        return mInstance;
    }

    /** 是否开启友盟的统计 */
    private boolean isUmengAnalyticsEnabled = true;

    /**
     * Resets the enable flag to true before initializing the SDK, so reporting is on after every
     * init call.
     */
    public void init(Context context){
        isUmengAnalyticsEnabled = true;
        /** 友盟统计的初始化方法，第一个是上下文，第二个是appkey，第三个是渠道 */
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY", QXUtils.getAppChannel(),UMConfigure.DEVICE_TYPE_PHONE,"");
        // 普通统计场景
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Session timing relies on each onResume being matched by an onPause for the same context.
     */
    public void onResume(Context context){
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onResume(context);// 统计时长
        }
    }

    public void onPause(Context context){
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onPause(context);
        }
    }

    /**
     * 页面统计开始
     */
    public void onPageStart(Context context, String title) {
        // The context argument is not used; pages are identified only by title, so the matching
        // onPageEnd needs the same title.
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onPageStart(title);
        }
    }

    /**
     * 页面统计结束
     */
    public void onPageEnd(Context context, String title) {
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onPageEnd(title);
        }
    }

    public void onAppExit(){
        if(isUmengAnalyticsEnabled){
            // Uses the application instance rather than a caller context to let the SDK save its
            // data before the process ends.
            MobclickAgent.onKillProcess(QXApplication.getInstance());
        }
    }

    /**
     * 带参数的自定义事件
     */
    public void onEvent(Context context, String registeredId, HashMap<String,String> properties) {
        QXLogUtils.i(TAG,"onEvent() registeredId = " + registeredId + ",properties = " + properties);
        if(isUmengAnalyticsEnabled){
            // A null or empty property map falls back to the plain event, so no empty map is sent.
            if(properties != null && properties.size() > 0){
                MobclickAgent.onEvent(context,registeredId,properties);
            }else{
                MobclickAgent.onEvent(context,registeredId);
            }
        }
    }

    /**
     * 普通统计事件
     */
    public void onEvent(Context context, String registeredId) {
        QXLogUtils.i(TAG,"onEvent() registeredId = " + registeredId);
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onEvent(context,registeredId);
        }
    }

    /**
     * 带参数的自定义统计事件
     */
    public void onEvent(Context context, int registerNo, HashMap<String,String> properties) {
        if(isUmengAnalyticsEnabled){
            // Resolves the resource ID to its string and delegates, so the enable flag is checked
            // a second time in the string overload.
            onEvent(context,context.getString(registerNo),properties);
        }
    }

    /**
     * 普通统计事件
     */
    public void onEvent(Context context, int registerNo) {
        if(isUmengAnalyticsEnabled){
            onEvent(context,context.getString(registerNo));
        }
    }

    /**
     * 用户注册成功
     */
    public void onUserRegister(Context context,String userId){
        QXLogUtils.i(TAG,"onUserRegister() userId = " + userId);
        if(isUmengAnalyticsEnabled){
            // Registration and login both report the same profile sign-in with the given user ID.
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    /**
     * 用户登录成功
     */
    public void onUserLogin(Context context,String userId){
        QXLogUtils.i(TAG,"onUserLogin() userId = " + userId);
        if(isUmengAnalyticsEnabled){
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    /**
     * 用户登出
     */
    public void onUserLogout(Context context){
        QXLogUtils.i(TAG,"onUserLogout()");
        if(isUmengAnalyticsEnabled){
            // Ends the profile started by onProfileSignIn, so events after this are no longer tied
            // to that user ID.
            MobclickAgent.onProfileSignOff();
        }
    }
}
