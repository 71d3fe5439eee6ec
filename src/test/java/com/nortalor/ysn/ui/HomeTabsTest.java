/*
 * Drives the app's start and the four home tabs under Robolectric as a user would: clicking views,
 * scrolling lists, pulling to refresh and reading the started pages and dialogs. Each test
 * prepares the server through ServerHelper, selects Beijing, and starts HomeActivity through the
 * manifest's launcher intent with one tab checked. Helpers idle the main looper, or wait through
 * ServerHelper.idleUntil, until asynchronous loads have filled the lists. Started pages are read
 * back from the activity's shadow by simple class name. Logout and finishing every activity after
 * each test keep state from leaking into the next.
 */
package com.nortalor.ysn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.R;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.bean.ProjectEntity;
import com.nortalor.ysn.bean.ServiceEntity;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.common.ArticleEntity;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.model.QXSPManager;
import com.nortalor.ysn.ui.home.RecommedTabHomeFragment;
import com.nortalor.ysn.ui.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.nortalor.ysn.ServerHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the four home tabs, used as a user would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * The two phone numbers log in as different users; the OWNER's details mark them as running a
     * service centre, so the service entry opens the centre's home, while the MEMBER gets the
     * apply dialog.
     */
    private static final String MEMBER = "13800000001";
    private static final String OWNER = "13800000002";
    /**
     * The activity returned by ServerHelper.useServer, passed to ServerHelper.login as its
     * context.
     */
    private Activity plain;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        plain = ServerHelper.useServer();
        // Every test starts with Beijing selected, so the service header shows 北京市 and the project
        // tab loads Beijing's ads.
        QXLocationManager.getInstance().updateSelectCityInfoByUserSelected(city("110100", "北京市"));
    }

    @After
    public void tearDown() {
        // Logging out and finishing all activities leave no user or open page for the next test.
        QXApplication.getInstance().onLogout();
        QXActivityManager.getInstance().finishAllActivity();
    }

    private static LocationEntity city(String adCode, String name) {
        LocationEntity city = new LocationEntity();
        city.setAdCode(adCode);
        city.setCity(name);
        return city;
    }

    /** Starts the manifest's launcher and opens a tab by its button. */
    private void start(int tab) {
        QXApplication app = QXApplication.getInstance();
        // The launcher intent from the manifest makes the start go the way a user's tap on the app
        // icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        ((RadioButton) home.findViewById(tab)).setChecked(true);
        idle();
        // Once the start-up page is discarded, next() reports only pages opened by the test's own
        // clicks.
        shadowOf(home).clearNextStartedActivities(); // the permission request
    }

    private static void idle() {
        // Runs every task queued on the main thread, such as posted callbacks and delivered
        // responses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The simple class name of the page started last, or null. */
    private String next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The regex drops everything up to the last dot, so
        // "com.nortalor.ysn.ui.user.login.LoginActivity" becomes "LoginActivity"; null means no
        // page was started since the last read.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private String click(int id) {
        home.findViewById(id).performClick();
        return next();
    }

    /** The list's adapter once it holds at least n items. */
    private static BaseQuickAdapter<?, ?> items(RecyclerView list, int n) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Asynchronous loads fill the adapter later, so this waits on the data size rather than
        // reading it at once.
        idleUntil(() -> adapter.getData().size() >= n);
        return adapter;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling first lay out the row, because findViewHolderForAdapterPosition
        // returns null for positions without a view.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog shows its message in android.R.id.message; a dismissed latest dialog gives
        // null.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void startInitialisesManagersAndLauncherShowsFourTabs() {
        QXApplication app = QXApplication.getInstance();
        // The application's start launches both services in this order, and each
        // getNextStartedService call takes the next one.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("QXPushService"));
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("QXGTIntentService"));

        start(R.id.homeTabProject);
        ViewGroup tabs = view(R.id.homeTabGroup);
        // The roots follow the order of the buttons in homeTabGroup, so tab i must show only
        // roots[i]; for example, checking the third button shows the recommend pager and hides or
        // omits the other three roots.
        int[] roots = {R.id.homeProjectRlvList, R.id.homeServiceRlvList, R.id.recommendHomeViewpager, R.id.userHomeLlService};
        for (int i = 0; i < 4; i++) {
            ((RadioButton) tabs.getChildAt(i)).setChecked(true);
            idle();
            for (int j = 0; j < 4; j++) {
                View root = home.findViewById(roots[j]);
                assertEquals("tab " + i + " shows " + j, i == j, root != null && root.isShown());
            }
        }
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_TAB_INDEX, 3)).setup().get();
        assertTrue(home.findViewById(R.id.userHomeLlService).isShown());
    }

    /** Pulls the list down as a finger would; the spinner's closing animation, which calls the listener, needs a display. */
    private static void pull(SwipeRefreshLayout swipe, RecyclerView list) {
        // The first row is shown so the list is at its top; otherwise the drag would scroll the
        // list instead of pulling the spinner.
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The finger moves from y=20 to y=920 in steps of 100 and lifts at 1000, far enough past
        // the trigger distance that the layout ends up refreshing.
        for (int y = 20; y <= 1000; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(swipe.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void projectTabShowsAdsProjectsPagesAndMessageDot() {
        ServerHelper.login(plain, MEMBER);
        // A last-opened time of 0 makes every message newer, so the toolbar dot must appear.
        QXSPManager.getInstance().saveLong(QXSPManager.KEY_LAST_TIME_OPEN_MESSAGE_LIST_PAGE, 0L);
        start(R.id.homeTabProject);

        // Beijing's ads of slot p_Home: a dot each, following the banner; a click routes the ad's link.
        ViewGroup dots = view(R.id.homeProjectAdsLlDotsGroup);
        // Three ads arrive for the slot, so the dot group gets three children.
        idleUntil(() -> dots.getChildCount() == 3);
        assertFalse(home.findViewById(R.id.viewGroup).isShown());
        ViewPager banner = view(R.id.adv_pager);
        // Moving the banner one page on selects the second dot and clears the first.
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Each banner page is tagged with its image URL, which is how the page for this ad is
            // found; its link opens HomeActivity on tab 1.
            if (String.valueOf(banner.getChildAt(i).getTag()).endsWith("ads_home_2.png")) {
                banner.getChildAt(i).performClick(); // ysn://app/service/home
            }
        }
        Intent routed = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(1, routed.getIntExtra(HomeActivity.EXTRA_TAB_INDEX, -1));

        // Recommended projects, then page 1; load-more appends page 2; refresh is page 1 again.
        RecyclerView list = view(R.id.homeProjectRlvList);
        // Three recommended projects head the list; the wait for 13 items covers them and page 1.
        BaseQuickAdapter<?, ?> projects = items(list, 13);
        for (int i = 0; i < 3; i++) {
            assertTrue(((ProjectEntity) projects.getItem(i)).isRecommend());
        }
        // Showing the last row of page 1 triggers load-more, so the list grows past 13.
        row(list, 12);
        idleUntil(() -> projects.getData().size() > 13);
        pull(view(R.id.homeProjectSwipeRefresh), list);
        // Refresh replaces the list with the recommended projects and page 1 again, back to
        // exactly 13, rather than appending.
        idleUntil(() -> projects.getData().size() == 13);
        row(list, 3).performClick();
        assertEquals("ProjectDetailsActivity", next());
        ((ProjectEntity) projects.getItem(3)).setTotalAmount(0); // a project without an amount
        projects.notifyItemChanged(3);
        assertEquals("￥0元", ((TextView) row(list, 3).findViewById(R.id.homeProjectListTvMoney)).getText().toString());

        // Messages newer than the list's last opening show the dot; the entry clears it.
        View dot = view(R.id.toolbarHomeProjectImgIcon);
        // The dot appears once the message check finds a newer message; opening the list through
        // the toolbar hides it.
        idleUntil(dot::isShown);
        assertEquals("MessageListActivity", click(R.id.toolbarHomeProjectRelMsg));
        assertFalse(dot.isShown());

        // Invite: the web page with the user's code; the login page once logged out.
        idleUntil(() -> "YSN1001".equals(QXDbManager.getInstance().getInviteCode()));
        home.findViewById(R.id.homeProjectImgBtnInviteFriend).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(QXWebViewActivity.EXTRA_WEBVIEW_URL).contains("code=YSN1001"));
        // When no user is logged in, the invite button opens the login page instead.
        QXApplication.getInstance().onLogout();
        assertEquals("LoginActivity", click(R.id.homeProjectImgBtnInviteFriend));
        ServerHelper.login(plain, MEMBER); // the login fetches the details, without the user tab
        idleUntil(() -> "YSN1001".equals(QXDbManager.getInstance().getInviteCode()));
        home.findViewById(R.id.homeProjectImgBtnInviteFriend).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(QXWebViewActivity.EXTRA_WEBVIEW_URL).contains("code=YSN1001"));
    }

    @Test
    public void serviceTabListsTheCityPicksAnotherAndGatesReserve() {
        start(R.id.homeTabService);
        RecyclerView list = view(R.id.homeServiceRlvList);
        // Beijing has at least three service centres; row 0's click opens details with the centre,
        // id 1, under ServiceEntity's canonical class name.
        BaseQuickAdapter<?, ?> services = items(list, 3);
        assertEquals("北京市", text(R.id.homeServiceHeaderTvAddress));
        row(list, 0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertTrue(details.getComponent().getClassName().endsWith("ServiceDetailsActivity"));
        assertEquals(1, ((ServiceEntity) details.getSerializableExtra(ServiceEntity.class.getCanonicalName())).getId());

        // The reserve button needs a login: logged out it opens LoginActivity, logged in
        // ServiceReserveActivity.
        row(list, 0).findViewById(R.id.homeServiceCenterTvListOrder).performClick();
        assertEquals("LoginActivity", next());
        ServerHelper.login(plain, MEMBER);
        row(list, 0).findViewById(R.id.homeServiceCenterTvListOrder).performClick();
        assertEquals("ServiceReserveActivity", next());
        row(list, 2).findViewById(R.id.homeServiceCenterTvListOrder).performClick(); // takes no reservations
        assertNull(next());
        // Row 2's centre refuses bookings, so the click opens no page and shows this message in a
        // dialog instead.
        assertEquals("该服务中心暂停预约", dialogText());
        assertEquals("ServiceApplyActivitiy", click(R.id.homeServiceHeaderTvApplyIn));

        // The picker's answer comes through HomeActivity (REQUEST_CODE_CITY_SELECTED); the new city's page 1 replaces the list.
        home.findViewById(R.id.homeServiceHeaderTvAddress).performClick();
        // The picker is started for a result with HomeActivity's request code, and the chosen city
        // comes back as a LocationEntity under its canonical class name.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertTrue(picker.intent.getComponent().getClassName().endsWith("CitySelectedActivity"));
        assertEquals(HomeActivity.REQUEST_CODE_CITY_SELECTED, picker.requestCode);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(LocationEntity.class.getCanonicalName(), city("310100", "上海市")));
        // Shanghai has one centre, and a size of exactly 1 shows the new city's list replaced
        // Beijing's rather than being added to it.
        idleUntil(() -> services.getData().size() == 1);
        assertEquals("上海陆家嘴金融服务中心", ((ServiceEntity) services.getItem(0)).getName());
        assertEquals("上海市", text(R.id.homeServiceTopTvAddress));
        // The pick is also kept as the last selected city in QXLocationManager.
        assertEquals("310100", QXLocationManager.getInstance().getLastSelectedCityInfo().getAdCode());
    }

    @Test
    public void recommendTabLoadsEachChannelWhenShownAndPages() {
        start(R.id.homeTabRecommend);
        ViewPager pages = view(R.id.recommendHomeViewpager);
        // Page 1 of the pager is the 新闻资讯 channel.
        assertEquals("新闻资讯", pages.getAdapter().getPageTitle(1));
        RecyclerView news = view(R.id.hrIndustryDynamicsFragmentRecyclerView);
        RecyclerView station = view(R.id.hrYSNNewsFragmentRecyclerView);

        // Channel 2: the top article in the header, the rest of page 1 listed, page 2 on scrolling.
        RecyclerView roadshows = view(R.id.hthProjectRecommendFragmentRecyclerView);
        BaseQuickAdapter<?, ?> first = items(roadshows, 9);
        assertEquals("城市更新基金推荐", text(R.id.hthProjectRecommendFragmentTvTopTitle));
        row(roadshows, 8);
        // Showing the last listed row loads page 2, which brings the list from 9 to 11.
        idleUntil(() -> first.getData().size() == 11);
        // The news channel's list stays empty while its page has not been shown.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) news.getAdapter()).getData().size());

        // Channels 3 and 4 load when their pages are shown.
        pages.setCurrentItem(1);
        assertEquals(3, items(news, 3).getData().size());
        // Showing channel 3 loaded only channel 3; channel 4 is still empty.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) station.getAdapter()).getData().size());
        pages.setCurrentItem(2);
        BaseQuickAdapter<?, ?> last = items(station, 3);
        row(station, 0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // An article row opens the web page with that article's URL.
        assertEquals(((ArticleEntity) last.getItem(0)).getUrl(), web.getStringExtra(QXWebViewActivity.EXTRA_WEBVIEW_URL));
        home.findViewById(R.id.hrYSNNewsFragmentLlTop).performClick();
        // The top block of channel 4 opens the page of article 17.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(QXWebViewActivity.EXTRA_WEBVIEW_URL).endsWith("/pages/article/17"));

        // When the tab's view is rebuilt, its pages are shown in the new pager, load again and refresh there.
        FragmentManager fragments = home.getSupportFragmentManager();
        for (Fragment tab : fragments.getFragments()) {
            if (tab instanceof RecommedTabHomeFragment) {
                // Detaching and attaching with commitNow rebuilds the fragment's view at once, so
                // the pager and lists below are new views found again by id.
                fragments.beginTransaction().detach(tab).commitNow();
                fragments.beginTransaction().attach(tab).commitNow();
            }
        }
        ((ViewPager) view(R.id.recommendHomeViewpager)).setCurrentItem(0);
        idle();
        RecyclerView rebuilt = view(R.id.hthProjectRecommendFragmentRecyclerView);
        assertTrue(rebuilt.isShown());
        items(rebuilt, 9);
        // The refresh listener is called directly, and the rebuilt list must again reach 9 items.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(R.id.hthProjectRecommendFragmentSwipeRefreshLayout), "mListener").onRefresh();
        items(rebuilt, 9);
    }

    @Test
    public void userTabShowsDetailsOpensUserPagesAndServiceCentreEntry() {
        ServerHelper.login(plain, MEMBER);
        start(R.id.homeTabUser);
        // The nickname is set only when the user details fetched after login arrive, so the tab is
        // checked after that.
        idleUntil(() -> QXDbManager.getInstance().getLoginUserInfo().getNickname() != null);
        UserInfoEntity user = QXDbManager.getInstance().getLoginUserInfo();
        idleUntil(() -> text(R.id.userHomeTvName).equals(user.getNickname()));
        assertEquals(user.getLevel(), text(R.id.userHomeTvLevel));
        // The experience is shown with "分" and the brokerage amount divided by 100 with "元".
        assertEquals(user.getExp() + "分", text(R.id.userHomeTvExp));
        assertEquals(user.getBrokerageAmount() / 100 + "元", text(R.id.userHomeTvBrokerage));

        // Each pair holds an entry's view id and the simple name of the page its click must open;
        // both the friend entry and the user agreement open QXWebViewActivity.
        Object[][] entries = {{R.id.userHomeImgFace, "UserDetailsActivity"}, {R.id.userHomeImgSetting, "SettingActivity"},
                {R.id.userHomeLlExp, "UserExpDetailsActivity"}, {R.id.userHomeLlBrokerage, "UserBrokerageListActivity"},
                {R.id.userHomeLlCardManager, "UserDebitCardManagerActivity"}, {R.id.userHomeLlProjectReply, "UserProjectCommentListActivity"},
                {R.id.userHomeLlOrderList, "UserOrderListActivity"}, {R.id.userHomeLlReserveList, "UserReserveListActivity"},
                {R.id.userHomeLlProjectApply, "UserProjectApplyListActivity"}, {R.id.userHomeLlUserMember, "UserMemberListActivity"},
                {R.id.userHomeLlFriend, "QXWebViewActivity"}, {R.id.userHomeLlAbout, "UserYSNIntroActivity"},
                {R.id.userHomeLlUserAgreement, "QXWebViewActivity"}};
        for (Object[] entry : entries) {
            assertEquals(entry[1], click((Integer) entry[0]));
        }

        // A member gets the apply dialog, an owner the service centre's home.
        assertNull(click(R.id.userHomeLlService));
        assertTrue(dialogText().startsWith("您名下尚无服务中心"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("ServiceApplyActivitiy", next());
        // A copy of the stored user marked as running a centre is saved; the tab follows the
        // stored user, so the same entry then opens USHomeActivity.
        UserInfoEntity owner = new UserInfoEntity(user.getDbEntity()); // the member now runs a centre
        owner.setService(true);
        QXDbManager.getInstance().saveOrUpdateLoginUserInfo(owner);
        idle();
        assertEquals("USHomeActivity", click(R.id.userHomeLlService));
        QXApplication.getInstance().onLogout();
        // A real owner login with a fresh start checks the same entry against details from the
        // server.
        ServerHelper.login(plain, OWNER);
        start(R.id.homeTabUser);
        openServiceHomeOnceTheTabHasTheDetails();
    }

    /** The tab follows the stored user's details; until they arrive, the entry shows the apply dialog. */
    private void openServiceHomeOnceTheTabHasTheDetails() {
        // Each try clicks the entry; until the details arrive it shows the apply dialog and opens
        // nothing, so the wait ends at the first click that opens USHomeActivity.
        idleUntil(() -> "USHomeActivity".equals(click(R.id.userHomeLlService)));
    }

    /**
     * Logging in on the page a gated entry opens brings the user's details to the user tab, so an
     * owner reaches the centre's home, not the apply dialog.
     */
    @Test
    public void loginFromTheLoginPageUpdatesTheUserTab() {
        start(R.id.homeTabUser);
        home.findViewById(R.id.userHomeLlUserMember).performClick();
        // The login page is built from the intent the gated entry started and submitted with the
        // owner's number and ServerHelper.PASSWORD.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.loginEtPhone)).setText(OWNER);
        ((EditText) login.findViewById(R.id.loginEtPwd)).setText(ServerHelper.PASSWORD);
        login.findViewById(R.id.loginBtnSubmit).performClick();
        idleUntil(login::isFinishing);
        assertTrue(QXDbManager.getInstance().isLogin());
        idleUntil(() -> QXDbManager.getInstance().getLoginUserInfo().getNickname() != null);
        idle();
        // The home activity is not restarted, so its tab must pick up the new user's nickname by
        // itself.
        assertEquals(QXDbManager.getInstance().getLoginUserInfo().getNickname(), text(R.id.userHomeTvName));
        openServiceHomeOnceTheTabHasTheDetails();
    }
}
