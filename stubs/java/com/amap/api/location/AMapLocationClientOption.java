/*
 * Stand-in for the AMap location SDK (com.amap.api.location). The SDK locates through AMap's
 * servers and the device's radios, neither of which is here (and its current releases no longer
 * have the calls the app makes). This stand-in asks Android instead: see AMapLocationClient.
 * Written from the app's caller (QXLocationManager), not from AMap's code.
 */
package com.amap.api.location;

/** How a client locates; read by AMapLocationClient at each fix. */
public class AMapLocationClientOption {

    /** Location modes; high accuracy uses every enabled provider. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean wifiActiveScan = true;
    private boolean mockEnable = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** Time between two results while the client runs, in milliseconds (at least 1000). */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    /** Whether each result carries the address (from Android's Geocoder). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Whether to ask the Wi-Fi radio for a fresh scan; the stand-in does not scan, so no effect. */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    /** Whether fixes from a mock provider are accepted; refused ones give error 15. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isMockEnable() {
        return mockEnable;
    }
}
