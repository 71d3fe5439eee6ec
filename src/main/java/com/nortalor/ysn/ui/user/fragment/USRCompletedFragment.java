/*
 * Shows the user's completed service reservations page by page in a RecyclerView, with
 * pull-to-refresh and load-more. Every request goes through lazyLoad, which sends it only when the
 * view is prepared, the fragment is visible and isFirstLoad is set, so each caller first sets
 * mPageNum and isFirstLoad and then calls it. Rows from each page are gathered in
 * mUSRCompletedLists, and the adapter copies that list into its own through setData. Tapping a row
 * opens the detail page, and an OK result from it reloads from page 1. One empty view is reused
 * for both the loading text and the no-records text.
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

public class USRCompletedFragment extends BaseLazyFragment {

    private String TAG = "USRConfirmedFragment";
    private BaseActivity mBaseActivity;
    private RecyclerView mRecyclerView;
    private USRCompletedAdapter mUSRCompletedAdapter;
    private QXRequestManager mQXRequestManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QXEmptyView mQXEmptyView;
    /**
     * A one-shot gate: lazyLoad clears it after sending a request, so a refresh, a load-more or an
     * activity result must set it true again, or nothing is sent.
     */
    protected boolean isFirstLoad = true;//第一次加载数据
    /**
     * Set in initData once the views and the request manager exist, so lazyLoad never sends a
     * request before them.
     */
    private boolean isPrepared = false;
    /**
     * The 1-based page to request next. onSuccess compares it with 1 to decide whether to drop old
     * rows, and onError steps it back after a failed later page.
     */
    private int mPageNum = 1;
    /**
     * Rows from all pages loaded so far, kept in request order. setData copies this list into the
     * adapter's own.
     */
    private ArrayList<ServiceReserveEntity> mUSRCompletedLists = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // Casting needs the host to be a BaseActivity; any other host throws ClassCastException
        // here.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_service_reserve_list_completed, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // If the fragment is not visible yet, nothing is sent and isFirstLoad stays true, so a
        // later call can still send the request.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestCompletedList(mPageNum);
        // Cleared right after the asynchronous request is started. Its callbacks run later, so
        // repeat calls in the meantime do not send a second request.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.USRCompletedFragmentSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.USRCompletedMentFragmentRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mUSRCompletedAdapter = new USRCompletedAdapter();
        mUSRCompletedAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Going back to page 1 makes onSuccess clear the old rows instead of appending to
                // them.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mUSRCompletedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mUSRCompletedAdapter.isLoadMoreEnable());
                // Guarded so that the page is advanced only while load-more has not been ended by
                // loadMoreEnd.
                if (mUSRCompletedAdapter.isLoadMoreEnable()) {
                    // Advanced before the request. If it fails, onError steps it back: a failed
                    // page 3 leaves mPageNum at 2, so the next load-more asks for page 3 again.
                    mPageNum = mPageNum + 1;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        mUSRCompletedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    Object item = adapter.getItem(position);
                    if (item != null) {
                        if (item instanceof ServiceReserveEntity) {
                            ServiceReserveEntity serviceReserveEntity = (ServiceReserveEntity) item;
                            // the request code is checked again in onActivityResult
                            QXActivityManager.openUSReserveDetailsPage(mBaseActivity, serviceReserveEntity, USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // The loading text stays until a callback swaps in the no-records text or rows arrive.
        mUSRCompletedAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestCompletedList(int num) {
        QXLogUtils.i(TAG, "requestCompletedList() num = " + num);
        // status 2: completed reservations
        mQXRequestManager.requestUserServiceReserveList(mBaseActivity, 2, num, new QXRequestManager.RequestListener<UserServiceReserveListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                // Also runs when a request fails, so a failed first load with no rows still ends
                // on the no-records text instead of the loading text.
                if (mUSRCompletedAdapter.getData() == null || mUSRCompletedAdapter.getData().size() < 1) {
                    mUSRCompletedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onSuccess(UserServiceReserveListRsp rsp) {
                if (rsp != null) {
                    // An empty or null page ends load-more, and the list keeps what it already
                    // had, unless it is page 1.
                    if (rsp.getServiceReserveList() == null || rsp.getServiceReserveList().isEmpty()) {
                        // On page 1, an empty reply means the user has no completed reservations,
                        // so stale rows from an earlier load are dropped. On later pages the rows
                        // already shown are kept.
                        if (mPageNum == 1) {
                            mUSRCompletedLists.clear();
                        }
                        mUSRCompletedAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            mUSRCompletedLists.clear();
                            mUSRCompletedAdapter.setNewData(mUSRCompletedLists);
                        }
                        mUSRCompletedLists.addAll(rsp.getServiceReserveList());
                        // A page with at least DEFAULT_COUNT rows may have more after it, so
                        // load-more stays on. A shorter page is taken as the last one.
                        if (rsp.getServiceReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUSRCompletedAdapter.loadMoreComplete();
                        } else {
                            mUSRCompletedAdapter.loadMoreEnd();
                        }
                    }
                    // Hands over the whole gathered list, not just the new page, so every
                    // successful reply redraws all loaded rows.
                    mUSRCompletedAdapter.setData(mUSRCompletedLists);
                }
                // Checked again after the data is set, because a reply with no rows on page 1
                // leaves the adapter empty.
                if (mUSRCompletedAdapter.getData() == null || mUSRCompletedAdapter.getData().size() < 1) {
                    mUSRCompletedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // A failed page 1 leaves the page number and the load-more state as they were.
                // Only a later page is rolled back and shown as a failed load-more.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUSRCompletedAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads. A cancelled detail page leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS:
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPageNum = 1;
                    // The old rows are cleared at once so they are not shown while the reload is
                    // running.
                    mUSRCompletedLists.clear();
                    // The adapter shows this same list once page 1 has loaded: tell it at once.
                    mUSRCompletedAdapter.notifyDataSetChanged();
                    isFirstLoad = true;
                    lazyLoad();
                    break;
                default:
                    break;
            }
        }
    }

    private View getEmptyView(String str) {
        // Created once and then reused: each call only changes its text, so setEmptyView always
        // gets the same instance.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(str);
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

    private class USRCompletedAdapter extends BaseQuickAdapter<ServiceReserveEntity, BaseViewHolder> {

        /**
         * The adapter's own copy of the rows, which replaceData shows. It is kept apart from the
         * fragment's list.
         */
        private ArrayList<ServiceReserveEntity> sLists = new ArrayList<>();

        public USRCompletedAdapter() {
            super(R.layout.view_service_reserve_list_item);
        }

        public void setData(ArrayList<ServiceReserveEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            // sLists is set when it is declared, so this only rebuilds it if it was set to null.
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            // Clearing first makes the shown rows match the given list exactly. A null or empty
            // list leaves no rows.
            sLists.clear();
            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceReserveEntity item) {
            QXLogUtils.i(TAG, "convert() serviceReserveEntity = " + item + ",helper = " + helper);
            if (item != null) {
                helper.setText(R.id.USReserveListItemTvName, item.getUserNickName());
                // Made visible on every bind, because row views are recycled between items.
                helper.getView(R.id.USReserveListItemTvStatus).setVisibility(View.VISIBLE);
                // An unknown status sets no text or selected state, so the recycled view keeps
                // what an earlier row put there.
                switch (item.getStatus()) {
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
                        // Only status 2 marks the status view as selected.
                        helper.getView(R.id.USReserveListItemTvStatus).setSelected(true);
                        break;
                    default:
                        break;
                }
                // As with the status, an unknown type leaves the recycled view's earlier text in
                // place.
                switch (item.getType()) {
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
                helper.setText(R.id.USReserveListItemTvPhone, item.getUserPhone());
                // Start and end times are formatted with the same pattern and joined with a hyphen
                // after the label.
                helper.setText(R.id.USReserveListItemTvTime, "预约时间：" + QXDateUtils.formatMillisecondToTime(item.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                        + "-" + QXDateUtils.formatMillisecondToTime(item.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
