/*
 * Shows service messages as a paged list in a pull-to-refresh RecyclerView. Requests go out only
 * through lazyLoad, which sends one when the view is prepared, visible and isFirstLoad is set;
 * refresh and load-more first set mPageNum and isFirstLoad, then call it. Each page that arrives
 * is appended to mMessageLists, and the whole list is copied into the adapter. Load-more closes
 * once a page comes back shorter than QXRequestManager.DEFAULT_COUNT. One shared empty view shows
 * a loading text first and a no-records text when the adapter holds no items.
 */
package com.nortalor.ysn.ui.setting.fragment;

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
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.bean.net.rsp.MsgListRsp;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.widget.QXEmptyView;

import java.util.ArrayList;

/**
 * 服务消息列表页面
 */
public class ServiceMessageFragment extends BaseLazyFragment{

    private String TAG = "ServiceMessageFragment";

    /**
     * Gate for lazyLoad: true means the current mPageNum has not been requested yet. lazyLoad
     * clears it after sending, and refresh and load-more set it again.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set in initData only after the adapter and request manager exist, so lazyLoad cannot reach
     * them before onCreateView has built them.
     */
    private boolean isPrepared = false;

    private BaseActivity mBaseActivity;
    private QXRequestManager mQXRequestManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ServiceMessageAdapter mServiceMessageAdapter;
    private int mPageNum = 1;
    /**
     * Items collected since the last page 1, in arrival order; later pages are appended here.
     */
    private ArrayList<MsgEntity> mMessageLists = new ArrayList<>();
    private QXEmptyView mQXEmptyView;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG,"onAttach()");
        // The host must be a BaseActivity or this cast throws ClassCastException; the activity is
        // used for the layout manager, the requests and the empty view.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG,"onCreateView()");
        View view = inflater.inflate(R.layout.fragment_service_message_list, container,false);
        // initView must run first, because initData sets the empty view on the adapter that
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG,"lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // If any condition is missing the call does nothing, and mPageNum and isFirstLoad keep
        // whatever the caller set.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        requestMessageList(mPageNum);
        // Cleared after sending, so a repeated lazyLoad does not request the same page twice.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.serviceMessageFragmentSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.serviceMessageFragmentRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mServiceMessageAdapter = new ServiceMessageAdapter();
        mServiceMessageAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG,"onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mServiceMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG,"onLoadMoreRequested() mPageNum = " + mPageNum + "," + mServiceMessageAdapter.isLoadMoreEnable());
                // mPageNum rises only while the adapter still allows loading more, so after
                // loadMoreEnd no further page is requested. Example: on page 2, a load-more asks
                // for page 3.
                if(mServiceMessageAdapter.isLoadMoreEnable()){
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        },mRecyclerView);
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        mServiceMessageAdapter.setEmptyView(getEmptyView("加载中..."));
        lazyLoad();
    }

    /**
     * The callbacks below read mPageNum, not num, to tell page 1 from later pages.
     */
    private void requestMessageList(final int num){
        QXLogUtils.i(TAG,"requestMessageList() num = " + num);
        mQXRequestManager.requestMsgList(mBaseActivity, 1, 0L, num, new QXRequestManager.RequestListener<MsgListRsp>() {

            @Override
            public void onStar() {
            }

            @Override
            public void onSuccess(MsgListRsp msgListRsp) {
                if(msgListRsp != null){
                    // An empty or missing page stops load-more and leaves the items already shown,
                    // unless it is page 1.
                    if(msgListRsp.getMsgList() == null || msgListRsp.getMsgList().isEmpty()){
                        if (mPageNum == 1) {
                            mMessageLists.clear();
                        }
                        mServiceMessageAdapter.loadMoreEnd();
                    }else{
                        // Page 1 with items replaces the old results rather than appending to
                        // them.
                        if(mPageNum == 1){
                            mMessageLists.clear();
                            mServiceMessageAdapter.setNewData(mMessageLists);
                        }
                        mMessageLists.addAll(msgListRsp.getMsgList());
                        // A full page may have more behind it, so load-more stays open, and a
                        // shorter page ends it. For a DEFAULT_COUNT of 10, a page of 10 keeps it
                        // open and a page of 7 closes it.
                        if (msgListRsp.getMsgList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mServiceMessageAdapter.loadMoreComplete();
                        } else {
                            mServiceMessageAdapter.loadMoreEnd();
                        }
                    }
                    // Passes the whole collected list, not just the new page.
                    mServiceMessageAdapter.setData(mMessageLists);
                }

                if(mServiceMessageAdapter.getData() == null || mServiceMessageAdapter.getData().size() < 1){
                    mServiceMessageAdapter.setEmptyView(getEmptyView("~~您还没有系统消息记录哦~~"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only a failed load-more is undone, so the retry asks for the same page: a failed
                // page 3 sets mPageNum back to 2, and the next load-more raises it to 3 again. A
                // failed page 1 leaves the list as it was.
                if (mPageNum > 1) {
                    mPageNum--;
                    mServiceMessageAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {
                // Stops the refresh spinner, then repeats the empty check for paths such as
                // onError that leave the list untouched.
                mSwipeRefreshLayout.setRefreshing(false);
                if(mServiceMessageAdapter.getData() == null || mServiceMessageAdapter.getData().size() < 1){
                    mServiceMessageAdapter.setEmptyView(getEmptyView("~~您还没有系统消息记录哦~~"));
                }
            }
        });
    }

    /**
     * Creates one QXEmptyView on first use and afterwards only swaps its text.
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

    private class ServiceMessageAdapter extends BaseQuickAdapter<MsgEntity,BaseViewHolder>{

        private ArrayList<MsgEntity> sLists;

        public ServiceMessageAdapter() {
            super(R.layout.view_message_list_item);
            sLists = new ArrayList<>();
        }

        /**
         * Copies list into the adapter's own sLists, so a null or empty list leaves the adapter
         * empty.
         */
        public void setData(ArrayList<MsgEntity> list) {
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
        protected void convert(BaseViewHolder helper, MsgEntity msgEntity) {
            QXLogUtils.i(TAG,"convert() msgEntity = " + msgEntity + ",helper = " + helper);
            // Null entries are skipped; the status icon is always hidden and the time shows only
            // the date.
            if(msgEntity != null){
                helper.getView(R.id.messageListItemImgStatus).setVisibility(View.GONE);
                helper.setText(R.id.messageListItemTvName,msgEntity.getTitle());
                helper.setText(R.id.messageListItemTvTime, QXDateUtils.formatMillisecondToTime(msgEntity.getMsgTime(),"yyyy-MM-dd"));
                helper.setText(R.id.messageListItemTvContent,msgEntity.getContent());
            }
        }
    }
}
