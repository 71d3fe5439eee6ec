package com.nortalor.ysn.model;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.nortalor.ysn.*;
import com.nortalor.ysn.bean.*;
import com.nortalor.ysn.ui.*;
import com.nortalor.ysn.ui.project.*;
import com.nortalor.ysn.ui.service.*;
import com.nortalor.ysn.ui.setting.*;
import com.nortalor.ysn.ui.setting.city.CitySelectedActivity;
import com.nortalor.ysn.ui.test.ProjectTestActivity;
import com.nortalor.ysn.ui.user.*;
import com.nortalor.ysn.ui.user.login.*;
import com.nortalor.ysn.ui.user.service.*;
import com.nortalor.ysn.utils.QXSecUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import static com.nortalor.ysn.Pages.next;
import static com.nortalor.ysn.Pages.toast;
import static com.nortalor.ysn.model.QXActivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ysn:// router and its service, QXActivityManager's page stack and pages. */
@RunWith(RobolectricTestRunner.class)
public class QXNavigationTest {
    /**
     * Phone number of the account the tests log in as; it also serves as the phone extra passed to
     * the login page.
     */
    private static final String MEMBER = "13800000001";

    @Before
    @After
    public void closeAll() {
        Pages.closeAll();
    }

    /**
     * Key under which an open*Page helper stores a bean extra: the bean's canonical class name,
     * e.g. key(ServiceReserveEntity.class) is "com.nortalor.ysn.bean.ServiceReserveEntity".
     */
    private static String key(Class<?> bean) {
        return bean.getCanonicalName();
    }

    /** A page opened from the host reaches its target with its extras: key/value pairs, or beans under their class name. */
    private static void page(Activity host, Consumer<Activity> open, Class<?> target, Object... extras) {
        // Opening first and then calling next consumes exactly one recorded start, so consecutive
        // page() calls on one host each check their own intent in order.
        open.accept(host);
        Intent intent = next(host, target);
        // A String element is a key and takes the element after it as its value through the extra
        // i++. Any other element is a bean stored under key(its class). For (month,
        // "KEY_BROKERAGE_TYPE", 3): i=0 checks month under its class name; i=1 reads the key, i
        // becomes 2 and 3 is compared. A String can therefore never be passed as a bean.
        for (int i = 0; i < extras.length; i++) {
            String key = extras[i] instanceof String ? (String) extras[i++] : key(extras[i].getClass());
            assertEquals(extras[i], intent.getExtras().get(key));
        }
    }

