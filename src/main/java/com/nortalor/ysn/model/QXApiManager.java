package com.nortalor.ysn.model;

import com.nortalor.ysn.bean.net.req.ProjectCommentReq;
import com.nortalor.ysn.bean.net.req.ServiceApplyReq;
import com.nortalor.ysn.bean.net.req.ServiceReserveReq;
import com.nortalor.ysn.bean.net.req.UserDebitAddReq;
import com.nortalor.ysn.bean.net.req.UserEditReq;
import com.nortalor.ysn.bean.net.req.UserLoginReq;
import com.nortalor.ysn.bean.net.req.UserOrderApplyReq;
import com.nortalor.ysn.bean.net.req.UserProjectApplyReq;
import com.nortalor.ysn.bean.net.req.UserPwdResetReq;
import com.nortalor.ysn.bean.net.req.UserPwdResetSmsReq;
import com.nortalor.ysn.bean.net.req.UserRegisterReq;
import com.nortalor.ysn.bean.net.req.UserRegisterSmsReq;
import com.nortalor.ysn.bean.net.req.UserReserveCommentReq;
import com.nortalor.ysn.bean.net.req.UserServiceDebitAddReq;
import com.nortalor.ysn.bean.net.req.UserServiceEditReq;
import com.nortalor.ysn.bean.net.req.UserServiceReserveEditReq;
import com.nortalor.ysn.bean.net.rsp.AdsListRsp;
import com.nortalor.ysn.bean.net.rsp.ArticleListRsp;
import com.nortalor.ysn.bean.net.rsp.MsgListRsp;
import com.nortalor.ysn.bean.net.rsp.MsgNewestRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectListRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectRecommendListRsp;
import com.nortalor.ysn.bean.net.rsp.ServiceDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.ServiceListRsp;
import com.nortalor.ysn.bean.net.rsp.UploadImgRsp;
import com.nortalor.ysn.bean.net.rsp.UserBrokerageListRsp;
import com.nortalor.ysn.bean.net.rsp.UserBrokerageMonthListRsp;
import com.nortalor.ysn.bean.net.rsp.UserDebitDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserExpListRsp;
import com.nortalor.ysn.bean.net.rsp.UserLoginRsp;
import com.nortalor.ysn.bean.net.rsp.UserMemberDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserMemberListRsp;
import com.nortalor.ysn.bean.net.rsp.UserOrderListRsp;
import com.nortalor.ysn.bean.net.rsp.UserProjectApplyListRsp;
import com.nortalor.ysn.bean.net.rsp.UserProjectCommentListRsp;
import com.nortalor.ysn.bean.net.rsp.UserRegisterRsp;
import com.nortalor.ysn.bean.net.rsp.UserReserveDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserReserveListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceBrokerageMonthListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceDebitDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceHomeRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceReserveDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceReserveListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceStatusRsp;
import com.nortalor.ysn.model.net.QXHttpResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api接口定义<br>
 */

public interface QXApiManager {

    /** api地址 */
    String HOST = QXHostManager.getInstance().getHost();


    /* ###################  common  ####################### */
    /**
     * 上报分享<br>
     * [POST]/common/share
     *
     * @return
     */
    @POST("/common/share")
    Observable<QXHttpResult> requestReportShare();

    /**
     * 上传图片<br>
     * [POST]/common/upload/image
     *
     * @return
     */
    @Multipart
    @POST("/common/upload/image")
    Observable<QXHttpResult<UploadImgRsp>> requestUploadImg(@Part List<MultipartBody.Part> files);

    /**
     * Ads列表<br>
     * [GET]/system/ads/list
     *
     * @param slotCode Ads位置代码
     * @return
     */
    @GET("/system/ads/list")
    Observable<QXHttpResult<AdsListRsp>> requestAdsList(@Query("slotCode") String slotCode, @Query("os") String os, @Query("c") String channel,
                                                        @Query("v") String version, @Query("ct") String adCode, @Query("t") long time, @Query("s") String sign);

    /**
     * 文章列表<br>
     * [GET]/article/channel/{channelId}/{type}/{offset}/{pageSize}
     *
     * @param channelId 基地ID
     * @param type      1：资讯 2：公告 3：经验 4：项目 5：活动
     * @param offset    数据偏移量
     * @param pageSize  每页数据量
     * @return
     */
    @GET("/article/channel/{channelId}/{type}/{offset}/{pageSize}")
    Observable<QXHttpResult<ArticleListRsp>> requestArticleList(@Path("channelId") int channelId, @Path("type") int type,
                                                                @Path("offset") int offset, @Path("pageSize") int pageSize);


