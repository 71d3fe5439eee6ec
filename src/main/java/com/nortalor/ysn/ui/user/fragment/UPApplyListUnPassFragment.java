/*
 * Shows the user's project apply entries fetched with status argument 4, page by page, with
 * pull-to-refresh and load-more, drawn by an inner BaseQuickAdapter. onCreateView builds the
 * RecyclerView and adapter, then initData marks the fragment prepared and calls lazyLoad. lazyLoad
 * sends one request each time isFirstLoad is re-armed. Refresh resets mPageNum to 1 and load-more
 * raises it before re-arming. The response handler merges the page into mUnPassedLists and reloads
 * the adapter from it, and tapping a row opens the apply details page for that entry.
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

public class UPApplyListUnPassFragment extends BaseLazyFragment {
    private String TAG = "UPApplyListUnPassFragment";
    /**
     * Gate for lazyLoad: true while a request is owed. Cleared once one is sent; re-armed by
     * initData, refresh and load-more.
     */
    protected boolean isFirstLoad = true;
    /**
     * Becomes true in initData, after the request manager exists. Until then lazyLoad returns
     * without requesting.
     */
    private boolean isPrepared = false;
    /**
     * Next page to fetch, starting at 1. It is incremented by load-more, reset by refresh, and
     * decremented when a later page fails.
     */
    private int mPageNum = 1;
    private BaseActivity mBaseActivity;
    private QXRequestManager mQXRequestManager;
    /**
     * Accumulates every page loaded since the last page-1 response.
     */
    private ArrayList<UserProjectApplyEntity> mUnPassedLists = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UPApplyListUnPassedAdapter mUPApplyListUnPassedAdapter;
    /**
     * One instance, built lazily and reused for both the loading text and the no-records text.
     */
    private QXEmptyView mQXEmptyView;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // Throws ClassCastException unless the host is a BaseActivity. This reference then serves
        // as context for requests, views, toasts and the details page.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_user_project_apply_list_unpassed, container, false);
        // Order matters: initData sets the empty view on the adapter that initView has just bound.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // A request goes out only when the views are ready, the inherited isVisible is true and
        // isFirstLoad is still set. Otherwise the call returns with nothing changed.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestUnPassedList(mPageNum);
        // Cleared after sending, so later calls do nothing until refresh, load-more or initData
        // re-arm the gate.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.urApplyListUnPassedSwipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.urApplyListUnPassedRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(manager);
        mUPApplyListUnPassedAdapter = new UPApplyListUnPassedAdapter();
        mUPApplyListUnPassedAdapter.bindToRecyclerView(mRecyclerView);
        //添加下拉刷新功能
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Page 1 with a re-armed gate makes the next response replace the list rather than
                // append to it.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });
        //添加上拉加载功能
        mUPApplyListUnPassedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mUPApplyListUnPassedAdapter.isLoadMoreEnable());
                // The page is incremented only while the adapter reports load-more enabled. For
                // example, page 1 becomes page 2 and that page is requested.
                if (mUPApplyListUnPassedAdapter.isLoadMoreEnable()) {
                    mPageNum = mPageNum + 1;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);
        //点击监听
        mUPApplyListUnPassedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    UserProjectApplyEntity entity = mUPApplyListUnPassedAdapter.getItem(position);
                    if (entity != null) {
                        // Passes the whole apply entry to the apply details page.
                        QXActivityManager.openUserPorjectApplyDetailsPage(mBaseActivity, entity);
                    }
                }
            }
        });
    }

    private void initData() {
        // The manager is created before isPrepared turns true, because lazyLoad uses it at once.
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // Loading text stays until a response leaves the adapter empty, which switches it to the
        // no-records text.
        mUPApplyListUnPassedAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestUnPassedList(int num) {
        QXLogUtils.i(TAG, "requestUnPassedList() num = " + num);
        // Status argument 4 picks which entries the server returns. num is the page value captured
        // when lazyLoad ran.
        mQXRequestManager.requestUserProjectApplyList(mBaseActivity, 4, num, new QXRequestManager.RequestListener<UserProjectApplyListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // Turns off the refresh spinner and shows the no-records text when the adapter has
                // no rows.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mUPApplyListUnPassedAdapter.getData() == null || mUPApplyListUnPassedAdapter.getData().size() < 1) {
                    mUPApplyListUnPassedAdapter.setEmptyView(getEmptyView("~~您还没有介绍记录~~"));
                }
            }

            @Override
            public void onSuccess(UserProjectApplyListRsp response) {
                if (response != null) {
                    // An empty or missing page closes load-more and leaves the rows already shown
                    // in place, unless it is page 1.
                    if (response.getProjectList() == null || response.getProjectList().isEmpty()) {
                        if (mPageNum == 1) {
                            mUnPassedLists.clear();
                        }
                        mUPApplyListUnPassedAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            // For page 1, stale rows go and the adapter is set to the cleared
                            // fragment list before this page is appended.
                            mUnPassedLists.clear();
                            mUPApplyListUnPassedAdapter.setNewData(mUnPassedLists);
                        }
                        mUnPassedLists.addAll(response.getProjectList());
                        // If the page holds at least DEFAULT_COUNT rows, more may exist and
                        // load-more stays available. Anything shorter ends load-more.
                        if (response.getProjectList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUPApplyListUnPassedAdapter.loadMoreComplete();
                        } else {
                            mUPApplyListUnPassedAdapter.loadMoreEnd();
                        }
                    }
                }
                // Runs even when the response is null, then resyncs the adapter from
                // mUnPassedLists. With a null response the rows shown stay as they were.
                mUPApplyListUnPassedAdapter.setData(mUnPassedLists);
                // After a page-1 response with no rows, the list is empty here, so the no-records
                // text appears.
                if (mUPApplyListUnPassedAdapter.getData() == null || mUPApplyListUnPassedAdapter.getData().size() < 1) {
                    mUPApplyListUnPassedAdapter.setEmptyView(getEmptyView("~~您还没有介绍记录~~"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                QXToastUtil.showToast(mBaseActivity, errorCode + "[" + errorMessage + "]");
                // Only pages after 1 roll back. A failure on page 2 returns mPageNum to 1, so the
                // next load-more requests page 2 again.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUPApplyListUnPassedAdapter.loadMoreFail();
                }
            }
        });
    }

    private View getEmptyView(String contentText) {
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(contentText);
        return mQXEmptyView;
    }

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

    /**
     * Draws apply entries with the shared item layout; rows arrive through setData.
     */
    private class UPApplyListUnPassedAdapter extends BaseQuickAdapter<UserProjectApplyEntity, BaseViewHolder> {
        /**
         * Private copy refilled by setData each time, keeping the list given to replaceData apart
         * from mUnPassedLists.
         */
        private ArrayList<UserProjectApplyEntity> sLists = new ArrayList<UserProjectApplyEntity>();

        public UPApplyListUnPassedAdapter() {
            super(R.layout.view_user_project_apply_list_item);
        }

        public void setData(ArrayList<UserProjectApplyEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            // A null or empty list clears sLists, so the adapter ends up showing no rows.
            sLists.clear();
            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserProjectApplyEntity projectEntity) {
            QXLogUtils.i(TAG, "convert() projectEntity = " + projectEntity + ",helper = " + helper);
            if (projectEntity != null) {
                helper.setText(R.id.upApplyListTvTitle, projectEntity.getName());
                helper.setText(R.id.upApplyListTvDesc, projectEntity.getIntro());
                // Apply time is read as milliseconds and formatted as yyyy-MM-dd, without time of
                // day, after the apply-time label.
                helper.setText(R.id.upApplyListTvTime, "介绍时间:" + QXDateUtils.formatMillisecondToTime(projectEntity.getApplyTime(), "yyyy-MM-dd"));
            }
        }
    }
}
