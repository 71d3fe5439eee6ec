/*
 * Serializable reservation received by a service centre; every member is a plain field or accessor
 * with no validation.
 */
package com.nortalor.ysn.bean;

import com.nortalor.ysn.bean.common.TypeEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务中心收到的预约
 */
public class ServiceReserveEntity implements Serializable {

    private int id;
    private String userNickName;
    /**
     * fellow, projectName, remark and requiredServiceList have setters only, so they are read back
     * only through serialization.
     */
    private String fellow;
    private String userPhone;
    private String projectName;
    private String remark;
    /**
     * Longs with no unit fixed here; nothing checks that endTime comes after startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * type and status are raw ints that default to 0; this class gives them no meaning.
     */
    private int type;
    private int status;
    /**
     * Stored by reference and null until set.
     */
    private ArrayList<TypeEntity> requiredServiceList;

    public ServiceReserveEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRequiredServiceList(ArrayList<TypeEntity> requiredServiceList) {
        this.requiredServiceList = requiredServiceList;
    }
}
