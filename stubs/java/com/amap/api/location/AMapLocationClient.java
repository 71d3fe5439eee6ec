/*
 * Stand-in for the AMap location SDK (com.amap.api.location). The SDK locates through AMap's
 * servers and the device's radios, neither of which is here (and its current releases no longer
 * have the calls the app makes). Written from the app's caller (QXLocationManager), not from
 * AMap's code.
 *
 * What a client does here: after startLocation it reports a result to its listeners at once and
 * then every option interval until stopLocation, on the looper of the thread that created it (the
 * main looper when that thread has none). Each result is worked out from Android:
 * - no ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission: error 12;
 * - the fix: LocationManager.getLastKnownLocation over the enabled providers, the most recent one
 *   winning; none: error 6; a mock fix while the option refuses mock locations: error 15;
 * - the address (when the option asks for it): Geocoder.getFromLocation, the first Address giving
 *   country (getCountryName), province (getAdminArea), city (getLocality), district
 *   (getSubLocality), street (getThoroughfare), street number (getSubThoroughfare), address
 *   (address line 0, else those parts joined), the adcode from its extras key "adcode" and the
 *   city code from extras key "citycode"; no address found leaves them empty; a failed lookup
 *   (IOException, or no Geocoder on the device): error 4.
 * Both sources can be set by a Robolectric run: shadowOf(locationManager).setLastKnownLocation
 * and, since Robolectric keeps a Geocoder's answer per Geocoder object, shadowOf(
 * AMapLocationClient.getGeocoder(context)).setFromLocation(addresses) on the one Geocoder that all
 * clients of that application share. The Geocoder is asked on the client's looper thread.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class AMapLocationClient {

    private static final Map<Context, Geocoder> GEOCODERS = new WeakHashMap<>();

    private final Context context;
    private final Handler handler;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean destroyed;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(result);
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** The Geocoder that every client of this application asks for addresses. */
    public static Geocoder getGeocoder(Context context) {
        Context appContext = context.getApplicationContext();
        Context key = appContext != null ? appContext : context;
        synchronized (GEOCODERS) {
            Geocoder geocoder = GEOCODERS.get(key);
            if (geocoder == null) {
                geocoder = new Geocoder(key, Locale.SIMPLIFIED_CHINESE);
                GEOCODERS.put(key, geocoder);
            }
            return geocoder;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            throw new IllegalArgumentException("LocationManagerOption must not be null");
        }
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        started = true;
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    /** Stops the client for good; it reports nothing afterwards. */
    public void onDestroy() {
        stopLocation();
        listeners.clear();
        destroyed = true;
    }

    private AMapLocation locate() {
        if (!hasLocationPermission()) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                    "missing location permission (ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION)");
        }
        Location fix;
        try {
            fix = lastKnownFix();
        } catch (SecurityException e) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission refused: " + e.getMessage());
        }
        if (fix == null) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location fix available from any enabled provider");
        }
        if (!option.isMockEnable() && isMock(fix)) {
            return error(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "the fix comes from a mock provider");
        }

        AMapLocation result = new AMapLocation(fix);
        if (option.isNeedAddress()) {
            if (!Geocoder.isPresent()) {
                return error(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "no address service (Geocoder) on this device");
            }
            try {
                List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    fillAddress(result, addresses.get(0));
                }
            } catch (IOException e) {
                return error(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "address lookup failed: " + e.getMessage());
            }
        }
        result.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        result.setErrorInfo("success");
        return result;
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The most recent last-known fix over the enabled providers, or null. */
    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }

    @SuppressWarnings("deprecation")
    private static boolean isMock(Location fix) {
        return Build.VERSION.SDK_INT >= 31 ? fix.isMock() : fix.isFromMockProvider();
    }

    private static void fillAddress(AMapLocation result, Address address) {
        result.setCountry(address.getCountryName());
        result.setProvince(address.getAdminArea());
        result.setCity(address.getLocality());
        result.setDistrict(address.getSubLocality());
        result.setStreet(address.getThoroughfare());
        result.setStreetNum(address.getSubThoroughfare());
        if (address.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(address.getAddressLine(0))) {
            result.setAddress(address.getAddressLine(0));
        } else {
            result.setAddress(result.getProvince() + result.getCity() + result.getDistrict()
                    + result.getStreet() + result.getStreetNum());
        }
        result.setAdCode(extra(address, "adcode"));
        result.setCityCode(extra(address, "citycode"));
    }

    /** An Address extra as text (a String, or a number put as int or long), or null. */
    @SuppressWarnings("deprecation")
    private static String extra(Address address, String key) {
        Object value = address.getExtras() != null ? address.getExtras().get(key) : null;
        return value != null ? value.toString() : null;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }
}
