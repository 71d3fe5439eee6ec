/*
 * Lists the user's reservations in the completed status as a paged, pull-to-refresh list, and
 * opens a reservation's detail page when its row is tapped. onCreateView builds the views and
 * adapter, then initData marks the fragment prepared and asks lazyLoad for page 1. Pull-to-refresh
 * and the adapter's load-more callback set mPageNum and reopen the isFirstLoad gate before calling
 * lazyLoad again. Each response is merged into mCompletedLists, which is copied into the adapter,
 * and the size of each page decides whether more pages may follow. One QXEmptyView is shared, and
 * only its text changes between the loading and no-records messages.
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
import com.nortalor.ysn.bean.UserReserveEntity;
import com.nortalor.ysn.bean.net.rsp.UserReserveListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.widget.QXEmptyView;

import java.util.ArrayList;

public class CompletedFragment extends BaseLazyFragment {

    private String TAG = "CompletedFragment";
    /**
     * Set in onAttach and used as the context for the layout manager, requests, toasts, the empty
     * view and the detail page.
     */
    private BaseActivity mBaseActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QXRequestManager mQXRequestManager;
    private CompletedAdapter mCompletedAdapter;
    private QXEmptyView mQXEmptyView;
    /**
     * 标志位，判断是否是第一次加载，是否准备就绪
     */
    protected boolean isFirstLoad = true;
    /**
     * Becomes true in initData, once the adapter and request manager exist; until then lazyLoad
     * issues no request.
     */
    private boolean isPrepared = false;

    /**
     * One-based number of the page being requested or last loaded. Refresh resets it to 1,
     * load-more adds one, and a failed later page subtracts one.
     */
    private int mPageNum = 1;

    /**
     * Every row loaded so far, across pages and in order. It is cleared when page 1 comes back,
     * and setData hands its contents to the adapter.
     */
    private ArrayList<UserReserveEntity> mCompletedLists = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View mViewRoot = inflater.inflate(R.layout.fragment_user_reserve_list_complete, container, false);
        // initView must run first, because initData sets the empty view on the adapter that
        // initView creates.
        initView(mViewRoot);
        initData();
        return mViewRoot;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // Acts as a one-shot gate: a request goes out only when the views are ready, the inherited
        // isVisible flag is set and isFirstLoad has been reopened. Clearing isFirstLoad afterwards
        // makes repeated calls do nothing until a refresh or load-more sets it again.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestCompletedList(mPageNum);
        isFirstLoad = false;
    }

    private void initView(View mRoot) {
        mSwipeRefreshLayout = mRoot.findViewById(R.id.completedFragmentSwipeRefreshLayout);
        mRecyclerView = mRoot.findViewById(R.id.completedFragmentRecyclerView);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mCompletedAdapter = new CompletedAdapter();
        // Binding the adapter to this RecyclerView lets it attach its empty view and its load-more
        // footer to this list.
        mCompletedAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh()" + " mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Restarts paging at page 1 with the gate reopened. When page 1 returns, onSuccess
                // drops the old rows.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });


        mCompletedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested()" + " mPageNum = " + mPageNum + "," + mCompletedAdapter.isLoadMoreEnable());
                // Advances only while the adapter still allows load-more, so after loadMoreEnd no
                // further page is requested. For example, with page 2 loaded this asks for page 3.
                if (mCompletedAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }

            }
        }, mRecyclerView);

        mCompletedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item, or one that is not a UserReserveEntity, opens nothing.
                if (adapter != null) {
                    Object item = adapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if (item instanceof UserReserveEntity) {
                        UserReserveEntity userReserveEntity = (UserReserveEntity) item;
                        QXActivityManager.openUserReserveDetailsPage(mBaseActivity, userReserveEntity);
                    }
                }
            }
        });
    }


    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // The same view later receives the no-records text, so this placeholder shows only until
        // the first response finishes.
        mCompletedAdapter.setEmptyView(getEmptyView("\u52a0\u8f7d\u4e2d..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }


    /**
     * Fetches page num of completed reservations. The listener below updates mCompletedLists, the
     * adapter and the refresh spinner.
     */
    private void requestCompletedList(int num) {
        QXLogUtils.i(TAG, "requestCompletedList() num = " + num);
        mQXRequestManager.requestUserReserveList(mBaseActivity, UserReserveEntity.UR_STATUS_COMPLETED, num, new QXRequestManager.RequestListener<UserReserveListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // Stops the pull-to-refresh spinner. If the adapter still holds no rows, the
                // shared empty view switches to the no-records text.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mCompletedAdapter.getData() == null || mCompletedAdapter.getData().size() < 1) {
                    mCompletedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onSuccess(UserReserveListRsp data) {
                if (data != null) {
                    if (data.getUserReserveList() != null && !data.getUserReserveList().isEmpty()) {
                        // On page 1 the old rows are dropped, and the adapter is pointed at the
                        // emptied list, before the new rows are appended. A refresh therefore
                        // replaces the list instead of extending it.
                        if (mPageNum == 1) {
                            mCompletedLists.clear();
                            mCompletedAdapter.setNewData(mCompletedLists);
                        }
                        mCompletedLists.addAll(data.getUserReserveList());
                        // A full page (at least DEFAULT_COUNT rows) means more may exist, so
                        // load-more stays open; a shorter page ends paging. Say DEFAULT_COUNT were
                        // 10: 10 rows call loadMoreComplete, 6 rows call loadMoreEnd.
                        if (data.getUserReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mCompletedAdapter.loadMoreComplete();
                        } else {
                            mCompletedAdapter.loadMoreEnd();
                        }
                    } else {
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mCompletedLists.clear();
                        }
                        // An empty page ends paging whatever its number.
                        mCompletedAdapter.loadMoreEnd();
                    }
                    // Runs in both branches, so after any non-null response the adapter shows
                    // exactly the rows in mCompletedLists.
                    mCompletedAdapter.setData(mCompletedLists);
                }

                if (mCompletedAdapter.getData() == null || mCompletedAdapter.getData().size() < 1) {
                    mCompletedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsn) {
                QXToastUtil.showToast(mBaseActivity, errorCode + "[" + errorMsn + "]");
                // A failed later page steps mPageNum back so the next load-more asks for the same
                // page. For example, page 3 fails, mPageNum returns to 2, and the next scroll
                // retries page 3. A failed page 1 keeps the current rows and only shows the toast.
                if (mPageNum > 1) {
                    mPageNum--;
                    mCompletedAdapter.loadMoreFail();
                }
            }
        });
    }


    private class CompletedAdapter extends BaseQuickAdapter<UserReserveEntity, BaseViewHolder> {
        /**
         * setData empties this list and refills it with the given rows, then hands it to
         * replaceData, so the adapter receives sLists and not the caller's list.
         */
        private ArrayList<UserReserveEntity> sLists = new ArrayList<>();

        public CompletedAdapter() {
            super(R.layout.view_reserve_list_item);
        }

        public void setData(ArrayList<UserReserveEntity> mList) {
            QXLogUtils.i(TAG, "setData() list = " + mList);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            // A null or empty argument leaves sLists empty, which clears the adapter.
            if (mList != null && mList.size() > 0) {
                sLists.addAll(mList);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder holder, UserReserveEntity userReserveEntity) {
            QXLogUtils.i(TAG, "convert() userReserveEntity = " + userReserveEntity + ",helper = " + holder);
            // A null row leaves the recycled view exactly as it was.
            if (userReserveEntity == null) {
                return;
            }
            holder.setText(R.id.userReserveListTvTitle, userReserveEntity.getServiceName());
            // Visibility is set on every bind, so the status view shows whatever view this holder
            // was before.
            holder.getView(R.id.userReserveListTvStatus).setVisibility(View.VISIBLE);
            // Only the default branch selects the view. The three listed non-completed statuses
            // get unselected labels, and any other status value is shown with the completed label.
            switch (userReserveEntity.getStatus()) {
                case UserReserveEntity.UR_STATUS_WAIT_CONFIRED:
                    holder.getView(R.id.userReserveListTvStatus).setSelected(false);
                    holder.setText(R.id.userReserveListTvStatus, "待确认");
                    break;
                case UserReserveEntity.UR_STATUS_WAIT_APPOINTMENT:
                    holder.getView(R.id.userReserveListTvStatus).setSelected(false);
                    holder.setText(R.id.userReserveListTvStatus, "待赴约");
                    break;
                case UserReserveEntity.UR_STATUS_CANCEL:
                    holder.getView(R.id.userReserveListTvStatus).setSelected(false);
                    holder.setText(R.id.userReserveListTvStatus, "已取消");
                    break;
                default:
                    holder.getView(R.id.userReserveListTvStatus).setSelected(true);
                    holder.setText(R.id.userReserveListTvStatus, "已完成");
                    break;
            }
            // Start and end milliseconds are formatted with the same pattern and joined with a
            // hyphen.
            holder.setText(R.id.userReserveListTvTime, "预约时间:" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                    + "-" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    private View getEmptyView(String emptyStr) {
        // Created on the first call and reused afterwards; each call only replaces its text.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(emptyStr);
        return mQXEmptyView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This override and the lifecycle overrides below only call super and log.
        super.onHiddenChanged(hidden);
        QXLogUtils.i(TAG, "hidden()" + " hidden = " + hidden);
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
