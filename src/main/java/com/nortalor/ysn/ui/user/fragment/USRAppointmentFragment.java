/*
 * Shows the user's reservation records as a paged list inside a lazily loaded fragment. Each way
 * of loading sets mPageNum and isFirstLoad and then calls lazyLoad: first view creation,
 * pull-to-refresh, scrolling to the end and return from the detail page. lazyLoad sends one
 * request only when the view is prepared, visible and flagged for a load, and then clears the
 * flag. Results gather in mAppointmentLists and reach the adapter through setData; page 1 replaces
 * the rows and later pages append to them. A tap opens the detail page for a result, and a
 * RESULT_OK from it reloads from page 1.
 */
package com.nortalor.ysn.ui.user.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.nortalor.ysn.QXConstants;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.ServiceReserveEntity;
import com.nortalor.ysn.bean.net.rsp.UserServiceReserveListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.ui.user.service.USReserveListActivity;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.widget.QXEmptyView;

import java.util.ArrayList;

/**
 * 描述：预约列表Fragment
 */
public class USRAppointmentFragment extends BaseLazyFragment {

    private String TAG = "USRAppointmentFragment";

    private QXRequestManager mQXRequestManager;

    private BaseActivity mBaseActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QXEmptyView mQXEmptyView;

    private AppointmentAdapter mAppointmentAdapter;
    /**
     * Acts as a one-shot trigger: callers set it true to ask lazyLoad for a request, and lazyLoad
     * resets it to false once the request is sent.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set true only in initData, after initView has created the adapter and views that the request
     * callbacks touch.
     */
    private boolean isPrepared = false;
    /**
     * Page index starting at 1, sent with each request; the callbacks also read it to decide
     * between replacing and appending, so it must still hold the requested page when the response
     * arrives.
     */
    private int mPageNum = 1;

