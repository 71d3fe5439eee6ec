/*
 * Builds the user's profile tab. It inflates the layout, wires each entry to a page opened through
 * QXActivityManager, and then asks the server for the user's details. Widgets are bound in
 * initView before initData starts the request, because the request callbacks write to those
 * widgets. A successful response, or an UPDATE event for UserInfoEntity from QXEventManager,
 * reloads the login user from QXDbManager into mUserInfoEntity and renders it. A
 * NEED_UPDATE_FROM_NET event starts the request again. mUserInfoEntity also decides whether the
 * invite and service-centre entries act, and the event listener is registered in onCreateView and
 * removed in onDestroy.
 */
package com.nortalor.ysn.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseFragment;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.net.rsp.UserDetailsRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXEventManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.model.event.QXEvent;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * The host context is kept as a BaseActivity and used for inflating, image loading, dialogs and
 * every page navigation in this class.
 */
public class UserTabHomeFragment extends BaseFragment {
    /**
     * Tag passed to QXLogUtils by every log call in this class, including the lifecycle traces.
     */
    private String TAG = "UserHomeFragment";

    //添加activity
    private BaseActivity mBaseActivity;

    //初始化用户界面控件变量
    private Toolbar mToolbar;//标题栏
    //刷新控件
    private SwipeRefreshLayout mUserHomeSwipeRefreshLayout;
    //顶部栏布局
    private AppBarLayout mUserHomeAppBarLayout;
    //用户顶端置顶显示的头像
    private ImageView mUserHomeImgTopPerson;
    //界面左顶端的头像
    private ImageView mUserHomeImgPerson;
    //界面配置图标，齿轮
    private ImageView mUserHomeImgSetting;
    //界面顶端的置顶显示的配置图标
    private ImageView mUserHomeImgTopSetting;
    private ImageView mUserHomeImgFace;//用户头像

    //用户的个人信息显示方面的
    private LinearLayout mUserHomeLlService;//服务中心
    private TextView mUserHomeTvName;//用户昵称
    private TextView mUserHomeTvLevel;//用户级别
    private TextView mUserHomeTvExpDistance;//距下一级别的积分
    private LinearLayout mUserHomeLlExp;//用户积分容器
    private TextView mUserHomeTvExp;//用户拥有的积分
    private LinearLayout mUserHomeLlBrokerage;//用户佣金容器
    private TextView mUserHomeTvBrokerage;

    //视图中部，布局
    private LinearLayout mUserHomeLlCardManager;
    private LinearLayout mUserHomeLlBrokerageList;
    private LinearLayout mUserHomeLlUserExp;
    private LinearLayout mUserHomeLlProjectReply;

    //视图下方
    private LinearLayout mUserHomeLlOrderList;
    private LinearLayout mUserHomeLlReserveList;
    private LinearLayout mUserHomeLlProjectApply;
    private LinearLayout mUserHomeLlUserMember;
    private LinearLayout mUserHomeLlFriend;
    private LinearLayout mUserHomeLlAbout;
    private LinearLayout mUserHomeLlUserAgreement;

    //弹出对话框
    private AlertDialog.Builder mServiceDialogBuilder;

    /**
     * Assigned in initData, so it is null until onCreateView has run.
     */
    private QXRequestManager mQXRequestManager;

    /**
     * Set only from QXDbManager's stored login user, after a successful request or an UPDATE
     * event. While it is null, the invite entry ignores taps and the service-centre entry always
     * shows the dialog.
     */
    private UserInfoEntity mUserInfoEntity;

    /*
    * 定义相关函数
    * */
    public static UserTabHomeFragment getInstance(Bundle param) {
        UserTabHomeFragment fragment = new UserTabHomeFragment();
        fragment.setArguments(param);
        return fragment;
    }

