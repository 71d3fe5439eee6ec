/*
 * Keeps a static stack of the app's live BaseActivity pages and gives one place to open each of
 * its screens. Pages register through addActivity, and the last entry counts as the current page.
 * The finish and close methods remove entries and call finish on them, so the stack and the open
 * screens stay matched. The static open methods build an Intent for a target activity and attach
 * any entity under its class's canonical name. They pass it to startActivityWithAnim or
 * startActivityForResultWithAnim, and several first check QXDbManager's login state and open the
 * login page instead.
 */
package com.nortalor.ysn.model;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.ImageBrowserEntity;
import com.nortalor.ysn.bean.ProjectEntity;
import com.nortalor.ysn.bean.ServiceEntity;
import com.nortalor.ysn.bean.ServiceReserveEntity;
import com.nortalor.ysn.bean.UserBrokerageMonthEntity;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.UserOrderEntity;
import com.nortalor.ysn.bean.UserProjectApplyEntity;
import com.nortalor.ysn.bean.UserReserveEntity;
import com.nortalor.ysn.bean.UserServiceEntity;
import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.ui.HomeActivity;
import com.nortalor.ysn.ui.LoginGuideActivity;
import com.nortalor.ysn.ui.QXImageBrowserActivity;
import com.nortalor.ysn.ui.QXWebViewActivity;
import com.nortalor.ysn.ui.project.ProjectApplyActivity;
import com.nortalor.ysn.ui.project.ProjectCommentsActivity;
import com.nortalor.ysn.ui.project.ProjectDetailsActivity;
import com.nortalor.ysn.ui.service.ServiceApplyActivitiy;
import com.nortalor.ysn.ui.service.ServiceApplyUnPassActivity;
import com.nortalor.ysn.ui.service.ServiceDetailsActivity;
import com.nortalor.ysn.ui.service.ServiceReserveActivity;
import com.nortalor.ysn.ui.service.ServiceReserveSelectListActivity;
import com.nortalor.ysn.ui.setting.AboutActivity;
import com.nortalor.ysn.ui.setting.MessageListActivity;
import com.nortalor.ysn.ui.setting.SettingActivity;
import com.nortalor.ysn.ui.setting.city.CitySelectedActivity;
import com.nortalor.ysn.ui.test.ProjectTestActivity;
import com.nortalor.ysn.ui.user.UserBrokerageDetailsActivity;
import com.nortalor.ysn.ui.user.UserBrokerageListActivity;
import com.nortalor.ysn.ui.user.UserChildMemberDetailsActivity;
import com.nortalor.ysn.ui.user.UserChildMemberListActivity;
import com.nortalor.ysn.ui.user.UserDebitCardAddActivity;
import com.nortalor.ysn.ui.user.UserDebitCardManagerActivity;
import com.nortalor.ysn.ui.user.UserDetailsActivity;
import com.nortalor.ysn.ui.user.UserExpDetailsActivity;
import com.nortalor.ysn.ui.user.UserMemberDetailsActivity;
import com.nortalor.ysn.ui.user.UserMemberListActivity;
import com.nortalor.ysn.ui.user.UserOrderDealApplyActivity;
import com.nortalor.ysn.ui.user.UserOrderListActivity;
import com.nortalor.ysn.ui.user.UserPorjectApplyDetailsActivity;
import com.nortalor.ysn.ui.user.UserProjectApplyListActivity;
import com.nortalor.ysn.ui.user.UserProjectCommentListActivity;
import com.nortalor.ysn.ui.user.UserReserveDetailsActivity;
import com.nortalor.ysn.ui.user.UserReserveListActivity;
import com.nortalor.ysn.ui.user.UserYSNIntroActivity;
import com.nortalor.ysn.ui.user.login.ForgetPwdActivity;
import com.nortalor.ysn.ui.user.login.LoginActivity;
import com.nortalor.ysn.ui.user.login.RegisterActivity;
import com.nortalor.ysn.ui.user.service.USBrokerageListActivity;
import com.nortalor.ysn.ui.user.service.USDebitCardAddActivity;
import com.nortalor.ysn.ui.user.service.USDebitCardManagerActivity;
import com.nortalor.ysn.ui.user.service.USDetailsActivity;
import com.nortalor.ysn.ui.user.service.USHomeActivity;
import com.nortalor.ysn.ui.user.service.USReserveDetailsActivity;
import com.nortalor.ysn.ui.user.service.USReserveListActivity;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;

import java.util.List;
import java.util.Stack;

/**
 * Activity管理（单例）
 */
public class QXActivityManager {

    /**
     * Static so that the static open methods and the instance methods share one log tag for every
     * QXLogUtils call.
     */
    private static String TAG = QXActivityManager.class.getSimpleName();

