/*
 * Shows a pull-to-refresh, paged list of monthly brokerage records requested with type 3, loaded
 * lazily once views exist and the fragment is visible. onCreateView inflates the list, creates the
 * adapter and then, through initData, marks the fragment prepared and calls lazyLoad for the first
 * page. lazyLoad sends a single request and closes its gate; pull-to-refresh and load-more set
 * mPageNum, reopen the gate through isFirstLoad and call it again. Responses are merged into
 * mBrokerageLists and copied into the adapter, which also tracks whether more pages can be loaded,
 * and a row tap opens that record's details page.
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
import com.nortalor.ysn.bean.UserBrokerageMonthEntity;
import com.nortalor.ysn.bean.net.rsp.UserBrokerageMonthListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.widget.QXEmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 佣金记录的页面布局实现类。
 */

public class UBProjectApplyFragment extends BaseLazyFragment {

    private String TAG = "UBProjectApplyFragment";
    /**
     * While true, lazyLoad may send one request; lazyLoad itself resets it to false, and refresh,
     * load-more and initData set it back.
     */
    protected boolean isFirstLoad = true;
    /**
     * Becomes true in initData after the adapter is built, which keeps lazyLoad from sending a
     * request before the list exists.
     */
    private boolean isPrepared = false;

    private BaseActivity mBaseActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private UBProjectApplyAdapter mUBProjectApplyAdapter;


    private QXEmptyView mQXEmptyView;// 空页面

    private QXRequestManager mQXRequestManager;

    /**
     * Page of the most recent request, starting at 1; raised before a load-more request and
     * lowered again when that request fails.
     */
    private int mPageNum = 1;

    /**
     * Records gathered across pages in load order; on page 1 it is cleared first, and after each
     * success it is handed to setData.
     */
    private ArrayList<UserBrokerageMonthEntity> mBrokerageLists = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");

        // A host that is not a BaseActivity makes this cast throw ClassCastException; the stored
        // activity backs the layout manager, requests, toasts and the empty view.
        mBaseActivity = (BaseActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_user_brokerage_list_project_apply, container, false);

