/*
 * Robolectric tests that drive location, sharing, push and the permission check through the app's
 * managers. Pages and ServerHelper handle the pages and the server requests. Listener calls are
 * captured by Pages.recorder proxies into lists, and the assertions compare those lists. These
 * managers are process-wide singletons while every test gets a new application, so each test
 * starts and ends by logging out, closing all pages and dropping the location manager instance.
 */
package com.nortalor.ysn.model;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.igexin.sdk.GTIntentService;
import com.nortalor.ysn.*;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.model.QXShareManager.QX_SHARE_MEDIA;
import com.nortalor.ysn.model.net.QXNetRequestInterceptor;
import com.nortalor.ysn.ui.HomeActivity;
import com.nortalor.ysn.ui.user.service.USHomeActivity;
import com.nortalor.ysn.widget.QXShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.nortalor.ysn.Pages.next;
import static com.nortalor.ysn.Pages.recorder;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Location, share, push and the permission check, through their managers. */
@RunWith(RobolectricTestRunner.class)
public class QXDeviceServicesTest {

    /**
     * Running on both Before and After means the first test also starts clean, and a test that
     * fails midway still leaves no pages, login or location manager behind.
     */
    @Before
    @After
    public void closeAll() throws Exception {
        Pages.closeAll();
        resetLocationManager();
    }

