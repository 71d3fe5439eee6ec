package com.nortalor.ysn.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseFragment;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.ProjectEntity;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.bean.net.rsp.AdsListRsp;
import com.nortalor.ysn.bean.net.rsp.MsgNewestRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectListRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectRecommendListRsp;
import com.nortalor.ysn.bean.net.rsp.UserDetailsRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.model.QXSPManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;
import com.nortalor.ysn.widget.QXEmptyView;
import com.nortalor.ysn.widget.QXImageViewPager;

import java.util.ArrayList;

public class ProjectTabHomeFragment extends BaseFragment {

    private String TAG = "ProjectHomeFragment";

    private BaseActivity mBaseActivity;

    private Toolbar mToolbarHomeProject;
    private RelativeLayout mToolbarHomeProjectRelMsg;
    private ImageView mToolbarHomeProjectImgIcon;

    private SwipeRefreshLayout mHomeProjectSwipeRefresh;
    private RecyclerView mHomeProjectRlvList;
    private RelativeLayout mHomeProjectAdsRel;
    private QXImageViewPager mHomeProjectAdsViewpager;
    private LinearLayout mHomeProjectAdsLlDotsGroup;
    private ImageButton mHomeProjectImgBtnInviteFriend;

    private HomeProjectAdapter mHomeProjectAdapter;

    private QXEmptyView mQXEmptyView;

    private QXRequestManager mQXRequestManager = null;
    private MsgNewestRsp mMsgNewestRsp;
    private ArrayList<AdsEntity> mHomeProjectAdsList = new ArrayList<>();
    private ArrayList<ProjectEntity> mHomeProjectList = new ArrayList<>();
    private ArrayList<ProjectEntity> mHomeRecommendProjectList = new ArrayList<>();

    private int mPageNum = 1;
    private String mInviteCode = "";

    public static ProjectTabHomeFragment getInstance(Bundle bundle) {
        ProjectTabHomeFragment projectHomeFragment = new ProjectTabHomeFragment();
        projectHomeFragment.setArguments(bundle);
        return projectHomeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QXLogUtils.i(TAG, "onAttach()");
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
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_tab_home_project, null);

        initToolabar(view);
        initView(view);
        initData();

