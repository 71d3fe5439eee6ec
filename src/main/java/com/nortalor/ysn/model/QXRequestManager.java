/*
 * Turns each screen's request into a backend API call. Every public method fills a request bean or
 * argument list and may show the shared progress dialog. It then builds a one-off
 * NetRequestManager whose getObservable picks the QXApiManager endpoint and whose getSubscriber
 * wraps a HttpCallback in a QXHttpSubscriber, and calls send() on it at once. Inside each callback
 * a QXHttpResult with code 2000 is success and its data goes to the caller's RequestListener. Any
 * other code, or a null result reported as 1001, goes to onError, and transport failures arrive as
 * 1000. Some success paths also write the stored login user through QXDbManager, post an event or
 * report statistics, and the only instance state is the ProgressDialog that dialog-showing calls
 * open before send() and cancel in onCompleted.
 */
package com.nortalor.ysn.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.UserProjectApplyEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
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
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.model.net.HttpCallback;
import com.nortalor.ysn.model.net.NetRequestManager;
import com.nortalor.ysn.model.net.QXHttpResult;
import com.nortalor.ysn.model.net.QXHttpSubscriber;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXSecUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;

/**
 * Instances keep no per-request state, so one manager can issue many calls, but all of them share
 * mProgressDialog. Overlapping calls that show the dialog reuse the same one, and whichever
 * onCompleted runs first cancels it for all of them.
 */
public class QXRequestManager {
    /**
     * Tag used for every QXLogUtils line this class writes.
     */
    private static final String TAG = "QXRequestManager";
    /**
     * Page size sent as the count argument of each paged list endpoint. For example,
     * requestProjectList(context, 3, listener) asks for page 3 with 10 rows.
     */
    public static final int DEFAULT_COUNT = 10;//默认请求的数量

    /**
     * Created lazily by initProgressDialog on the first show or cancel and then kept. It therefore
     * stays bound to the Context of that first call even when later calls pass a different
     * Context.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Contract seen by callers: onStar and onCompleted are relayed from the HttpCallback, and
     * onSuccess gets the response data, which is null for endpoints whose body is ignored. onError
     * gets 1000 for transport errors, the server code for non-2000 results, 1001 when the result
     * object is null, or 1000 plus a local text when a precondition check fails. Every public
     * method accepts a null listener and checks it before each call.
     */
    public interface RequestListener<T> {
        /**
         * Relayed from HttpCallback.onStar of the same request; the dialog, when used, is already
         * showing by then because it is opened before send().
         */
        void onStar();

        /**
         * For typed listeners T is the response bean; raw listeners used by the write endpoints
         * receive whatever getData returned, or null where a method passes null explicitly.
         */
        void onSuccess(T t);

        /**
         * Relayed from HttpCallback.onCompleted. Methods that opened the dialog cancel it just
         * before calling this, so the screen sees it gone.
         */
        void onCompleted();

        /**
         * Reached from three sources: the server branch of onSuccess, the transport onError, and
         * synchronous argument checks in requestProjectComment, requestAdsList and
         * requestUploadImg that return before any request is built.
         */
        void onError(int code, String message);
    }


