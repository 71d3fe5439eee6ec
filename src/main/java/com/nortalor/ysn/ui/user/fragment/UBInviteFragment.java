/*
 * Shows a pull-to-refresh, paged list of monthly brokerage records requested with type 2, and
 * loads only once the view is built and the fragment is visible. onCreateView builds the list and
 * adapter, then initData marks the fragment prepared and calls lazyLoad, which sends one request
 * for mPageNum and then closes its own gate. Refresh and load-more set the page number, reopen the
 * gate through isFirstLoad and call lazyLoad again. The request callback merges each page into
 * mBrokerageLists, copies it into the adapter and sets the load-more state, and tapping a row
 * opens the details page for that record.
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

public class UBInviteFragment extends BaseLazyFragment {

    private String TAG = "UBInviteFragment";
    /**
     * Gate for lazyLoad: while true it lets one request through, after which lazyLoad sets it
     * false until refresh, load-more or a new view sets it again.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set in initData once the adapter exists, so lazyLoad never sends a request before the views
     * it updates are built.
     */
    private boolean isPrepared = false;

    private BaseActivity mBaseActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private UBInviteAdapter mUBInviteAdapter;


    private QXEmptyView mQXEmptyView;// 空页面

    private QXRequestManager mQXRequestManager;

    /**
     * One-based page number of the last request sent; load-more advances it before requesting and
     * onError steps it back.
     */
    private int mPageNum = 1;

    /**
     * Every record loaded so far, page 1 first; after each successful response it is copied into
     * the adapter by setData.
     */
    private ArrayList<UserBrokerageMonthEntity> mBrokerageLists = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");

        // The host must be a BaseActivity or this cast throws ClassCastException; the reference
        // serves the layout manager, requests, toasts and the empty view.
        mBaseActivity = (BaseActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_user_brokerage_list_invite, container, false);

        // initView must run first, because initData sets the empty view on the adapter that
        // initView creates.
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
        // All three must hold: with no views or while not visible nothing is sent, and a closed
        // gate stops a second request for the same page.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        requestBrokerageList(mPageNum);

        // Closed right after sending, so further calls do nothing until a caller sets isFirstLoad
        // again.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ubInviteSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ubInviteRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mUBInviteAdapter = new UBInviteAdapter();
        mUBInviteAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh()" + " mPageNum = " + mPageNum);

                mSwipeRefreshLayout.setRefreshing(true);

                // A refresh restarts from page 1; onSuccess then drops the old records before
                // adding the new ones.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mUBInviteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested()" +
                          " mPageNum = " + mPageNum
                          + "," + mUBInviteAdapter.isLoadMoreEnable());
                // Example: from page 2 this requests page 3; if that fails, onError puts mPageNum
                // back to 2, so the next load-more asks for page 3 again.
                if (mUBInviteAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        mUBInviteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {    //条目点击

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (baseQuickAdapter != null) {
                    Object obj = baseQuickAdapter.getItem(position);
                    if (obj != null) {
                        if (obj instanceof UserBrokerageMonthEntity) {
                            UserBrokerageMonthEntity brokerageEntity = (UserBrokerageMonthEntity) obj;
                            // The tapped record and the fixed type 2 are passed to the details
                            // page.
                            QXActivityManager.openUserBrokerageDetailsPage(mBaseActivity,brokerageEntity,2);
                        }
                    }
                }
            }
        });
    }


    private void initData() {
        mQXRequestManager = new QXRequestManager();

        isPrepared = true;

        // The shared empty view shows the loading text until a response replaces it with the
        // no-records text.
        mUBInviteAdapter.setEmptyView(getEmptyView("加载中..."));

        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestBrokerageList(int num) {
        QXLogUtils.i(TAG, "requestBrokerageList() num = " + num);

        mQXRequestManager.requestUserBrokerageMonthList(mBaseActivity,2,num, new QXRequestManager.RequestListener<UserBrokerageMonthListRsp>() {

            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {

                // Stops the refresh spinner; if the adapter still has no rows, the loading text is
                // replaced by the no-records text.
                mSwipeRefreshLayout.setRefreshing(false);

                if (mUBInviteAdapter.getData() == null || mUBInviteAdapter.getData().size() < 1) {
                    mUBInviteAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }

            }

            @Override
            public void onSuccess(UserBrokerageMonthListRsp rsp) {

                // A null response changes no data; only the empty-view check at the end runs.
                if (rsp != null) {

                    if (rsp.getUserBrokerageMonthList() == null || rsp.getUserBrokerageMonthList().isEmpty()) {
                        // An empty page ends load-more. Earlier records stay, unless it is page 1.
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                        }
                        mUBInviteAdapter.loadMoreEnd();
                    } else {
                        // On page 1 the old records are dropped and the adapter gets the emptied
                        // list, so a refresh replaces the rows instead of appending to them.
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                            mUBInviteAdapter.setNewData(mBrokerageLists);
                        }

                        mBrokerageLists.addAll(rsp.getUserBrokerageMonthList());

                        // A full page of at least DEFAULT_COUNT rows may have a successor, so
                        // load-more stays open; a shorter page is taken as the last one.
                        if (rsp.getUserBrokerageMonthList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUBInviteAdapter.loadMoreComplete();
                        } else {
                            mUBInviteAdapter.loadMoreEnd();
                        }
                    }

                    // Runs for empty and non-empty pages alike, so a page-1 response without
                    // records leaves the adapter with no rows.
                    mUBInviteAdapter.setData(mBrokerageLists);
                }

                if (mUBInviteAdapter.getData() == null || mUBInviteAdapter.getData().size() < 1) {
                    mUBInviteAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // Only a failed load-more is rolled back and marked failed so the same page can be
                // retried; a failed page 1 keeps mPageNum at 1.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUBInviteAdapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * 获取缺省页面。
     */
    private View getEmptyView(String tipText) {
        // Created once and reused; each call only swaps the text, so the loading and no-records
        // states share one view.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(tipText);
        return mQXEmptyView;
    }

    /**
     * This and the lifecycle callbacks below only log; loading is driven by onCreateView, refresh
     * and load-more.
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
     * Keeps its own list sLists, refilled from the fragment's list on each setData, and binds each
     * record to view_user_brokerage_list_item.
     */
    private class UBInviteAdapter extends BaseQuickAdapter<UserBrokerageMonthEntity, BaseViewHolder> {

        private ArrayList<UserBrokerageMonthEntity> sLists = new ArrayList<>();

        public UBInviteAdapter() {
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

            // Clearing before adding means a null or empty argument leaves the adapter with no
            // rows.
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
                // The amount is taken in hundredths and shown with two decimals, e.g. 12345
                // becomes 123.45元 and 7 becomes 0.07元.
                double money = brokerageEntity.getAmount() * 0.01;
                DecimalFormat df = new DecimalFormat("0.00");
                String moneyStr = df.format(money) + "元";

                helper.setText(R.id.userBrokerageListTvAmount, moneyStr);

                // Status 0 shows the unsettled text with the view unselected; any other value
                // shows the settled text and selects the view.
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
