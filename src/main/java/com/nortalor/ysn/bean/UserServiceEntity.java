/*
 * Holds the current user's own service center as a serializable value: identity, contact phone,
 * logo, running totals and two flags, each read and written through plain accessors.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 我的服务中心：金额单位为分
 */
public class UserServiceEntity implements Serializable {

    private int id;
    private String name;
    private String tel;
    private String logo;
    /**
     * Whole cents kept as a long, e.g. 12345 stands for 123.45; divide by 100 only when
     * displaying.
     */
    private long totalAmount;
    /**
     * Count of reservations, held as an int, unlike the long amount.
     */
    private int totalReserve;
    private boolean auth;
    private int status;

    public UserServiceEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalReserve() {
        return totalReserve;
    }

    public void setTotalReserve(int totalReserve) {
        this.totalReserve = totalReserve;
    }

    /**
     * The flag stays false until this is called.
     */
    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
