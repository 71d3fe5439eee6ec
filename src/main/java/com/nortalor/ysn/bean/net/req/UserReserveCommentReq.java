/*
 * Request body rating one reservation, identified by subscribeId, with separate star scores for
 * environment, attitude and facilities plus free review text.
 */
package com.nortalor.ysn.bean.net.req;

/**
 * 评价预约
 */
public class UserReserveCommentReq {

    private int subscribeId;
    /**
     * Star counts are plain ints, and nothing here limits their range.
     */
    private int envStar;
    private int attitudeStar;
    private int facilityStar;
    private String review;

    public void setSubscribeId(int subscribeId) {
        this.subscribeId = subscribeId;
    }

    public void setEnvStar(int envStar) {
        this.envStar = envStar;
    }

    public void setAttitudeStar(int attitudeStar) {
        this.attitudeStar = attitudeStar;
    }

    public void setFacilityStar(int facilityStar) {
        this.facilityStar = facilityStar;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
