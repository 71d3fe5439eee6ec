/*
 * Stand-in for the AMap location SDK (com.amap.api.location). The SDK locates through AMap's
 * servers and the device's radios, neither of which is here (and its current releases no longer
 * have the calls the app makes). This stand-in asks Android instead: see AMapLocationClient.
 * Written from the app's caller (QXLocationManager), not from AMap's code.
 */
package com.amap.api.location;

/** Receives each result of an AMapLocationClient, on the client's looper. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
