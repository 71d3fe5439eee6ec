/*
 * Serializable service-centre record read and written only through plain getters and setters; no
 * method checks or derives a value.
 */
package com.nortalor.ysn.bean;

import com.nortalor.ysn.bean.common.TypeEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务中心
 */
public class ServiceEntity implements Serializable {

    private int id;
    private String name;
    private String logo;
    private String address;
    /**
     * Stored and returned by reference, so changes made through the getter's list alter this
     * entity; null until set.
     */
    private ArrayList<TypeEntity> supportService;
    /**
     * False until set, so an entity built without it reads as not accepting reservations.
     */
    private boolean canReserve;

    public ServiceEntity() {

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<TypeEntity> getSupportService() {
        return supportService;
    }

    public void setSupportService(ArrayList<TypeEntity> supportService) {
        this.supportService = supportService;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    public void setCanReserve(boolean canReserve) {
        this.canReserve = canReserve;
    }
}