        // Order matters: initData calls setEmptyView on the adapter that initView creates.
        initView(view);
        initData();

        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" +
                  "isVisible = " + isVisible
                  + ",isFirstLoad = " + isFirstLoad
                  + ",isPrepared = " + isPrepared);
        // No request goes out before the views exist, while the fragment is not visible, or when
        // the gate is already closed for this page.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        requestBrokerageList(mPageNum);

        // Closing the gate here means repeated calls send nothing until refresh or load-more opens
        // it again.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ubProjectApplySwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ubProjectApplyRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mUBProjectApplyAdapter = new UBProjectApplyAdapter();
        mUBProjectApplyAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh()" + " mPageNum = " + mPageNum);

                mSwipeRefreshLayout.setRefreshing(true);

                // Pull-to-refresh always reloads page 1, which onSuccess treats as a fresh list.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mUBProjectApplyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested()" +
                          " mPageNum = " + mPageNum
                          + "," + mUBProjectApplyAdapter.isLoadMoreEnable());
                // Example: after page 1 this asks for page 2; a failure sends mPageNum back to 1,
                // so the retry asks for page 2 again.
                if (mUBProjectApplyAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        mUBProjectApplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {    //条目点击

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (baseQuickAdapter != null) {
                    Object obj = baseQuickAdapter.getItem(position);
                    if (obj != null) {
                        if (obj instanceof UserBrokerageMonthEntity) {
                            UserBrokerageMonthEntity brokerageEntity = (UserBrokerageMonthEntity) obj;
                            // Opens the details page with the tapped record and the fixed type 3.
                            QXActivityManager.openUserBrokerageDetailsPage(mBaseActivity,brokerageEntity,3);
                        }
                    }
                }
            }
        });
    }


    private void initData() {
        mQXRequestManager = new QXRequestManager();

        isPrepared = true;

        // The single empty view shows the loading text until the first response replaces it.
        mUBProjectApplyAdapter.setEmptyView(getEmptyView("加载中..."));

        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestBrokerageList(int num) {
        QXLogUtils.i(TAG, "requestBrokerageList() num = " + num);

        mQXRequestManager.requestUserBrokerageMonthList(mBaseActivity,3,num, new QXRequestManager.RequestListener<UserBrokerageMonthListRsp>() {

            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {

                // Ends the refresh animation, and swaps the loading text for the no-records text
                // if the list is still empty.
                mSwipeRefreshLayout.setRefreshing(false);

                if (mUBProjectApplyAdapter.getData() == null || mUBProjectApplyAdapter.getData().size() < 1) {
                    mUBProjectApplyAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }

            }

            @Override
            public void onSuccess(UserBrokerageMonthListRsp rsp) {

                // With a null response no data changes; only the empty-view check at the end runs.
                if (rsp != null) {

                    // No records on this page ends load-more. The existing list is kept, unless
                    // this is page 1.
                    if (rsp.getUserBrokerageMonthList() == null || rsp.getUserBrokerageMonthList().isEmpty()) {
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                        }
                        mUBProjectApplyAdapter.loadMoreEnd();
                    } else {
                        // A page-1 response with records empties the old list and hands it to the
                        // adapter first, so refreshed data replaces the rows instead of being
                        // appended.
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                            mUBProjectApplyAdapter.setNewData(mBrokerageLists);
                        }

                        mBrokerageLists.addAll(rsp.getUserBrokerageMonthList());

                        // At least DEFAULT_COUNT rows counts as a full page and keeps load-more
                        // open; fewer rows mean the end of the data.
                        if (rsp.getUserBrokerageMonthList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUBProjectApplyAdapter.loadMoreComplete();
                        } else {
                            mUBProjectApplyAdapter.loadMoreEnd();
                        }
                    }

                    // Called for empty and non-empty pages, so an empty page 1 leaves the adapter
                    // without rows.
                    mUBProjectApplyAdapter.setData(mBrokerageLists);
                }

                // Covers cases such as an empty page 1, or a null response before anything was
                // loaded.
                if (mUBProjectApplyAdapter.getData() == null || mUBProjectApplyAdapter.getData().size() < 1) {
                    mUBProjectApplyAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // Rolls back only a load-more: the page number returns to the last loaded page and
                // loadMoreFail lets the user retry; a failed first page only shows the toast.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUBProjectApplyAdapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * 获取缺省页面。
     */
    private View getEmptyView(String tipText) {
        // Lazily created and then reused; only its text changes between the loading and no-records
        // states.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(tipText);
        return mQXEmptyView;
    }

    /**
     * This and the following lifecycle overrides only log; none of them starts or stops a request.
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

    }

    /**
     * Holds a private list sLists, refilled from the fragment's records by setData, and binds each
     * record to view_user_brokerage_list_item.
     */
    private class UBProjectApplyAdapter extends BaseQuickAdapter<UserBrokerageMonthEntity, BaseViewHolder> {

        private ArrayList<UserBrokerageMonthEntity> sLists = new ArrayList<>();

        public UBProjectApplyAdapter() {
            super(R.layout.view_user_brokerage_list_item);
        }

        /**
         * 替换数据集合，如果传参为 null 或者数据集合为空，则清空数据，显示空页面的布局。
         */
        public void setData(ArrayList<UserBrokerageMonthEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);

            if (sLists == null) {
                sLists = new ArrayList<>();
            }

            // Emptied first, so passing null or an empty list clears every row.
            sLists.clear();

            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }

            replaceData(sLists);

        }

        @Override
        protected void convert(BaseViewHolder helper, UserBrokerageMonthEntity brokerageEntity) {
            QXLogUtils.i(TAG, "convert()" +
                      " brokerageEntity = " + brokerageEntity
                      + ",helper = " + helper);
            if (brokerageEntity != null) {

                helper.setText(R.id.userBrokerageListTvCreatTime, QXDateUtils.formatMillisecondToTime(brokerageEntity.getCreateTime(), "yyyy-MM-dd"));
                // The stored amount is in hundredths and shown with two decimals: 250 becomes
                // 2.50元, 99 becomes 0.99元.
                double money = brokerageEntity.getAmount() * 0.01;
                DecimalFormat df = new DecimalFormat("0.00");
                String moneyStr = df.format(money) + "元";

                helper.setText(R.id.userBrokerageListTvAmount, moneyStr);

                // Only status 0 counts as unsettled and leaves the view unselected; every other
                // status shows the settled text with the view selected.
                if (brokerageEntity.getStatus() == 0) {
                    helper.setText(R.id.userBrokerageListTvStatus, "未结算");
                    helper.getView(R.id.userBrokerageListTvStatus).setSelected(false);
                } else {
                    helper.setText(R.id.userBrokerageListTvStatus, "已结算");
                    helper.getView(R.id.userBrokerageListTvStatus).setSelected(true);
                }

                helper.setText(R.id.userBrokerageListTvUpdateTime, "更新时间:" + QXDateUtils.formatMillisecondToTime(brokerageEntity.getUpdateTime(), "yyyy-MM-dd"));

            }
        }
    }
}