    @Test
    public void everyOpenPageReachesItsTargetWithItsExtras() {
        // All checks share one host, because the helpers start activities from the page they are
        // given and the shadow records those starts per activity.
        Activity host = Pages.host();
        ProjectEntity project = new ProjectEntity();
        ServiceEntity service = new ServiceEntity();
        UserInfoEntity user = new UserInfoEntity();
        UserServiceEntity userService = new UserServiceEntity();
        UserBrokerageMonthEntity month = new UserBrokerageMonthEntity();
        UserOrderEntity order = new UserOrderEntity();
        UserProjectApplyEntity apply = new UserProjectApplyEntity();
        UserReserveEntity reserve = new UserReserveEntity();
        ImageBrowserEntity images = new ImageBrowserEntity();
        page(host, QXActivityManager::openLoginGuidePage, LoginGuideActivity.class);
        page(host, c -> openLoginPage(c, MEMBER, "pw"), LoginActivity.class, "phone", MEMBER, "pwd", "pw");
        page(host, QXActivityManager::openRegisterPage, RegisterActivity.class);
        page(host, QXActivityManager::openUserForgetPage, ForgetPwdActivity.class);
        page(host, c -> openHomePage(c, 2), HomeActivity.class, "EXTRA_TAB_INDEX", 2);
        page(host, QXActivityManager::openAboutPage, AboutActivity.class);
        // Both about helpers lead to AboutActivity; likewise, both project-apply helpers below
        // lead to ProjectApplyActivity.
        page(host, QXActivityManager::openUserAboutPage, AboutActivity.class);
        page(host, c -> openWebViewPage(c, "T", "https://m.example/"), QXWebViewActivity.class,
                "EXTRA_WEBVIEW_TITLE", "T", "EXTRA_WEBVIEW_URL", "https://m.example/");
        page(host, QXActivityManager::openProjetTestPage, ProjectTestActivity.class);
        page(host, QXActivityManager::openMessageListPage, MessageListActivity.class);
        page(host, c -> openProjectDetailsPage(c, project), ProjectDetailsActivity.class, project);
        page(host, c -> openServiceDetailsPage(c, service), ServiceDetailsActivity.class, service);
        page(host, QXActivityManager::openProjectApplyPage, ProjectApplyActivity.class);
        page(host, QXActivityManager::openUserProjectApplyDetailsPage, ProjectApplyActivity.class);
        page(host, QXActivityManager::openOrderListPage, UserOrderListActivity.class);
        page(host, QXActivityManager::openReserveListPage, UserReserveListActivity.class);
        page(host, c -> openUserReserveDetailsPage(c, reserve), UserReserveDetailsActivity.class, reserve);
        page(host, c -> openUserMemberDetailsPage(c, user), UserMemberDetailsActivity.class, user);
        page(host, c -> openUserChildMemberListPage(c, user), UserChildMemberListActivity.class, user);
        page(host, c -> openUserChildMemberDetailsPage(c, user), UserChildMemberDetailsActivity.class, user);
        page(host, QXActivityManager::openUserCardManagerPage, UserDebitCardManagerActivity.class);
        page(host, QXActivityManager::openUserBrokerageListPage, UserBrokerageListActivity.class);
        page(host, c -> openUserBrokerageDetailsPage(c, month, 3), UserBrokerageDetailsActivity.class,
                month, "KEY_BROKERAGE_TYPE", 3);
        page(host, QXActivityManager::openUserDetailsPage, UserDetailsActivity.class);
        page(host, QXActivityManager::openSettingPage, SettingActivity.class);
        page(host, c -> openOrderDealApplyPage(c, order), UserOrderDealApplyActivity.class, order);
        page(host, QXActivityManager::openUserExpDetailsPage, UserExpDetailsActivity.class);
        page(host, QXActivityManager::openServiceApplyPage, ServiceApplyActivitiy.class);
        page(host, c -> openServiceApplyUnPassPage(c, userService), ServiceApplyUnPassActivity.class, userService);
        page(host, QXActivityManager::openUserProjectApplyListPage, UserProjectApplyListActivity.class);
        page(host, c -> openUserPorjectApplyDetailsPage(c, apply), UserPorjectApplyDetailsActivity.class, apply);
        page(host, c -> openProjectCommentsPage(c, project), ProjectCommentsActivity.class, project);
        page(host, QXActivityManager::openUSDebitCardManagerPage, USDebitCardManagerActivity.class);
        page(host, QXActivityManager::openUSBrokerageListPage, USBrokerageListActivity.class);
        page(host, QXActivityManager::openUSReserveListPage, USReserveListActivity.class);
        page(host, QXActivityManager::openUSHomePage, USHomeActivity.class);
        page(host, c -> openImageBrowserPage(c, images), QXImageBrowserActivity.class, images);
        page(host, QXActivityManager::openUserYSNIntroPage, UserYSNIntroActivity.class);

        // The reserve-details page is started for a result, so it is read through
        // getNextStartedActivityForResult, which also carries the request code, rather than
        // through next.
        ServiceReserveEntity serviceReserve = new ServiceReserveEntity();
        openUSReserveDetailsPage(host, serviceReserve, USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS);
        ShadowActivity.IntentForResult details = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS, details.requestCode);
        assertSame(serviceReserve, details.intent.getSerializableExtra(key(ServiceReserveEntity.class)));
        // City selection is also started for a result; only its target class is checked.
        openCitySelectedPage(host);
        assertEquals(CitySelectedActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Clearing here means the null check below can only fail through one of the three calls
        // that follow.
        shadowOf(host).clearNextStartedActivities();
        // A null bean makes each of these helpers start nothing. openServiceReservePage starts
        // nothing with a null service even when a project is given.
        openProjectDetailsPage(host, null);
        openUserBrokerageDetailsPage(host, null, 1);
        openServiceReservePage(host, null, project);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void loginGatedPagesOpenTheLoginPageUntilLoggedIn() throws Exception {
        // useServer supplies the host page that the server-backed login below works against.
        Activity host = ServerHelper.useServer();
        ProjectEntity project = new ProjectEntity();
        ServiceEntity service = new ServiceEntity();
        // A LinkedHashMap keeps insertion order, so both loops visit the helpers in the same
        // order. Keys must stay distinct target classes, or a later put would silently drop an
        // entry.
        Map<Class<?>, Consumer<Activity>> gated = new LinkedHashMap<>();
        gated.put(UserMemberListActivity.class, QXActivityManager::openUserMemberListPage);
        gated.put(UserDebitCardAddActivity.class, QXActivityManager::openUserDebitCardAddPage);
        gated.put(ServiceReserveActivity.class, c -> openServiceReservePage(c, service, project));
        gated.put(USDebitCardAddActivity.class, QXActivityManager::openUSDebitCardAddPage);
        gated.put(USDetailsActivity.class, c -> openUSDetailsPage(c, new UserServiceEntity()));
        gated.put(ServiceReserveSelectListActivity.class, c -> openServiceReserveSelectedListPage(c, project));
        gated.put(UserProjectCommentListActivity.class, QXActivityManager::openUserProjectCommentListPage);
        gated.put(QXWebViewActivity.class, QXActivityManager::openUserInvitePage);
        // While logged out, every gated helper starts LoginActivity instead of its own target.
        for (Consumer<Activity> open : gated.values()) {
            open.accept(host);
            next(host, LoginActivity.class);
        }
        ServerHelper.login(host, MEMBER);
        // The invite-page URL checked below embeds the invite code. That code arrives after login,
        // so the test waits for it before opening the invite page.
        ServerHelper.idleUntil(() -> "YSN1001".equals(QXDbManager.getInstance().getInviteCode())); // the login fetches it
        for (Map.Entry<Class<?>, Consumer<Activity>> open : gated.entrySet()) {
            open.getValue().accept(host);
            Intent intent = next(host, open.getKey());
            // The reserve page gets the project bean (not the service bean) under the project's
            // class-name key.
            if (open.getKey() == ServiceReserveActivity.class) {
                assertSame(project, intent.getSerializableExtra(key(ProjectEntity.class)));
            }
            // The invite URL carries both the fetched invite code and the current session token.
            if (open.getKey() == QXWebViewActivity.class) {
                assertEquals("https://m.app.example/wechat/invite.html?code=YSN1001&token=" + QXDbManager.getInstance().getToken(),
                        intent.getStringExtra("EXTRA_WEBVIEW_URL"));
            }
        }
    }

    @Test
    public void pageStackKeepsOpenPagesNewestLastAndClosesThem() {
        // The stack is shared through getInstance, so it is emptied first. BaseActivity instances
        // add themselves when created; the size of 3 below depends on that.
        QXActivityManager stack = QXActivityManager.getInstance();
        stack.finishAllActivity();
        BaseActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
        BaseActivity setting = Robolectric.buildActivity(SettingActivity.class).create().get();
        BaseActivity about2 = Robolectric.buildActivity(AboutActivity.class).create().get();
        // Newest last: the current activity is the last one created, while getActivity(class)
        // returns the earliest match (about, not about2).
        assertEquals(3, stack.size());
        assertSame(about2, stack.getCurrentActivity());
        assertSame(about, stack.getActivity(AboutActivity.class));
        // finishActivity(class) finishes only the earliest match, so about2 is still found
        // afterwards.
        stack.finishActivity(AboutActivity.class);
        assertTrue(about.isFinishing());
        assertSame(about2, stack.getActivity(AboutActivity.class));

        // Built but not created, so it joins the stack only through addActivity. The true flag
        // finishes about2, the AboutActivity already there, which leaves setting and single: size
        // 2.
        BaseActivity single = Robolectric.buildActivity(AboutActivity.class).get();
        stack.addActivity(true, single);
        assertTrue(about2.isFinishing());
        assertEquals(2, stack.size());
        // Every page not of the given class is finished, here setting, so single becomes current.
        stack.closeOthersPage(AboutActivity.class);
        assertTrue(setting.isFinishing());
        assertSame(single, stack.getCurrentActivity());
        stack.finishAllActivity();
        assertTrue(single.isFinishing());
        assertNull(stack.getCurrentActivity());
    }

    @Test
    public void exitAndRestartCloseEveryPageAndRestartStartsTheAppsLauncher() {
        // Collects the status of each System.exit attempt; the count is checked at the end.
        List<Integer> exits = new ArrayList<>();
        SecurityManager saved = System.getSecurityManager();
        try {
            // The empty checkPermission overrides let the installed manager allow everything; only
            // checkExit refuses.
            System.setSecurityManager(new SecurityManager() { // refuses System.exit, allows everything else
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                // Recording before throwing keeps a count even though the exit is refused. The
                // exception keeps the test JVM alive.
                @Override
                public void checkExit(int status) {
                    exits.add(status);
                    throw new SecurityException("exit refused by the test");
                }
            });
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this JVM refuses a SecurityManager, so System.exit cannot be stopped", e);
        }
        try {
            Activity page = Pages.host();
            // Robolectric reports no running task, so the app is not in the foreground.
            assertFalse("no running task", QXActivityManager.getInstance().isRunningForeground(page));
            // AppRestart finishes the page, starts the package's launch intent and then attempts
            // an exit. The refused exit must not surface as an exception, or the test would stop
            // here.
            QXActivityManager.getInstance().AppRestart(page);
            assertTrue(page.isFinishing());
            Intent launcher = page.getPackageManager().getLaunchIntentForPackage(page.getPackageName());
            assertEquals(launcher.getComponent(), shadowOf(page).getNextStartedActivity().getComponent());

            page = Pages.host();
            QXActivityManager.getInstance().AppExit(page);
            assertTrue(page.isFinishing());
            assertEquals(0, QXActivityManager.getInstance().size());
        } finally {
            // Restored in finally so later tests run under the original manager, even if an
            // assertion failed.
            System.setSecurityManager(saved);
        }
        // Two exits: one attempted by AppRestart and one by AppExit.
        assertEquals("restart and exit both end the process", 2, exits.size());
    }

    @Test
    public void phoneCallNeedsItsPermissionAndWeChatPageNeedsLoginAndWeChat() throws Exception {
        Activity host = ServerHelper.useServer();
        // Without CALL_PHONE granted, the helper only toasts and starts nothing.
        openSystemCallPage(host, "01055501001");
        assertEquals("未获得拨打电话权限,请检查应用权限设置", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
        // Once the permission is granted, the call intent uses ACTION_CALL with a tel: URI built
        // from the number unchanged.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openSystemCallPage(host, "01055501001");
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055501001", call.getDataString());

        // While logged out, the chat helper sends the user to the login page.
        openWXChatPage(host);
        next(host, LoginActivity.class);
        ServerHelper.login(host, MEMBER);
        // Logged in but with no WeChat package installed: the official-account name is copied to
        // the clipboard and a failure toast is shown.
        openWXChatPage(host);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ExampleOfficial", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("唤起微信失败，请手动打开微信进行搜索添加示例公众号", toast());
        // Registering a package named com.tencent.mm with the shadow package manager makes the
        // next call launch it. That launch is posted to the main looper, so the looper idles for
        // 500 ms before the start is read.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
        openWXChatPage(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ysnLinksReachTheirPagesWebLinksTheWebPageAndUnknownLinksAbout() throws Exception {
        Activity host = ServerHelper.useServer();
        // Logged in first so that gated routes, such as reserve and debit/add, reach their own
        // pages instead of LoginActivity.
        ServerHelper.login(host, MEMBER);
        // Each row holds the link, the expected target and, optionally, an extra key with its
        // expected value; bean extras are compared by id.
        Object[][] routes = {
                {"ysn://app/web?title=T&url=https%3A%2F%2Fm.example%2Fa", QXWebViewActivity.class, "EXTRA_WEBVIEW_URL", "https://m.example/a"},
                {" https://m.example/b ", QXWebViewActivity.class, "EXTRA_WEBVIEW_URL", "https://m.example/b"},
                {"ysn://app/project/home", HomeActivity.class, "EXTRA_TAB_INDEX", 0},
                {"ysn://app/service/home", HomeActivity.class, "EXTRA_TAB_INDEX", 1},
                {"ysn://app/user/home", HomeActivity.class, "EXTRA_TAB_INDEX", 3},
                {"ysn://app/service/details?id=3", ServiceDetailsActivity.class, key(ServiceEntity.class), 3},
                {"ysn://app/service/reserve?id=3&name=N", ServiceReserveActivity.class, key(ServiceEntity.class), 3},
                {"ysn://app/project/details?id=2", ProjectDetailsActivity.class, key(ProjectEntity.class), 2},
                {"ysn://app/project/comment?id=2", ProjectCommentsActivity.class, key(ProjectEntity.class), 2},
                {"ysn://app/service/apply", ServiceApplyActivitiy.class},
                {"ysn://app/user/edit", UserDetailsActivity.class},
                {"ysn://app/user/login", LoginActivity.class},
                {"ysn://app/user/register", RegisterActivity.class},
                {"ysn://app/user/debit/add", UserDebitCardAddActivity.class},
                {"ysn://app/user/service/home", USHomeActivity.class},
                {"ysn://app/no/such", AboutActivity.class},
        };
        for (Object[] route : routes) {
            QXURLRouteManager.openUrl(host, (String) route[0]);
            Intent page = next(host, (Class<?>) route[1]);
            if (route.length > 2) {
                Object extra = page.getExtras().get((String) route[2]);
                // Entity extras are reduced to their ids so they compare with the int in the row;
                // any other extra is compared as it is.
                Object id = extra instanceof ProjectEntity ? ((ProjectEntity) extra).getId()
                        : extra instanceof ServiceEntity ? ((ServiceEntity) extra).getId() : extra;
                // The link is the failure message, so a failing assertion names the route.
                assertEquals((String) route[0], route[3], id);
            }
        }
        assertEquals("不支持的链接,请升级最新版本[ysn://app/no/such]", toast());
        QXURLRouteManager.openUrl(host, "ysn://web");
        assertEquals("地址不存在[ysn://web]", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Runs the service a router link started (Robolectric only records it): the app's QXRouteService. */
    private static void runRouteService(Activity host) {
        // The router starts the service from the application context, not from the host, so the
        // start is read from the application's shadow. Its intent must name the app package and
        // resolve to QXRouteService; the service is then created and run by hand.
        Intent intent = shadowOf(QXApplication.getInstance()).getNextStartedService();
        assertEquals(host.getPackageName(), intent.getPackage());
        assertEquals(QXRouteService.class.getName(), host.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(QXRouteService.class, intent).create().startCommand(0, 1);
    }

    /**
     * JSON params travel as base64 and are then URL-encoded, so characters such as +, / and =
     * survive the query string.
     */
    private static String param(String json) {
        return Uri.encode(QXSecUtils.b64EncodeToStringWithNoWarp(json));
    }

    @Test
    public void toastDialogAndShareLinksReachTheRouteServiceWhichActsOnThem() {
        Activity host = Pages.host();
        // Clears services started earlier, so each runRouteService reads the start made by the
        // link just opened.
        shadowOf(QXApplication.getInstance()).clearStartedServices();
        QXURLRouteManager.openUrl(host, "ysn://app/toast?param=" + param("{\"message\":\"你好\"}"));
        runRouteService(host);
        assertEquals("你好", toast());

        QXURLRouteManager.openUrl(host, "ysn://app/dialog?param=" + param("{\"title\":\"提示\",\"message\":\"去注册\","
                + "\"positiveButton\":{\"title\":\"好\",\"url\":\"ysn://app/user/register\"}}"));
        runRouteService(host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去注册", shadowOf(dialog).getMessage().toString());
        // The positive button's url goes back through the router, and idling the main looper lets
        // the register page start.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(host, RegisterActivity.class);

        // A wxcircle share starts a chooser titled for the moments feed. Its inner intent's text
        // is title, description and URL joined by newlines, with the URL decoded.
        QXURLRouteManager.openUrl(host, "ysn://app/share?type=wxcircle&title=T&desc=D&url=https%3A%2F%2Fm.example%2Fs");
        runRouteService(host);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals("分享到朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("T\nD\nhttps://m.example/s", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
