/*
 * Stand-in for the AMap location SDK (com.amap.api.location). The SDK locates through AMap's
 * servers and the device's radios, neither of which is here (and its current releases no longer
 * have the calls the app makes). This stand-in asks Android instead: see AMapLocationClient.
 * Written from the app's caller (QXLocationManager), not from AMap's code.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One result: a fix (the android.location.Location part) with its address, or an error. Error
 * codes as AMap numbers them: 0 success, 4 the address lookup failed (AMap: network request
 * failed), 6 no fix to be had (AMap: location failed), 12 no location permission, 15 the fix came
 * from a mock provider while mock locations are refused. String values are never null.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String adCode = "";
    private String country = "";
    private String province = "";
    private String cityCode = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String buildingId = "";
    private String floor = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location fix) {
        super(fix);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = text(errorInfo);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = text(adCode);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = text(country);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = text(province);
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = text(cityCode);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = text(city);
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = text(district);
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = text(street);
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = text(streetNum);
    }

    /** Indoor building id; Android's fixes carry none, so it stays empty. */
    public String getBuildingId() {
        return buildingId;
    }

    /** Indoor floor; Android's fixes carry none, so it stays empty. */
    public String getFloor() {
        return floor;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = text(address);
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo
                + ", latitude=" + getLatitude() + ", longitude=" + getLongitude()
                + ", adCode=" + adCode + ", cityCode=" + cityCode + ", province=" + province
                + ", city=" + city + ", district=" + district + ", address=" + address + "}";
    }
}
