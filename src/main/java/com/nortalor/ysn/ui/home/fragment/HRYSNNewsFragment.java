/*
 * Shows a paged, pull-to-refresh list of news articles for the YSN_NEWS channel, with one article
 * flagged as top pulled out into a header above the list. Every load goes through lazyLoad, which
 * sends a request only when the view is prepared, the fragment is visible and isFirstLoad is set;
 * refresh and load-more set mPageNum and isFirstLoad and then call it. The request listener merges
 * each page into mYSNNewsLists, moves the top entry into mTopArticleEntity and passes the list to
 * YSNNewsAdapter. initView must run before initData, which creates the request manager and starts
 * the first load.
 */
package com.nortalor.ysn.ui.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseLazyFragment;
import com.nortalor.ysn.QXConstants;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.common.ArticleEntity;
import com.nortalor.ysn.bean.net.rsp.ArticleListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXDateUtils;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;
import com.nortalor.ysn.widget.QXEmptyView;

import java.util.ArrayList;

public class HRYSNNewsFragment extends BaseLazyFragment {
    private String TAG = "HRYSNNewsFragment";
    private BaseActivity mBaseActivity;
    /**
     * Gate for lazyLoad: true lets one request go out, and lazyLoad sets it back to false as soon
     * as it has sent that request.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set only in initData, after the views, adapter and request manager exist, so lazyLoad never
     * runs against null fields.
     */
    private boolean isPrepared = false;//控件是否初始化完成
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QXRequestManager mQXRequestManager;
    private QXEmptyView mQXEmptyView;

    private RecyclerView mRecyclerView;
    private YSNNewsAdapter mYSNNewsAdapter;
    /**
     * One-based page number of the latest request; onError steps it back when a later page fails.
     */
    private int mPageNum = 1;
    /**
     * All rows loaded so far across pages, minus the entry moved into the top header.
     */
    private ArrayList<ArticleEntity> mYSNNewsLists = new ArrayList<>();

