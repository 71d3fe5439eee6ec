/*
 * Exercises the model-layer stores under Robolectric: the age-checked data cache and the ads
 * cache, the login-user database, the preference and host settings, the device id and the
 * address-code lookups. Each test drives the singleton managers through their public calls and
 * checks the results by reading them back. The two Realm-backed tests then reopen the database
 * file to check that every reference was closed. State lives in shared singletons, so the tests
 * that change it restore the host afterwards or clear cached fields through reflection first.
 */
package com.nortalor.ysn.model;

import android.provider.Settings;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.bean.db.CacheDataTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Cache with expiry, login store, settings and host, device id, address codes. */
@RunWith(RobolectricTestRunner.class)
public class QXStoreTest {

    @Test
    public void cachedListIsFoundUntilItsAgeRunsOut() throws Exception {
        LocationEntity city = new LocationEntity();
        city.setAdCode("310100");
        city.setCity("上海市");
        QXCacheDataManager.getInstance().saveOrUpdate(LocationEntity.class, "store-test", 60000L, city);
        assertEquals("310100", QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "store-test").getAdCode());
        // The entry was saved with a 60000 ms age, but the read passes 1 ms; after the 5 ms sleep
        // the entry counts as expired for that read, so findAll returns null while the earlier
        // findFirst, given no age, found it.
        Thread.sleep(5);
        assertNull(QXCacheDataManager.getInstance().findAll(LocationEntity.class, "store-test", 1L));

        ArrayList<AdsEntity> ads = new ArrayList<>();
        // Two of the three ads share the slot "homeBanner", so the lookup by "HOMEBANNER" returns
        // both, ignoring case, and "p_home" finds the ad stored as "p_Home" with its own spelling
        // kept.
        for (String slot : new String[]{"homeBanner", "p_Home", "homeBanner"}) {
            AdsEntity ad = new AdsEntity();
            ad.setSlotCode(slot);
            ads.add(ad);
        }
        QXAdsManager.getInstance().saveOrUpdate(ads);
        assertEquals(2, QXAdsManager.getInstance().findAll("HOMEBANNER").size());
        assertEquals("p_Home", QXAdsManager.getInstance().findFirst("p_home").getSlotCode());
        // No ad was saved for the home-dialog slot, so findFirst gives null rather than an ad from
        // another slot.
        assertNull(QXAdsManager.getInstance().findFirst(QXAdsManager.SOURCE_HOME_DIALOG));

