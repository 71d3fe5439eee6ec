/*
 * Robolectric tests that open the host's pages through QXActivityManager and check what each page
 * shows and hands back. The pages covered are the message list, the city picker's search and
 * result, the web page, the login page and the login result. For the web page the tests cover its
 * title bar, JS bridge, link handling, file chooser and location prompt. Bridge replies are read
 * back from the last URL the shadowed web view loaded, and waits on background work go through
 * idleUntil instead of fixed sleeps. Pages.closeAll runs before and after each test, so no page
 * opened by one test is left for the next.
 */
package com.nortalor.ysn.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ListView;

import com.nortalor.ysn.Pages;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.R;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.model.*;
import com.nortalor.ysn.ui.setting.MessageListActivity;
import com.nortalor.ysn.ui.setting.city.CitySelectedActivity;
import com.nortalor.ysn.ui.setting.city.QXSearchView;
import com.nortalor.ysn.ui.user.login.LoginActivity;
import com.nortalor.ysn.webview.JsBridge;
import com.nortalor.ysn.webview.QXWebView;
import com.nortalor.ysn.widget.QXShareDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nortalor.ysn.Pages.*;
import static com.nortalor.ysn.ServerHelper.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Messages, city picker, web page with its JS bridge, login page. */
@RunWith(RobolectricTestRunner.class)
public class HostPagesTest {

    @Before
    @After
    public void closeAll() {
        Pages.closeAll();
    }

    @Test
    public void messageListRecordsItsOpeningAndListsMemberAndServiceMessages() throws Exception {
        // Read before the page opens, so the open time the page stores while starting must be at
        // or after it; a clock read taken after opening could be later than the stored value and
        // fail.
        long before = System.currentTimeMillis();
        // Opened as the member 13800000001. Tab 0 holds member messages and tab 1 service
        // messages, and each tab is checked by the name in its first row.
        Activity page = open("13800000001", QXActivityManager::openMessageListPage, MessageListActivity.class);
        assertTrue(QXSPManager.getInstance().getLong(QXSPManager.KEY_LAST_TIME_OPEN_MESSAGE_LIST_PAGE, 0) >= before);
        assertEquals("实名认证成功", text(row(tab(page, 0), 0), R.id.messageListItemTvName));
        assertEquals("系统维护通知", text(row(tab(page, 1), 0), R.id.messageListItemTvName));
    }

