/*
 * Shows the user's monthly brokerage records as a paged list with pull-to-refresh, inside a
 * fragment that loads lazily. onCreateView builds the list and its listeners in initView, then
 * initData marks the view ready and asks lazyLoad for page 1. The first load, refresh and
 * load-more all go through lazyLoad, which requests mPageNum only when the view is prepared, the
 * fragment is visible and isFirstLoad is set. The callbacks in requestBrokerageList merge each
 * page into mBrokerageLists and copy it into the adapter through setData. They also set the
 * adapter's load-more state and change the text of one shared empty view. Tapping a row opens the
 * detail page for that record.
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

public class UBProjectFragment extends BaseLazyFragment {

    private String TAG = "UBProjectFragment";
    private BaseActivity mBaseActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private QXRequestManager mQXRequestManager;
    private UBProjectAdapter mUBProjectAdapter;
    private QXEmptyView mQXEmptyView;

    /**
     * Works as a one-shot trigger, not only for the first load: refresh and load-more set it back
     * to true before calling lazyLoad, and lazyLoad clears it once a request is issued, so further
     * lazyLoad calls issue nothing until it is set again.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set only in initData, after the adapter exists, so a lazyLoad call made before onCreateView
     * issues no request.
     */
    private boolean isPrepared = false;
    /**
     * Page to request, starting at 1; load-more raises it before its request, and onError lowers
     * it again when a later page fails.
     */
    private int mPageNum = 1;
    /**
     * Every row received since the last page-1 load, in page order; after each successful response
     * the adapter receives a copy of it.
     */
    private ArrayList<UserBrokerageMonthEntity> mBrokerageLists = new ArrayList<>();

    /**
     * The host must be a BaseActivity or this cast throws; the activity is kept for the layout
     * manager, requests, toasts, navigation and the empty view.
     */
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        this.mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_user_brokerage_list_project, container, false);
        // initView must run first, because initData sets the empty view on the adapter that
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()"
                + "isVisible = " + isVisible
                + ",isFirstLoad = " + isFirstLoad
                + ",isPrepared = " + isPrepared);
        // Issues a request only when all three hold: the view is built, the base class reports the
        // fragment visible, and a load is pending.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestBrokerageList(mPageNum);
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.ubProjectSwipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.ubProjectRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(manager);
        mUBProjectAdapter = new UBProjectAdapter();
        mUBProjectAdapter.bindToRecyclerView(mRecyclerView);

        //刷新UI监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                // A refresh always restarts at page 1, so onSuccess clears the held rows before
                // adding the new page.
                mSwipeRefreshLayout.setRefreshing(true);
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        //加载更多监听
        mUBProjectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum
                        + "," + mUBProjectAdapter.isLoadMoreEnable());
                // The page only advances while the adapter still allows load-more, so no further
                // pages are requested after loadMoreEnd.
                if (mUBProjectAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        //item点击监听
        mUBProjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) {
                    return;
                }
                // The item is type-checked before the cast, so a null entry or a row of another
                // type opens nothing.
                Object object = adapter.getItem(position);
                if (object == null) {
                    return;
                }
                if (object instanceof UserBrokerageMonthEntity) {
                    UserBrokerageMonthEntity entity = (UserBrokerageMonthEntity) object;
                    QXActivityManager.openUserBrokerageDetailsPage(mBaseActivity, entity, 1);
                }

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
        mUBProjectAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestBrokerageList(int num) {
        QXLogUtils.i(TAG, "requestBrokerageList() num = " + num);
        // Results arrive through this listener: onSuccess and onError change the rows and page,
        // and onCompleted stops the spinner and shows the no-records text if the adapter is left
        // empty.
        mQXRequestManager.requestUserBrokerageMonthList(mBaseActivity, 1, num, new QXRequestManager.RequestListener<UserBrokerageMonthListRsp>() {
            @Override
            public void onStar() {
            }

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                if (mUBProjectAdapter.getData() == null || mUBProjectAdapter.getData().size() < 1) {
                    mUBProjectAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }
            }

            @Override
            public void onSuccess(UserBrokerageMonthListRsp data) {
                if (data != null) {
                    // A missing or empty page ends load-more and leaves the held rows unchanged,
                    // unless it is page 1.
                    if (data.getUserBrokerageMonthList() == null || data.getUserBrokerageMonthList().isEmpty()) {
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                        }
                        mUBProjectAdapter.loadMoreEnd();
                    } else {
                        // On page 1 the held list is emptied and handed to the adapter first, so a
                        // refresh replaces the old rows instead of appending to them.
                        if (mPageNum == 1) {
                            mBrokerageLists.clear();
                            mUBProjectAdapter.setNewData(mBrokerageLists);
                        }
                        mBrokerageLists.addAll(data.getUserBrokerageMonthList());
                        // A page of at least DEFAULT_COUNT rows may have more after it, so
                        // load-more stays open; a shorter page is taken as the last. For example,
                        // a page one row short of DEFAULT_COUNT ends paging.
                        if (data.getUserBrokerageMonthList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUBProjectAdapter.loadMoreComplete();
                        } else {
                            mUBProjectAdapter.loadMoreEnd();
                        }
                    }
                    // Runs for empty and non-empty pages alike, so an empty page 1 also clears the
                    // rows on screen.
                    mUBProjectAdapter.setData(mBrokerageLists);
                }
                if (mUBProjectAdapter.getData() == null || mUBProjectAdapter.getData().size() < 1) {
                    mUBProjectAdapter.setEmptyView(getEmptyView("~~您还没有佣金记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // A failed later page rolls the counter back so the next load-more asks for the
                // same page again: a failure on page 3 leaves mPageNum at 2, and the retry raises
                // it to 3. A failed page 1 leaves the rows and page unchanged.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUBProjectAdapter.loadMoreFail();
                }
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //获取EmptyView
    private View getEmptyView(String content) {
        // One QXEmptyView is built on first use and reused; each call changes only its text, so
        // the loading and no-records states share the same view.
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
     * Row adapter that keeps its own list, sLists; the fragment fills it through setData instead
     * of editing the adapter's data in place.
     */
    private class UBProjectAdapter extends BaseQuickAdapter<UserBrokerageMonthEntity, BaseViewHolder> {

        private ArrayList<UserBrokerageMonthEntity> sLists = new ArrayList<>();

        public UBProjectAdapter() {
            super(R.layout.view_user_brokerage_list_item);

        }

        public void setData(ArrayList<UserBrokerageMonthEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            if (sLists == null) {
                sLists = new ArrayList<UserBrokerageMonthEntity>();
            }
            // Clearing and then refilling sLists makes each call a full replacement, so a null or
            // empty list leaves the adapter with no rows.
            sLists.clear();
            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserBrokerageMonthEntity brokerageEntity) {
            QXLogUtils.i(TAG, "convert() brokerageEntity = " + brokerageEntity + ",helper = " + helper);
            if (brokerageEntity == null) {
                return;
            }
            helper.setText(R.id.userBrokerageListTvCreatTime, QXDateUtils.formatMillisecondToTime(brokerageEntity.getCreateTime(), "yyyy-MM-dd"));
            // The stored amount is multiplied by 0.01 and printed with exactly two decimals, then
            // the unit character: 12345 becomes 123.45.
            helper.setText(R.id.userBrokerageListTvAmount, new DecimalFormat("0.00").format(brokerageEntity.getAmount() * 0.01) + "元");
            // Status 0 gets the first label and an unselected view; any other value gets the
            // second label and a selected view, which the layout can style differently.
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