        // An entry saved with CACHE_FOR_EVER must survive the sweep that drops timed-out entries,
        // even after time has passed.
        QXCacheDataManager.getInstance().saveOrUpdate(LocationEntity.class, "for-ever", QXCacheDataManager.CACHE_FOR_EVER, city);
        Thread.sleep(5);
        ReflectionHelpers.callInstanceMethod(QXCacheDataManager.getInstance(), "clearUserCacheTimeout"); // the start-up sweep
        assertEquals("310100", QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "for-ever").getAdCode());

        // Logout empties both the data cache and the ads cache; an emptied lookup returns null,
        // not an empty list.
        QXCacheDataManager.getInstance().onLogout();
        assertNull(QXCacheDataManager.getInstance().findFirst(LocationEntity.class, "store-test"));
        assertNull(QXAdsManager.getInstance().findAll("p_Home"));
        assertReleased("qx_cache");
    }

    /** Every store call closed each reference it opened: one more open and close closes the instance. */
    private static void assertReleased(String dbName) {
        // Taking one more reference and closing it closes the Realm instance only if every earlier
        // store call released its own reference; otherwise the query below would still run.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(dbName).schemaVersion(3).deleteRealmIfMigrationNeeded().build());
        realm.close();
        try {
            // A query on a closed Realm throws IllegalStateException, which is the passing case
            // here.
            realm.where(CacheDataTable.class);
            fail(dbName + " is still open");
        } catch (IllegalStateException closed) {
            // closed, as it should be
        }
    }

    @Test
    public void loginUserIsStoredUntilLogout() {
        UserInfoEntity user = new UserInfoEntity();
        user.setMobile("13900000001");
        user.setUid("42");
        user.setToken("token-1");
        QXDbManager.getInstance().saveOrUpdateLoginUserInfo(user);
        assertTrue(QXDbManager.getInstance().isLogin());
        // updateToken replaces only the token; the uid from the saved user stays.
        QXDbManager.getInstance().updateToken("token-2");
        assertEquals("token-2", QXDbManager.getInstance().getToken());
        assertEquals("42", QXDbManager.getInstance().getUserId());

        // Clearing the cached user forces getToken to read the database, which shows the new token
        // was written and not only held in memory.
        ReflectionHelpers.setStaticField(QXDbManager.class, "mUserInfo", null); // read back from the store, as at start
        assertEquals("token-2", QXDbManager.getInstance().getToken());

        QXDbManager.getInstance().onLogout();
        assertFalse(QXDbManager.getInstance().isLogin());
        // After logout the token reads as an empty string, not null.
        assertEquals("", QXDbManager.getInstance().getToken());
        assertReleased("ysn_user");
    }

    @Test
    public void settingsKeepTheHostAndDropLogoutKeys() {
        // Logout removes "qqservice" but keeps the message-list timestamp and the "host" key, so
        // host changes and that time outlive a session.
        QXSPManager.getInstance().saveString("qqservice", "kf");
        QXSPManager.getInstance().saveLong("last_time_open_msglist_page", 1234L);
        String host = QXHostManager.getInstance().getHost();
        assertTrue(QXHostManager.getInstance().updateHost("http://127.0.0.1:1"));
        QXSPManager.getInstance().onLogout();
        assertEquals("", QXSPManager.getInstance().getString("qqservice", ""));
        assertEquals(1234L, QXSPManager.getInstance().getLong("last_time_open_msglist_page", 0L));
        assertEquals("http://127.0.0.1:1", QXSPManager.getInstance().getString("host", ""));
        // A bare file name is prefixed with the static file host, while a full URL is returned
        // unchanged.
        assertEquals("http://static.sample-host.example/a.png", QXHostManager.getFileUrl("a.png"));
        assertEquals("https://x.example/a.png", QXHostManager.getFileUrl("https://x.example/a.png"));
        // Restores the host read at the start so later tests see the usual one.
        QXHostManager.getInstance().updateHost(host);
    }

    @Test
    public void deviceIdComesFromAndroidIdOrIsRandomAndStaysStable() {
        QXApplication app = QXApplication.getInstance();
        // Clearing the cached id makes getDeviceId work it out again; with this ANDROID_ID it uses
        // the value as the id and stores it under "ysnuuid".
        ReflectionHelpers.setStaticField(QXDeviceInfoManager.class, "mUdid", "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("0123456789abcdef", QXDeviceInfoManager.getInstance().getDeviceId());
        assertEquals("0123456789abcdef", QXSPManager.getInstance().getString("ysnuuid", ""));

        // Both the cached and the stored id are cleared, so the next call cannot reuse the earlier
        // result.
        ReflectionHelpers.setStaticField(QXDeviceInfoManager.class, "mUdid", "");
        QXSPManager.getInstance().saveString("ysnuuid", "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With this ANDROID_ID the manager does not use the value and produces another id; the
        // second call returns the same id because it is then cached.
        String random = QXDeviceInfoManager.getInstance().getDeviceId();
        assertNotEquals("9774d56d682e549c", random);
        assertEquals(random, QXDeviceInfoManager.getInstance().getDeviceId());
    }

    @Test
    public void addressCodesComeFromTheAddressList() {
        QXApplication app = QXApplication.getInstance();
        QXCityDbManager cities = QXCityDbManager.getInstance();
        // The codes are looked up from the names: a province, a city within a province, a district
        // within a city; an unknown city gives "".
        assertEquals("440000", cities.getProvinceCode(app, "广东省"));
        assertEquals("440300", cities.getCityCode(app, "广东省", "深圳市"));
        assertEquals("440305", cities.getAdCode(app, "深圳市", "南山区"));
        assertEquals("", cities.getCityCode(app, "广东省", "不存在"));
        // The area list has as many entries as the province list, one per province.
        assertEquals(cities.queryProvincesNameList(app).size(), cities.queryAreaNameList(app).size());
    }
}
