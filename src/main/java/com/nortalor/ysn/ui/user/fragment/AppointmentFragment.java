/*
 * Shows the user's reservations that are waiting for an appointment, as a paged list in a
 * pull-to-refresh RecyclerView. lazyLoad is the only path to a request, and it fires when the view
 * is prepared, visible and isFirstLoad is set; refresh, load-more and initData set mPageNum and
 * isFirstLoad before calling it. Each arriving page is appended to mAppointmentLists, and the full
 * list is copied into the adapter. A page shorter than QXRequestManager.DEFAULT_COUNT closes
 * load-more. Tapping a row opens the details page for that reservation, and errors are shown as a
 * toast.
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

/**
 * 用户预约服务列表
 */
public class AppointmentFragment extends BaseLazyFragment{

    private String TAG = "AppointmentFragment";

    /**
     * true while the page in mPageNum is still to be requested; lazyLoad clears it after sending.
     */
    protected boolean isFirstLoad = true;
    /**
     * Becomes true in initData once the adapter and request manager exist, which keeps lazyLoad
     * from touching them earlier.
     */
    private boolean isPrepared = false;

    private BaseActivity mBaseActivity;
    private QXRequestManager mQXRequestManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AppointmentAdapter mAppointmentAdapter;
    /**
     * Counted from 1. Refresh and initData reset it, load-more raises it, and a failed load-more
     * lowers it again.
     */
    private int mPageNum = 1;
    /**
     * Reservations collected since the last page 1; each later page is appended before the whole
     * list is handed to the adapter.
     */
    private ArrayList<UserReserveEntity> mAppointmentLists = new ArrayList<>();
    private QXEmptyView mQXEmptyView;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG,"onAttach()");
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG,"onCreateView()");
        View view = inflater.inflate(R.layout.fragment_user_reserve_list_appointment, container,false);
        // The order matters: initData sets the empty view on the adapter that initView builds.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG,"lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // Any false condition makes this a no-op, so no request is sent.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestAppointmentList(mPageNum);
        // Clearing the flag stops a second call from requesting the same page again before refresh
        // or load-more resets it.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.appointMentFragmentSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.appointMentFragmentRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mAppointmentAdapter = new AppointmentAdapter();
        mAppointmentAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG,"onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                mPageNum = 1;
                // Page 1 with isFirstLoad set lets lazyLoad pass its gate, and onSuccess then
                // replaces the old items instead of appending.
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mAppointmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG,"onLoadMoreRequested() mPageNum = " + mPageNum + "," + mAppointmentAdapter.isLoadMoreEnable());
                // Counts up only while load-more is still allowed. Example: with page 2 shown, a
                // load-more requests page 3.
                if(mAppointmentAdapter.isLoadMoreEnable()){
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        },mRecyclerView);

        mAppointmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(adapter != null){
                    Object object = adapter.getItem(position);
                    // The instanceof check also skips positions whose item is null or of another
                    // type.
                    if(object != null && object instanceof UserReserveEntity){
                        UserReserveEntity reserveEntity = (UserReserveEntity) object;
                        QXActivityManager.openUserReserveDetailsPage(mBaseActivity,reserveEntity);
                    }
                }
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        mAppointmentAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    /**
     * Only reservations with status UR_STATUS_WAIT_APPOINTMENT are requested. The callbacks read
     * mPageNum, not num, to tell page 1 from later pages.
     */
    private void requestAppointmentList(final int num){
        QXLogUtils.i(TAG,"requestAppointmentList() num = " + num);
        mQXRequestManager.requestUserReserveList(mBaseActivity,UserReserveEntity.UR_STATUS_WAIT_APPOINTMENT,num, new QXRequestManager.RequestListener<UserReserveListRsp>() {

            @Override
            public void onStar() {
            }

            @Override
            public void onSuccess(UserReserveListRsp userReserveListRsp) {
                if(userReserveListRsp != null){
                    // An empty or missing page stops load-more and leaves the items already shown,
                    // unless it is page 1.
                    if(userReserveListRsp.getUserReserveList() == null || userReserveListRsp.getUserReserveList().isEmpty()){
                        if (mPageNum == 1) {
                            mAppointmentLists.clear();
                        }
                        mAppointmentAdapter.loadMoreEnd();
                    }else{
                        // The first page with items clears the previous results, so a refresh
                        // starts a fresh list.
                        if(mPageNum == 1){
                            mAppointmentLists.clear();
                            mAppointmentAdapter.setNewData(mAppointmentLists);
                        }
                        mAppointmentLists.addAll(userReserveListRsp.getUserReserveList());
                        // A full page keeps load-more open, and anything shorter closes it. For a
                        // DEFAULT_COUNT of 10, 10 items keep it open and 4 close it.
                        if (userReserveListRsp.getUserReserveList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mAppointmentAdapter.loadMoreComplete();
                        } else {
                            mAppointmentAdapter.loadMoreEnd();
                        }
                    }
                    // Hands over the whole collected list, which setData copies into the adapter's
                    // own list.
                    mAppointmentAdapter.setData(mAppointmentLists);
                }

                // Also runs when the response was null, so an empty adapter switches from the
                // loading text to the no-records text.
                if(mAppointmentAdapter.getData() == null || mAppointmentAdapter.getData().size() < 1){
                    mAppointmentAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

            @Override
            public void onError(int code,String errorInfo) {
                // The toast shows the code followed by the message in brackets.
                QXToastUtil.showToast(mBaseActivity,code +"[" + errorInfo + "]");
                // Only a failed load-more is rolled back, so the retry requests the same page: a
                // failed page 3 puts mPageNum back to 2, and the next load-more asks for 3 again.
                // After a failed page 1 the list stays as it was.
                if (mPageNum > 1) {
                    mPageNum--;
                    mAppointmentAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                // Ends the refresh spinner and repeats the empty check for paths such as onError
                // that leave the list unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
                if(mAppointmentAdapter.getData() == null || mAppointmentAdapter.getData().size() < 1){
                    mAppointmentAdapter.setEmptyView(getEmptyView("~~您还没有预约记录哦~~"));
                }
            }

        });
    }

    /**
     * Keeps a single QXEmptyView, built on first use, and changes only its text between the
     * loading and no-records states.
     */
    private View getEmptyView(String content) {
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(content);
        return mQXEmptyView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        QXLogUtils.i(TAG,"hidden() hidden = " + hidden);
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

    private class AppointmentAdapter extends BaseQuickAdapter<UserReserveEntity,BaseViewHolder>{

        private ArrayList<UserReserveEntity> sLists;

        public AppointmentAdapter() {
            super(R.layout.view_reserve_list_item);
            sLists = new ArrayList<>();
        }

        /**
         * Refills sLists from list; a null or empty list leaves the adapter with no items.
         */
        public void setData(ArrayList<UserReserveEntity> list) {
            QXLogUtils.i(TAG,"setData() list = " + list);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            if (list != null && list.size() > 0) {
                sLists.addAll(list);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserReserveEntity userReserveEntity) {
            QXLogUtils.i(TAG,"convert() userReserveEntity = " + userReserveEntity + ",helper = " + helper);
            // Null entries are skipped. The status label is always hidden, and the time line shows
            // start and end as full date and time joined by a dash.
            if(userReserveEntity != null){
                helper.setText(R.id.userReserveListTvTitle,userReserveEntity.getServiceName());
                helper.getView(R.id.userReserveListTvStatus).setVisibility(View.GONE);
                helper.setText(R.id.userReserveListTvTime,"预约时间：" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getStartTime(),"yyyy-MM-dd HH:mm:ss") + "-" + QXDateUtils.formatMillisecondToTime(userReserveEntity.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
