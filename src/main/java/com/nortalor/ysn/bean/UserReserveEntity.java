/*
 * Holds one user reservation: its time span, fellow text, requested services, service name,
 * address and phone, a type code and an optional project name. It also carries a status code and a
 * three-part star rating with review text. Apart from isReview, which treats the booking as rated
 * only when all three star scores are positive, the methods just read and write fields, and
 * toString prints them.
 */
package com.nortalor.ysn.bean;

import com.nortalor.ysn.bean.common.TypeEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserReserveEntity implements Serializable {

    /**
     * Stays -1 until an id is set.
     */
    private int id = -1;
    /**
     * Start and end stay 0 until set; this class does not fix their unit or check that end follows
     * start.
     */
    private long startTime = 0L;
    private long endTime  = 0L;
    private String fellow = "";
    private ArrayList<TypeEntity> requiredServiceList = new ArrayList<>();
    private String serviceName = "";
    private String serviceAddr = "";
    private String serviceTel = "";
    private int type = 0;
    /**
     * Null by default, unlike the other strings, which start empty, so readers must check it
     * before use.
     */
    private String projectName = null;
    /**
     * A new reservation starts at UR_STATUS_WAIT_CONFIRED (0).
     */
    private int status = UR_STATUS_WAIT_CONFIRED;
    /**
     * Star scores start at 0, which isReview treats as not yet rated.
     */
    private int facilityStar = 0;
    private int officeStar = 0;
    private int serviceStar = 0;
    private String review = "";

    public UserReserveEntity()
    {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getFellow() {
        return fellow;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    public ArrayList<TypeEntity> getRequiredServiceList() {
        return requiredServiceList;
    }

    public void setRequiredServiceList(ArrayList<TypeEntity> requiredServiceList) {
        this.requiredServiceList = requiredServiceList;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Codes for status; no method here checks them or limits status to this 0 to 4 range.
     */
    public static final int UR_STATUS_WAIT_CONFIRED = 0;//待确认
    public static final int UR_STATUS_WAIT_APPOINTMENT = 1;//待赴约
    public static final int UR_STATUS_COMPLETED = 2;//已完成
    public static final int UR_STATUS_COMMENT = 3;
    public static final int UR_STATUS_CANCEL = 4;//已取消

    public int getFacilityStar() {
        return facilityStar;
    }

    public void setFacilityStar(int facilityStar) {
        this.facilityStar = facilityStar;
    }

    public int getOfficeStar() {
        return officeStar;
    }

    public void setOfficeStar(int officeStar) {
        this.officeStar = officeStar;
    }

    public int getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(int serviceStar) {
        this.serviceStar = serviceStar;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }


    public String getServiceAddr() {
        return serviceAddr;
    }

    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }

    /**
     * True only when every star score is above 0; review text alone, or two ratings out of three,
     * gives false. For example stars 5, 3 and 0 return false.
     */
    public boolean isReview() {
        return (serviceStar > 0 && facilityStar > 0 && officeStar > 0);
    }

    @Override
    public String toString() {
        return "UserReserveEntity{" +
                "id=" + id +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", fellow='" + fellow +
                ", requiredServiceList=" + requiredServiceList +
                ", serviceName='" + serviceName +
                ", serviceAddr='" + serviceAddr +
                ", serviceTel='" + serviceTel +
                ", type=" + type +
                ", projectName='" + projectName +
                ", status=" + status +
                ", facilityStar=" + facilityStar +
                ", serviceStar=" + serviceStar +
                ", officeStar=" + officeStar +
                ", review='" + review +
                '}';
    }
}
