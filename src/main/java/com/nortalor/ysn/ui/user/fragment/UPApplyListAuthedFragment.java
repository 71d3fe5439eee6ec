/*
 * Lists the user's project applications as a paged list with pull-to-refresh, inside a fragment
 * that loads lazily. initView builds the list and its listeners, and initData marks the view ready
 * and requests page 1 through lazyLoad. Refresh and load-more set mPageNum and isFirstLoad and
 * pass through the same lazyLoad gate. requestAuthedList merges each returned page into
 * mAuthedLists, pushes a copy into the adapter and sets the adapter's load-more state. One shared
 * empty view switches between the loading text and the no-records text. Tapping a row opens that
 * application's detail page.
 */
package com.nortalor.ysn.ui.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseLazyFragment;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.UserProjectApplyEntity;
import com.nortalor.ysn.bean.net.rsp.UserProjectApplyListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.widget.QXEmptyView;

import java.util.ArrayList;

/**
 * 认证项目申请列表界面
 */

public class UPApplyListAuthedFragment extends BaseLazyFragment {

    private String TAG = "UPApplyListAuthedFragment";
    private BaseActivity mBaseActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private QXRequestManager mQXRequestManager;
    private UPApplyListAuthedAdapter mUPApplyListAuthedAdapter;
    private QXEmptyView mQXEmptyView;

    /**
     * Reset to true by refresh and load-more and cleared by lazyLoad after it issues a request, so
     * each trigger sends at most one request.
     */
    protected boolean isFirstLoad = true;
    /**
     * Becomes true only in initData, once the adapter exists, so an early lazyLoad call does
     * nothing.
     */
    private boolean isPrepared = false;
    /**
     * Current page, 1-based; load-more raises it before requesting, and onError restores it when a
     * later page fails.
     */
    private int mPageNum = 1;
    /**
     * Accumulated rows since the last page-1 response; setData copies them into the adapter after
     * each success.
     */
    private ArrayList<UserProjectApplyEntity> mAuthedLists = new ArrayList<>();

