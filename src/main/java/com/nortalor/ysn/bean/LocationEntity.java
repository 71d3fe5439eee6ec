/*
 * Serializable location or chosen-city record. Two checks decide whether it can be used: hasAdcode
 * needs a non-empty region code, and isEffective also needs coordinates. Everything else is plain
 * fields, several of which (country, street number, building id, floor, location time) have
 * setters only.
 */
package com.nortalor.ysn.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 定位或选择的城市信息
 */
public class LocationEntity implements Serializable {

    /**
     * Drives both checks below; null and empty both count as no region code.
     */
    private String adCode;
    private String country;
    private String province;
    private String cityCode;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String buildingId;
    private String floor;
    private String address;
    /**
     * Latitude and longitude default to 0, which isEffective reads as not set.
     */
    private double latitude;
    private double longitude;
    /**
     * Set only; no method in this class reads it.
     */
    private long locationTime;

    public LocationEntity() {

    }

    public boolean hasAdcode() {
        return !TextUtils.isEmpty(adCode);
    }

    /**
     * 有区域编码和坐标的才是有效位置
     */
    public boolean isEffective() {
        // Counts coordinates as set if either is nonzero: with a non-empty adCode, (0, 116.4) is
        // effective but (0, 0) is not, so a point exactly at 0,0 is rejected.
        return hasAdcode() && (latitude != 0 || longitude != 0);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }
}