    // 唯一实例化对象
    private static QXActivityManager mInstance = null;

    // 当前打开Activity堆栈
    private static Stack<BaseActivity> mStack = new Stack<>();

    /**
     * 构造
     */
    private QXActivityManager() {

    }

    /**
     * 获得前台Activity的类名
     *
     * @param context
     * @return
     */
    private String getTopActivityName(Context context) {
        // Stays null unless the platform reports a running task, and only isRunningForeground
        // reads the result.
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asks for at most one task; the platform lists tasks most recent first, so index 0 is the
        // task in front and its topActivity is the page the user sees.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        // If the list is null or empty, the name stays null, and isRunningForeground treats that
        // as not in the foreground.
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * 启动页面（带有动画）
     *
     * @param context
     * @param intent
     * @param enterAnim
     * @param exitAnim
     */
    private static void startActivityWithAnim(Context context, Intent intent, int enterAnim, int exitAnim) {
        // The start comes first because overridePendingTransition only changes a transition that
        // has already been requested. A non-Activity context has no transition to override, so the
        // animation step is skipped there.
        context.startActivity(intent);
        if (context instanceof Activity) {
            // Both ids must be positive to use a custom pair; every caller that passes 0, 0 gets
            // the system default transition, while openImageBrowserPage passes two R.anim ids and
            // gets them applied.
            if (enterAnim > 0 && exitAnim > 0) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /**
     * 启动页面（带有动画）
     *
     * @param context
     * @param intent
     * @param requestCode
     * @param enterAnim
     * @param exitAnim
     */
    private static void startActivityForResultWithAnim(Context context, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        // Only an Activity can receive a result in onActivityResult, so the request code is used
        // only on this path.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            activity.startActivityForResult(intent, requestCode);
            if (enterAnim > 0 && exitAnim > 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        } else {
            // A non-Activity context falls back to a plain start: no result is delivered,
            // requestCode is ignored and no custom animation is applied.
            context.startActivity(intent);
        }
    }

    /**
     * 通过包名判断是否安装
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch logs
        // it and falls through to false. Flags 0 asks for no extra package details, which is
        // enough to test presence.
        try {
            if (context.getPackageManager().getPackageInfo(pkgName, 0) != null) {
                return true;
            }

        } catch (Exception e) {
            QXLogUtils.w(TAG, "isAppInstalled()," + e.toString());
        }
        return false;
    }

    /**
     * 获取QXActivityManager的唯一实例化对象
     *
     * @return
     */
    public static QXActivityManager getInstance() {
        // Created lazily on the first call, and later calls return the same object. The stack is a
        // static field, so its contents do not depend on which instance is used.
        if (mInstance == null) {
            mInstance = new QXActivityManager();
        }
        return mInstance;
    }

    /**
     * 将Activity实例存入容器 Add a current page
     *
     */
    public void addActivity(BaseActivity activity) {
        QXLogUtils.i(TAG, "addActivity() Page : " + activity.getClass());
        // Recreates the stack if it is null, so the add below never fails on a null field.
        if (mStack == null) {
            mStack = new Stack<>();
        }
        // Appended at the end, so getCurrentActivity returns this page until another one is added.
        mStack.add(activity);
    }

    /**
     * Add a current page
     */
    public void addActivity(boolean disableAOtherInstance, BaseActivity activity) {
        // When disableAOtherInstance is true, every earlier page of the same concrete class is
        // finished and removed before the new page is pushed, leaving exactly one instance of that
        // class on the stack.
        QXLogUtils.i(TAG, "addActivity() disableAOtherInstance = " + disableAOtherInstance + ", Page : " + activity.getClass());
        if (mStack == null) {
            mStack = new Stack<>();
        }
        if (disableAOtherInstance) {
            for (int i = 0; i < mStack.size(); i++) {
                final Activity a = mStack.get(i);
                // Compares exact runtime classes, so a subclass or superclass of the new page's
                // class is not treated as a duplicate.
                if (a.getClass().equals(activity.getClass())) {
                    a.finish();
                    // remove shifts the later entries left by one, so i-- makes the next pass read
                    // the same index again. With [A1, B, A2] and a new A3: A1 goes and i returns
                    // to 0, B stays, A2 at index 1 goes, and A3 is pushed, giving [B, A3].
                    mStack.remove(a);
                    i--;
                    QXLogUtils.i(TAG, "pushPage close a.getClass() = " + a.getClass());
                }
            }
        }
        mStack.add(activity);
    }

    /**
     * 获取当前最顶层的Activity（即当前活动界面）
     *
     * @return
     */
    public BaseActivity getCurrentActivity() {
        // Returns null on an empty stack rather than throwing, so callers must check the result
        // before use.
        BaseActivity activity = null;
        if (mStack != null && mStack.size() > 0) {
            // lastElement is the page added most recently, which is what this class treats as the
            // page in front.
            activity = mStack.lastElement();
        }
        return activity;
    }

    /**
     * 结束Activity
     *
     * @param activity
     */
    public void finishActivity(BaseActivity activity) {
        // A null page is only logged and ignored.
        QXLogUtils.i(TAG, "finishActivity()  Page : " + (activity != null ? activity.getClass().getName() : " is null"));
        if (activity != null) {
            // With an empty stack the method returns before finish, so the passed page stays open
            // in that case.
            if (!hasActivity()) {
                return;
            }
            // Removal comes first and does nothing if the page was never added; the page is then
            // finished either way.
            mStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束特定名称的Activity
     *
     * @param cls
     */
    public void finishActivity(Class<?> cls) {
        // A null cls never matches any page's class, so nothing is finished for null.
        QXLogUtils.i(TAG, "finishActivity()  Page : " + (cls != null ? cls.getName() : " is null"));
        if (!hasActivity()) {
            return;
        }
        // Scans from the oldest page and finishes only the first page of exactly class cls; later
        // pages of that class stay open.
        for (BaseActivity activity : mStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                // The break is required: finishActivity removes the page from mStack, and letting
                // the for-each continue after that change would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        QXLogUtils.i(TAG, "finishAllActivity()");
        if (!hasActivity()) {
            return;
        }
        // The size is read once before the loop, which relies on finish leaving mStack unchanged
        // during the loop; clear then drops every entry at once.
        for (int i = 0, size = mStack.size(); i < size; i++) {
            // Null entries are skipped rather than dereferenced, and clear removes them along with
            // the rest.
            if (null != mStack.get(i)) {
                mStack.get(i).finish();
            }
        }
        mStack.clear();
    }

    /**
     * 是否有打开Activity
     *
     * @return
     */
    public boolean hasActivity() {
        // Used as the guard by the finish, close and lookup methods, so they do nothing on a null
        // or empty stack.
        return (mStack != null && !mStack.isEmpty()) ? true : false;
    }

    /**
     * 获取指定的Activity
     *
     * @return
     */
    public BaseActivity getActivity(Class<?> cls) {
        // Returns the oldest page whose class is exactly cls, or null when none matches, the stack
        // is empty or cls is null.
        QXLogUtils.i(TAG, "getActivity() Page = " + (cls != null ? cls.getName() : " is null"));
        if (!hasActivity()) {
            return null;
        }
        for (int i = 0; i < mStack.size(); i++) {
            BaseActivity activity = mStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭其他界面
     *
     * @param cls
     */
    public void closeOthersPage(Class<?> cls) {
        QXLogUtils.i(TAG, "closeOthersPage() Page = " + (cls != null ? cls.getName() : " is null"));
        if (!hasActivity()) {
            return;
        }
        // Every non-null page whose class differs from cls is finished, and all pages of class cls
        // stay. With a null cls no class equals it, so every page is closed.
        for (int i = 0; i < mStack.size(); i++) {
            BaseActivity a = mStack.get(i);
            if (a != null) {
                if (!a.getClass().equals(cls)) {
                    finishActivity(a);
                    // finishActivity removed the entry, so i-- revisits the same index. With
                    // [Home, A, B] and cls Home: A at index 1 goes, B moves to index 1 and goes
                    // next, leaving [Home].
                    i--;
                }
            }
        }
    }

    /**
     * 打开界面数
     *
     * @return
     */
    public int size() {
        // Returns the entry count, or 0 when the stack is null or empty.
        if (mStack != null) {
            if (mStack.size() >= 1) {
                return mStack.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 退出应用程序
     *
     * @param context
     */
    public void AppExit(Context context) {
        // Finishes every tracked page, asks ActivityManager to restart this package, then ends the
        // process with status 0. Any exception is caught and ignored, so a failure at one step
        // silently skips the later ones.
        QXLogUtils.i(TAG, "AppExit() ");
        try {
            // 结束所有打开Activity
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 重启应用程序
     *
     * @param context
     */
    public void AppRestart(Context context) {
        // Pages are finished before HomeActivity is requested, and System.exit(0) ends the current
        // process right after the request. Exceptions are caught and dropped, as in AppExit.
        QXLogUtils.i(TAG, "AppRestart() ");
        try {
            // 结束所有打开Activity
            finishAllActivity();
            Intent intent = new Intent(context, HomeActivity.class);
            // NEW_TASK lets the start go through when context is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 强制关闭APP
     *
     * @param context
     */
    public void killApp(Context context) {
        QXLogUtils.i(TAG, "killApp() ");
        // Kills this app's own process at once; no page is finished or removed from the stack
        // first.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * 判断App当前是否运行在前台
     *
     * @param context
     * @return
     */
    public boolean isRunningForeground(Context context) {
        // A null context gives false before any system service is touched.
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String topActivityClassName = getTopActivityName(context);
        QXLogUtils.i(TAG, "packageName = " + packageName + ",topActivityClassName = " + topActivityClassName);
        // The app counts as foreground only when the top class name starts with this package name.
        // For package "com.nortalor.ysn", "com.nortalor.ysn.ui.HomeActivity" gives true. A top
        // activity from any other package gives false.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 打开登录引导界面
     *
     * @param context
     */
    public static void openLoginGuidePage(Context context) {
        QXLogUtils.i(TAG, "openLoginGuidePage()");
        // Passes 0, 0, so the default transition is used.
        Intent intent = new Intent(context, LoginGuideActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void openLoginPage(Context context) {
        QXLogUtils.i(TAG, "openLoginPage()");
        // Delegates with null phone and pwd, so neither extra is set on the intent.
        openLoginPage(context, null, null);
    }

    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void openLoginPage(Context context, String phone, String pwd) {
        QXLogUtils.i(TAG, "openLoginPage()");
        Intent intent = new Intent(context, LoginActivity.class);
        // setFlags replaces any existing flags with NEW_TASK alone, which lets the login page
        // start from a non-Activity context as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // TextUtils.isEmpty is true for both null and "", so in those cases LoginActivity finds
        // the key absent rather than holding an empty value.
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        if (!TextUtils.isEmpty(pwd)) {
            intent.putExtra("pwd", pwd);
        }
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开注册界面
     *
     * @param context
     */
    public static void openRegisterPage(Context context) {
        QXLogUtils.i(TAG, "openRegisterPage()");
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开忘记密码界面
     *
     * @param context
     */
    public static void openUserForgetPage(Context context) {
        QXLogUtils.i(TAG, "openUserForgetPage()");
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开首页
     */
    public static void openHomePage(Context context, int selectedIndex) {
        QXLogUtils.i(TAG, "openHomePage()");
        Intent intent = new Intent(context, HomeActivity.class);
        // HomeActivity reads the tab to select from EXTRA_TAB_INDEX; the index is passed as given,
        // with no range check here.
        intent.putExtra("EXTRA_TAB_INDEX", selectedIndex);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开关于界面
     */
    public static void openAboutPage(Context context) {
        QXLogUtils.i(TAG, "openAboutPage()");
        Intent intent = new Intent(context, AboutActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开WEB页面
     *
     * @param context
     * @param title
     * @param url
     */
    public static void openWebViewPage(Context context, String title, String url) {
        // url may carry a login token, so it is not logged
        QXLogUtils.i(TAG, "openWebViewPage() title = " + title);
        Intent intent = new Intent(context, QXWebViewActivity.class);
        // QXWebViewActivity must read these two keys; a null title or url is stored as given.
        intent.putExtra("EXTRA_WEBVIEW_TITLE", title);
        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开微信公众号界面
     *
     * @param context
     */
    public static void openWXChatPage(final Context context) {
        QXLogUtils.i(TAG, "openWXChatPage()");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }

        // The account name is copied and the toast is shown before the install check, so the user
        // keeps the name on the clipboard even when the app cannot be launched.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", "ExampleOfficial"));
        QXToastUtil.showToast(context, "公众号(ExampleOfficial)已复制,请微信内搜索添加");
        //判断微信是否安装
        if (!isAppInstalled(context, "com.tencent.mm")) {
            QXToastUtil.showToast(context, "唤起微信失败，请手动打开微信进行搜索添加示例公众号");
            return;
        }
        try {
            // new Handler() binds to the calling thread's Looper; on a thread without one the
            // constructor throws, and the catch below logs it. Otherwise the launch runs 500 ms
            // later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Starts the app's launcher activity explicitly with MAIN, LAUNCHER and
                    // NEW_TASK, as tapping its icon would; 0, 0 keeps the default transition.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivityWithAnim(context, intent, 0, 0);
                }
            }, 500);

        } catch (Exception e) {
            QXLogUtils.w(TAG, ",openWXChatPage : " + e.toString());
        }
    }

    /**
     * 地址跳转
     *
     * @param adsEntity
     */
    public static void openAdsActionPage(Context context, AdsEntity adsEntity) {
        QXLogUtils.i(TAG, "openAdsActionPage() adsEntity  = " + adsEntity);
        // Nothing opens for a null entity or an empty jump URL; otherwise QXURLRouteManager
        // decides which page the URL maps to.
        if (adsEntity == null || TextUtils.isEmpty(adsEntity.getJumpurl())) {
            return;
        }
        QXURLRouteManager.openUrl(context, adsEntity.getJumpurl());
    }

    /**
     * 通知页面跳转
     *
     * @param notify
     */
    public static void openNotifyActionDetailsPage(Context context, MsgEntity notify) {
        QXLogUtils.i(TAG, "openNotifyActionDetailsPage() notify  = " + notify);
        // Only the URL is required; the title is passed along to the router as given, even when it
        // is null.
        if (notify == null || TextUtils.isEmpty(notify.getUrl())) {
            QXLogUtils.w(TAG, "openNotifyActionDetailsPage() failed notify is invalid");
            return;
        }
        QXURLRouteManager.openUrl(context, notify.getTitle(), notify.getUrl());
    }

    /**
     * 打开测试界面
     *
     * @param context
     */
    public static void openProjetTestPage(Context context) {
        QXLogUtils.i(TAG, "openProjetTestPage() ");
        Intent intent = new Intent(context, ProjectTestActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    public static void openFeedbackPage(Context context) {
    }

    /**
     * 打开消息列表界面
     *
     * @param context
     */
    public static void openMessageListPage(Context context) {
        QXLogUtils.i(TAG, "openMessageListPage()");
        Intent intent = new Intent(context, MessageListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开项目详情界面
     *
     * @param context
     * @param projectEntity
     */
    public static void openProjectDetailsPage(Context context, ProjectEntity projectEntity) {
        // Logging the entity calls its toString, so the log line depends on how ProjectEntity
        // prints itself.
        QXLogUtils.i(TAG, "openProjectDetailsPage(),projectEntity = " + projectEntity);
        if (projectEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectDetailsActivity.class);
        // Each entity travels under its class's canonical name as the extra key, so the target
        // activity must read it with the same key, and the entity type must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra(ProjectEntity.class.getCanonicalName(), projectEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开公共服务详情界面
     *
     * @param context
     * @param serviceEntity
     */
    public static void openServiceDetailsPage(Context context, ServiceEntity serviceEntity) {
        QXLogUtils.i(TAG, "openServiceDetailsPage(),serviceEntity = " + serviceEntity);
        if (serviceEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ServiceDetailsActivity.class);
        // Same key scheme as the project page, here with ServiceEntity's canonical name.
        intent.putExtra(ServiceEntity.class.getCanonicalName(), serviceEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 成为自媒体申请
     *
     * @param context
     */
    public static void openProjectApplyPage(Context context) {
        QXLogUtils.i(TAG, "openProjectApplyPage() ");
        Intent intent = new Intent(context, ProjectApplyActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }


    /**
     * 打开订单列表界面
     *
     * @param context
     */
    public static void openOrderListPage(Context context) {
        QXLogUtils.i(TAG, "openOrderListPage() ");
        Intent intent = new Intent(context, UserOrderListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开预约列表界面
     *
     * @param context
     */
    public static void openReserveListPage(Context context) {
        QXLogUtils.i(TAG, "openReserveListPage() ");
        Intent intent = new Intent(context, UserReserveListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开预约详情界面
     *
     * @param context
     * @param reserveEntity
     */
    public static void openUserReserveDetailsPage(Context context, UserReserveEntity reserveEntity) {
        QXLogUtils.i(TAG, "openUserReserveDetailsPage() userReserveEntity = " + reserveEntity);
        // A null reservation opens nothing, so UserReserveDetailsActivity can expect the extra to
        // be present.
        if (reserveEntity == null) {
            return;
        }
        Intent intent = new Intent(context, UserReserveDetailsActivity.class);
        intent.putExtra(UserReserveEntity.class.getCanonicalName(), reserveEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开会员服务(推广会员)界面
     *
     * @param context
     */
    public static void openUserMemberListPage(Context context) {
        QXLogUtils.i(TAG, "openUserMemberListPage() ");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }

        Intent intent = new Intent(context, UserMemberListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开会员会员资料界面
     *
     * @param context
     */
    public static void openUserMemberDetailsPage(Context context, UserInfoEntity userInfoEntity) {
        QXLogUtils.i(TAG, "openUserMemberDetailsPage() userInfoEntity = " + (userInfoEntity == null ? "" : userInfoEntity.toString()));
        Intent intent = new Intent(context, UserMemberDetailsActivity.class);
        // Unlike most entity pages this one opens even for null, just without the extra, so the
        // target must cope with the key being absent.
        if (userInfoEntity != null) {
            intent.putExtra(UserInfoEntity.class.getCanonicalName(), userInfoEntity);
        }
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开下级会员列表界面
     *
     * @param context
     */
    public static void openUserChildMemberListPage(Context context, UserInfoEntity child) {
        QXLogUtils.i(TAG, "openUserChildMemberListPage() child = " + child);
        Intent intent = new Intent(context, UserChildMemberListActivity.class);
        // The child is put as given with no null check, so the target may receive a null value
        // under this key.
        intent.putExtra(UserInfoEntity.class.getCanonicalName(), child);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开下级会员详情界面
     *
     * @param context
     */
    public static void openUserChildMemberDetailsPage(Context context, UserInfoEntity child) {
        QXLogUtils.i(TAG, "openUserMemberDetailsPage() child = " + child);
        Intent intent = new Intent(context, UserChildMemberDetailsActivity.class);
        // Same key as the list page above, so both targets read the member with one key.
        intent.putExtra(UserInfoEntity.class.getCanonicalName(), child);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开银行卡管理界面
     *
     * @param context
     */
    public static void openUserCardManagerPage(Context context) {
        QXLogUtils.i(TAG, "openUserCardManagerPage() ");
        Intent intent = new Intent(context, UserDebitCardManagerActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开银行卡添加界面
     *
     * @param context
     */
    public static void openUserDebitCardAddPage(Context context) {
        QXLogUtils.i(TAG, "openUserDebitCardAddPage() ");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        Intent intent = new Intent(context, UserDebitCardAddActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开佣金界面
     *
     * @param context
     */
    public static void openUserBrokerageListPage(Context context) {
        QXLogUtils.i(TAG, "openUserBrokerageListPage() ");
        Intent intent = new Intent(context, UserBrokerageListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开佣金详情界面
     *
     * @param context
     */
    public static void openUserBrokerageDetailsPage(Context context, UserBrokerageMonthEntity userBrokerageMonthEntity, int type) {
        QXLogUtils.i(TAG, "openUserBrokerageDetailsPage() userBrokerageMonthEntity = " + userBrokerageMonthEntity + ",type = " + type);
        if (userBrokerageMonthEntity == null) {
            return;
        }
        // Opens only when the month entity is present.
        Intent intent = new Intent(context, UserBrokerageDetailsActivity.class);
        intent.putExtra(UserBrokerageMonthEntity.class.getCanonicalName(), userBrokerageMonthEntity);
        // The int type goes under KEY_BROKERAGE_TYPE, and UserBrokerageDetailsActivity must read
        // that key.
        intent.putExtra("KEY_BROKERAGE_TYPE", type);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开用户资料界面
     *
     * @param context
     */
    public static void openUserDetailsPage(Context context) {
        QXLogUtils.i(TAG, "openUserDetailsPage() ");
        Intent intent = new Intent(context, UserDetailsActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开设置页面
     *
     * @param context
     */
    public static void openSettingPage(Context context) {
        QXLogUtils.i(TAG, "openSettingPage() ");
        Intent intent = new Intent(context, SettingActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开处理申请界面
     *
     * @param context
     */
    public static void openOrderDealApplyPage(Context context, UserOrderEntity orderEntity) {
        QXLogUtils.i(TAG, "openOrderDealApplyPage() orderEntity = " + orderEntity);
        // Returns early on null, so the non-null check below it always passes.
        if (orderEntity == null) {
            return;
        }
        Intent intent = new Intent(context, UserOrderDealApplyActivity.class);
        if (orderEntity != null) {
            intent.putExtra(UserOrderEntity.class.getCanonicalName(), orderEntity);
        }
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开经验详情界面
     *
     * @param context
     */
    public static void openUserExpDetailsPage(Context context) {
        QXLogUtils.i(TAG, "openUserExpDetailsPage() ");
        Intent intent = new Intent(context, UserExpDetailsActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 用户界面-关于
     *
     * @param context
     */
    public static void openUserAboutPage(Context context) {
        QXLogUtils.i(TAG, "openUserAboutPage() ");
        Intent intent = new Intent(context, AboutActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开申请服务界面
     *
     * @param context
     */
    public static void openServiceApplyPage(Context context) {
        QXLogUtils.i(TAG, "openServiceApplyPage() ");
        Intent intent = new Intent(context, ServiceApplyActivitiy.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开申请未通过界面
     *
     * @param context
     */
    public static void openServiceApplyUnPassPage(Context context, UserServiceEntity userServiceEntity) {
        QXLogUtils.i(TAG, "openServiceApplyUnPassPage() userServiceEntity = " + userServiceEntity);
        if (userServiceEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ServiceApplyUnPassActivity.class);
        // Same canonical-name key scheme as the other entity pages.
        intent.putExtra(UserServiceEntity.class.getCanonicalName(), userServiceEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务预约界面
     *
     * @param context
     * @param serviceEntity
     * @param projectEntity
     */
    public static void openServiceReservePage(Context context, ServiceEntity serviceEntity, ProjectEntity projectEntity) {
        QXLogUtils.i(TAG, "openServiceReservePage() serviceEntity = " + serviceEntity + ", projectEntity = " + projectEntity);
        // The null check runs before the login gate, so a missing service opens neither the
        // reservation page nor the login page.
        if (serviceEntity == null) {
            return;
        }
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        Intent intent = new Intent(context, ServiceReserveActivity.class);
        intent.putExtra(ServiceEntity.class.getCanonicalName(), serviceEntity);
        // The project is optional: without it only the service extra is sent.
        if (projectEntity != null) {
            intent.putExtra(ProjectEntity.class.getCanonicalName(), projectEntity);
        }
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开用户项目申请记录
     *
     * @param context
     */
    public static void openUserProjectApplyListPage(Context context) {
        QXLogUtils.i(TAG, "openUserProjectApplyListPage() ");
        Intent intent = new Intent(context, UserProjectApplyListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开用户项目申请详情
     *
     * @param context
     * @param userProjectApplyEntity
     */
    public static void openUserPorjectApplyDetailsPage(Context context, UserProjectApplyEntity userProjectApplyEntity) {
        QXLogUtils.i(TAG, "openUserPorjectApplyDetailsPage() userProjectApplyEntity = " + userProjectApplyEntity);
        if (userProjectApplyEntity == null) {
            return;
        }
        // Opens only for a non-null apply record, passed under its class's canonical name.
        Intent intent = new Intent(context, UserPorjectApplyDetailsActivity.class);
        intent.putExtra(UserProjectApplyEntity.class.getCanonicalName(), userProjectApplyEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开新的自媒体申请页面
     *
     * @param context
     */
    public static void openUserProjectApplyDetailsPage(Context context) {
        QXLogUtils.i(TAG, "openUserProjectApplyDetailsPage() ");
        // Opens the same activity as openProjectApplyPage, with no extras.
        Intent intent = new Intent(context, ProjectApplyActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开项目评论界面
     *
     * @param context
     * @param projectEntity
     */
    public static void openProjectCommentsPage(Context context, ProjectEntity projectEntity) {
        QXLogUtils.i(TAG, "openProjectCommentsPage() projectEntity = " + projectEntity);
        if (projectEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectCommentsActivity.class);
        // Same ProjectEntity key that openProjectDetailsPage uses.
        intent.putExtra(ProjectEntity.class.getCanonicalName(), projectEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理储蓄卡管理界面
     *
     * @param context
     */
    public static void openUSDebitCardManagerPage(Context context) {
        QXLogUtils.i(TAG, "openUSDebitCardManagerPage() ");
        Intent intent = new Intent(context, USDebitCardManagerActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理储蓄卡添加界面
     *
     * @param context
     */
    public static void openUSDebitCardAddPage(Context context) {
        QXLogUtils.i(TAG, "openUSDebitCardAddPage() ");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        Intent intent = new Intent(context, USDebitCardAddActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理收益界面
     *
     * @param context
     */
    public static void openUSBrokerageListPage(Context context) {
        QXLogUtils.i(TAG, "openUSBrokerageListPage() ");
        Intent intent = new Intent(context, USBrokerageListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理预约记录详情界面
     *
     * @param context
     */
    public static void openUSReserveDetailsPage(Context context, ServiceReserveEntity serviceReserveEntity, int requestCode) {
        QXLogUtils.i(TAG, "openUSReserveDetailsPage() serviceReserveEntity = " + serviceReserveEntity);
        if (serviceReserveEntity == null) {
            return;
        }
        // Opens only when a reservation record is given.
        Intent intent = new Intent(context, USReserveDetailsActivity.class);
        intent.putExtra(ServiceReserveEntity.class.getCanonicalName(), serviceReserveEntity);
        // The caller's requestCode comes back in its onActivityResult, but only when context is an
        // Activity.
        startActivityForResultWithAnim(context, intent, requestCode, 0, 0);
    }

    /**
     * 打开服务管理预约记录界面
     *
     * @param context
     */
    public static void openUSReserveListPage(Context context) {
        QXLogUtils.i(TAG, "openUSReserveListPage() ");
        Intent intent = new Intent(context, USReserveListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理界面
     *
     * @param context
     */
    public static void openUSHomePage(Context context) {
        QXLogUtils.i(TAG, "openUSHomePage() ");
        Intent intent = new Intent(context, USHomeActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开服务管理详情界面
     *
     * @param context
     */
    public static void openUSDetailsPage(Context context, UserServiceEntity userServiceEntity) {
        QXLogUtils.i(TAG, "openUSDetailsPage() userServiceEntity = " + userServiceEntity);
        // Null check first, then the login gate, the same order as openServiceReservePage.
        if (userServiceEntity == null) {
            return;
        }
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }

        Intent intent = new Intent(context, USDetailsActivity.class);
        intent.putExtra(UserServiceEntity.class.getCanonicalName(), userServiceEntity);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开城市选择界面
     *
     * @param context
     */
    public static void openCitySelectedPage(Context context) {
        QXLogUtils.i(TAG, "openCitySelectedPage() ");
        // From a non-Activity context the city page still opens, but no result comes back.
        Intent intent = new Intent(context, CitySelectedActivity.class);
        // Callers must match the result by this request code in onActivityResult.
        startActivityForResultWithAnim(context, intent, HomeActivity.REQUEST_CODE_CITY_SELECTED, 0, 0);
    }

    /**
     * 打开图片浏览界面
     *
     * @param context
     */
    public static void openImageBrowserPage(Context context, ImageBrowserEntity imageBrowserEntity) {
        QXLogUtils.i(TAG, "openImageBrowserPage() imageBrowserEntity = " + imageBrowserEntity);
        Intent intent = new Intent(context, QXImageBrowserActivity.class);
        // Put as given, without a null check, so the browser may receive a null value under this
        // key.
        intent.putExtra(ImageBrowserEntity.class.getCanonicalName(), imageBrowserEntity);
        // The first id animates the incoming browser and the second is applied as the exit
        // animation of the current page; both are positive resource ids, so the override takes
        // effect.
        startActivityWithAnim(context, intent, R.anim.anim_imagebrowser_center_in, R.anim.anim_no_action);
    }

    /**
     * 打开系统拨打电话界面
     *
     * @param context
     */
    public static void openSystemCallPage(Context context, String phone) {
        // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission; without it
        // startActivity would throw SecurityException, so the method only shows a toast and
        // returns. It does not request the permission itself.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            QXToastUtil.showToast(context, "未获得拨打电话权限,请检查应用权限设置");
            return;
        }
        // The number is appended to the tel: scheme as given, with no formatting or check.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Started directly rather than through startActivityWithAnim, so no transition override is
        // tried.
        context.startActivity(intent);
    }

    /**
     * 打开邀请有礼介绍界面
     *
     * @param context
     */
    public static void openUserYSNIntroPage(Context context) {
        QXLogUtils.i(TAG, "openUserYSNIntroPage() ");
        Intent intent = new Intent(context, UserYSNIntroActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }

    /**
     * 打开邀请有礼界面
     *
     * @param context
     */
    public static void openUserInvitePage(Context context) {
        QXLogUtils.i(TAG, "openUserInvitePage() ");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        // The invite page URL carries the stored invite code and token as query parameters, and it
        // opens in QXWebViewActivity with an empty title.
        openWebViewPage(context, "", "https://m.app.example/wechat/invite.html?code=" + QXDbManager.getInstance().getInviteCode()
                + "&token=" + QXDbManager.getInstance().getToken());
    }

    /**
     * 打开服务预约项目选择界面
     *
     * @param context
     */
    public static void openServiceReserveSelectedListPage(Context context, ProjectEntity projectEntity) {
        QXLogUtils.i(TAG, "openServiceReserveSelectedListPage() projectEntity = " + projectEntity);
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        // The project is optional: without one the selection list opens with no extra.
        Intent intent = new Intent(context, ServiceReserveSelectListActivity.class);
        if (projectEntity != null) {
            intent.putExtra(ProjectEntity.class.getCanonicalName(), projectEntity);
        }
        // Uses a custom enter animation for the list, with the second id applied to the current
        // page.
        startActivityWithAnim(context, intent, R.anim.current_to_top_slow, R.anim.anim_no_action);
    }

    /**
     * 打开用户评论列表界面
     *
     * @param context
     */
    public static void openUserProjectCommentListPage(Context context) {
        QXLogUtils.i(TAG, "openUserProjectCommentListPage() ");
        //判断用户是否登录,如果没有登录，跳转登录界面
        if (!QXDbManager.getInstance().isLogin()) {
            openLoginPage(context);
            return;
        }
        Intent intent = new Intent(context, UserProjectCommentListActivity.class);
        startActivityWithAnim(context, intent, 0, 0);
    }


}