    /* ###################  msg  ####################### */
    /**
     * 消息最新消息<br>
     * [GET]/msg/{lastMsgTime}
     *
     * @param lastMsgTime 最后消息时间
     * @return
     */
    @GET("/msg/{lastMsgTime}")
    Observable<QXHttpResult<MsgNewestRsp>> requestMsgNewest(@Path("lastMsgTime") long lastMsgTime);

    /**
     * 消息列表<br>
     * [GET]/msg/{type}/{lastMsgTime}/{offset}/{pageSize}
     *
     * @param type        0：系统消息 1：最新推送
     * @param lastMsgTime 最后更新（推送）时间
     * @return
     */
    @GET("/msg/{type}/{lastMsgTime}/{offset}/{pageSize}")
    Observable<QXHttpResult<MsgListRsp>> requestMsgList(@Path("type") int type, @Path("lastMsgTime") long lastMsgTime, @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 删除消息<br>
     * [DELETE]/msg/delete/{msgId}
     *
     * @param msgId 消息ID
     * @return
     */
    @DELETE("/msg/delete/{msgId}")
    Observable<QXHttpResult> requestMsgDelete(@Path("msgId") int msgId);


    /* ###################  User  ####################### */
    /**
     * 用户登录<br>
     * [POST]/user/login
     *
     * @param body 请求体
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/user/login")
    Observable<QXHttpResult<UserLoginRsp>> requestUserLogin(@Body UserLoginReq body);

    /**
     * 请求注册短信验证码<br>
     * [POST]/user/register/sms
     *
     * @param body 请求体
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/user/register/sms")
    Observable<QXHttpResult> requestUserRegisterSms(@Body UserRegisterSmsReq body);

    /**
     * 用户注册<br>
     * [POST]/user/register
     *
     * @param body 请求体
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/user/register")
    Observable<QXHttpResult<UserRegisterRsp>> requestUserRegister(@Body UserRegisterReq body);

    /**
     * 请求重制密码短信验证码<br>
     * [POST]/user/pwd/reset/sms
     *
     * @param body 请求体
     * @return
     */
    @POST("/user/pwd/reset/sms")
    Observable<QXHttpResult> requestUserPwdResetSms(@Body UserPwdResetSmsReq body);

    /**
     * 重制密码短信<br>
     * [POST]/user/pwd/reset
     *
     * @param body 请求体
     * @return
     */
    @POST("/user/pwd/reset")
    Observable<QXHttpResult> requestUserPwdReset(@Body UserPwdResetReq body);

    /**
     * 用户注销<br>
     * [POST]/user/logout
     *
     * @return
     */
    @POST("/user/logout")
    Observable<QXHttpResult> requestUserLogout();

    /**
     * 获取用户信息<br>
     * [GET]/user/details
     *
     * @return
     */
    @GET("/user/details")
    Observable<QXHttpResult<UserDetailsRsp>> requestUserDetails();

    /**
     * 用户账户提现信息编辑<br>
     * [POST]/user/details/edit
     *
     * @param body 请求体
     * @return
     */
    @POST("/user/details/edit")
    Observable<QXHttpResult> requestUserEdit(@Body UserEditReq body);

    /**
     * 用户设置借记卡信息<br>
     * [POST]/user/bankcard/add
     *
     * @param body 请求体
     * @return
     */
    @POST("/user/bankcard/add")
    Observable<QXHttpResult> requestUserDebitAdd(@Body UserDebitAddReq body);

    /**
     * 查询用户提现借记卡信息<br>
     * [GET]/user/bankcard/info
     *
     * @return
     */
    @GET("/user/bankcard/info")
    Observable<QXHttpResult<UserDebitDetailsRsp>> requestUserDebitDetails();

    /**
     * 用户佣金详单分页<br>
     * [GET]/user/commission/details/list/{type}/{time}/{offset}/{pageSize}
     *
     * @param type     佣金类型
     * @param time     最后数据时间
     * @param offset   数据偏移量
     * @param pageSize 每页数据量
     * @return
     */
    @GET("/user/commission/details/list/{type}/{time}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserBrokerageListRsp>> requestUserBrokerageList(@Path("type") int type, @Path("time") long time,
                                                                            @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户佣金列表数据分页<br>
     * [GET]/user/commission/list/{type}/{offset}/{pageSize}
     *
     * @param type     佣金来源0：全部 1：红包 2：奖励 3：消费 4：服务基地
     * @param offset   数据偏移量
     * @param pageSize 每页数据量
     * @return
     */
    @GET("/user/commission/list/{type}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserBrokerageMonthListRsp>> requestUserBrokerageMonthList(@Path("type") int type, @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户预约报备列表分页<br>
     * [GET]/user/reserve/list/{status}/{offset}/{pageSize}
     *
     * @param status   状态 -1全部 1已联系 3已到访 5已交易 7经纪人已结算 9平台结算 -3客户取消 -9平台无效
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/user/reserve/list/{status}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserReserveListRsp>> requestUserReserveList(@Path("status") int status,
                                                                        @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户预约报备详情<br>
     * [GET]/user/reserve/details/{reserveId}
     *
     * @param reserveId 预约ID
     * @return
     */
    @GET("/user/reserve/details/{reserveId}")
    Observable<QXHttpResult<UserReserveDetailsRsp>> requestUserReserveDetails(@Path("reserveId") int reserveId);

    /**
     * 经纪人发表评论<br>
     * [POST]/user/reserve/comment
     *
     * @return
     */
    @POST("/user/reserve/comment")
    Observable<QXHttpResult> requestUserReserveComment(@Body UserReserveCommentReq body);

    /**
     * 用户预约下单列表分页<br>
     * [GET]/user/order/list/{offset}/{pageSize}
     *
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/user/order/list/{offset}/{pageSize}")
    Observable<QXHttpResult<UserOrderListRsp>> requestUserOrderList(@Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户预约下单<br>
     * [POST]/user/order/apply
     *
     * @param body 请求数据体
     * @return
     */
    @POST("/user/order/apply")
    Observable<QXHttpResult> requestUserOrderApply(@Body UserOrderApplyReq body);

    /**
     * 用户申请项目列表分页<br>
     * [GET]/user/project/list/{status}/{offset}/{pageSize}
     *
     * @param status   -1:全部 0：未处理 1.无效 3.有效
     * @param offset   数据偏移量
     * @param pageSize 每页数据量
     * @return
     */
    @GET("/user/project/list/{status}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserProjectApplyListRsp>> requestUserProjectApplyList(@Path("status") int status, @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户项目申请提交<br>
     * [POST]/user/project/add
     *
     * @param body 请求数据体
     * @return
     */
    @POST("/user/project/add")
    Observable<QXHttpResult> requestUserProjectApplySubmit(@Body UserProjectApplyReq body);

    /**
     * 用户评论列表数据分页<br>
     * [GET]/user/project/comment/list/{offset}/{pageSize}
     *
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/user/project/comment/list/{offset}/{pageSize}")
    Observable<QXHttpResult<UserProjectCommentListRsp>> requestUserProjectCommentList(@Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 体验金数据列表分页<br>
     * [GET]/user/exp/list/{offset}/{pageSize}
     *
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/user/exp/list/{offset}/{pageSize}")
    Observable<QXHttpResult<UserExpListRsp>> requestUserExpList(@Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户项目详情<br>
     * [GET]/project/info/{projectId}
     *
     * @param projectId 项目ID
     * @return
     */
    @GET("/project/info/{projectId}")
    Observable<QXHttpResult<ProjectDetailsRsp>> requestProjectDetails(@Path("projectId") int projectId);

    /**
     * 用户项目列表<br>
     * [GET]/project/list/{offset}/{pageSize}
     *
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/project/list/{offset}/{pageSize}")
    Observable<QXHttpResult<ProjectListRsp>> requestProjectList(@Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户项目申请<br>
     * [GET]/project/applyorder/{projectId}
     *
     * @param projectId 项目ID
     * @return
     */
    @GET("/project/applyorder/{projectId}")
    Observable<QXHttpResult> requestProjectApply(@Path("projectId") int projectId);

    /**
     * 用户提交终端机评论<br>
     * [POST]/project/comment/{projectId}
     *
     * @param projectId 项目ID
     * @param body      request body
     * @return
     */
    @POST("/project/comment/{projectId}")
    Observable<QXHttpResult> requestProjectComment(@Path("projectId") int projectId, @Body ProjectCommentReq body);

    /* ###################  Project  ####################### */
    /**
     * 用户项目推荐列表<br>
     * [GET]/project/recommend
     *
     * @return
     */
    @GET("/project/recommend")
    Observable<QXHttpResult<ProjectRecommendListRsp>> requestProjectRecommendList();

    /* ###################  User-Member  ####################### */
    /**
     * 获取用户会员信息<br>
     * [GET]/user/member/details/{memberUserId}
     *
     * @param memberUserId 用户ID
     * @return
     */
    @GET("/user/member/details/{memberUserId}")
    Observable<QXHttpResult<UserMemberDetailsRsp>> requestUserMemberDetails(@Path("memberUserId") String memberUserId);

    /**
     * 用户会员列表<br>
     * [GET]/user/member/list/{uid}/{offset}/{pageSize}
     *
     * @param uid      父节点ID
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/user/member/list/{uid}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserMemberListRsp>> requestUserMemberList(@Path("uid") String uid, @Path("offset") int offset, @Path("pageSize") int pageSize);


    /* ###################  Service  ####################### */
    /**
     * 服务基地首页<br>
     * [GET]/service/home
     *
     * @return
     */
    @GET("/service/home")
    Observable<QXHttpResult<UserServiceHomeRsp>> requestUserServiceHome();

    /**
     * 服务基地预约列表<br>
     * [GET]/service/subscribe/{status}/{offset}/{pageSize}
     *
     * @param status   状态 -1:全部 1，已联系 3，已到访 5，已交易 7，经纪人已结算 9，平台结算 -3，客户取消 -9：平台无效
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/service/subscribe/{status}/{offset}/{pageSize}")
    Observable<QXHttpResult<UserServiceReserveListRsp>> requestUserServiceReserveList(@Path("status") int status, @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 服务基地预约详情<br>
     * [GET]/service/subscribe/{reserveId}
     *
     * @param reserveId 预约ID
     * @return
     */
    @GET("/service/subscribe/{reserveId}")
    Observable<QXHttpResult<UserServiceReserveDetailsRsp>> requestUserServiceReserveDetails(@Path("reserveId") int reserveId);

    /**
     * 编辑服务预约状态<br>
     * [PUT]/service/subscribe/{reserveId}
     *
     * @param reserveId 预约ID
     * @param body      请求数据体
     * @return
     */
    @PUT("/service/subscribe/{reserveId}")
    Observable<QXHttpResult> requestUserServiceReserveEdit(@Path("reserveId") int reserveId, @Body UserServiceReserveEditReq body);

    /**
     * 服务月份
     * [GET]/service/commission/list/{offset}/{pageSize}
     * @return
     */
    @GET("/service/commission/list/{offset}/{pageSize}")
    Observable<QXHttpResult<UserServiceBrokerageMonthListRsp>> requestUserServiceBrokerageMonthList(@Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 设置用户服务基地借记卡信息<br>
     * [POST]/service/settlecard
     *
     * @param body 请求体
     * @return
     */
    @POST("/service/settlecard")
    Observable<QXHttpResult> requestUserServiceDebitAdd(@Body UserServiceDebitAddReq body);

    /**
     * 查询用户服务基地提现借记卡信息<br>
     * [GET]/service/settlecard
     *
     * @return
     */
    @GET("/service/settlecard")
    Observable<QXHttpResult<UserServiceDebitDetailsRsp>> requestUserServiceDebitDetails();

    /**
     * 获取服务基地详情<br>
     * [GET]/service/user/details/{serviceId}
     *
     * @param serviceId 服务ID
     * @return
     */
    @GET("/service/user/details/{serviceId}")
    Observable<QXHttpResult<UserServiceDetailsRsp>> requestUserServiceDetails(@Path("serviceId") int serviceId);

    /**
     * 编辑服务基地<br>
     * [PUT]/service/user/details/{serviceId}
     *
     * @param serviceId 服务ID
     * @param body      请求体
     * @return
     */
    @PUT("/service/user/details/{serviceId}")
    Observable<QXHttpResult> requestUserServiceEdit(@Path("serviceId") int serviceId, @Body UserServiceEditReq body);


    /* ############################ Service ############################ */
    /**
     * 获取服务基地在线状态<br>
     * [GET]/service/user/status
     *
     * @return
     */
    @GET("/service/user/status")
    Observable<QXHttpResult<UserServiceStatusRsp>> requestServiceStatus();

    /**
     * 获取服务基地列表<br>
     * [GET]/service/list/{adCode}/{offset}/{pageSize}
     *
     * @param adCode   行政区域代码
     * @param offset   偏移量
     * @param pageSize 每页数据大小
     * @return
     */
    @GET("/service/list/{adCode}/{offset}/{pageSize}")
    Observable<QXHttpResult<ServiceListRsp>> requestServiceList(@Path("adCode") String adCode, @Path("offset") int offset, @Path("pageSize") int pageSize);

    /**
     * 用户提交预约服务基地<br>
     * [POST]/service/subscribe
     *
     * @param body 请求体
     * @return
     */
    @POST("/service/subscribe")
    Observable<QXHttpResult> requestServiceReserve(@Body ServiceReserveReq body);

    /**
     * 获取服务基地用户详情<br>
     * [GET]/service/{serviceId}
     *
     * @param serviceId 服务ID
     * @return
     */
    @GET("/service/{serviceId}")
    Observable<QXHttpResult<ServiceDetailsRsp>> requestServiceDetails(@Path("serviceId") int serviceId);

    /**
     * 申请成为服务基地<br>
     * [POST]/service/apply
     *
     * @return
     */
    @POST("/service/apply")
    Observable<QXHttpResult> requestServiceApply(@Body ServiceApplyReq body);
}