    /**
     * QXLocationManager is a process-wide singleton whose AMap client keeps the application it was
     * made with; under Robolectric every test has a new application, so a test of the location
     * starts with a new manager, as a new process would.
     */
    private static void resetLocationManager() throws Exception {
        // The private static field is reached by its name "mInstance"; renaming it makes every
        // test here fail with NoSuchFieldException.
        Field instance = QXLocationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void deviceFixAndAddressReachListenersAndCacheAndTheSelectedCityTakesTheFix() throws Exception {
        QXLocationManager manager = QXLocationManager.getInstance();
        manager.init();
        List<Object> heard = new ArrayList<>();
        // The recorder stores the first argument of each callback, so the list mixes error codes
        // and LocationEntity fixes in the order they arrive.
        manager.registerLocationListener(recorder(QXLocationManager.QXLocationListener.class, heard));
        manager.startLocation();
        // Without the location permission, the first start is expected to report exactly one
        // callback, LESS_PERMISSION, within 600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Collections.singletonList(QXLocationManager.LocationErrorCode.LESS_PERMISSION), heard);

        Application app = QXApplication.getInstance();
        // The test grants fine location, seeds a last known GPS fix and gives the geocoder an
        // address with an "adcode" extra, so the second start can produce a fix that carries a
        // city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.SIMPLIFIED_CHINESE);
        address.setLocality("上海市");
        address.setExtras(new Bundle());
        address.getExtras().putString("adcode", "310100");
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        manager.startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The list holds the earlier error plus one fix, so 2 entries; a repeated delivery within
        // the 10 seconds would fail here.
        assertEquals("one fix a session", 2, heard.size());
        LocationEntity located = (LocationEntity) heard.get(1);
        // The geocoder's locality "上海市" is expected back without the trailing "市".
        assertEquals("上海", located.getCity());
        assertEquals(31.2304, located.getLatitude(), 1e-9);
        assertEquals("310100", QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "").getAdCode());

        // The listener registered before onDestroy still receives the fix from the next session,
        // which brings the count to 3.
        manager.onDestroy(); // the home page closes; the manager lives on with the process
        manager.startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("a new session after destroy", 3, heard.size());

        LocationEntity chosen = new LocationEntity();
        chosen.setAdCode("310100");
        // The chosen entity carries only an adcode. The asserted longitude shows that the
        // selection is filled from the cached fix with the same adcode and stored under
        // "location_manager_cache_tag".
        manager.updateSelectCityInfoByUserSelected(chosen);
        assertEquals(121.4737, manager.getLastSelectedCityInfo().getLongitude(), 1e-9);
        assertEquals(121.4737, QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "location_manager_cache_tag").getLongitude(), 1e-9);
    }

    /** The text a share handed to Android's chooser, checked to carry the chooser's title. */
    private static String shared(Activity host, String chooserTitle) {
        // The chooser intent wraps the actual share intent in EXTRA_INTENT, and the text to share
        // is read from that inner intent.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * For this dialog the system-share row is hidden. Both the WeChat and the Moments buttons end
     * in Android's chooser, titled "分享到微信" and "分享到朋友圈". The shared text is the web title or the
     * content, then the share_tip string, then the URL, joined by newlines.
     */
    @Test
    public void shareDialogSharesToWeChatAndMomentsWithTheirFallbacksAndSystemShareJoinsTheText() {
        Activity host = Pages.host();
        String tip = host.getString(R.string.share_tip);
        List<Object> done = new ArrayList<>();
        QXShareManager.QXShareListener listener = recorder(QXShareManager.QXShareListener.class, done);
        new QXShareDialog.Builder(host).setWebTitle("网页").setShareTargetUrl("https://m.example/s").setShareListener(listener).show();
        QXShareDialog dialog = (QXShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.linShareSystem).getVisibility());
        dialog.findViewById(R.id.linShareWeiXin).performClick();
        // A click on a share target also dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("网页\n" + tip + "\nhttps://m.example/s", shared(host, "分享到微信"));

        new QXShareDialog.Builder(host).setShareContent("内容").setShareTargetUrl("https://m.example/s").setShareListener(listener).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.linShareFriend).performClick();
        assertEquals("内容\n" + tip + "\nhttps://m.example/s", shared(host, "分享到朋友圈"));
        // The listener hears each completed share's media in click order.
        assertEquals(Arrays.asList(QX_SHARE_MEDIA.WEIXIN, QX_SHARE_MEDIA.WEIXIN_CIRCLE), done); // completed

        QXShareManager.getInstance().shareBySystem(host, "T", "D", "https://m.example/s", null);
        // The system share joins title and description with a comma, then adds the URL after a
        // space.
        assertEquals("T,D https://m.example/s", shared(host, "分享"));
    }

    @Test
    public void pushClientIdIsSentAndAMessageBecomesANotificationThatOpensItsLink() throws Exception {
        Application app = QXApplication.getInstance();
        Intent clientId = null; // the SDK gave the intent service the client id while the app started
        // The loop drains every service started during app start-up and keeps the last one aimed
        // at QXGTIntentService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            clientId = QXGTIntentService.class.getName().equals(started.getComponent().getClassName()) ? started : clientId;
        }
        // Running that intent hands the client id to QXPushManager, which the next line checks.
        Robolectric.buildService(QXGTIntentService.class, clientId).create().startCommand(0, 1);
        String id = clientId.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        assertEquals(id, QXPushManager.getInstance().getClientId());
        Request[] sent = new Request[1];
        try {
            // QXNetRequestInterceptor runs first and sets its headers. The second interceptor
            // captures the resulting request and throws, so nothing goes over the network. The
            // IOException is therefore expected.
            new OkHttpClient.Builder().addInterceptor(new QXNetRequestInterceptor()).addInterceptor(chain -> {
                sent[0] = chain.request();
                throw new IOException("not sent");
            }).build().newCall(new Request.Builder().url("http://127.0.0.1/msg/0").build()).execute();
        } catch (IOException expected) {
        }
        assertEquals(id, sent[0].header("x-gtid"));

        // The push payload is JSON with a title, content and an app link; the SDK's
        // newMessageIntent turns it into the service's message intent.
        byte[] message = "{\"title\":\"新的预约\",\"content\":\"张三预约了您的服务中心。\",\"url\":\"ysn://app/user/service/home\"}".getBytes("UTF-8");
        Robolectric.buildService(QXGTIntentService.class, GTIntentService.newMessageIntent(app, QXGTIntentService.class, message))
                .create().startCommand(0, 2);
        // The first posted notification carries the payload's title. Its content intent opens
        // HomeActivity with the notify action, and HomeActivity is expected to start
        // USHomeActivity for the link.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("新的预约", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.quxian.ysn.ACTION_NOTIFY_TASK", open.getAction());
        // HomeActivity requests data as it opens, and the host has to be set before the first
        // request.
        ServerHelper.useServer();
        QXCheckPermissionManager.getInstance().verifyPermissions(new int[0]); // granted before: no permission page
        next(Robolectric.buildActivity(HomeActivity.class, open).setup().get(), USHomeActivity.class);
    }

    @Test
    public void homeAsksForPermissionsWithCode101UntilAllAreGranted() throws Exception {
        ServerHelper.useServer();
        Intent launcher = Pages.host().getPackageManager().getLaunchIntentForPackage(QXApplication.getInstance().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(QXCheckPermissionManager.PERMISSON_REQUESTCODE, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // PERMISSION_GRANTED is 0, so a fresh int array means every permission was granted; only
        // index 0 is set to denied here.
        int[] results = new int[asked.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(QXCheckPermissionManager.PERMISSON_REQUESTCODE, asked.requestedPermissions, results);
        assertTrue(QXCheckPermissionManager.getInstance().needCheckPermissions());
        home.onRequestPermissionsResult(QXCheckPermissionManager.PERMISSON_REQUESTCODE, asked.requestedPermissions, new int[results.length]);
        assertFalse(QXCheckPermissionManager.getInstance().needCheckPermissions());
        // A second HomeActivity launch should find nothing left to request, so no permission
        // request is recorded.
        assertNull(shadowOf(Robolectric.buildActivity(HomeActivity.class, launcher).setup().get()).getLastRequestedPermission());
    }
}