    @Test
    public void cityPickerSearchesAndReturnsTheChosenCity() {
        Activity host = host();
        // The picker is started for a result from a host page, so the chosen city returns under
        // HomeActivity.REQUEST_CODE_CITY_SELECTED.
        QXActivityManager.openCitySelectedPage(host);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(HomeActivity.REQUEST_CODE_CITY_SELECTED, pick.requestCode);
        // Built from the captured intent, so the picker sees exactly the extras the host sent.
        CitySelectedActivity page = Robolectric.buildActivity(CitySelectedActivity.class, pick.intent).setup().get();
        ListView list = page.findViewById(R.id.citySelectedListView);
        // 39 rows before any search. Typing the search text must narrow the adapter to its single
        // match.
        assertEquals(39, list.getAdapter().getCount());
        ((QXSearchView) page.findViewById(R.id.citySelectedSearchView)).getEditTextSearch().setText("上海");
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 of the filtered list must pick the searched city, not row 0 of the full
        // list. The result intent carries the city as a LocationEntity extra keyed by the class's
        // canonical name.
        list.performItemClick(null, 0, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationEntity city = (LocationEntity) shadowOf(page).getResultIntent().getSerializableExtra(LocationEntity.class.getCanonicalName());
        assertEquals("310100", city.getAdCode());
        assertEquals("上海市", city.getCity());
    }

    /**
     * Shared by the three web tests, so each starts from the same title and URL.
     */
    private static QXWebViewActivity openWeb() throws Exception {
        return open(null, host -> QXActivityManager.openWebViewPage(host, "活动", "https://m.example/a.html"), QXWebViewActivity.class);
    }

    /** The bridge's answer to a call, as sent to the page through javascript:msgToJS(func, uin, json). */
    private static JSONObject reply(QXWebView web, String func, String uin) throws Exception {
        // Prefix of each reply URL for this func and uin; the reply's JSON follows it up to the
        // closing "');".
        String call = "javascript:msgToJS('" + func + "','" + uin + "','";
        // The bridge answers asynchronously, so this waits until the last loaded URL is this
        // call's reply. Matching on both func and uin keeps an earlier reply from being read in
        // its place.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith(call));
        String url = shadowOf(web).getLastLoadedUrl();
        // Cuts the JSON out between the prefix and the last "');", then turns each doubled
        // backslash into one. For example, for getJSVersion with uin 1,
        // javascript:msgToJS('getJSVersion','1','{"value":"1.0"}'); yields {"value":"1.0"}.
        return new JSONObject(url.substring(call.length(), url.lastIndexOf("');")).replace("\\\\", "\\"));
    }

    @Test
    public void webPageShowsItsTitleBarAndAnswersEveryBridgeCall() throws Exception {
        LocationEntity fix = new LocationEntity();
        fix.setAdCode("310100");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Caches a fix and has the location manager restore it, so the bridge's getLocation has
        // adCode 310100 to report without any real positioning.
        QXCacheDataManager.getInstance().saveOrUpdate(LocationEntity.class, "", 60000L, fix);
        QXLocationManager.getInstance().init(); // restores the last fix, as at the app's start
        QXWebViewActivity page = openWeb();
        View bar = page.findViewById(R.id.webViewTitlebar);
        assertEquals("活动", text(page, R.id.tvWebViewTitle));
        // Searched from the root view the title bar shares with the rest of the page.
        QXWebView web = find(bar.getRootView(), QXWebView.class);
        assertEquals("https://m.example/a.html", shadowOf(web).getLastLoadedUrl());
        // The title bar's share button shares the page's own URL, not a link given by script.
        page.findViewById(R.id.imgWebViewTitleShare).performClick();
        assertEquals("https://m.example/a.html", ((QXShareDialog) ShadowDialog.getLatestDialog()).getShareTargetUrl());

        // The bridge object registered under the name QXJSBridge; its methods are called here the
        // way page script would call them.
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("QXJSBridge");
        js.getJSVersion("1");
        assertEquals("1.0", reply(web, "getJSVersion", "1").getString("value"));
        js.getInfo("2", "version");
        assertEquals(QXApplication.getInstance().getAppVersion(), reply(web, "getInfo", "2").getString("value"));
        // An unknown key and an absent key both answer with status -1 instead of a value.
        js.getInfo("3", "nothing");
        assertEquals(-1, reply(web, "getInfo", "3").getInt("status"));
        js.getInfo("31", null); // a page that leaves the key out
        assertEquals(-1, reply(web, "getInfo", "31").getInt("status"));
        js.getLocation("4");
        assertEquals("310100", reply(web, "getLocation", "4").getJSONObject("value").getString("adCode"));
        // "0" hides the bar at once, before the reply is even read, and "1" shows it again.
        js.enableNavBar("5", "0");
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(reply(web, "enableNavBar", "5").getBoolean("value"));
        js.enableNavBar("6", "1");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Checked by reflection because on current Android only @JavascriptInterface methods are
        // reachable from page script. The direct Java call below would pass without the
        // annotation.
        assertTrue(JsBridge.class.getMethod("requestShare", String.class, String.class, String.class, String.class,
                String.class).isAnnotationPresent(JavascriptInterface.class));
        js.requestShare("7", "标题", "内容", "https://m.example/link", "https://m.example/img.png");
        QXShareDialog dialog = (QXShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://m.example/link", dialog.getShareTargetUrl());
        // Tapping the WeChat share starts an intent that wraps another under EXTRA_INTENT. The
        // wrapped intent's text is title, content and link joined by newlines, and the bridge then
        // replies with type WX_CHAT.
        dialog.findViewById(R.id.linShareWeiXin).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题\n内容\nhttps://m.example/link", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WX_CHAT", reply(web, "requestShare", "7").getJSONObject("value").getString("type"));

        // A link of another app's scheme goes to that app; web links stay in the page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the page does not load the link; instead an ACTION_VIEW intent with
        // the same URI is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=ysn"));
        Intent handedOn = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("weixin://dl/business/?t=ysn", handedOn.getDataString());
        // false leaves the https link to the web view itself, so no activity may be started for
        // it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.example/b.html"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // closePage finishes the hosting activity.
        js.closePage("8");
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChosenForThePageIsPassedBackToIt() throws Exception {
        QXWebViewActivity page = openWeb();
        QXWebView web = find(page.getWindow().getDecorView(), QXWebView.class);
        // One-slot holder, because the lambda below can only write into an effectively final
        // object.
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        // The chooser first shows a list dialog. Item 1 leads to a picker started for result with
        // request code 3001.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3001, pick.requestCode);
        Uri file = Uri.parse("content://media/external/images/1");
        // A RESULT_OK with the file's URI as data must reach the page's callback as a one-element
        // array.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void pageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        QXWebViewActivity page = openWeb();
        WebChromeClient chrome = shadowOf(find(page.getWindow().getDecorView(), QXWebView.class)).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Each answer is recorded as "origin allow retain", so both the order and the values can
        // be compared at the end.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        // Deny first, then allow, on the same origin; the prompt must appear again the second
        // time.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            int answered = answers.size();
            chrome.onGeolocationPermissionsShowPrompt("https://m.example", callback);
            // No answer may reach the callback until a dialog button is pressed.
            assertEquals("the user is asked first", answered, answers.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Runs the main looper, so any answer posted by the click handler arrives before the
            // next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("https://m.example false false", "https://m.example true false"), answers);
    }

    @Test
    public void loginPagePrefillsAndClosesOnlyOnSuccess() throws Exception {
        // A saved last-login phone prefills the phone field when the login page opens without
        // arguments.
        QXSPManager.getInstance().saveString(QXSPManager.KEY_LASTLOGIN_PHONE, "13800000001");
        assertEquals("13800000001", text(open(null, QXActivityManager::openLoginPage, LoginActivity.class), R.id.loginEtPhone));

        // A phone and password passed in take the field. "wrong" is not ServerHelper.PASSWORD, so
        // the first submit fails.
        LoginActivity page = open(null, host -> QXActivityManager.openLoginPage(host, "13800000002", "wrong"), LoginActivity.class);
        assertEquals("13800000002", text(page, R.id.loginEtPhone));
        page.findViewById(R.id.loginBtnSubmit).performClick();
        // Waits for the error toast starting with code 4002. The page must then stay open with no
        // user logged in.
        idleUntil(() -> toast().startsWith("4002["));
        assertFalse(page.isFinishing());
        assertFalse(QXDbManager.getInstance().isLogin());
        ((EditText) page.findViewById(R.id.loginEtPwd)).setText(ServerHelper.PASSWORD);
        page.findViewById(R.id.loginBtnSubmit).performClick();
        idleUntil(page::isFinishing);
        assertEquals("13800000002", QXDbManager.getInstance().getLoginUserInfo().getMobile());
    }
}
