/*
 * Shows member messages as a paged RecyclerView list with pull-to-refresh and load-more. onAttach
 * keeps the host activity, onCreateView builds the views and adapter, and initData marks the
 * fragment prepared and makes the first lazyLoad call. Refresh and load-more both adjust mPageNum,
 * reset isFirstLoad and go back through lazyLoad, which sends at most one request per reset
 * through requestMessageList. The response callbacks merge each page into mMessageLists, push it
 * to the adapter with setData, update the load-more state and switch the empty view text.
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

public class MemberMessageListFragment extends BaseLazyFragment {

    private String TAG = MemberMessageListFragment.class.getSimpleName();

    private QXRequestManager mQXRequestManager;
    private BaseActivity mBaseActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MemberMessageAdapter mMemberMessageAdapter;
    private QXEmptyView mQXEmptyView;

    /**
     * Reset to true by refresh and load-more so that lazyLoad lets the next request through;
     * lazyLoad sets it back to false after each request.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set only in initData, after the views and adapter exist, so lazyLoad cannot request before
     * there is anywhere to show results.
     */
    private boolean isPrepared = false;

    /**
     * Page being requested, starting at 1: refresh resets it, load-more increments it, and a
     * failed load-more decrements it again.
     */
    private int mPageNum = 1;

    /**
     * All rows collected across pages; page 1 results clear it and later pages append to it.
     */
    private ArrayList<MsgEntity> mMessageLists = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The host activity must be a BaseActivity or this cast throws; it serves as the context
        // for the views and the requests.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_member_message_list, container, false);
        // initView must run first because initData sets the empty view on the adapter created
        // there.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad
                + ",isPrepared = " + isPrepared);
        // A request goes out only when all three flags hold; for example, a refresh while hidden
        // sets isFirstLoad but returns here without requesting.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        requestMessageList(mPageNum);
        isFirstLoad = false;
    }

    private class MemberMessageAdapter extends BaseQuickAdapter<MsgEntity, BaseViewHolder> {
        /**
         * The adapter's own copy of the rows; setData refills it from the given list and hands it
         * to replaceData, so the adapter receives the whole accumulated list each time.
         */
        private ArrayList<MsgEntity> sLists = new ArrayList<>();

        public MemberMessageAdapter() {
            super(R.layout.view_message_list_item);
        }

        public void setData(ArrayList<MsgEntity> list) {
            QXLogUtils.i(TAG, "setData() list = " + list );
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
            QXLogUtils.i(TAG, "convert() msgEntity = " + msgEntity + ",helper = " + helper);

            if (null != msgEntity) {
                // The status image is hidden on every row, and the time is the message's
                // millisecond timestamp shown as a date only.
                helper.getView(R.id.messageListItemImgStatus).setVisibility(View.GONE);
                helper.setText(R.id.messageListItemTvName, msgEntity.getTitle());
                helper.setText(R.id.messageListItemTvTime, QXDateUtils.formatMillisecondToTime(msgEntity.getMsgTime(), "yyyy-MM-dd"));
                helper.setText(R.id.messageListItemTvContent, msgEntity.getContent());
            }
        }
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.memberMessageFragmentSwipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.memberMessageFragmentRecyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mMemberMessageAdapter = new MemberMessageAdapter();
        mMemberMessageAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Refresh reloads from page 1, whose results replace the collected rows in
                // onSuccess.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mMemberMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum
                        + "," + mMemberMessageAdapter.isLoadMoreEnable());
                // The page number moves forward before the request; if that request fails, onError
                // steps it back so the next attempt asks for the same page.
                if (mMemberMessageAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();

        // Marking the fragment prepared and calling lazyLoad here makes the first request go out
        // as soon as the view is built, if the fragment is already visible.
        isPrepared = true;
        mMemberMessageAdapter.setEmptyView(getEmptyView("加载中..."));
        lazyLoad();
    }

    /**
     * 初始化访问网络数据
     */
    private void requestMessageList(int num) {
        QXLogUtils.i(TAG, "requestMessageList() num = " + num);
        mQXRequestManager.requestMsgList(mBaseActivity, 0, 0L, num, new QXRequestManager.RequestListener<MsgListRsp>() {

            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // The spinner is stopped whatever the outcome, and the no-records message replaces
                // the initial placeholder when nothing has loaded.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mMemberMessageAdapter.getData() == null || mMemberMessageAdapter.getData().size() < 1) {
                    mMemberMessageAdapter.setEmptyView(getEmptyView("~~您还没有会员消息记录哦~~"));
                }
            }

            @Override
            public void onSuccess(MsgListRsp msgListRsp) {
                if (null != msgListRsp) {
                    if (null == msgListRsp.getMsgList() || msgListRsp.getMsgList().isEmpty()) {
                        // An empty page ends load-more but keeps the rows already collected, unless
                        // it is page 1.
                        if (mPageNum == 1) {
                            mMessageLists.clear();
                        }
                        mMemberMessageAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            mMessageLists.clear();
                            mMemberMessageAdapter.setNewData(mMessageLists);
                        }
                        mMessageLists.addAll(msgListRsp.getMsgList());
                        // A full page keeps load-more open and a short one ends it; if
                        // DEFAULT_COUNT were 10, a page of 10 rows allows another load and a page
                        // of 7 does not.
                        if (msgListRsp.getMsgList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mMemberMessageAdapter.loadMoreComplete();
                        } else {
                            mMemberMessageAdapter.loadMoreEnd();
                        }
                    }
                    // Runs for empty and non-empty pages alike, so the adapter always shows the
                    // full accumulated list.
                    mMemberMessageAdapter.setData(mMessageLists);
                }

                if (mMemberMessageAdapter.getData() == null || mMemberMessageAdapter.getData().size() < 1) {
                    mMemberMessageAdapter.setEmptyView(getEmptyView("~~您还没有会员消息记录哦~~"));
                }
            }

            @Override
            public void onError(int errorType, String errorTip) {
                // On page 1 nothing is rolled back; on page 3, for example, mPageNum returns to 2
                // so the next load-more requests page 3 again.
                if (mPageNum > 1) {
                    mPageNum--;
                    mMemberMessageAdapter.loadMoreFail();
                }
            }

        });
    }

    /**
     * 获取空页面展示
     *
     * @param tip 提示语句
     * @return 空页面布局
     */
    private View getEmptyView(String tip) {
        // One empty view is created and reused, and each call only changes its text.
        if (null == mQXEmptyView) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(tip);
        return mQXEmptyView;
    }


    /**
     * The lifecycle callbacks from here to the end only log and defer to the superclass.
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

    /**
     * 当视图被移除时调用。
     */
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