        return view;
    }

    private void initToolabar(View view) {
        mToolbarHomeProject = (Toolbar) view.findViewById(R.id.toolbarHomeProject);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.3f)
                .titleBar(mToolbarHomeProject)
                .init();

        mToolbarHomeProjectRelMsg = (RelativeLayout) view.findViewById(R.id.toolbarHomeProjectRelMsg);
        mToolbarHomeProjectImgIcon = (ImageView) view.findViewById(R.id.toolbarHomeProjectImgIcon);
        mToolbarHomeProjectRelMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mToolbarHomeProjectImgIcon.getVisibility() == View.VISIBLE) {
                    mToolbarHomeProjectImgIcon.setVisibility(View.INVISIBLE);
                }
                QXActivityManager.openMessageListPage(mBaseActivity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initView(View view) {
        mHomeProjectSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.homeProjectSwipeRefresh);
        mHomeProjectImgBtnInviteFriend = (ImageButton) view.findViewById(R.id.homeProjectImgBtnInviteFriend);

        initAdsView(view);
        initProjectListView(view);

        mHomeProjectImgBtnInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                QXActivityManager.openUserInvitePage(mBaseActivity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initAdsView(View view) {
        mHomeProjectAdsRel = (RelativeLayout) view.findViewById(R.id.homeProjectAdsRel);
        mHomeProjectAdsViewpager = (QXImageViewPager) view.findViewById(R.id.homeProjectAdsViewpager);
        mHomeProjectAdsViewpager.setImageCycleViewScrollListener(new QXImageViewPager.ImageCycleViewScrollListener() {
            @Override
            public void onScroll(int lastPostic, int position) {
                if (mHomeProjectAdsList != null && mHomeProjectAdsList.size() > position) {
                    mHomeProjectAdsLlDotsGroup.getChildAt(lastPostic).setSelected(false);
                    mHomeProjectAdsLlDotsGroup.getChildAt(position).setSelected(true);

                }
            }
        });
        mHomeProjectAdsViewpager.setViewGroupState(false);
        mHomeProjectAdsLlDotsGroup = (LinearLayout) view.findViewById(R.id.homeProjectAdsLlDotsGroup);
    }

    private void initProjectListView(View view) {
        mHomeProjectRlvList = (RecyclerView) view.findViewById(R.id.homeProjectRlvList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeProjectRlvList.setLayoutManager(linearLayoutManager);

        mHomeProjectAdapter = new HomeProjectAdapter();
        mHomeProjectRlvList.setAdapter(mHomeProjectAdapter);
        mHomeProjectAdapter.bindToRecyclerView(mHomeProjectRlvList);

        mHomeProjectSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHomeProjectSwipeRefresh.setRefreshing(true);
                mPageNum = 1;
                requestProjectData(mPageNum);
            }
        });

        mHomeProjectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mHomeProjectAdapter.isLoadMoreEnable());
                if (mHomeProjectAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    requestProjectData(mPageNum);
                }
            }
        }, mHomeProjectRlvList);

        mHomeProjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    Object object = adapter.getItem(position);
                    if (object != null && object instanceof ProjectEntity) {
                        ProjectEntity projectEntity = (ProjectEntity) object;
                        QXActivityManager.openProjectDetailsPage(mBaseActivity, projectEntity);
                    }
                }
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        requestAdsData();
        requestProjectData(mPageNum);
        requestProjectRecommendData();
        updateUserInviteCode();
        requestMsgNewest();
    }

    private void updateUserInviteCode() {
        UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
        if (userInfoEntity != null) {
            mInviteCode = userInfoEntity.getInviteCode();
        }
        if (TextUtils.isEmpty(mInviteCode)) {
            requestUserDetails();
        }
    }

    private void requestMsgNewest() {
        long lastUpdateTime = QXSPManager.getInstance().getLong("last_time_open_msglist_page", 0L);
        mQXRequestManager.requestMsgNewest(mBaseActivity, lastUpdateTime, new QXRequestManager.RequestListener<MsgNewestRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(MsgNewestRsp msgNewestRsp) {
                if (msgNewestRsp != null) {
                    if (msgNewestRsp.getSysCount() > 0 || msgNewestRsp.getTotalCount() > 0 || msgNewestRsp.getUserCount() > 0) {
                        mToolbarHomeProjectImgIcon.setVisibility(View.VISIBLE);
                    } else {
                        mToolbarHomeProjectImgIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 获取用户信息，主要为了获取用户的邀请码
     */
    private void requestUserDetails() {
        QXLogUtils.i(TAG, "requestUserDetails()");
        mQXRequestManager.requestUserDetails(mBaseActivity, new QXRequestManager.RequestListener<UserDetailsRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(UserDetailsRsp userDetailsRsp) {
                if (userDetailsRsp != null) {
                    UserInfoEntity userInfoEntity = QXDbManager.getInstance().getLoginUserInfo();
                    if (userInfoEntity != null) {
                        mInviteCode = userInfoEntity.getInviteCode();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private void requestAdsData() {
        String cityCode = QXLocationManager.getInstance().getLastSelectedCityInfo().getAdCode();
        mQXRequestManager.requestAdsList(mBaseActivity, cityCode, new QXRequestManager.RequestListener<AdsListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                if (mHomeProjectAdsList == null || mHomeProjectAdsList.isEmpty()) {
                    mHomeProjectAdsRel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(AdsListRsp adsListRsp) {
                if (adsListRsp != null) {
                    mHomeProjectAdsList.clear();
                    if (adsListRsp.getAdsList() != null && !adsListRsp.getAdsList().isEmpty()) {
                        mHomeProjectAdsList.addAll(adsListRsp.getAdsList());
                    }
                    viewPagerInit(mHomeProjectAdsList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Snackbar.make(mHomeProjectAdsViewpager, errorCode + "[" + errorMsg + "]", Snackbar.LENGTH_LONG).show();
            }
        }, "p_Home");
    }

    private void requestProjectData(final int pageNum) {
        mQXRequestManager.requestProjectList(mBaseActivity, pageNum, new QXRequestManager.RequestListener<ProjectListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                mHomeProjectSwipeRefresh.setRefreshing(false);
                if (mHomeProjectAdapter.getData() == null || mHomeProjectAdapter.getData().size() < 1) {
                    mHomeProjectAdapter.setEmptyView(getEmptyView("当前无数据"));
                }
            }

            @Override
            public void onSuccess(ProjectListRsp projectListRsp) {
                if (projectListRsp != null) {
                    if (projectListRsp.getProjectList() == null || projectListRsp.getProjectList().isEmpty()) {
                        //没有加载到数据
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves only the recommended ones.
                            mHomeProjectList.clear();
                            mHomeProjectList.addAll(mHomeRecommendProjectList);
                        }
                        mHomeProjectAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            mHomeProjectList.clear();
                            if (mHomeRecommendProjectList.size() > 0) {
                                mHomeProjectList.addAll(mHomeRecommendProjectList);
                            }
                            mHomeProjectAdapter.setNewData(mHomeProjectList);
                        }
                        mHomeProjectList.addAll(projectListRsp.getProjectList());
                        if (projectListRsp.getProjectList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mHomeProjectAdapter.loadMoreComplete();
                        } else {
                            mHomeProjectAdapter.loadMoreEnd();
                        }

                    }
                    mHomeProjectAdapter.setData(mHomeProjectList);
                }
                if (mHomeProjectAdapter.getData() == null || mHomeProjectAdapter.getData().size() < 1) {
                    mHomeProjectAdapter.setEmptyView(getEmptyView("当前无数据"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Snackbar.make(mHomeProjectAdsViewpager, errorCode + "[" + errorMsg + "]", Snackbar.LENGTH_LONG).show();
                if (mPageNum > 1) {
                    mPageNum--;
                    mHomeProjectAdapter.loadMoreFail();
                }
            }
        });
    }

    private void requestProjectRecommendData() {
        mQXRequestManager.requestProjectRecommendList(mBaseActivity, new QXRequestManager.RequestListener<ProjectRecommendListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                mHomeProjectSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(ProjectRecommendListRsp projectListRsp) {
                if (projectListRsp != null) {
                    if (projectListRsp.getProjectList() == null || projectListRsp.getProjectList().isEmpty()) {
                        //没有加载到数据
                    } else {
                        mHomeRecommendProjectList.clear();
                        int len = projectListRsp.getProjectList().size();
                        for (int i = 0; i < len; i++) {
                            ProjectEntity projectEntity = projectListRsp.getProjectList().get(i);
                            projectEntity.setRecommend(true);
                            mHomeRecommendProjectList.add(projectEntity);
                        }
                        mHomeProjectList.addAll(0, mHomeRecommendProjectList);
                        mHomeProjectAdapter.setData(mHomeProjectList);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Snackbar.make(mHomeProjectAdsViewpager, errorCode + "[" + errorMsg + "]", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private View getEmptyView(String text) {
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(text);
        return mQXEmptyView;
    }

    private void viewPagerInit(final ArrayList<AdsEntity> adsList) {
        QXLogUtils.i(TAG, "viewPagerInit() adsList = " + (adsList == null ? "null" : adsList.size()));
        if (adsList != null && adsList.size() > 0) {
            mHomeProjectAdsRel.setVisibility(View.VISIBLE);

            mHomeProjectAdsLlDotsGroup.removeAllViews();
            for (int i = 0; i < adsList.size(); i++) {
                ImageView imgDots = new ImageView(mBaseActivity);
                imgDots.setImageResource(R.drawable.icon_viewpager_dots_selector);
                imgDots.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgDots.setPadding(QXUtils.dip2px(mBaseActivity, 8), 0, 0, 0);
                imgDots.setAdjustViewBounds(true);
                imgDots.setLayoutParams(new LinearLayout.LayoutParams(QXUtils.dip2px(mBaseActivity, 14), QXUtils.dip2px(mBaseActivity, 14)));
                mHomeProjectAdsLlDotsGroup.addView(imgDots);
            }
            mHomeProjectAdsLlDotsGroup.getChildAt(0).setSelected(true);

            mHomeProjectAdsViewpager.setImageResources(QXImageViewPager.transfromAdsEntityToImageEntity(adsList), mAdCycleViewListener);
            mHomeProjectAdsViewpager.startImageCycle();
        } else {
            mHomeProjectAdsRel.setVisibility(View.GONE);
        }
    }

    // ImageCycleView 点击事件监听
    private QXImageViewPager.ImageCycleViewListener mAdCycleViewListener = new QXImageViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            if (mHomeProjectAdsList != null && mHomeProjectAdsList.size() > 0 && mHomeProjectAdsList.get(position) != null) {
                QXActivityManager.openAdsActionPage(mBaseActivity, mHomeProjectAdsList.get(position));
            }
        }
    };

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
    }

    private class HomeProjectAdapter extends BaseQuickAdapter<ProjectEntity, BaseViewHolder> {

        private ArrayList<ProjectEntity> sLists = new ArrayList<>();

        public HomeProjectAdapter() {
            super(R.layout.view_home_project_list_item);
        }

        public void setData(final ArrayList<ProjectEntity> lists) {
            QXLogUtils.i(TAG, "setData() list = " + lists);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            if (lists != null && lists.size() > 0) {
                sLists.addAll(lists);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ProjectEntity projectEntity) {
            QXLogUtils.i(TAG, "convert() projectEntity = " + projectEntity + ",helper = " + baseViewHolder);
            if (projectEntity != null) {
                ImageView imgIcon = baseViewHolder.getView(R.id.homeProjectListImgLogo);

                QXLoadManager.displayCornerRadiosWithImageCenterCrop(mBaseActivity, imgIcon, projectEntity.getLogo(),
                        R.mipmap.icon_rectangle_default, R.mipmap.icon_rectangle_default, QXUtils.dip2px(mBaseActivity, 8), 0);
                if (projectEntity.isRecommend()) {
                    baseViewHolder.getView(R.id.homeProjectListTvTag).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.homeProjectListTvTag).setVisibility(View.GONE);
                }
                baseViewHolder.setText(R.id.homeProjectListTvDesc, projectEntity.getName());
                baseViewHolder.setText(R.id.homeProjectListTvMoney, "￥" + projectEntity.getTotalAmountMillionDisplay());
            }
        }
    }
}
