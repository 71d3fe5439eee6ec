/*
 * Shows the user's service reservations as a paged list, with pull-to-refresh and load-more.
 * onCreateView builds the list in initView, then initData marks the fragment prepared and calls
 * lazyLoad, which fetches a page only when isPrepared, isVisible and isFirstLoad all hold.
 * Refresh, load-more and a RESULT_OK return from the details page each reset mPageNum or
 * isFirstLoad before calling lazyLoad. requestConfirmedList merges each page into
 * mUSRConfirmedLists, copies that list into the adapter and updates the adapter's load-more state.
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

public class USRConfirmedFragment extends BaseLazyFragment {
    private String TAG = "USRConfirmedFragment";
    private BaseActivity mBaseActivity;
    /**
     * Works as a one-shot permit for a request: every trigger sets it true before lazyLoad, and
     * lazyLoad clears it once a request is sent. If the fragment is not visible, it stays true so
     * a later lazyLoad call can still send the request.
     */
    protected boolean isFirstLoad  = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private USRConfirmedAdapter mUSRConfirmedAdapter;
    /**
     * Stays false until initData has created mQXRequestManager, so lazyLoad cannot reach
     * requestConfirmedList before the request manager exists.
     */
    private boolean isPrepared = false;
    private QXEmptyView mQXEmptyView;
    /**
     * Holds a 1-based page number. Load-more raises it before the request and onError lowers it
     * again, and page 1 tells onSuccess to drop the rows it holds.
     */
    private int mPageNum = 1;
    /**
     * Gathers the rows of every page loaded since the last page 1, and setData copies them into
     * the adapter.
     */
    private ArrayList<ServiceReserveEntity> mUSRConfirmedLists = new ArrayList<>();
    private QXRequestManager mQXRequestManager;

    public USRConfirmedFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG,"onCreateView()");
        View view = inflater.inflate(R.layout.fragment_service_reserve_list_confirmed, container, false);
        // initView must run first, because initData sets the empty view on the adapter that
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()"
                + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // All three flags must hold. For example, a refresh while the fragment is hidden sends
        // nothing and leaves isFirstLoad true.
        if (isPrepared && isVisible && isFirstLoad) {
            requestConfirmedList(mPageNum);
            isFirstLoad = false;
            return;
        }
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.USRConfirmedFragmentSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.USRConfirmedMentFragmentRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(manager);
        mUSRConfirmedAdapter = new USRConfirmedAdapter();
        mUSRConfirmedAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Resetting to page 1 makes onSuccess clear the old rows before it adds the new
                // ones.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mUSRConfirmedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," +
                        mUSRConfirmedAdapter.isLoadMoreEnable());
                // Paging ends after loadMoreEnd. Otherwise the page is raised first, so a failed
                // request for page 3 makes onError put mPageNum back to 2.
                if (mUSRConfirmedAdapter.isLoadMoreEnable()) {
                    mPageNum = mPageNum + 1;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);

        mUSRConfirmedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    Object item = adapter.getItem(position);
                    if (item != null && item instanceof ServiceReserveEntity) {
                        ServiceReserveEntity entity = (ServiceReserveEntity) item;
                        // The request code must match the case in onActivityResult, which reloads
                        // from page 1.
                        QXActivityManager.openUSReserveDetailsPage(mBaseActivity, entity, USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS);
                    }
                }
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // Until the first response arrives, the list shows this loading text. onCompleted or
        // onSuccess then swaps it for the no-records text if no rows came back.
        mUSRConfirmedAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private void requestConfirmedList(final int pageNum) {
        QXLogUtils.i(TAG, "requestConfirmedList() num = " + pageNum);
        // The response callbacks read the field mPageNum, not the pageNum argument, so they see
        // the page as it stands when the response arrives.
        mQXRequestManager.requestUserServiceReserveList(mBaseActivity, 0, pageNum, new QXRequestManager.RequestListener<UserServiceReserveListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // Stops the refresh spinner for every finished request, whether it came from a
                // refresh or not.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mUSRConfirmedAdapter.getData() == null || mUSRConfirmedAdapter.getData().size() < 1) {
                    mUSRConfirmedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onSuccess(UserServiceReserveListRsp rsp) {
                if (rsp != null) {
                    // A null response skips this block, so the rows and the load-more state stay
                    // as they were.
                    if (rsp.getServiceReserveList() == null || rsp.getServiceReserveList().isEmpty()) {
                        // An empty page stops further load-more calls and leaves the current rows
                        // unchanged, unless it is page 1.
                        if (mPageNum == 1) {
                            mUSRConfirmedLists.clear();
                        }
                        mUSRConfirmedAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            mUSRConfirmedLists.clear();
                            // Hands the shared list to the adapter while it is empty, so page 1
                            // starts from no rows. The setData call below then fills it with a
                            // copy.
                            mUSRConfirmedAdapter.setNewData(mUSRConfirmedLists);
                        }
                        mUSRConfirmedLists.addAll(rsp.getServiceReserveList());
                        // A full page of at least DEFAULT_COUNT rows keeps load-more open. A
                        // shorter page means nothing follows, so paging ends.
                        if (rsp.getServiceReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mUSRConfirmedAdapter.loadMoreComplete();
                        } else {
                            mUSRConfirmedAdapter.loadMoreEnd();
                        }
                    }
                    // Runs for every non-null response, including an empty one, so clearing page 1
                    // also clears the rows on screen.
                    mUSRConfirmedAdapter.setData(mUSRConfirmedLists);
                }
                if (mUSRConfirmedAdapter.getData() == null || mUSRConfirmedAdapter.getData().size() < 1) {
                    mUSRConfirmedAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String message) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + message + "]");
                // A failed first page leaves mPageNum at 1. Only a failed load-more rolls the page
                // back and shows the retry state.
                if (mPageNum > 1) {
                    mPageNum--;
                    mUSRConfirmedAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with the details request code reloads the list. Any other result
        // leaves it as it is.
        if (resultCode == Activity.RESULT_OK) {//下拉刷新状态
            switch (requestCode) {
                case USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS:
                    mUSRConfirmedLists.clear();
                    // The adapter shows this same list once page 1 has loaded: tell it at once.
                    mUSRConfirmedAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPageNum = 1;
                    isFirstLoad = true;
                    lazyLoad();
                    break;
            }
        }
    }

    private View getEmptyView(final String content) {
        // One empty view is built on first use and reused afterwards. Each call only replaces its
        // text, so the last caller decides what it shows.
        if (mQXEmptyView == null) mQXEmptyView = new QXEmptyView(mBaseActivity);
        mQXEmptyView.setContent(content);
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
        QXLogUtils.i(TAG,"onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        QXLogUtils.i(TAG,"onResume()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QXLogUtils.i(TAG,"onDetach()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QXLogUtils.i(TAG,"onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QXLogUtils.i(TAG,"onDestroy()");
    }

    /**
     * Shows one row per reservation from view_service_reserve_list_item. setData fills it from a
     * private copy of the given list.
     */
    private class USRConfirmedAdapter extends BaseQuickAdapter<ServiceReserveEntity, BaseViewHolder> {
        private ArrayList<ServiceReserveEntity> sLists = new ArrayList<>();

        public USRConfirmedAdapter() {
            super(R.layout.view_service_reserve_list_item);
        }

        /**
         * Replaces all rows with a copy of list. A null or empty list clears the adapter, and the
         * sLists null check rebuilds the holder if needed.
         */
        public void setData(ArrayList<ServiceReserveEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list);
            if (sLists == null) sLists = new ArrayList<>();
            sLists.clear();
            if (list != null && list.size() > 0) sLists.addAll(list);
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceReserveEntity serviceReserveEntity) {
            QXLogUtils.i(TAG, "convert() serviceReserveEntity = " + serviceReserveEntity + ",helper = " + helper);
            if (serviceReserveEntity != null) {
                helper.setText(R.id.USReserveListItemTvName, serviceReserveEntity.getUserNickName());
                // The status view is hidden for every row, but the switch below still sets its
                // text and its selected state.
                helper.getView(R.id.USReserveListItemTvStatus).setVisibility(View.GONE);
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
                        // Only status 2 marks the status view as selected. Statuses 0 and 1 clear
                        // the selection, so a recycled row does not keep it.
                        helper.getView(R.id.USReserveListItemTvStatus).setSelected(true);
                        break;
                }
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
                }
                helper.setText(R.id.USReserveListItemTvPhone, serviceReserveEntity.getUserPhone());
                // Formats the start and end times with the same pattern and joins them with a dash
                // after the label.
                helper.setText(R.id.USReserveListItemTvTime, "预约时间：" +
                        QXDateUtils.formatMillisecondToTime(serviceReserveEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss") +
                        "-" + QXDateUtils.formatMillisecondToTime(serviceReserveEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
