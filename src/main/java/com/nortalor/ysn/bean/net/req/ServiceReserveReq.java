/*
 * Request body for reserving a service center, set field by field: which center, a start and end
 * time, a type, a project, a fellow's name and the requested services.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 预约服务中心：applyService 为逗号分隔的服务类型 id
 */
public class ServiceReserveReq {

    /**
     * Primitive ints here read 0 until their setters run.
     */
    private int serviceId;
    private long startTime;
    private long endTime;
    private int type;
    private int projectId;
    private String fellowName;
    /**
     * E.g. "3,5" asks for the types with ids 3 and 5.
     */
    private String applyService;

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setFellowName(String fellowName) {
        this.fellowName = fellowName;
    }

    public void setApplyService(String applyService) {
        this.applyService = applyService;
    }
}