    //生命周期的相关函数
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QXLogUtils.i(TAG, "onAttach()");
        // Throws ClassCastException if the host activity does not extend BaseActivity. Every later
        // use of mBaseActivity relies on this cast.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QXLogUtils.i(TAG, "onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        // Inflates with a null parent, so layout parameters on the layout's root element are not
        // applied; the container argument is ignored.
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_tab_home_user, null);
        // Registered on every view creation and unregistered only in onDestroy, so events can
        // reach updateUserInfo while the fragment exists.
        QXEventManager.register(mEventListener);

        //初始化控件
        initView(view);

        //初始化数据
        initData();

        return view;
    }

    /**
     * This and the other lifecycle overrides below only log; showing or resuming the tab does not
     * reload user data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        QXLogUtils.i(TAG, "hidden() hidden = " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        QXLogUtils.i(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        QXLogUtils.i(TAG, "onResume()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QXLogUtils.i(TAG, "onDetach()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QXLogUtils.i(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QXLogUtils.i(TAG, "onDestroy()");
        QXEventManager.unRegister(mEventListener);
    }

    /*
    * 相关控件初始化
    * */

    private void initView(View view) {
        // The toolbar's visibility is changed only by the AppBarLayout offset listener below.
        mToolbar = (Toolbar) view.findViewById(R.id.userHomeToolbar);

        mUserHomeSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.userHomeSwipeRefreshLayout);
        // Pull-to-refresh is switched off; the layout is kept only so onCompleted can stop its
        // spinner.
        mUserHomeSwipeRefreshLayout.setEnabled(false);//是否能刷新

        mUserHomeAppBarLayout = (AppBarLayout) view.findViewById(R.id.userHomeAppBarLayout);

        //根据折叠程度控制标题栏显示
        mUserHomeAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when fully expanded to minus the scroll range when
                // fully collapsed. With a range of 300, an offset of -300 gives currentScroll 0
                // and the toolbar is shown. An offset of -150 gives a fraction of 0.5 and hides
                // it, and an offset of 0 gives 1.0 and hides it.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int currentScroll = totalScrollRange + verticalOffset;
                // Float division, so a scroll range of 0 yields NaN rather than an exception;
                // currentScroll is then 0 and the first branch shows the toolbar.
                float fraction = currentScroll * 1.0f / totalScrollRange;
                if (currentScroll == 0) {//完全折叠的状态
                    mToolbar.setVisibility(View.VISIBLE);//设置头部是否可见
                } else if (fraction <= 1.0F && fraction > 0) {//展开或者部分展开状态时
                    mToolbar.setVisibility(View.GONE);//设置头部是否可见
                }
            }
        });

        //用户个人信息显示部分
        initTopView(view);//用户头部信息显示部分
        initHeader(view);//头部部分

        //相关控制视图中间部分
        initMiddleVeiw(view);

        //相关控制视图下方部分
        initBottomVeiw(view);
    }

    //用户个人信息显示部分
    private void initTopView(View view) {
        //顶部左右图标
        mUserHomeImgPerson = (ImageView) view.findViewById(R.id.userHomeImgPerson);
        mUserHomeImgSetting = (ImageView) view.findViewById(R.id.userHomeImgSetting);

        mUserHomeImgTopPerson = (ImageView) view.findViewById(R.id.userHomeImgTopPerson);
        mUserHomeImgTopSetting = (ImageView) view.findViewById(R.id.userHomeImgTopSetting);

        // Both person icons start hidden, so while they stay GONE the details page is reached
        // through the face image and nickname wired in initHeader.
        mUserHomeImgPerson.setVisibility(View.GONE);
        mUserHomeImgTopPerson.setVisibility(View.GONE);

        //监听视图图标
        mUserHomeImgPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openUserDetailsPage(mBaseActivity);
            }
        });
        mUserHomeImgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openSettingPage(mBaseActivity);
            }
        });
        mUserHomeImgTopPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openUserDetailsPage(mBaseActivity);
            }
        });
        mUserHomeImgTopSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openSettingPage(mBaseActivity);
            }
        });
    }

    //顶部显示用户信息
    private void initHeader(View view) {
        mUserHomeImgFace = (ImageView) view.findViewById(R.id.userHomeImgFace);
        mUserHomeTvName = (TextView) view.findViewById(R.id.userHomeTvName);
        mUserHomeTvLevel = (TextView) view.findViewById(R.id.userHomeTvLevel);
        mUserHomeTvExpDistance = (TextView) view.findViewById(R.id.userHomeTvExpDistance);
        mUserHomeLlExp = (LinearLayout) view.findViewById(R.id.userHomeLlExp);
        mUserHomeTvExp = (TextView) view.findViewById(R.id.userHomeTvExp);
        mUserHomeLlBrokerage = (LinearLayout) view.findViewById(R.id.userHomeLlBrokerage);
        mUserHomeTvBrokerage = (TextView) view.findViewById(R.id.userHomeTvBrokerage);

        mUserHomeLlService = (LinearLayout) view.findViewById(R.id.userHomeLlService);

        // The face image and nickname open the same details page as the hidden person icons.
        mUserHomeImgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openUserDetailsPage(mBaseActivity);
            }
        });
        mUserHomeTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openUserDetailsPage(mBaseActivity);
            }
        });
       // The service-centre entry does not navigate directly; onUserServiceEvent chooses between
       // the service home page and the intro dialog.
       mUserHomeLlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserServiceEvent();
            }
        });
        mUserHomeLlExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserExpEvent();
            }
        });
        // The header brokerage container and the middle brokerage-list entry share one handler,
        // and likewise both experience entries open the experience details page.
        mUserHomeLlBrokerage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserBrokerageListEvent();
            }
        });
    }

    //相关控制视图中间部分
    private void initMiddleVeiw(View view) {
        mUserHomeLlCardManager = (LinearLayout) view.findViewById(R.id.userHomeLlCardManager);
        mUserHomeLlBrokerageList = (LinearLayout) view.findViewById(R.id.userHomeLlBrokerageList);
        mUserHomeLlUserExp = (LinearLayout) view.findViewById(R.id.userHomeLlUserExp);
        mUserHomeLlProjectReply = (LinearLayout) view.findViewById(R.id.userHomeLlProjectReply);

        mUserHomeLlCardManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserCardManagerEvent();
            }
        });
        mUserHomeLlBrokerageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserBrokerageListEvent();
            }
        });
        mUserHomeLlProjectReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProjectCommentListEvent();
            }
        });
        mUserHomeLlUserExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserExpEvent();
            }
        });
    }

    //相关控制视图下方部分
    private void initBottomVeiw(View view) {
        mUserHomeLlOrderList = (LinearLayout) view.findViewById(R.id.userHomeLlOrderList);
        mUserHomeLlReserveList = (LinearLayout) view.findViewById(R.id.userHomeLlReserveList);
        mUserHomeLlProjectApply = (LinearLayout) view.findViewById(R.id.userHomeLlProjectApply);
        mUserHomeLlUserMember = (LinearLayout) view.findViewById(R.id.userHomeLlUserMember);
        mUserHomeLlFriend = (LinearLayout) view.findViewById(R.id.userHomeLlFriend);
        mUserHomeLlAbout = (LinearLayout) view.findViewById(R.id.userHomeLlAbout);
        mUserHomeLlUserAgreement = (LinearLayout) view.findViewById(R.id.userHomeLlUserAgreement);

        mUserHomeLlOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderListEvent();
            }
        });
        mUserHomeLlReserveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReserveListEvent();
            }
        });
        mUserHomeLlProjectApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProjectApplyEvent();
            }
        });
        mUserHomeLlUserMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserMemberEvent();
            }
        });
        mUserHomeLlFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the invite entry do nothing until user info has loaded successfully at
                // least once.
                if (mUserInfoEntity != null) {
                    onUserFriendEvent(mUserInfoEntity.getInviteCode());
                }
            }
        });
        mUserHomeLlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAboutEvent();
            }
        });
        mUserHomeLlUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAgreementEvent();
            }
        });
    }


    /*
    * initData
    * */
    private void initData() {
        //初始化相关数据
        mQXRequestManager = new QXRequestManager();

        // Must follow initView, because the request callbacks use mUserHomeSwipeRefreshLayout and
        // mUserHomeImgFace.
        requestUserDetails();
    }

    /*
    * 数据请求部分
    * */
    //请求用户信息
    private void requestUserDetails() {
        QXLogUtils.i(TAG, "requestUserDetails()");

        // onStar is left empty; the completion callback below handles the spinner.
        mQXRequestManager.requestUserDetails(mBaseActivity, new QXRequestManager.RequestListener<UserDetailsRsp>() {
            @Override
            public void onStar() {
            }

            @Override
            public void onCompleted() {
                // Stops the refresh spinner on completion; it is not tied to success or error.
                mUserHomeSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(UserDetailsRsp userDetailsRsp) {
                //请求以后重新进行相关数据更新操作

                if (userDetailsRsp != null) {
                    //更新界面呈现
                    mUserInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                    updateUserInfo(mUserInfoEntity);
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Anchored on the face image; for example, errCode 401 with errMsg "expired" shows
                // "401[expired]" for a long duration.
                Snackbar.make(mUserHomeImgFace, errCode + "[" + errMsg + "]", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /*
    * 其他函数接口
    * */

    //注册相关事件监听
    private QXEvent mEventListener = new QXEvent() {
        @Override
        public void onReceived(EventEntity mEntity) {
            // Null events are ignored, and only events whose class is exactly UserInfoEntity are
            // handled; other classes fall through silently.
            if (mEntity == null) {
                return;
            }
            Class cls = mEntity.getCls();
            if (UserInfoEntity.class == cls) {
                if (EventType.UPDATE == mEntity.getType()) {
                    //更新界面呈现
                    // The stored user is kept too, for the service-centre and invite entries.
                    mUserInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                    updateUserInfo(mUserInfoEntity);
                } else if (EventType.NEED_UPDATE_FROM_NET == mEntity.getType()) {
                    // Requests the details again from the network; on success the stored user is
                    // re-read and rendered, just as for UPDATE.
                    requestUserDetails();
                }
            }
        }
    };

    //更新用户信息显示
    private void updateUserInfo(UserInfoEntity userInfoEntity) {
        QXLogUtils.i(TAG, "updateUserInfo() userInfoEntity = " + userInfoEntity);
        if(userInfoEntity != null) {
            // Loads the avatar rounded, using the default user icon as the fallback image.
            QXLoadManager.displayRoundImage(mBaseActivity, mUserHomeImgFace, userInfoEntity.getFace(),
                    R.mipmap.icon_user_default);
            mUserHomeTvName.setText(userInfoEntity.getNickname());
            // A null level shows "-- --" instead of calling setText with null.
            mUserHomeTvLevel.setText(userInfoEntity.getLevel() == null ? "-- --" : userInfoEntity.getLevel());
            // The distance and experience are shown as numbers suffixed with 分.
            mUserHomeTvExpDistance.setText(userInfoEntity.getNestExpDistance()+"分");
            mUserHomeTvExp.setText(userInfoEntity.getExp()+"分");
            // The brokerage amount is divided by 100 before 元 is appended; for example, a stored
            // 12300 is shown as 123元.
            mUserHomeTvBrokerage.setText(userInfoEntity.getBrokerageAmount()/100+"元");
        }else {
            // On a null user only the four text fields are reset; the avatar and brokerage keep
            // whatever was last rendered.
            mUserHomeTvName.setText("-- --");
            mUserHomeTvLevel.setText("-- --");
            mUserHomeTvExpDistance.setText("-- --");
            mUserHomeTvExp.setText("-- --");
        }
    }

    //用户动作事件
    //1、卡片管理
    private void onUserCardManagerEvent(){
        QXActivityManager.openUserCardManagerPage(mBaseActivity);
    }
    //2、佣金列表
    private void onUserBrokerageListEvent() {
        QXActivityManager.openUserBrokerageListPage(mBaseActivity);
    }
    //3、积分明细
    private void onUserExpEvent(){
        QXActivityManager.openUserExpDetailsPage(mBaseActivity);
    }
    //4、会员公约
    private void onUserAgreementEvent(){
        // Opens the member agreement in the in-app web page with a fixed title and URL.
        QXActivityManager.openWebViewPage(mBaseActivity,"会员公约",
                "http://static.company.example/agreement/member.html");
    }
    //5、项目评论
    private void onProjectCommentListEvent(){
        QXActivityManager.openUserProjectCommentListPage(mBaseActivity);
    }
    //6、邀请好友
    private void onUserFriendEvent(String userInviteCode) {
       // Opens the invite page.
       QXActivityManager.openUserInvitePage(mBaseActivity);
    }
    //7、关于介绍页面
    private void onUserAboutEvent() {
        QXActivityManager.openUserYSNIntroPage(mBaseActivity);
    }
    //8、我的订单
    private void onOrderListEvent() {
        QXActivityManager.openOrderListPage(mBaseActivity);
    }
    //9、我的预约
    private void onReserveListEvent() {
        QXActivityManager.openReserveListPage(mBaseActivity);
    }
    //10、项目申请
    private void onProjectApplyEvent() {
        QXActivityManager.openUserProjectApplyListPage(mBaseActivity);
    }
    //11、会员列表
    private void onUserMemberEvent() {
        QXActivityManager.openUserMemberListPage(mBaseActivity);
    }
    //12、服务中心
    private void onUserServiceEvent() {
        // Only a loaded user flagged by isService() goes to the service home page. A null user or
        // a non-service user gets the explanatory dialog.
        if (mUserInfoEntity != null && mUserInfoEntity.isService()) {
            QXActivityManager.openUSHomePage(mBaseActivity);
        } else {
            showUserServiceDialog();
        }
    }

    //显示服务中心提示对话框
    private void showUserServiceDialog() {
        // The builder is configured once. Each show() builds and displays a new dialog from that
        // configuration.
        if (mServiceDialogBuilder == null) {
            mServiceDialogBuilder = new AlertDialog.Builder(mBaseActivity);
            mServiceDialogBuilder.setTitle("提示");
            mServiceDialogBuilder.setMessage("您名下尚无服务中心,可申请加入享受服务中心收益,详情查看介绍");
            mServiceDialogBuilder.setPositiveButton("查看介绍", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses the dialog first, so it is not left open behind the web page being
                    // opened.
                    dialog.dismiss();
                    QXActivityManager.openWebViewPage(mBaseActivity,"服务中心介绍",
                            "http://m.company.example/wechat/service-intro.html");
                }
            });
            // The negative button opens the service application page, and the positive one opens
            // the introduction web page.
            mServiceDialogBuilder.setNegativeButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    QXActivityManager.openServiceApplyPage(mBaseActivity);
                }
            });
            // Cancelable, so the back key closes the dialog without opening any page.
            mServiceDialogBuilder.setCancelable(true);
        }
        mServiceDialogBuilder.show();
    }
}