    /**
     * Rows gathered across pages; they are passed to the adapter through setData, which copies
     * them into the adapter's own sLists.
     */
    private ArrayList<ServiceReserveEntity> mAppointmentLists = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_service_reserve_list_appointment, container, false);
        // initView must run before initData, since initData sets the empty view on the adapter
        // that initView creates.
        initView(view);
        initData();
        return view;
    }


    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // All three conditions must hold; for example, after the first load isFirstLoad is false,
        // so a later call does nothing until a listener sets the flag again.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestAppointmentList(mPageNum);
        // Cleared as soon as the request is sent, so repeated calls stay no-ops until a listener
        // sets the flag again.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.USRAppointMentFragmentSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.USRAppointMentFragmentRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(manager);
        mAppointmentAdapter = new AppointmentAdapter();
        // Attaches the adapter to this RecyclerView, which the load-more listener below is also
        // given.
        mAppointmentAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Refresh restarts at page 1; onSuccess then sees mPageNum == 1 and replaces the
                // rows instead of appending.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mAppointmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mAppointmentAdapter.isLoadMoreEnable());
                if (mAppointmentAdapter.isLoadMoreEnable()) {
                    // The page advances before the request, and onError undoes it: if page 3
                    // fails, mPageNum drops back to 2, so the next scroll asks for page 3 again.
                    mPageNum = mPageNum + 1;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        mAppointmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    Object item = adapter.getItem(position);
                    if (item != null && item instanceof ServiceReserveEntity) {
                        ServiceReserveEntity serviceReserveEntity = (ServiceReserveEntity) item;

                        // The request code must match the check in onActivityResult, or
                        // returning from the detail page will not reload the list.
                        QXActivityManager.openUSReserveDetailsPage(mBaseActivity, serviceReserveEntity, USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS);
                    }
                }
            }
        });
    }


    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // The loading text stays until a callback finds the adapter empty and swaps in the
        // no-records text.
        mAppointmentAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }


    private void requestAppointmentList(int num) {
        QXLogUtils.i(TAG, "requestAppointmentList() num = " + num);
        // Only the page number varies between calls; the callbacks below test the mPageNum field
        // rather than num.
        mQXRequestManager.requestUserServiceReserveList(mBaseActivity, 1, num,
                new QXRequestManager.RequestListener<UserServiceReserveListRsp>() {
                    @Override
                    public void onStar() {
                    }

                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Shows the no-records text when the adapter holds no rows after the
                        // request, so an empty result does not keep showing the loading text.
                        if (mAppointmentAdapter.getData() == null || mAppointmentAdapter.getData().size() < 1) {
                            mAppointmentAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                        }
                    }

                    @Override
                    public void onSuccess(UserServiceReserveListRsp rsp) {
                        if (rsp != null) {
                            if (null != rsp.getServiceReserveList() && !rsp.getServiceReserveList().isEmpty()) {
                                // Only page 1 clears old rows, so a refresh replaces the list
                                // while pages 2 and up append to it.
                                if (mPageNum == 1) {
                                    mAppointmentLists.clear();
                                    mAppointmentAdapter.setNewData(mAppointmentLists);
                                }
                                mAppointmentLists.addAll(rsp.getServiceReserveList());
                                // A full page of 10 means more may follow
                                if (rsp.getServiceReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                                    mAppointmentAdapter.loadMoreComplete();
                                } else {
                                    mAppointmentAdapter.loadMoreEnd();
                                }
                            } else {
                                if (mPageNum == 1) {
                                    // An empty refreshed first page leaves no old rows.
                                    mAppointmentLists.clear();
                                }
                                mAppointmentAdapter.loadMoreEnd();
                            }
                            // Runs for both the filled and the empty branch, so after any non-null
                            // response the adapter is refilled from mAppointmentLists.
                            mAppointmentAdapter.setData(mAppointmentLists);
                        }
                        if (mAppointmentAdapter.getData() == null || mAppointmentAdapter.getData().size() < 1) {
                            mAppointmentAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        QXToastUtil.showToast(mBaseActivity, code + "[" + message + "]");
                        // Only a failed later page rolls back; a failed page 1 leaves mPageNum at
                        // 1 and keeps the rows already shown.
                        if (mPageNum > 1) {
                            mPageNum--;
                            mAppointmentAdapter.loadMoreFail();
                        }
                    }
                });
    }


    private class AppointmentAdapter extends BaseQuickAdapter<ServiceReserveEntity, BaseViewHolder> {
        /**
         * Adapter's own list, refilled from the fragment's list by setData before it calls
         * replaceData.
         */
        private ArrayList<ServiceReserveEntity> sLists = new ArrayList<>();

        public AppointmentAdapter() {
            super(R.layout.view_service_reserve_list_item);
        }

        public void setData(ArrayList<ServiceReserveEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            // A null or empty list leaves sLists empty, so replaceData clears all rows.
            if (null != list && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceReserveEntity serviceReserveEntity) {
            QXLogUtils.i(TAG, "convert() serviceReserveEntity = " + serviceReserveEntity + ",helper = " + helper);
            if (serviceReserveEntity == null) {
                return;
            }
            helper.setText(R.id.USReserveListItemTvName, serviceReserveEntity.getUserNickName());

            helper.getView(R.id.USReserveListItemTvStatus).setVisibility(View.GONE);
            // Only status 2 marks the label selected, so the completed state can look different
            // from statuses 0 and 1; any other value leaves the text and selection the recycled
            // row already had.
            switch (serviceReserveEntity.getStatus()) {
                case 0:
                    helper.setText(R.id.USReserveListItemTvStatus, "待审核");
                    helper.getView(R.id.USReserveListItemTvStatus).setSelected(false);
                    break;
                case 1:
                    helper.setText(R.id.USReserveListItemTvStatus, "待赴约");
                    helper.getView(R.id.USReserveListItemTvStatus).setSelected(false);
                    break;
                case 2:
                    helper.setText(R.id.USReserveListItemTvStatus, "已完成");
                    helper.getView(R.id.USReserveListItemTvStatus).setSelected(true);
                    break;
                default:
                    break;
            }

            // A type other than the three constants leaves the apply text the recycled row already
            // had.
            switch (serviceReserveEntity.getType()) {
                case QXConstants.RESERVE_TYPE_NEGOTIATE_PROJECT:
                    helper.setText(R.id.USReserveListItemTvApply, "洽谈项目");
                    break;
                case QXConstants.RESERVE_TYPE_MEMBER_PARTY:
                    helper.setText(R.id.USReserveListItemTvApply, "会员聚会");
                    break;
                case QXConstants.RESERVE_TYPE_INVITATION_MEMBER:
                    helper.setText(R.id.USReserveListItemTvApply, "发展会员");
                    break;
                default:
                    break;
            }
            helper.setText(R.id.USReserveListItemTvPhone, serviceReserveEntity.getUserPhone());
            // Start and end are millisecond timestamps, formatted with the same pattern and joined
            // by a hyphen.
            helper.setText(R.id.USReserveListItemTvTime, "预约时间：" + QXDateUtils.formatMillisecondToTime(serviceReserveEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss") + "-" + QXDateUtils.formatMillisecondToTime(serviceReserveEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail page opened with this code drops the current rows and reloads
        // from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS) {
            mAppointmentLists.clear();
            // The adapter shows this same list once page 1 has loaded: tell it at once.
            mAppointmentAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(true);
            mPageNum = 1;
            isFirstLoad = true;
            lazyLoad();
        }
    }

    private View getEmptyView(String content) {
        // One empty view is created on first use and then reused; each call only changes its text,
        // so the loading and no-records states share one instance.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(content);
        return mQXEmptyView;
    }


    /**
     * This and the lifecycle overrides below only log; loading is driven by lazyLoad and the
     * listeners, not by these callbacks.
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
}
