/*
 * Converts one reservation detail response into a ServiceReserveEntity. Most fields copy across,
 * some under new names: nickName and mobile become the user's nickname and phone, subscribeId
 * becomes the id, and project becomes the project name. The required-service list is derived by
 * splitting the comma-separated requiredService text and looking up each piece through QXUtils,
 * the same steps UserReserveDetailsRsp uses. Each call builds a new entity and leaves this
 * object's fields unchanged.
 */
package com.nortalor.ysn.bean.net.rsp;

import android.text.TextUtils;

import com.nortalor.ysn.bean.ServiceReserveEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.utils.QXUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 被预借详情
 */
public class UserServiceReserveDetailsRsp implements Serializable {

    private String nickName;
    private String fellow;
    private String mobile;
    private int subscribeId;
    private String project;
    /**
     * Comma-separated ids held as text, such as "2,5". When this is null or empty, the entity's
     * list is left unset.
     */
    private String requiredService;
    private String remark;
    private long startTime;
    private long endTime;
    private int type;
    private int status;

    /**
     * Scalar fields are copied first and the list is derived last, so a response with no
     * requiredService still yields an entity with every other field filled in.
     */
    public ServiceReserveEntity getServiceReserveDetails() {
        ServiceReserveEntity reserveEntity = new ServiceReserveEntity();
        reserveEntity.setUserNickName(nickName);
        reserveEntity.setFellow(fellow);
        reserveEntity.setUserPhone(mobile);
        reserveEntity.setId(subscribeId);
        reserveEntity.setProjectName(project);
        reserveEntity.setRemark(remark);
        reserveEntity.setStartTime(startTime);
        reserveEntity.setEndTime(endTime);
        reserveEntity.setType(type);
        reserveEntity.setStatus(status);

        // TextUtils.isEmpty covers both null and "", so neither value reaches the split below.
        if (!TextUtils.isEmpty(requiredService)) {
            ArrayList<TypeEntity> requiredServiceList = new ArrayList<>();
            // Without a comma, the whole string is one id: "4" gives a single lookup of
            // formatStringToInteger("4", -1).
            if (!requiredService.contains(",")) {
                requiredServiceList.add(QXUtils.getServiceSupportTypeById(QXUtils.formatStringToInteger(requiredService, -1)));
            } else {
                // Each comma-separated piece is converted and looked up in input order, so "2,5"
                // gives two TypeEntity entries. String.split drops trailing empty pieces, so
                // "2,5," also gives two.
                String[] requiredServiceArr = requiredService.split(",");
                for (int i = 0; i < requiredServiceArr.length; i++) {
                    requiredServiceList.add(QXUtils.getServiceSupportTypeById(QXUtils.formatStringToInteger(requiredServiceArr[i], -1)));
                }
            }
            reserveEntity.setRequiredServiceList(requiredServiceList);
        }

        return reserveEntity;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFellow() {
        return fellow;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(int subscribeId) {
        this.subscribeId = subscribeId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getRequiredService() {
        return requiredService;
    }

    public void setRequiredService(String requiredService) {
        this.requiredService = requiredService;
    }

    public String getRemark() {
        return remark;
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

    @Override
    public String toString() {
        return "UserServiceReserveDetailsRsp{" +
                "nickName='" + nickName + '\'' +
                ", fellow='" + fellow + '\'' +
                ", mobile='" + mobile + '\'' +
                ", subscribeId=" + subscribeId +
                ", project='" + project + '\'' +
                ", requiredService='" + requiredService + '\'' +
                ", remark='" + remark + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", type=" + type +
                ", status=" + status +
                '}';
    }
}