    /**
     * The cast requires a BaseActivity host; the reference is later used for the layout manager,
     * requests, toasts, navigation and the empty view.
     */
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        this.mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_user_project_apply_list_authed, container, false);
        initView(view);
        // Must follow initView, since it sets the empty view on the adapter created there.
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()"
                + "isVisible = " + isVisible
                + ",isFirstLoad = " + isFirstLoad
                + ",isPrepared = " + isPrepared);
        // A request goes out only when the view is built, the base class reports the fragment
        // visible, and a load is pending.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestAuthedList(mPageNum);
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.urApplyListAuthedSwipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.urApplyListAuthedRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(manager);
        mUPApplyListAuthedAdapter = new UPApplyListAuthedAdapter();
        mUPApplyListAuthedAdapter.bindToRecyclerView(mRecyclerView);

        //刷新UI监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                // Refresh resets to page 1, which makes onSuccess drop the held rows before adding
                // the fresh ones.
                mSwipeRefreshLayout.setRefreshing(true);
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        //加载更多监听
        mUPApplyListAuthedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum
                        + "," + mUPApplyListAuthedAdapter.isLoadMoreEnable());
                // Once loadMoreEnd has disabled load-more, this branch is skipped and no further
                // page is requested.
                if (mUPApplyListAuthedAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        //item点击监听
        mUPApplyListAuthedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) {
                    return;
                }
                // A position with no item yields null and nothing opens; otherwise the entity goes
                // to the detail page.
                UserProjectApplyEntity entity = mUPApplyListAuthedAdapter.getItem(position);
                if (entity == null) {
                    return;
                }
                QXActivityManager.openUserPorjectApplyDetailsPage(mBaseActivity, entity);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        QXLogUtils.i(TAG, "hidden() hidden = " + hidden);
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        mUPApplyListAuthedAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestAuthedList(int num) {
        QXLogUtils.i(TAG, "requestAuthedList() num = " + num);
        // onSuccess and onError update the rows and page; onCompleted stops the refresh spinner
        // and shows the no-records text when no rows remain.
        mQXRequestManager.requestUserProjectApplyList(mBaseActivity, 0, num, new QXRequestManager.RequestListener<UserProjectApplyListRsp>() {
            @Override
            public void onStar() {
            }

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                if (mUPApplyListAuthedAdapter.getData() == null || mUPApplyListAuthedAdapter.getData().size() < 1) {
                    mUPApplyListAuthedAdapter.setEmptyView(getEmptyView("~~您还没有介绍记录~~"));
                }
            }

            @Override
            public void onSuccess(UserProjectApplyListRsp data) {
                if (data != null) {
                    // A missing or empty page ends load-more and keeps the rows already shown,
                    // unless it is page 1.
                    if (data.getProjectList() == null || data.getProjectList().isEmpty()) {
                        if (mPageNum == 1) {
                            mAuthedLists.clear();
                        }
                        mUPApplyListAuthedAdapter.loadMoreEnd();
                    } else {
                        // On page 1 the held list is cleared and given to the adapter before the
                        // new rows are added, so a refresh replaces the list instead of extending
                        // it.
                        if (mPageNum == 1) {
                            mAuthedLists.clear();
                            mUPApplyListAuthedAdapter.setNewData(mAuthedLists);
                        }
                        mAuthedLists.addAll(data.getProjectList());
                        // A full page, DEFAULT_COUNT rows or more, keeps load-more open; anything
                        // shorter is treated as the end, so a page of three rows when
                        // DEFAULT_COUNT is larger stops paging.
                        if (data.getProjectList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUPApplyListAuthedAdapter.loadMoreComplete();
                        } else {
                            mUPApplyListAuthedAdapter.loadMoreEnd();
                        }
                    }
                    // Called after empty pages as well, so an empty page 1 removes every row from
                    // the screen.
                    mUPApplyListAuthedAdapter.setData(mAuthedLists);
                }
                if (mUPApplyListAuthedAdapter.getData() == null || mUPApplyListAuthedAdapter.getData().size() < 1) {
                    mUPApplyListAuthedAdapter.setEmptyView(getEmptyView("~~您还没有介绍记录~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // Rolling the page back makes the next load-more retry the failed page: a failure
                // on page 2 resets mPageNum to 1 and the retry asks for page 2 again. A failed
                // page 1 changes nothing but the toast.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUPApplyListAuthedAdapter.loadMoreFail();
                }
            }
        });
    }

    //获取EmptyView
    private View getEmptyView(String content) {
        // The empty view is created once on first use and reused; only its text changes between
        // the loading and no-records states.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(content);
        return mQXEmptyView;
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

    /**
     * Row adapter that holds its rows in sLists and is refilled only through setData.
     */
    private class UPApplyListAuthedAdapter extends BaseQuickAdapter<UserProjectApplyEntity, BaseViewHolder> {

        private ArrayList<UserProjectApplyEntity> sLists = new ArrayList<>();

        public UPApplyListAuthedAdapter() {
            super(R.layout.view_user_project_apply_list_item);

        }

        public void setData(ArrayList<UserProjectApplyEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            if (sLists == null) {
                sLists = new ArrayList<UserProjectApplyEntity>();
            }
            // Each call replaces the whole content: sLists is cleared, refilled from a non-empty
            // list, and handed to replaceData.
            sLists.clear();
            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserProjectApplyEntity projectEntity) {
            QXLogUtils.i(TAG, "convert() projectEntity = " + projectEntity + ",helper = " + helper);
            if (projectEntity == null) {
                return;
            }
            // Name and intro go in as received; the apply time is shown as a year-month-day date
            // after the prefix.
            helper.setText(R.id.upApplyListTvTitle, projectEntity.getName());
            helper.setText(R.id.upApplyListTvDesc, projectEntity.getIntro());
            helper.setText(R.id.upApplyListTvTime, "介绍时间:" + QXDateUtils.formatMillisecondToTime(projectEntity.getApplyTime(), "yyyy-MM-dd"));
        }
    }
}