    /**
     * The cancelable flag and message set here only last when the dialog is created from
     * cancelProgressLoading; through showProgressLoading both are overwritten right after this
     * returns.
     */
    private void initProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("请求处理中...");
    }

    /**
     * Toast text is the code followed by the message in brackets; for example, code 1000 with
     * message "timeout" shows "1000[timeout]". It uses the application instance rather than the
     * caller's Context, so it does not depend on the calling screen.
     */
    private void showTipsWhenNetError(int code, String message) {
        QXToastUtil.showToast(QXApplication.getInstance(), code + "[" + message + "]");
    }

    /**
     * Overload with a default message, used by password reset, its SMS request and project apply.
     */
    private void showProgressLoading(Context context, boolean isCanCancel) {
        showProgressLoading(context, isCanCancel, "努力请求中,请稍后");
    }

    /**
     * Only the first call creates the dialog; later calls reuse it and just update the cancelable
     * flag and the text.
     */
    private void showProgressLoading(Context context, boolean isCanCancel, String msg) {
        if (mProgressDialog == null) {
            initProgressDialog(context);
        }
        mProgressDialog.setCancelable(isCanCancel);
        mProgressDialog.setMessage(msg);
        // show() is skipped when the dialog is already visible, so a second overlapping call only
        // replaces its message.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Makes sure the field is non-null before isShowing is read. A dialog created here has never
     * been shown, so nothing is cancelled in that case.
     */
    private void cancelProgressLoading(Context context) {
        if (mProgressDialog == null) {
            initProgressDialog(context);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }


    /**
     * Used only for passwords in login, register and reset requests. The text is handed to
     * QXSecUtils.b64EncodeToStringWithNoWarp and its output is returned unchanged.
     */
    private String encryptionParams(String params) {
        return QXSecUtils.b64EncodeToStringWithNoWarp(params);
    }

    /**
     * 用户登录接口
     */
    public void requestUserLogin(final Context context, final String mobile, final String password, final RequestListener<UserLoginRsp> listener) {
        // Logs the mobile as given but writes the password as asterisks. The request carries the
        // mobile as username and the encoded password.
        QXLogUtils.i(TAG, "requestUserLogin() mobile = " + mobile + ",password = ***");
        // Saved before the request is sent, so even a failed login leaves this number as
        // lastPhone; register, by contrast, saves it only after success.
        QXSPManager.getInstance().saveString("lastPhone", mobile);
        UserLoginReq req = new UserLoginReq();
        req.setUsername(mobile);
        // The password leaves this method only in encoded form; the anonymous class below never
        // reads the plain value.
        req.setPassword(encryptionParams(password));
        // Not cancelable by the user, so it stays up until onCompleted below cancels it.
        showProgressLoading(context, false, "登录中...");
        // The anonymous subclass supplies the two hooks NetRequestManager needs, the subscriber
        // for results and the observable for the endpoint, and send() is called on it at once.
        new NetRequestManager<UserLoginRsp>() {

            @Override
            public Subscriber getSubscriber() {
                // The callback translates the raw QXHttpResult into RequestListener calls;
                // QXHttpSubscriber receives the caller's Context alongside it.
                return new QXHttpSubscriber<QXHttpResult<UserLoginRsp>>(context, new HttpCallback<QXHttpResult<UserLoginRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserLogin() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog is cancelled before the listener hears completion, so a
                        // screen reacting to onCompleted finds it closed.
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserLoginRsp> result) {
                        QXLogUtils.i(TAG, "requestUserLogin() onSuccess: " + result);
                        // 2000 is the only code accepted as success; any other code, and a null
                        // result, fall into the else branch.
                        if (result != null && result.getCode() == 2000) {
                            // A new login user record is built from scratch with just three
                            // fields: uid and token from the response, and the mobile the caller
                            // passed in.
                            UserInfoEntity userInfoEntity = new UserInfoEntity();
                            // When the data block is null both uid and token are stored as empty
                            // strings, and the steps after this still run.
                            userInfoEntity.setUid(result.getData() != null ? result.getData().getId() : "");
                            userInfoEntity.setMobile(mobile);
                            userInfoEntity.setToken(result.getData() != null ? result.getData().getToken() : "");
                            // Order matters here: the user is persisted first, then the app is
                            // switched into login mode, then the uid is reported to statistics.
                            // Only then is the listener told, so it can already read the stored
                            // user.
                            QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                            QXApplication.getInstance().onLogin();//标记登录模式
                            QXStatisticsManager.getInstance().onUserLogin(context, userInfoEntity.getUid());//用户登录统计
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                // A null result becomes code 1001 with an empty message; otherwise
                                // the server's own code and message pass through. Login shows no
                                // toast, so presenting the message is left to the caller.
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserLogin() onError, " + message);
                        if (listener != null) {
                            // Transport failures are mapped to the fixed code 1000 with the
                            // subscriber's message text.
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // req was completely filled before this object was created, so every field is
                // already set when the endpoint reads it.
                return apiManager.requestUserLogin(req);
            }
        }.send();
    }

    /**
     * 用戶Logout 接口
     */
    public void requestUserLogout(final Context context) {
        // This request has no listener and no dialog, and its callbacks only log.
        QXLogUtils.i(TAG, "requestUserLogout() ");
        // Logout statistics are recorded before the request is built, so they count even when the
        // server call fails.
        QXStatisticsManager.getInstance().onUserLogout(context);//用户登出统计
        // Raw NetRequestManager: the response data is never read, only logged.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserLogout() onStar");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserLogout() onSuccess: " + result);
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserLogout() onError, " + message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The endpoint takes no arguments, so nothing from the caller goes into this
                // request.
                return apiManager.requestUserLogout();
            }
        }.send();
    }

    /**
     * 用户注册接口
     */
    public void requestUserRegister(final Context context, final String mobile, final String sms, final String password, final String code, final RequestListener<UserRegisterRsp> listener) {
        // Sends mobile, SMS code, encoded password and invite code; the parameter named code is
        // the invite code.
        QXLogUtils.i(TAG, "requestUserRegister() mobile = " + mobile + "，sms = " + sms + ", password = ***, inviteCode = " + code);
        UserRegisterReq req = new UserRegisterReq();
        req.setMobile(mobile);
        req.setSms(sms);
        req.setPassword(encryptionParams(password));
        // The value passed as code is what goes out as the invite code.
        req.setInviteCode(code);
        // Non-cancelable dialog with a registration message; onCompleted closes it.
        showProgressLoading(context, false, "注册中,请耐心等待");
        new NetRequestManager<UserRegisterRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserRegisterRsp>>(context, new HttpCallback<QXHttpResult<UserRegisterRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserRegister() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserRegisterRsp> result) {
                        QXLogUtils.i(TAG, "requestUserRegister() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // lastPhone is written only after a 2000 result, unlike login, which
                            // writes it up front.
                            QXSPManager.getInstance().saveString("lastPhone", mobile);
                            // Statistics receive the new user's id, or an empty string when the
                            // response has no data block.
                            QXStatisticsManager.getInstance().onUserRegister(context, result.getData() != null ? result.getData().getId() : "");//用户注册统计
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                // No toast on failure; the caller chooses how to present the
                                // server message.
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserRegister() onError, " + message);
                        if (listener != null) {
                            // Transport errors also skip the toast and reach the listener as code
                            // 1000.
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserRegister(req);
            }
        }.send();
    }

    /**
     * 用户注册发送验证码接口
     */
    public void requestUserRegisterSms(final Context context, final String mobile, final String phoneCode, final RequestListener listener) {
        // The phoneCode argument is sent in the request's captcha field together with the mobile.
        QXLogUtils.i(TAG, "requestUserRegisterSms() mobile = " + mobile + ",captcha = " + phoneCode);
        UserRegisterSmsReq req = new UserRegisterSmsReq();
        req.setMobile(mobile);
        req.setCaptcha(phoneCode);
        // Non-cancelable dialog with a code-fetching message; onCompleted closes it.
        showProgressLoading(context, false, "验证码获取中");
        // Raw types: the body of this response is not read beyond its code and message.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserRegisterSms() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserRegisterSms() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                // Success is signalled with null because nothing from the response
                                // is handed on.
                                listener.onSuccess(null);
                            }
                        } else {
                            if (listener != null) {
                                // Failures reach only the listener here, with no toast, so the
                                // screen must show the message itself.
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserRegisterSms() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserRegisterSms(req);
            }
        }.send();
    }

    /**
     * 用户密码重置
     */
    public void requestUserPwdReset(final Context context, final String mobile, final String verCode, final String password, final RequestListener<UserLoginRsp> listener) {
        // Sends mobile, verification code and encoded password; verCode is logged in clear.
        QXLogUtils.i(TAG, "requestUserPwdReset() mobile = " + mobile + "，sms = " + verCode + ", password = ***");
        UserPwdResetReq req = new UserPwdResetReq();
        req.setMobile(mobile);
        req.setVerCode(verCode);
        // Same encoding as login and register, so the server receives the password in one
        // consistent form.
        req.setPassword(encryptionParams(password));
        // Uses the default loading text and is not cancelable.
        showProgressLoading(context, false);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserPwdReset() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserPwdReset() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                // Listener is typed for UserLoginRsp, but success passes null
                                // because the response data is ignored.
                                listener.onSuccess(null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            // Unlike login and register, failures here both reach the listener and
                            // raise a toast. A caller that also toasts would show the message
                            // twice.
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserPwdReset() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        // Transport errors toast too, as code 1000 with the subscriber message.
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserPwdReset(req);
            }
        }.send();
    }

    /**
     * 用戶密码重置 验证码发送接口
     */
    public void requestUserPwdResetSms(final Context context, final String mobile, final RequestListener<UserLoginRsp> listener) {
        // Only the mobile is sent; no captcha is required here, unlike requestUserRegisterSms.
        QXLogUtils.i(TAG, "requestUserPwdResetSms() mobile = " + mobile);
        UserPwdResetSmsReq req = new UserPwdResetSmsReq();
        req.setMobile(mobile);
        // Default text, not cancelable; closed in onCompleted.
        showProgressLoading(context, false);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserPwdResetSms() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserPwdResetSms() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                // No data is passed on; the listener only learns that the code was
                                // sent.
                                listener.onSuccess(null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            // Server failures toast as well as reach the listener.
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserPwdResetSms() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserPwdResetSms(req);
            }
        }.send();
    }

    /**
     * 用户个人信息接口
     */
    public void requestUserDetails(final Context context, final RequestListener<UserDetailsRsp> listener) {
        // No dialog here; any loading indicator is left to the listener's onStar and onCompleted.
        QXLogUtils.i(TAG, "requestUserDetails() ");
        new NetRequestManager<UserDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // Before the listener runs, the response is merged into the currently
                            // stored login user through rsp.getUserInfoEntity(current) and saved,
                            // so later reads of QXDbManager see the new details.
                            UserDetailsRsp rsp = result.getData();
                            // A null data block skips the merge but still calls onSuccess with
                            // null.
                            if (rsp != null) {
                                UserInfoEntity userInfoEntity = rsp.getUserInfoEntity(QXDbManager.getInstance().getLoginUserInfo());
                                QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                            }
                            if (listener != null) {
                                listener.onSuccess(rsp);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            // Both channels fire on failure: listener first, then a toast.
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserDetails();
            }
        }.send();
    }

    /**
     * 用户个人信息 编辑
     */
    public void requestUserEdit(final Context context, String nickName, String facePic, String adCode, TypeEntity specialty, TypeEntity companyType, int sex, final RequestListener listener) {
        // Sends the profile fields in one request; every field is written into the request whether
        // or not the caller changed it.
        QXLogUtils.i(TAG, "requestUserEdit() nickName = " + nickName + ", face = " + facePic + ", adCode = " + adCode + ", specialtyType = " + specialty + ", companyType = " + companyType + ", sex = " + sex);
        UserEditReq req = new UserEditReq();
        req.setNickname(nickName);
        req.setFace(facePic);
        req.setAdCode(adCode);
        // A null TypeEntity leaves the field unset. Otherwise its string id goes through
        // QXUtils.formatStringToInteger with 0 as the second argument.
        if (specialty != null) {
            req.setSpecialty(QXUtils.formatStringToInteger(specialty.getId(), 0));
        }
        if (companyType != null) {
            req.setCompanyType(QXUtils.formatStringToInteger(companyType.getId(), 0));
        }
        // sex is forwarded as the raw int; no range check happens here.
        req.setSex(sex);
        // Unlike requestUserDetails, success here does not touch the stored login user, so a
        // refresh has to come from another call.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserEdit() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserEdit() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserEdit() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserEdit(req);
            }
        }.send();
    }

    /**
     * 用户报单列表
     */
    public void requestUserOrderList(final Context context, final int pageNo, final RequestListener<UserOrderListRsp> listener) {
        // Fetches one page of the user's submitted orders; no dialog is shown.
        QXLogUtils.i(TAG, "requestUserOrderList() pageSize = " + pageNo);
        new NetRequestManager<UserOrderListRsp>() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserOrderListRsp>>(context, new HttpCallback<QXHttpResult<UserOrderListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserOrderList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserOrderListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserOrderList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserOrderList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Sends pageNo with DEFAULT_COUNT; for example, pageNo 2 requests page 2 with 10
                // rows.
                return apiManager.requestUserOrderList(pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 用户提交报单信息
     */
    public void requestUserOrderApply(final Context context, final int projectId, long money, String customer, String customerPhone, long time, final RequestListener listener) {
        // Submits an order for a project. money goes out as amount and time as finishTime, both as
        // longs passed unchanged.
        QXLogUtils.i(TAG, "requestUserOrderApply() projectId = " + projectId + ", amount = " + money + ", name = " + customer + "，mobile = " + customerPhone + "，time = " + time);
        UserOrderApplyReq req = new UserOrderApplyReq();
        req.setProjectId(projectId);
        req.setAmount(money);
        req.setCustomerName(customer);
        // Customer name and mobile are copied as given; no format check happens before sending.
        req.setCustomerMobile(customerPhone);
        req.setFinishTime(time);
        new NetRequestManager() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserOrderApply() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserOrderApply() onSuccess: " + result);
                        // Success passes getData() through as-is; this raw listener gets no typed
                        // bean.
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserOrderApply() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserOrderApply(req);
            }
        }.send();
    }

    /**
     * 个人中心预约列表
     */
    public void requestUserReserveList(final Context context, final int status, final int pageNo, final RequestListener<UserReserveListRsp> listener) {
        // One page of the user's reservations, filtered by the status value the caller supplies.
        QXLogUtils.i(TAG, "requestUserReserveList() status = " + status + ", pageSize = " + pageNo);
        new NetRequestManager<UserReserveListRsp>() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserReserveListRsp>>(context, new HttpCallback<QXHttpResult<UserReserveListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserReserveList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserReserveListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserReserveList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserReserveList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Arguments go out as status, page and size, in that order.
                return apiManager.requestUserReserveList(status, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 个人中心预约列表 详情
     */
    public void requestUserReserveDetails(final Context context, int reserveId, final RequestListener<UserReserveDetailsRsp> listener) {
        // Fetches one reservation by id; the id is passed straight to the endpoint without
        // validation.
        QXLogUtils.i(TAG, "requestUserReserveDetails() reserveId = " + reserveId);
        new NetRequestManager<UserReserveDetailsRsp>() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserReserveDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserReserveDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserReserveDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserReserveDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserReserveDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                // The data block is handed on unchanged; unlike the service-side
                                // reserve details, no id is patched in.
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserReserveDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserReserveDetails(reserveId);
            }
        }.send();
    }

    /**
     * 个人中心预约评价星级
     */
    public void requestUserReserveComment(final Context context, int subscribeId, int envStar, int attitudeStar, int facilityStar, String content, final RequestListener listener) {
        // Submits a rating for a reservation: three separate star values and free review text, all
        // forwarded unchecked.
        QXLogUtils.i(TAG, "requestUserReserveComment() reserveId = " + subscribeId + ", envStar = " + envStar + ", attitudeStar = " + attitudeStar + ", facilityStar = " + facilityStar + ", content = " + content);
        UserReserveCommentReq req = new UserReserveCommentReq();
        req.setSubscribeId(subscribeId);
        req.setEnvStar(envStar);
        req.setAttitudeStar(attitudeStar);
        req.setFacilityStar(facilityStar);
        // content becomes the request's review field.
        req.setReview(content);
        new NetRequestManager() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserReserveComment() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserReserveComment() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserReserveComment() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserReserveComment(req);
            }
        }.send();
    }

    /**
     * 获取会员详情
     */
    public void requestUserMemberDetails(final Context context, String userId, final RequestListener<UserMemberDetailsRsp> listener) {
        // Loads another member's details by the userId string, which is passed on untrimmed,
        // unlike requestUserMemberList.
        QXLogUtils.i(TAG, "requestUserMemberDetails() memberUserId = " + userId);
        new NetRequestManager<UserMemberDetailsRsp>() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserMemberDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserMemberDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserMemberDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserMemberDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserMemberDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserMemberDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // userId is captured from the method parameter; no copy or trimming is made.
                return apiManager.requestUserMemberDetails(userId);
            }
        }.send();
    }

    /**
     * 获取项目经历 列表
     */
    public void requestUserProjectApplyList(final Context context, final int auditStatus, final int pageNo, final RequestListener<UserProjectApplyListRsp> listener) {
        // One page of project experience entries filtered by audit status.
        QXLogUtils.i(TAG, "requestUserProjectApplyList() status = " + auditStatus + ",pageSize = " + pageNo);
        new NetRequestManager<UserProjectApplyListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserProjectApplyListRsp>>(context, new HttpCallback<QXHttpResult<UserProjectApplyListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserProjectApplyList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserProjectApplyListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserProjectApplyList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserProjectApplyList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // auditStatus is the first argument, followed by page and DEFAULT_COUNT.
                return apiManager.requestUserProjectApplyList(auditStatus, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 提交项目经历
     */
    public void requestUserProjectApplySubmit(final Context context, String projectName, String content, final RequestListener listener) {
        // Submits a project experience entry with a name and an introduction text.
        QXLogUtils.i(TAG, "requestUserProjectApplySubmit() name = " + projectName + ", intro = " + content);
        UserProjectApplyReq req = new UserProjectApplyReq();
        req.setName(projectName);
        req.setIntro(content);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserProjectApplySubmit() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserProjectApplySubmit() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // On success an INSERT event for UserProjectApplyEntity is posted
                            // before the listener runs, so code observing QXEventManager for that
                            // class can reload its list. The event carries only the class and the
                            // type.
                            QXEventManager.post(new EventEntity(UserProjectApplyEntity.class, EventType.INSERT));
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            // Failures here reach only the listener; no toast is raised, unlike
                            // the list call above.
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserProjectApplySubmit() onError, " + message);
                        if (listener != null) {
                            // Transport errors are likewise not toasted.
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserProjectApplySubmit(req);
            }
        }.send();
    }

    /**
     * 获取我的会员列表
     */
    public void requestUserMemberList(final Context context, String userId, final int pageNo, final RequestListener<UserMemberListRsp> listener) {
        // One page of members under the given user id.
        QXLogUtils.i(TAG, "requestUserMemberList() uid = " + userId + ", pageSize = " + pageNo);
        // Null or empty ids become an empty string, and anything else is trimmed; for example, "
        // 42 " becomes "42". The trimmed uid, not the raw userId, is what getObservable sends.
        final String uid = TextUtils.isEmpty(userId) ? "" :userId.trim();
        new NetRequestManager<UserMemberListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserMemberListRsp>>(context, new HttpCallback<QXHttpResult<UserMemberListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserMemberList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserMemberListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserMemberList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserMemberList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Uses the trimmed copy computed before the request was built.
                return apiManager.requestUserMemberList(uid, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取经纪人银行卡信息
     */
    public void requestUserDebitDetails(final Context context, final RequestListener<UserDebitDetailsRsp> listener) {
        // Fetches the bank card bound to the current user.
        QXLogUtils.i(TAG, "requestUserDebitDetails() ");
        new NetRequestManager<UserDebitDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserDebitDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserDebitDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserDebitDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserDebitDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserDebitDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // The card is copied into the stored login user only when both the
                            // response data and a stored user exist. If either is missing the
                            // database is left alone, but the listener still gets the data.
                            UserDebitDetailsRsp rsp = result.getData();
                            if (rsp != null) {
                                UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                                if (userInfoEntity != null) {
                                    userInfoEntity.setDebitCard(rsp.getUserDebitDetails());
                                    // Persisting here lets later reads of the login user show the
                                    // card without another request.
                                    QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                                }
                            }
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserDebitDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserDebitDetails();
            }
        }.send();
    }

    /**
     * 绑定银行卡接口
     */
    public void requestUserDebitAdd(final Context context, final int bankId, final String bankCardNo, String mobile, String realName, String idCard, String adCode, final RequestListener listener) {
        // Binds a bank card with identity fields; all values are copied as given and logged in
        // clear.
        QXLogUtils.i(TAG, "requestUserDebitAdd() bankId = " + bankId + ",cardNo = " + bankCardNo + ", mobile = " + mobile + ", realName = " + realName + ", idCard = " + idCard + ", adCode = " + adCode);
        UserDebitAddReq req = new UserDebitAddReq();
        req.setBankId(bankId);
        req.setCardNo(bankCardNo);
        req.setMobile(mobile);
        req.setRealName(realName);
        req.setIdCard(idCard);
        // adCode is the region code, sent alongside the card owner's details.
        req.setAdCode(adCode);

        // The stored user's card is not refreshed here; requestUserDebitDetails is the call that
        // writes it.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserDebitAdd() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserDebitAdd() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserDebitAdd() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserDebitAdd(req);
            }
        }.send();
    }

    /**
     * 获取经纪人佣金列表
     */
    public void requestUserBrokerageMonthList(final Context context, final int type, final int pageNo, final RequestListener<UserBrokerageMonthListRsp> listener) {
        // Month-grouped brokerage summary, filtered by type and paged.
        QXLogUtils.i(TAG, "requestUserBrokerageMonthList() type = " + type + ", pageSize = " + pageNo);
        new NetRequestManager<UserBrokerageMonthListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserBrokerageMonthListRsp>>(context, new HttpCallback<QXHttpResult<UserBrokerageMonthListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserBrokerageMonthList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserBrokerageMonthListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserBrokerageMonthList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserBrokerageMonthList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // type comes before page and size in the endpoint arguments.
                return apiManager.requestUserBrokerageMonthList(type, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取经纪人收益明细
     */
    public void requestUserBrokerageList(final Context context, final int type, final long time, final int pageNo, final RequestListener<UserBrokerageListRsp> listener) {
        // Brokerage detail rows for one month: time is the month value the caller passes,
        // forwarded as a long without conversion.
        QXLogUtils.i(TAG, "requestUserBrokerageList() type = " + type + ", monthTime = " + time + ", pageSize = " + pageNo);
        new NetRequestManager<UserBrokerageListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserBrokerageListRsp>>(context, new HttpCallback<QXHttpResult<UserBrokerageListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserBrokerageList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserBrokerageListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserBrokerageList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserBrokerageList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Arguments go out in the order type, month time, page, size.
                return apiManager.requestUserBrokerageList(type, time, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 用户经纪人积分明细
     */
    public void requestUserExpList(final Context context, final int pageNo, final RequestListener<UserExpListRsp> listener) {
        // One page of the user's experience point records.
        QXLogUtils.i(TAG, "requestUserExpList() pageSize = " + pageNo);
        new NetRequestManager<UserExpListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserExpListRsp>>(context, new HttpCallback<QXHttpResult<UserExpListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserExpList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserExpListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserExpList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserExpList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Paged with pageNo and DEFAULT_COUNT, with no filter arguments.
                return apiManager.requestUserExpList(pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 用户项目评价列表
     */
    public void requestUserProjectCommentList(final Context context, final int pageNo, final RequestListener<UserProjectCommentListRsp> listener) {
        // One page of the user's project comments.
        QXLogUtils.i(TAG, "requestUserProjectCommentList() pageSize = " + pageNo);
        new NetRequestManager<UserProjectCommentListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserProjectCommentListRsp>>(context, new HttpCallback<QXHttpResult<UserProjectCommentListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserProjectCommentList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserProjectCommentListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserProjectCommentList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserProjectCommentList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Same paging pair as the other list calls: caller page, fixed size 10.
                return apiManager.requestUserProjectCommentList(pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取项目列表
     */
    public void requestProjectList(final Context context, final int pageNo, final RequestListener<ProjectListRsp> listener) {
        // One page of the project catalogue; no dialog, toast on failure.
        QXLogUtils.i(TAG, "requestProjectList() pageSize = " + pageNo);
        new NetRequestManager<ProjectListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ProjectListRsp>>(context, new HttpCallback<QXHttpResult<ProjectListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestProjectList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<ProjectListRsp> result) {
                        QXLogUtils.i(TAG, "requestProjectList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestProjectList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // No filter, just pageNo and DEFAULT_COUNT.
                return apiManager.requestProjectList(pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取项目--详情
     */
    public void requestProjectDetails(final Context context, int projectId, final RequestListener<ProjectDetailsRsp> listener) {
        // Loads one project by id; the response is passed on without the id being patched in,
        // unlike requestServiceDetails.
        QXLogUtils.i(TAG, "requestProjectDetails() projectId = " + projectId);
        new NetRequestManager<ProjectDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ProjectDetailsRsp>>(context, new HttpCallback<QXHttpResult<ProjectDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestProjectDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<ProjectDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestProjectDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestProjectDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // projectId is the only argument sent.
                return apiManager.requestProjectDetails(projectId);
            }
        }.send();
    }

    /**
     * 获取推荐项目 列表
     */
    public void requestProjectRecommendList(final Context context, final RequestListener<ProjectRecommendListRsp> listener) {
        // Recommended projects come in a single unpaged call.
        QXLogUtils.i(TAG, "requestProjectRecommendList() ");
        new NetRequestManager<ProjectDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ProjectRecommendListRsp>>(context, new HttpCallback<QXHttpResult<ProjectRecommendListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestProjectRecommendList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<ProjectRecommendListRsp> result) {
                        QXLogUtils.i(TAG, "requestProjectRecommendList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestProjectRecommendList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The endpoint takes no arguments, so DEFAULT_COUNT plays no part here.
                return apiManager.requestProjectRecommendList();
            }
        }.send();
    }

    /**
     * 项目申请
     */
    public void requestProjectApply(final Context context, int projectId, final RequestListener listener) {
        // Applies for a project; only the id is sent, as an argument rather than in a request
        // bean.
        QXLogUtils.i(TAG, "requestProjectApply() projectId = " + projectId);
        // Default loading text, not cancelable; onCompleted below closes it.
        showProgressLoading(context, false);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestProjectApply() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Closing the dialog here pairs with the show call before send().
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestProjectApply() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestProjectApply() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // projectId is passed directly to the endpoint.
                return apiManager.requestProjectApply(projectId);
            }
        }.send();
    }

    /**
     * 项目评论
     */
    public void requestProjectComment(final Context context, int projectId, String content, final RequestListener listener) {
        // Posts a comment on a project after checking the text locally.
        QXLogUtils.i(TAG, "requestProjectComment() projectId = " + projectId + ", content = " + content);
        // Empty or null content is rejected before any request exists: onError gets 1000 with a
        // local message, and onStar and onCompleted are not called.
        if (TextUtils.isEmpty(content)) {
            QXLogUtils.w(TAG, "requestProjectComment() failed，content is null.");
            if (listener != null) {
                listener.onError(1000, "评论内容不能为空");
            }
            return;
        }
        // Only the content goes in the body; the project id travels as a separate endpoint
        // argument.
        ProjectCommentReq req = new ProjectCommentReq();
        req.setContent(content);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestProjectComment() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestProjectComment() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            // Server failures toast in addition to reaching the listener.
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Transport failures reach the listener here but, unlike server failures
                        // just above, show no toast.
                        QXLogUtils.i(TAG, "requestProjectComment() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // projectId and the body are passed separately, matching how the endpoint takes
                // them.
                return apiManager.requestProjectComment(projectId, req);
            }
        }.send();
    }

    /**
     * 获取代理商 列表
     */
    public void requestServiceList(final Context context, String adCode, final int pageNo, final RequestListener<ServiceListRsp> listener) {
        // One page of service providers for a region code.
        QXLogUtils.i(TAG, "requestServiceList() adCode = " + adCode + ", pageSize = " + pageNo);
        new NetRequestManager<ServiceListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ServiceListRsp>>(context, new HttpCallback<QXHttpResult<ServiceListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestServiceList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<ServiceListRsp> result) {
                        QXLogUtils.i(TAG, "requestServiceList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestServiceList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // adCode comes first, then page and size.
                return apiManager.requestServiceList(adCode, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取代理商 详情
     */
    public void requestServiceDetails(final Context context, final int serviceId, final RequestListener<ServiceDetailsRsp> listener) {
        // Loads one service provider and stamps its id into the response.
        QXLogUtils.i(TAG, "requestServiceDetails() serviceId = " + serviceId);
        new NetRequestManager<ServiceDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ServiceDetailsRsp>>(context, new HttpCallback<QXHttpResult<ServiceDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestServiceDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<ServiceDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestServiceDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            ServiceDetailsRsp rsp = result.getData();
                            // The requested serviceId is written into the bean before it is handed
                            // on, so the listener always sees the id it asked for whatever the
                            // server returned in that field.
                            if (rsp != null) {
                                rsp.setId(serviceId);
                            }
                            if (listener != null) {
                                // The patched bean, not a fresh getData() call, goes to the
                                // listener.
                                listener.onSuccess(rsp);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestServiceDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestServiceDetails(serviceId);
            }
        }.send();
    }

    /**
     * 申请代理商
     */
    public void requestServiceApply(final Context context, String name, String logo, String intro, String address, String adCode, String tel, int cooperationNum, String licenseImg, String permitImg, ArrayList<String> imgList, ArrayList<TypeEntity> support_list, final RequestListener listener) {
        // Submits a service-provider application; the image list and support list are flattened
        // into comma-joined strings before sending.
        QXLogUtils.i(TAG, "requestServiceApply() name = " + name + ", logo = " + logo + ", intro = " + intro + ", address = " + address + ", adCode = " + adCode + ", tel = " + tel
                + ", supportNum = " + cooperationNum + ", businessImg = " + licenseImg + ", permitImg = " + permitImg + ", imgList = " + imgList + ", supportList = " + support_list);
        ServiceApplyReq req = new ServiceApplyReq();
        req.setName(name);
        req.setLogo(logo);
        req.setIntro(intro);
        req.setAddress(address);
        req.setAdCode(adCode);
        req.setTel(tel);
        // cooperationNum goes out as supportNum.
        req.setSupportNum(cooperationNum);
        req.setBusinessImg(licenseImg);
        req.setPermitImg(permitImg);
        // Image references are joined with commas in list order; for example, ["a.png", "b.png"]
        // becomes "a.png,b.png". A null or empty list leaves spreadImgs unset.
        if (imgList != null && imgList.size() > 0) {
            String img = "";
            for (int i = 0; i < imgList.size(); i++) {
                // The first element starts the string and every later one is appended after a
                // comma, so there is no leading or trailing comma.
                if (i == 0) {
                    img = imgList.get(i);
                } else {
                    img = img + "," + imgList.get(i);
                }
            }
            req.setSpreadImgs(img);
        }
        // Support items are reduced to their ids and comma-joined the same way; for example, ids
        // "3" and "7" give "3,7". A null or empty list leaves supportService unset.
        if (support_list != null && support_list.size() > 0) {
            String support = "";
            for (int i = 0; i < support_list.size(); i++) {
                if (i == 0) {
                    support = support_list.get(i).getId();
                } else {
                    support = support + "," + support_list.get(i).getId();
                }
            }
            req.setSupportService(support);
        }
        // Success does not touch the stored login user; the service state is refreshed by
        // requestUserServiceHome or requestServiceStatus.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestServiceApply() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestServiceApply() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestServiceApply() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestServiceApply(req);
            }
        }.send();
    }

    /**
     * 提交预约
     */
    public void requestServiceReserve(final Context context, int serviceId, long startTime, long endTime, int type, int projectId, String fellowName, ArrayList<TypeEntity> support_list, final RequestListener listener) {
        // Books a reservation with a provider: time range, type, project and companion name, plus
        // the chosen support items.
        QXLogUtils.i(TAG, "requestServiceReserve() serviceId = " + serviceId + ", startTime = " + startTime + ", endTime = " + endTime + ", type = " + type + ", projectId = " + projectId + ", fellowName = " + fellowName + ", supportList = " + support_list);
        ServiceReserveReq req = new ServiceReserveReq();
        req.setServiceId(serviceId);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setType(type);
        // projectId is sent as given, including any zero or negative value the caller passes.
        req.setProjectId(projectId);
        req.setFellowName(fellowName);
        // Selected support ids are comma-joined into applyService; for example, three items with
        // ids 1, 4 and 9 give "1,4,9". A null or empty list leaves the field unset.
        if (support_list != null && support_list.size() > 0) {
            String support = "";
            for (int i = 0; i < support_list.size(); i++) {
                if (i == 0) {
                    support = support_list.get(i).getId();
                } else {
                    support = support + "," + support_list.get(i).getId();
                }
            }
            // The joined ids go to applyService here, whereas the apply and edit calls use
            // supportService.
            req.setApplyService(support);
        }
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestServiceReserve() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestServiceReserve() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestServiceReserve() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestServiceReserve(req);
            }
        }.send();
    }

    /**
     * 判断 代理商的状态
     */
    public void requestServiceStatus(final Context context, final RequestListener<UserServiceStatusRsp> listener) {
        // Asks for the current user's service-provider status behind a blocking dialog.
        QXLogUtils.i(TAG, "requestServiceStatus() ");
        // Not cancelable and with its own loading text; onCompleted closes it.
        showProgressLoading(context, false, "加载数据中...");
        new NetRequestManager<UserServiceStatusRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceStatusRsp>>(context, new HttpCallback<QXHttpResult<UserServiceStatusRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestServiceStatus() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Closes the dialog opened before send(), then relays completion.
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceStatusRsp> result) {
                        QXLogUtils.i(TAG, "requestServiceStatus() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestServiceStatus() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestServiceStatus();
            }
        }.send();
    }


    /**
     * 用户-代理商首页接口
     */
    public void requestUserServiceHome(final Context context, final RequestListener<UserServiceHomeRsp> listener) {
        // Provider home data; on success it also refreshes the stored service flag and service
        // details.
        QXLogUtils.i(TAG, "requestUserServiceHome()");
        new NetRequestManager<UserServiceHomeRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceHomeRsp>>(context, new HttpCallback<QXHttpResult<UserServiceHomeRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceHome() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceHomeRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceHome() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // The merge uses the stored user's existing service entity as the base
                            // for rsp.getUserService, and the result is then written back. A null
                            // data block skips all of this but still reaches onSuccess.
                            UserServiceHomeRsp rsp = result.getData();
                            if (rsp != null) {
                                UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                                if (userInfoEntity != null) {
                                    // hasService() from the response sets the stored flag, so it
                                    // tracks the server on every successful call.
                                    userInfoEntity.setService(rsp.hasService());
                                    userInfoEntity.setUserServiceEntity(rsp.getUserService(userInfoEntity.getUserServiceEntity()));
                                }
                                // The entity is saved after the merge, so screens reading
                                // QXDbManager afterwards see the updated service.
                                QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                            }
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceHome() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserServiceHome();
            }
        }.send();
    }

    /**
     * 用户-获取代理商详情 接口
     */
    public void requestUserServiceDetails(final Context context, int serviceId, final RequestListener<UserServiceDetailsRsp> listener) {
        // Loads the user's own provider details and merges them into the stored login user.
        QXLogUtils.i(TAG, "requestUserServiceDetails() serviceId = " + serviceId);
        new NetRequestManager<UserServiceDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserServiceDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // Only the service entity is replaced here; the hasService flag is
                            // left as requestUserServiceHome last stored it.
                            UserServiceDetailsRsp rsp = result.getData();
                            if (rsp != null) {
                                UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                                if (userInfoEntity != null) {
                                    userInfoEntity.setUserServiceEntity(rsp.getUserService(userInfoEntity.getUserServiceEntity()));
                                }
                                // Written back so later reads of the login user include the new
                                // details.
                                QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                            }
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserServiceDetails(serviceId);
            }
        }.send();
    }

    /**
     * 用户-代理商编辑 接口
     */
    public void requestUserServiceEdit(final Context context, int service_id, String logo, boolean isOrder, String tel, int support_num, ArrayList<TypeEntity> supportList, final RequestListener listener) {
        // Edits the user's service: logo, phone, support count, whether reservations are accepted,
        // and the support items.
        QXLogUtils.i(TAG, "requestUserServiceEdit() serviceId = " + service_id + ", logo = " + logo + ", canReserve = " + isOrder + ", tel = " + tel + ", supportNum = " + support_num + ", supportList = " + supportList);
        UserServiceEditReq req = new UserServiceEditReq();
        req.setTel(tel);
        req.setLogo(logo);
        req.setSupportNum(support_num);
        // The boolean goes out as an int flag: true sends 1, false sends 0.
        req.setIsSub(isOrder ? 1 : 0);
        // Support ids are comma-joined as in the apply call; an empty list leaves supportService
        // unset rather than clearing it.
        if (supportList != null && supportList.size() > 0) {
            String support = "";
            for (int i = 0; i < supportList.size(); i++) {
                if (i == 0) {
                    support = supportList.get(i).getId();
                } else {
                    support = support + "," + supportList.get(i).getId();
                }
            }
            req.setSupportService(support);
        }
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceEdit() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserServiceEdit() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceEdit() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // service_id is a separate endpoint argument; it is not in the request bean.
                return apiManager.requestUserServiceEdit(service_id, req);
            }
        }.send();
    }

    /**
     * 用户-获取预约列表 接口
     */
    public void requestUserServiceReserveList(final Context context, final int status, final int pageNo, final RequestListener<UserServiceReserveListRsp> listener) {
        // One page of reservations received by the user's service, filtered by status.
        QXLogUtils.i(TAG, "requestUserServiceReserveList() status = " + status + ", pageSize = " + pageNo);
        new NetRequestManager<UserServiceReserveListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceReserveListRsp>>(context, new HttpCallback<QXHttpResult<UserServiceReserveListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceReserveList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceReserveListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // status, page and size, in that order.
                return apiManager.requestUserServiceReserveList(status, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 用户-获取预约详情 接口
     */
    public void requestUserServiceReserveDetails(final Context context, final int reserveId, final RequestListener<UserServiceReserveDetailsRsp> listener) {
        // Loads one received reservation and fills in its id when the server leaves it out.
        QXLogUtils.i(TAG, "requestUserServiceReserveDetails() reserveId = " + reserveId);
        new NetRequestManager<UserServiceReserveDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceReserveDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserServiceReserveDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceReserveDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceReserveDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            UserServiceReserveDetailsRsp rsp = result.getData();
                            if (rsp != null) {
                                // Any subscribeId below 1 is replaced by the requested reserveId;
                                // for example, 0 with reserveId 57 becomes 57, while a positive 12
                                // is kept.
                                if (rsp.getSubscribeId() < 1) {
                                    rsp.setSubscribeId(reserveId);
                                }
                            }
                            if (listener != null) {
                                // The patched bean is what the listener receives.
                                listener.onSuccess(rsp);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserServiceReserveDetails(reserveId);
            }
        }.send();
    }

    /**
     * 用户-编辑预约 接口
     */
    public void requestUserServiceReserveEdit(final Context context, int reserveId, int status, final RequestListener listener) {
        // Changes a received reservation's status; only the status goes in the body.
        QXLogUtils.i(TAG, "requestUserServiceReserveEdit() reserveId = " + reserveId + ", status = " + status);
        UserServiceReserveEditReq req = new UserServiceReserveEditReq();
        // status is sent as the raw int given by the caller.
        req.setStatus(status);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceReserveEdit() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveEdit() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceReserveEdit() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // reserveId and the body go as two separate arguments.
                return apiManager.requestUserServiceReserveEdit(reserveId, req);
            }
        }.send();
    }

    /**
     * 用户-获取代理商佣金按月汇总列表 接口
     */
    public void requestUserServiceBrokerageMonthList(final Context context, final int pageNo, final RequestListener<UserServiceBrokerageMonthListRsp> listener) {
        // Month-grouped brokerage for the user's service, paged.
        QXLogUtils.i(TAG, "requestUserServiceBrokerageMonthList() pageSize = " + pageNo);
        new NetRequestManager<UserServiceReserveListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceBrokerageMonthListRsp>>(context, new HttpCallback<QXHttpResult<UserServiceBrokerageMonthListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceBrokerageMonthList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceBrokerageMonthListRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceBrokerageMonthList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceBrokerageMonthList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // Only page and size are sent; unlike the broker version, there is no type filter.
                return apiManager.requestUserServiceBrokerageMonthList(pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 代理商获取银行卡账号信息
     */
    public void requestUserServiceDebitDetails(final Context context, final RequestListener<UserServiceDebitDetailsRsp> listener) {
        // Fetches the bank account bound to the user's service and stores it on the login user.
        QXLogUtils.i(TAG, "requestUserServiceDebitDetails() ");
        new NetRequestManager<UserDebitDetailsRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UserServiceDebitDetailsRsp>>(context, new HttpCallback<QXHttpResult<UserServiceDebitDetailsRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceDebitDetails() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UserServiceDebitDetailsRsp> result) {
                        QXLogUtils.i(TAG, "requestUserServiceDebitDetails() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            // The account is copied onto the stored user only when both the
                            // response and a stored user exist, and the entity is then saved.
                            UserServiceDebitDetailsRsp rsp = result.getData();
                            if (rsp != null) {
                                UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                                if (userInfoEntity != null) {
                                    userInfoEntity.setServiceDebitCard(rsp.getServiceDebitDetails());
                                }
                                QXDbManager.getInstance().saveOrUpdateLoginUserInfo(userInfoEntity);
                            }
                            if (listener != null) {
                                // The listener gets getData() again, which is the same bean the
                                // merge read.
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceDebitDetails() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserServiceDebitDetails();
            }
        }.send();
    }

    /**
     * 代理商添加银行卡
     */
    public void requestUserServiceDebitAdd(final Context context, int bankId, final String card, String company, String address, final RequestListener listener) {
        // Binds a bank account for the service: bank id, card number, company name and opening
        // address.
        QXLogUtils.i(TAG, "requestUserServiceDebitAdd() bankId = " + bankId + ",cardNo = " + card + ", company = " + company + ", branchName = " + address);
        UserServiceDebitAddReq req = new UserServiceDebitAddReq();
        req.setBankId(bankId);
        req.setCardNo(card);
        req.setCompanyName(company);
        // address goes out as openAddr.
        req.setOpenAddr(address);

        // Success does not update the stored account; requestUserServiceDebitDetails is what
        // writes it.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUserServiceDebitAdd() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestUserServiceDebitAdd() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUserServiceDebitAdd() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                return apiManager.requestUserServiceDebitAdd(req);
            }
        }.send();
    }

    /**
     * 获取广告信息
     */
    public void requestAdsList(final Context context, String adCode, final RequestListener<AdsListRsp> listener, String... codes) {
        // Fetches ads for one or more slot codes. It builds a comma-joined slot list and a signed
        // parameter set, then sends the same values it signed.
        QXLogUtils.i(TAG, "requestAdsList() adCode = " + adCode + ",slotIds = " + codes);
        // A null or empty varargs array fails synchronously with 1000; no request is built and
        // onStar is not called.
        if (codes == null || codes.length < 1) {
            if (listener != null) {
                listener.onError(1000, "slotIds is null");
            }
            return;
        }
        // Non-empty codes are comma-joined in call order and empty entries are skipped; for
        // example, ("a", "", "b") gives "a,b".
        String slotIds = "";
        for (int i =0;i<codes.length;i++) {
            if (TextUtils.isEmpty(codes[i])) {
                continue;
            }

            // Whether to add a comma depends on whether anything has been collected yet, so a
            // leading empty entry does not produce a leading comma.
            if (TextUtils.isEmpty(slotIds)) {
                slotIds = codes[i];
            } else {
                slotIds = slotIds + ","+codes[i];
            }
        }
        // Final copy captured by getObservable below.
        final String slotId = slotIds;
        // Fixed value sent as os and included in the signature.
        final String os = "1";
        final String channel = QXApplication.getInstance().getAppChannel();
        final String version = QXApplication.getInstance().getAppVersion();
        // The timestamp is taken once, so the signed value and the sent value are identical.
        final long time = System.currentTimeMillis();

        // Keys here are the exact names the signature covers. Adding a parameter to the request
        // means adding it here as well.
        Map<String, Object> params = new HashMap<>();
        params.put("slotCode", slotId);
        params.put("os", os);
        params.put("c", channel);
        params.put("v", version);
        params.put("ct", adCode);
        params.put("t", time);

        // 按参数名升序拼接后取 MD5 作为签名
        Map<String, Object> map = new TreeMap<String, Object>(
                new Comparator<String>() {
                    // Plain String order, identical to the natural order of String keys.
                    @Override
                    public int compare(String obj1, String obj2) {
                        return obj1.compareTo(obj2);
                    }
                });
        map.clear();
        // The TreeMap orders keys as c, ct, os, slotCode, t, v, since shorter prefixes such as c
        // sort before ct.
        map.putAll(params);

        StringBuilder sb = new StringBuilder();
        // Each key is appended directly before its value with no separators, giving for example
        // "c" + channel + "ct" + adCode + "os1slotCode" + slotId + "t" + time + "v" + version.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            // Null values are skipped with their key, so a null adCode leaves "ct" out of the
            // signed string.
            if (map.get(key) != null) {
                sb.append(key + map.get(key));
            }
        }
        // The digest of the concatenation is upper-cased before sending.
        final String autoSign = QXSecUtils.md5(sb.toString()).toUpperCase();
        new NetRequestManager<AdsListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<AdsListRsp>>(context, new HttpCallback<QXHttpResult<AdsListRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestAdsList() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<AdsListRsp> result) {
                        QXLogUtils.i(TAG, "requestAdsList() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestAdsList() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The same captured values that went into the signature are sent, in the argument
                // order the endpoint expects, followed by the signature.
                return apiManager.requestAdsList(slotId,os,channel,version,adCode,time,autoSign);
            }
        }.send();
    }


    /**
     * 图片上传
     */
    public void requestUploadImg(final Context context, String fileType, File imgFile, final RequestListener<UploadImgRsp> listener) {
        // Uploads one image file as multipart form data with a fileType part, after local checks
        // on both arguments.
        QXLogUtils.i(TAG, "requestUploadImg() type = " + fileType + ",imgFile = " + ((imgFile == null || !imgFile.exists()) ? " file not exist" : imgFile.getName()));
        // An empty fileType fails synchronously with 1000 and nothing is sent.
        if (TextUtils.isEmpty(fileType)) {
            if (listener != null) {
                listener.onError(1000, "type is null");
            }
            return;
        }
        // A null file, a missing path or a directory fails the same way before any body is built.
        if (imgFile == null || !imgFile.exists() || !imgFile.isFile()) {
            if (listener != null) {
                listener.onError(1000, "file is invalid. ");
            }
            return;
        }
        // Plain form field named fileType carrying the caller's type string.
        final MultipartBody.Part fileTypePart = MultipartBody.Part.createFormData("fileType", fileType);
        String fileExt = "";
        // The extension is taken after the last dot, lower-cased; a name with no dot, or one
        // ending in a dot, gets none. For example, "photo.JPG" gives "jpg", "a.b.png" gives "png",
        // and "scan." gives "".
        if (imgFile.getName().contains(".") && !imgFile.getName().endsWith(".")) {
            fileExt = imgFile.getName().substring(imgFile.getName().lastIndexOf(".") + 1).toLowerCase();//后缀名
        }
        RequestBody imgBody;
        // jpeg, jpg, png and gif get the media type "image/" plus the extension, for example
        // "image/jpg"; anything else falls to application/octet-stream.
        if (!TextUtils.isEmpty(fileExt) && (fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("png") || fileExt.equalsIgnoreCase("gif"))) {
            imgBody = RequestBody.create(MediaType.parse("image/" + fileExt), imgFile);
        } else {
            imgBody = RequestBody.create(MediaType.parse("application/octet-stream"), imgFile);
        }
        // The file part is named imageFiles and keeps the file's own name as its filename.
        final MultipartBody.Part imagePart = MultipartBody.Part.createFormData("imageFiles", imgFile.getName(), imgBody);
        // Part order is fileType first, then the image.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(fileTypePart);
        parts.add(imagePart);
        // Shown only after both checks pass, so rejected calls never open the dialog.
        showProgressLoading(context, false, "上传中...");
        new NetRequestManager<UploadImgRsp>() {
            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<UploadImgRsp>>(context, new HttpCallback<QXHttpResult<UploadImgRsp>>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestUploadImg() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Closes the upload dialog before relaying completion.
                        cancelProgressLoading(context);
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult<UploadImgRsp> result) {
                        QXLogUtils.i(TAG, "requestUploadImg() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                            }
                            showTipsWhenNetError(result != null ? result.getCode() : 1001, result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestUploadImg() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                        showTipsWhenNetError(1000, message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The prepared parts list is passed whole to the endpoint.
                return apiManager.requestUploadImg(parts);
            }
        }.send();
    }

    /**
     * App分享统计
     */
    public void requestReportShare(final Context context) {
        // Reports a share event. There is no listener, and the outcome is only logged.
        QXLogUtils.i(TAG, "requestReportShare() ");
        // Raw types; result data is never read.
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestReportShare() onStar");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestReportShare() onSuccess: " + result);
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestReportShare() onError, " + message);
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // No arguments are sent; the endpoint alone defines what is recorded.
                return apiManager.requestReportShare();
            }
        }.send();
    }

    /**
     * 获取文章列表
     */
    public void requestArticleList(final Context context, final int channelId, final boolean isLevel1,
                                   final int pageNo, final RequestListener<ArticleListRsp> listener) {
        // One page of articles in a channel, with a flag choosing the level.
        QXLogUtils.i(TAG, "requestArticleList() channleId = " + channelId + ", requestChildChannel = "
            + isLevel1 + ", pageSize = " + pageNo);
        new NetRequestManager<ArticleListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<ArticleListRsp>>(context,
                    new HttpCallback<QXHttpResult<ArticleListRsp>>() {

                        @Override
                        public void onStar() {
                            QXLogUtils.i(TAG, "requestArticleList() onStar");
                            if (listener != null) {
                                listener.onStar();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            if (listener != null) {
                                listener.onCompleted();
                            }
                        }

                        @Override
                        public void onSuccess(QXHttpResult<ArticleListRsp> result) {
                            QXLogUtils.i(TAG, "requestArticleList() onSuccess: " + result);
                            if (result != null && result.getCode() == 2000) {
                                if (listener != null) {
                                    listener.onSuccess(result.getData());
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(result != null ? result.getCode() :
                                            1001,
                                        result != null ? result.getMessage() : "");
                                }
                                showTipsWhenNetError(result != null ? result.getCode() :
                                        1001,
                                    result != null ? result.getMessage() : "");
                            }
                        }

                        @Override
                        public void onError(String message) {
                            QXLogUtils.i(TAG, "requestArticleList() onError, " + message);
                            if (listener != null) {
                                listener.onError(1000, message);
                            }
                            showTipsWhenNetError(1000, message);
                        }
                    });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The boolean becomes an int argument, true as 1 and false as 0, placed between
                // channelId and the paging pair.
                return apiManager.requestArticleList(channelId, isLevel1 ? 1 : 0, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }


    /**
     * 消息列表
     */
    public void requestMsgList(final Context context, final int type, final long msgTime, final int pageNo,
                               final RequestListener<MsgListRsp> listener) {
        // One page of messages of a type, anchored at a message time the caller supplies.
        QXLogUtils.i(TAG, "requestMsgList() type = " + type + ", lastMsgTime = " + msgTime);
        new NetRequestManager<MsgListRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<MsgListRsp>>(context,
                    new HttpCallback<QXHttpResult<MsgListRsp>>() {

                        @Override
                        public void onStar() {
                            QXLogUtils.i(TAG, "requestMsgList() onStar");
                            if (listener != null) {
                                listener.onStar();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            if (listener != null) {
                                listener.onCompleted();
                            }
                        }

                        @Override
                        public void onSuccess(QXHttpResult<MsgListRsp> result) {
                            QXLogUtils.i(TAG, "requestMsgList() onSuccess: " + result);
                            if (result != null && result.getCode() == 2000) {
                                if (listener != null) {
                                    listener.onSuccess(result.getData());
                                }
                            } else {
                                if (listener != null) {
                                    // Message calls report failures only to the listener; no toast
                                    // is shown for server or transport errors.
                                    listener.onError(result != null ? result.getCode() :
                                            1001,
                                        result != null ? result.getMessage() : "");
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            QXLogUtils.i(TAG, "requestMsgList() onError, " + message);
                            if (listener != null) {
                                listener.onError(1000, message);
                            }
                        }
                    });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // type, msgTime, page and size go out in that order.
                return apiManager.requestMsgList(type, msgTime, pageNo, DEFAULT_COUNT);
            }
        }.send();
    }

    /**
     * 获取最新消息
     */
    public void requestMsgNewest(final Context context, final long startTime, final RequestListener<MsgNewestRsp> listener) {
        // Asks for messages newer than startTime, which is forwarded as a long unchanged.
        QXLogUtils.i(TAG, "requestMsgNewest()");
        new NetRequestManager<MsgNewestRsp>() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult<MsgNewestRsp>>(context,
                    new HttpCallback<QXHttpResult<MsgNewestRsp>>() {

                        @Override
                        public void onStar() {
                            QXLogUtils.i(TAG, "requestMsgNewest() onStar");
                            if (listener != null) {
                                listener.onStar();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            if (listener != null) {
                                listener.onCompleted();
                            }
                        }

                        @Override
                        public void onSuccess(QXHttpResult<MsgNewestRsp> result) {
                            QXLogUtils.i(TAG, "requestMsgNewest() onSuccess: " + result);
                            if (result != null && result.getCode() == 2000) {
                                if (listener != null) {
                                    listener.onSuccess(result.getData());
                                }
                            } else {
                                if (listener != null) {
                                    // Like the list call, failures here stay silent apart from the
                                    // listener.
                                    listener.onError(result != null ? result.getCode() :
                                            1001,
                                        result != null ? result.getMessage() : "");
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            QXLogUtils.i(TAG, "requestMsgNewest() onError, " + message);
                            if (listener != null) {
                                listener.onError(1000, message);
                            }
                        }
                    });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // startTime is the only argument.
                return apiManager.requestMsgNewest(startTime);
            }
        }.send();
    }

    /**
     * 消息删除接口
     */
    public void requestMsgDelete(final Context context, final int id, final RequestListener listener) {
        // Deletes one message by id; no dialog and no toast.
        QXLogUtils.i(TAG, "requestMsgDelete() msgId = " + id);
        new NetRequestManager() {

            @Override
            public Subscriber getSubscriber() {
                return new QXHttpSubscriber<QXHttpResult>(context, new HttpCallback<QXHttpResult>() {

                    @Override
                    public void onStar() {
                        QXLogUtils.i(TAG, "requestMsgDelete() onStar");
                        if (listener != null) {
                            listener.onStar();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(QXHttpResult result) {
                        QXLogUtils.i(TAG, "requestMsgDelete() onSuccess: " + result);
                        if (result != null && result.getCode() == 2000) {
                            if (listener != null) {
                                listener.onSuccess(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                // A null result is reported as 1001 with an empty message, the
                                // same mapping as elsewhere.
                                listener.onError(result != null ? result.getCode() :
                                        1001,
                                    result != null ? result.getMessage() : "");
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        QXLogUtils.i(TAG, "requestMsgDelete() onError, " + message);
                        if (listener != null) {
                            listener.onError(1000, message);
                        }
                    }
                });
            }

            @Override
            public Observable getObservable(QXApiManager apiManager) {
                // The id is passed directly; no local message cache is updated by this class.
                return apiManager.requestMsgDelete(id);
            }
        }.send();
    }
}