    private ImageView mYSNNewsImgTop;
    private TextView mYSNNewsTvTopTitle;
    private TextView mYSNNewsTvTopDesc;
    private LinearLayout mYSNNewsLlTop;
    /**
     * Article shown in the header, or null to hide it; page 1 clears it before the new rows are
     * scanned.
     */
    private ArticleEntity mTopArticleEntity = null;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The host is stored before super.onAttach and is used as the Context for requests, image
        // loading and page opening; a host that is not a BaseActivity throws ClassCastException
        // here.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_home_recommend_ysn_news, container, false);
        // initView has to come first because initData uses the adapter created there.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()" + "isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // All three conditions must hold; otherwise nothing is requested and isFirstLoad stays as
        // it was.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        this.requestArticleList(mBaseActivity, QXConstants.CHANNEL.YSN_NEWS, false, mPageNum);//加载网盟新闻列表
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hrYSNNewsFragmentSwipeRefreshLayout);

        mYSNNewsLlTop = (LinearLayout) view.findViewById(R.id.hrYSNNewsFragmentLlTop);
        mYSNNewsImgTop = (ImageView) view.findViewById(R.id.hrYSNNewsFragmentImgTop);
        mYSNNewsTvTopTitle = (TextView) view.findViewById(R.id.hrYSNNewsFragmentTvTopTitle);
        mYSNNewsTvTopDesc = (TextView) view.findViewById(R.id.hrYSNNewsFragmentTvTopDesc);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.hrYSNNewsFragmentRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mYSNNewsAdapter = new YSNNewsAdapter();
        mYSNNewsAdapter.bindToRecyclerView(mRecyclerView);


        //1、swiperefreshlayout设置监听事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新的时候，将页码重置为1，重新加载数据
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                //显示刷新图标
                mSwipeRefreshLayout.setRefreshing(true);
                // Page 1 makes onSuccess drop the old rows and the old top article before adding
                // the new ones.
                mPageNum = 1;
                // Without resetting the flag, lazyLoad's guard would return and the refresh would
                // send no request.
                isFirstLoad = true;
                lazyLoad();
            }
        });

        //2、recycleview加载更多监听及adapter点击事件
        mYSNNewsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mYSNNewsAdapter.isLoadMoreEnable());
                // Load-more increments the page before the request, e.g. from 2 to 3; if that
                // request fails, onError brings it back to 2, so the next attempt asks for page 3
                // again.
                if (mYSNNewsAdapter.isLoadMoreEnable()) {
                    mPageNum = mPageNum + 1;
                    isFirstLoad = true;
                    lazyLoad();
                }
            }
        }, mRecyclerView);
        mYSNNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //打开一个新建页面展示新闻详情
                if (adapter != null) {
                    Object objItem = adapter.getItem(position);
                    if (objItem != null && objItem instanceof ArticleEntity) {
                        ArticleEntity articleEntity = (ArticleEntity) objItem;
                        // The item at the tapped position is opened by its URL in a web page, with
                        // an empty title.
                        QXActivityManager.openWebViewPage(mBaseActivity, "", articleEntity.getUrl());
                    }
                }
            }
        });
        mYSNNewsLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The header is clickable even while hidden state is pending, so the null check
                // keeps a tap before any top article arrives from opening anything.
                if (mTopArticleEntity != null) {
                    QXActivityManager.openWebViewPage(mBaseActivity, "", mTopArticleEntity.getUrl());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;
        // The placeholder says loading until onCompleted or onSuccess swaps in the no-data text on
        // an empty result.
        mYSNNewsAdapter.setEmptyView(getEmptyView("加载中..."));
        //首次进入请求数据
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    /**
     * A single QXEmptyView is created once and reused; each call only changes its text.
     */
    private View getEmptyView(String content) {
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(content);
        return mQXEmptyView;
    }

    private void updateTopArticleView(ArticleEntity articleEntity) {
        QXLogUtils.i(TAG, "updateTopArticleView() articleEntity = " + articleEntity);
        // A null article hides the whole header with GONE, so it takes no space above the list.
        if (articleEntity != null) {
            mYSNNewsLlTop.setVisibility(View.VISIBLE);
            QXLoadManager.displayImage(mBaseActivity, mYSNNewsImgTop, articleEntity.getImg(), R.mipmap.icon_ads_default, R.mipmap.icon_ads_default);
            mYSNNewsTvTopTitle.setText(articleEntity.getTitle());
            mYSNNewsTvTopDesc.setText(articleEntity.getContent());
        } else {
            mYSNNewsLlTop.setVisibility(View.GONE);
        }
    }

    private void requestArticleList(Context context, int channelId, boolean isLevel1, int pageNum) {
        mQXRequestManager.requestArticleList(context, channelId, isLevel1, pageNum, new QXRequestManager.RequestListener<ArticleListRsp>() {
            @Override
            public void onCompleted() {
                //停止刷新
                mSwipeRefreshLayout.setRefreshing(false);
                // Checked again on completion so an empty list shows the no-data message rather
                // than the loading text.
                if (mYSNNewsAdapter.getData() == null || mYSNNewsAdapter.getData().size() < 1) {
                    mYSNNewsAdapter.setEmptyView(getEmptyView("~~暂无网盟新闻数据哦~~"));
                }
            }

            @Override
            public void onStar() {

            }

            @Override
            public void onSuccess(ArticleListRsp data) {
                if (data != null) {
                    // A page with no rows ends load-more; on page 1 it also wipes the old rows and
                    // header, so a refresh that returns nothing shows the empty state.
                    if (data.getArticleList() == null || data.getArticleList().isEmpty()) {
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mYSNNewsLists.clear();
                            mTopArticleEntity = null;
                        }
                        mYSNNewsAdapter.loadMoreEnd();//停止加载更多
                    } else {
                        //数据加载成功
                        if (mPageNum == 1) {
                            mYSNNewsLists.clear();//刷新数据的时候，将之前的数据进行清除，然后添加新数据即可
                            mTopArticleEntity = null;
                            // Page 1 hands the cleared list to the adapter before the new rows are
                            // appended to it.
                            mYSNNewsAdapter.setNewData(mYSNNewsLists);
                        }
                        mYSNNewsLists.addAll(data.getArticleList());
                        // A full page, at least DEFAULT_COUNT rows, keeps load-more open for the
                        // next page; a shorter page tells the adapter there is nothing more.
                        if (data.getArticleList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mYSNNewsAdapter.loadMoreComplete();
                        } else {
                            mYSNNewsAdapter.loadMoreEnd();
                        }
                    }
                    // Example: page 1 returns A, B flagged top, C; the loop sets B as the header
                    // and leaves A, C in the list.
                    int len = mYSNNewsLists.size();
                    for (int i = 0; i < len; i++) {
                        ArticleEntity articleEntity = mYSNNewsLists.get(i);
                        // Only the first entry flagged as top is moved out of the list into the
                        // header. The break is required: remove(i) shifts later entries down, so
                        // continuing to the stale len would read past the end. If no entry is
                        // flagged, mTopArticleEntity keeps the one of an earlier page; page 1
                        // clears it.
                        if (articleEntity.isTop()) {
                            mTopArticleEntity = articleEntity;
                            mYSNNewsLists.remove(i);
                            break;
                        }
                    }
                    updateTopArticleView(mTopArticleEntity);
                    // Each success, first page or later, pushes the whole merged list to the
                    // adapter, not just the new page.
                    mYSNNewsAdapter.setData(mYSNNewsLists);
                }
                // Also covers a null response, which skips all merging above.
                if (mYSNNewsAdapter.getData() == null || mYSNNewsAdapter.getData().size() < 1) {
                    mYSNNewsAdapter.setEmptyView(getEmptyView("~~暂无网盟新闻数据哦~~"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //查询失败，提示错误信息
                QXToastUtil.showToast(mBaseActivity, errorCode + "[" + errorMsg + "]");
                // Only a failed later page is rolled back and marked as a failed load-more; a
                // failed first page just shows the toast and keeps the rows already shown.
                if (mPageNum > 1) {
                    mPageNum--;
                    mYSNNewsAdapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * 网盟新闻适配器
     */
    private class YSNNewsAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {
        /**
         * The adapter's own list, refilled on each setData call, so the adapter is given a
         * separate list rather than the fragment's mYSNNewsLists.
         */
        private ArrayList<ArticleEntity> sLists = new ArrayList<>();

        public YSNNewsAdapter() {
            super(R.layout.view_home_recommend_item);
        }


        /**
         * Clears sLists and copies the given rows into it, then calls replaceData with that copy;
         * null or empty input leaves the adapter with no rows.
         */
        public void setData(ArrayList<ArticleEntity> lists) {
            QXLogUtils.i(TAG, "setData() list = " + lists);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }
            //相当于先清空
            sLists.clear();
            if (lists != null && lists.size() > 0) {
                //再添加数据到list对象当中
                sLists.addAll(lists);
            }
            //再刷新adapter的数据列表
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleEntity articleEntity) {
            QXLogUtils.i(TAG, "convert() articleEntity = " + articleEntity + ",helper = " + helper);
            if (articleEntity != null) {
                helper.setText(R.id.homeRecommendItemTvTitle, articleEntity.getTitle());
                // The publish time in milliseconds is shown as a date only, in year-month-day
                // form, not as a time.
                helper.setText(R.id.homeRecommendItemTvDesc, QXDateUtils.formatMillisecondToTime(articleEntity.getPublishTime(), "yyyy年MM月dd日"));

                ImageView imageView = helper.getView(R.id.homeRecommendItemImgLogo);
                // The image is center-cropped with corners rounded by 8 dp, converted to pixels
                // for the current screen density.
                QXLoadManager.displayCornerRadiosWithImageCenterCrop(mBaseActivity, imageView, articleEntity.getImg(),
                        R.mipmap.icon_rectangle_default, R.mipmap.icon_rectangle_default, QXUtils.dip2px(mBaseActivity, 8.0F), 0);
            }
        }
    }


    /**
     * The remaining lifecycle overrides only call super and log; none touches the flags, page
     * number or loaded rows.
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
