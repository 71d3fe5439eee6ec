/*
 * Flattens one reservation detail response into a UserReserveEntity. Most fields are copied as
 * they are. The one derived value is the required-service list, built by splitting the
 * comma-separated requiredService string and looking up each piece through QXUtils.
 * getUserReserveDetails builds a new entity on each call and writes none of this object's fields,
 * so it can be called more than once with the same result shape. The remaining members are plain
 * accessors and a toString that prints every field.
 */
package com.nortalor.ysn.bean.net.rsp;

import android.text.TextUtils;

import com.nortalor.ysn.bean.UserReserveEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.utils.QXUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserReserveDetailsRsp implements Serializable {


    private String serviceAddr;
    private int facilityStar;
    private String serviceName;
    private int type;
    private int officeStar;
    private String serviceTel;
    private String review;
    private String fellow;
    /**
     * Comma-separated ids held as text, for example "1,3". When this is null or empty, no list is
     * set on the entity.
     */
    private String requiredService;
    private int serviceStar;
    private long startTime;
    private int id;
    private long endTime;
    private String projectName;
    private int status;


    /**
     * Builds a new entity on every call, so each caller gets its own object. The start and end
     * times are passed on as longs without conversion.
     */
    public UserReserveEntity getUserReserveDetails(){
        UserReserveEntity userReserveDetails = new UserReserveEntity();

        userReserveDetails.setId(id);
        userReserveDetails.setStatus(status);
        userReserveDetails.setEndTime(endTime);
        userReserveDetails.setStartTime(startTime);
        userReserveDetails.setServiceName(serviceName);
        userReserveDetails.setServiceAddr(serviceAddr);
        userReserveDetails.setServiceTel(serviceTel);
        // TextUtils.isEmpty is true for both null and "", so in either case setRequiredServiceList
        // is never called and the entity keeps whatever default it has for that list.
        if (!TextUtils.isEmpty(requiredService)){
            ArrayList<TypeEntity> requiredServiceList = new ArrayList<>();
            // A value without a comma is treated as a single id: "2" goes through
            // formatStringToInteger("2", -1) and produces one looked-up TypeEntity.
            if (!requiredService.contains(",")){
                requiredServiceList.add(QXUtils.getServiceSupportTypeById(QXUtils.formatStringToInteger(requiredService,-1)));
            }else {
                // With commas, each piece is converted and looked up in order, so "1,3" yields two
                // entries, for 1 and then 3. String.split drops trailing empty pieces, so "1,3,"
                // also gives two entries. In "1,,3", the empty middle piece still goes to
                // formatStringToInteger with -1 as its second argument.
                String[] requiredServiceArr = requiredService.split(",");
                for (int i = 0;i<requiredServiceArr.length;i++){
                    requiredServiceList.add(QXUtils.getServiceSupportTypeById(QXUtils.formatStringToInteger(requiredServiceArr[i],-1)));
                }
            }
            userReserveDetails.setRequiredServiceList(requiredServiceList);
        }

        // fellow, review and projectName are copied as raw text. The three star ratings are copied
        // as ints and are 0 when they were never set.
        userReserveDetails.setFellow(fellow);
        userReserveDetails.setType(type);
        userReserveDetails.setProjectName(projectName);
        userReserveDetails.setServiceStar(serviceStar);
        userReserveDetails.setOfficeStar(officeStar);
        userReserveDetails.setFacilityStar(facilityStar);
        userReserveDetails.setReview(review);
        return userReserveDetails;
    }


    public String getServiceAddr() {
        return serviceAddr;
    }

    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }

    public int getFacilityStar() {
        return facilityStar;
    }

    public void setFacilityStar(int facilityStar) {
        this.facilityStar = facilityStar;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getFellow() {
        return fellow;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    public String getRequiredService() {
        return requiredService;
    }

    public void setRequiredService(String requiredService) {
        this.requiredService = requiredService;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    @Override
    public String toString() {
        return "UserReserveDetailsRsp{" +
                "serviceAddr='" + serviceAddr + '\'' +
                ", facilityStar=" + facilityStar +
                ", serviceName='" + serviceName + '\'' +
                ", type=" + type +
                ", officeStar=" + officeStar +
                ", serviceTel='" + serviceTel + '\'' +
                ", review='" + review + '\'' +
                ", fellow='" + fellow + '\'' +
                ", requiredService='" + requiredService + '\'' +
                ", serviceStar=" + serviceStar +
                ", startTime=" + startTime +
                ", id=" + id +
                ", endTime=" + endTime +
                ", projectName='" + projectName + '\'' +
                ", status=" + status +
                '}';
    }
}
