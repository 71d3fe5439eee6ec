/*
 * Lists the user's reservations that are waiting for confirmation, as a paged, pull-to-refresh
 * list whose rows open a detail page when tapped. onCreateView calls initView to build the adapter
 * and listeners, then initData to mark the fragment ready and request page 1 through lazyLoad.
 * Refresh and load-more adjust mPageNum and reopen the isFirstLoad gate, and the request listener
 * merges each page into mConfirmedLists before copying it into the adapter. Page size decides
 * whether load-more stays open. A single QXEmptyView shows either the loading text or the
 * no-records text.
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

public class ConfirmedFragment extends BaseLazyFragment {

    private String TAG = "ConfirmedFragment";
    /**
     * Host activity, kept from onAttach. It serves as the context for requests, toasts, the layout
     * manager, the empty view and the detail page.
     */
    private BaseActivity mBaseActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QXRequestManager mQXRequestManager;
    private ConfirmedAdapter mConfirmedAdapter;
    private QXEmptyView mQXEmptyView;
    /**
     * 标志位，判断是否是第一次加载，是否准备就绪
     */
    protected boolean isFirstLoad = true;
    /**
     * Set in initData after the adapter and request manager exist. lazyLoad refuses to request
     * before then.
     */
    private boolean isPrepared = false;

    /**
     * One-based page number. Refresh sets it to 1, load-more increments it, and a failed page
     * above 1 rolls it back.
     */
    private int mPageNum = 1;

    /**
     * Accumulates the rows of all loaded pages. It is emptied when page 1 returns, and its
     * contents are copied into the adapter by setData.
     */
    private ArrayList<UserReserveEntity> mConfirmedLists = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // Throws ClassCastException if the host is not a BaseActivity.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View mViewRoot = inflater.inflate(R.layout.fragment_user_reserve_list_confirm, container, false);
        // Order matters: initData calls setEmptyView on the adapter created here.
        initView(mViewRoot);
        initData();
        return mViewRoot;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // A request is sent only when the fragment is prepared, the inherited isVisible flag is
        // set and isFirstLoad is true. Resetting the flag afterwards makes repeat calls no-ops
        // until refresh or load-more reopens it.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestConfirmedList(mPageNum);
        isFirstLoad = false;
    }

    private void initView(View mRoot) {
        mSwipeRefreshLayout = mRoot.findViewById(R.id.confilmedFragmentSwipeRefreshLayout);
        mRecyclerView = mRoot.findViewById(R.id.confilmedFragmentRecyclerView);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mConfirmedAdapter = new ConfirmedAdapter();
        // Binding lets the adapter attach the empty view and the load-more footer to this
        // RecyclerView.
        mConfirmedAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh()" + " mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Going back to page 1 makes onSuccess replace the rows instead of appending to
                // them.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });


        mConfirmedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested()" + " mPageNum = " + mPageNum + "," + mConfirmedAdapter.isLoadMoreEnable());
                // After loadMoreEnd the adapter reports load-more disabled, so no page beyond the
                // last is requested.
                if (mConfirmedAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }

            }
        }, mRecyclerView);

        mConfirmedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on a null item, or on anything that is not a UserReserveEntity, are
                // ignored.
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
        // Replaced by the no-records text on the same shared view once a response leaves the list
        // empty.
        mConfirmedAdapter.setEmptyView(getEmptyView("\u52a0\u8f7d\u4e2d..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    /**
     * Requests page num of reservations with the wait-confirmed status.
     */
    private void requestConfirmedList(int num) {
        QXLogUtils.i(TAG, "requestConfirmedList() num = " + num);
        mQXRequestManager.requestUserReserveList(mBaseActivity, UserReserveEntity.UR_STATUS_WAIT_CONFIRED, num, new QXRequestManager.RequestListener<UserReserveListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // The refresh spinner is stopped here, and an empty adapter gets the no-records
                // text.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mConfirmedAdapter.getData() == null || mConfirmedAdapter.getData().size() < 1) {
                    mConfirmedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onSuccess(UserReserveListRsp data) {
                if (data != null) {
                    if (data.getUserReserveList() != null && !data.getUserReserveList().isEmpty()) {
                        // A first page clears the old rows and resets the adapter to the emptied
                        // list before appending, so a refresh does not keep stale rows.
                        if (mPageNum == 1) {
                            mConfirmedLists.clear();
                            mConfirmedAdapter.setNewData(mConfirmedLists);
                        }
                        mConfirmedLists.addAll(data.getUserReserveList());
                        // At least DEFAULT_COUNT rows keeps load-more open; fewer rows mark the
                        // last page. If DEFAULT_COUNT were 10, a page of 4 rows would end paging.
                        if (data.getUserReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mConfirmedAdapter.loadMoreComplete();
                        } else {
                            mConfirmedAdapter.loadMoreEnd();
                        }
                    } else {
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mConfirmedLists.clear();
                        }
                        // No rows on any page ends paging.
                        mConfirmedAdapter.loadMoreEnd();
                    }
                    // Pushes the whole accumulated list to the adapter after every non-null
                    // response.
                    mConfirmedAdapter.setData(mConfirmedLists);
                }

                if (mConfirmedAdapter.getData() == null || mConfirmedAdapter.getData().size() < 1) {
                    mConfirmedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsn) {
                QXToastUtil.showToast(mBaseActivity, errorCode + "[" + errorMsn + "]");
                // Rolls the page back so the next load-more retries it; for example, a failed page
                // 2 resets mPageNum to 1. A failed first page only shows the toast.
                if (mPageNum > 1) {
                    mPageNum--;
                    mConfirmedAdapter.loadMoreFail();
                }
            }
        });
    }


    private class ConfirmedAdapter extends BaseQuickAdapter<UserReserveEntity, BaseViewHolder> {
        /**
         * Refilled from the given list on each setData call and then passed to replaceData.
         */
        private ArrayList<UserReserveEntity> sLists = new ArrayList<>();

        public ConfirmedAdapter() {
            super(R.layout.view_reserve_list_item);
        }

        public void setData(ArrayList<UserReserveEntity> mList) {
            QXLogUtils.i(TAG, "setData() list = " + mList);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            // A null or empty argument clears the displayed rows.
            if (mList != null && mList.size() > 0) {
                sLists.addAll(mList);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder holder, UserReserveEntity userReserveEntity) {
            QXLogUtils.i(TAG, "convert() userReserveEntity = " + userReserveEntity + ",helper = " + holder);
            // A null row is skipped and the view keeps its previous content.
            if (userReserveEntity == null) {
                return;
            }
            holder.setText(R.id.userReserveListTvTitle, userReserveEntity.getServiceName());
            // The status label is hidden on every row of this list.
            holder.getView(R.id.userReserveListTvStatus).setVisibility(View.GONE);
            // Shows the start and end times in the same format, separated by a hyphen.
            holder.setText(R.id.userReserveListTvTime, "预约时间：" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                    + "-" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    private View getEmptyView(String emptyStr) {
        // Built once and reused; only its text is replaced on each call.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(emptyStr);
        return mQXEmptyView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the remaining lifecycle overrides only call super and log.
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
