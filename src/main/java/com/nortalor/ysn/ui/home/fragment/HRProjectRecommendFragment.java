/*
 * Shows a paged list of project-recommend articles in a pull-to-refresh list, with one pinned
 * article pulled out into a header above it. Every load goes through lazyLoad, which sends a
 * request only when the view is prepared, the fragment is visible and isFirstLoad is set. View
 * creation, pull-to-refresh and load-more each set mPageNum and isFirstLoad and then call
 * lazyLoad. The request callback merges each page into mProjectRecommendLists, moves the first
 * isTop entry into mTopArticleEntity and the header, and hands the remaining rows to the adapter.
 * Tapping a row or the header opens that article's URL in a web view page.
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

/**
 * 项目推介的Fragment
 */
public class HRProjectRecommendFragment extends BaseLazyFragment {
    private String TAG = "HRProjectRecommendFragment";
    /**
     * Acts as a gate that lazyLoad clears after sending a request; each caller sets it back to
     * true to allow exactly one more request.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set only in initData, after the request manager exists, so lazyLoad never runs a request
     * before mQXRequestManager is created.
     */
    private boolean isPrepared = false;

    private BaseActivity mBaseActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mProjectRecommendLlTop;
    private ImageView mProjectRecommendImgTop;
    private TextView mProjectRecommendTvTopTitle;
    private TextView mProjectRecommendTvTopDesc;
    private RecyclerView mRecyclerView;
    private QXRequestManager mQXRequestManager;
    private QXEmptyView mQXEmptyView;
    private ProjectRecommendAdapter mProjectRecommendAdapter;
    /**
     * One-based page index: load-more increments it, refresh and view creation reset it to 1, and
     * a failed later page steps it back.
     */
    private int mPageNum = 1;
    /**
     * Rows gathered across all pages, with the pinned article removed; the list is cleared
     * whenever page 1 returns.
     */
    private ArrayList<ArticleEntity> mProjectRecommendLists = new ArrayList<>();
    /**
     * The pinned article shown in the header; null hides the header.
     */
    private ArticleEntity mTopArticleEntity = null;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The host must be a BaseActivity, or this cast throws; the activity serves as the context
        // for requests, images and page navigation.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_home_recommend_project_recommend, container, false);
        // initView must run first, because initData uses the adapter and the views it creates.
        initView(view);
        initData();

        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // If any of the three conditions fails, the call does nothing and the request waits for a
        // later call with all three true.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        requestArticleList(mBaseActivity, QXConstants.CHANNEL.PROJECT_RECOMMEND, false, mPageNum);
        // Cleared after the request is sent, so repeated lazyLoad calls do not send duplicates
        // until a caller sets the flag again.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hthProjectRecommendFragmentSwipeRefreshLayout);
        mProjectRecommendLlTop = (LinearLayout) view.findViewById(R.id.hthProjectRecommendFragmentLlTop);
        mProjectRecommendImgTop = (ImageView) view.findViewById(R.id.hthProjectRecommendFragmentImgTop);
        mProjectRecommendTvTopTitle = (TextView) view.findViewById(R.id.hthProjectRecommendFragmentTvTopTitle);
        mProjectRecommendTvTopDesc = (TextView) view.findViewById(R.id.hthProjectRecommendFragmentTvTopDesc);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hthProjectRecommendFragmentRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mProjectRecommendAdapter = new ProjectRecommendAdapter();
        // Binds the adapter to the list before the load-more listener and the empty view are set
        // on it.
        mProjectRecommendAdapter.bindToRecyclerView(mRecyclerView);

        //刷新事件监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);

                // Refresh always reloads from page 1, and the first-page branch of onSuccess then
                // replaces the old rows.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });
        //加载事件监听
        mProjectRecommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mProjectRecommendAdapter.isLoadMoreEnable());
                // While load-more is disabled (after loadMoreEnd), the page number is not
                // advanced.
                if (!mProjectRecommendAdapter.isLoadMoreEnable()) {
                    return;
                }
                // For example, after page 1 this requests page 2; if that fails, onError sets
                // mPageNum back to 1 so the next attempt asks for page 2 again.
                mPageNum++;
                isFirstLoad = true;
                lazyLoad();
            }
        }, mRecyclerView);
        //item 点击事件
        mProjectRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) {
                    return;
                }
                Object item = adapter.getItem(position);
                // Guards against a null or non-ArticleEntity item at the tapped position, so only
                // real articles open a page.
                if (item == null || !(item instanceof ArticleEntity)) {
                    return;
                }
                ArticleEntity articleEntity = (ArticleEntity) item;
                QXActivityManager.openWebViewPage(mBaseActivity, "", articleEntity.getUrl());
            }
        });
        mProjectRecommendLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit trace calls wrap the whole handler, so the exit call runs
                // even when there is no pinned article.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (null != mTopArticleEntity) {
                    QXActivityManager.openWebViewPage(mBaseActivity, "", mTopArticleEntity.getUrl());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        isPrepared = true;

        // Shows a loading placeholder until onCompleted or onSuccess finds no rows and changes its
        // text.
        mProjectRecommendAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    /**
     * Reuses a single QXEmptyView instance and changes only its text.
     */
    private View getEmptyView(String str) {
        if (null == mQXEmptyView) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(str);
        return mQXEmptyView;
    }

    private void updateTopArticleView(ArticleEntity articleEntity) {
        QXLogUtils.i(TAG, "updateTopArticleView() articleEntity = " + articleEntity);
        if (null != articleEntity) {
            mProjectRecommendLlTop.setVisibility(View.VISIBLE);
            // The same default drawable is used both while the image loads and if loading fails.
            QXLoadManager.displayImage(mBaseActivity, mProjectRecommendImgTop, articleEntity.getImg(), R.mipmap.icon_ads_default, R.mipmap.icon_ads_default);
            mProjectRecommendTvTopTitle.setText(articleEntity.getTitle());
            mProjectRecommendTvTopDesc.setText(articleEntity.getContent());
        } else {
            mProjectRecommendLlTop.setVisibility(View.GONE);
        }

    }

    private void requestArticleList(Context context, int channelId, boolean isLevel1, int pageNum) {
        // onStar is left empty; the refresh spinner is stopped only in onCompleted.
        mQXRequestManager.requestArticleList(context, channelId, isLevel1, pageNum, new QXRequestManager.RequestListener<ArticleListRsp>() {
            @Override
            public void onStar() {
            }

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                // Shows the no-data text if no rows remain when the request completes.
                if (mProjectRecommendAdapter.getData() == null || mProjectRecommendAdapter.getData().size() < 1) {
                    mProjectRecommendAdapter.setEmptyView(getEmptyView("~~暂无项目推介数据哦~~"));
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                QXToastUtil.showToast(mBaseActivity, code + "[" + errorMsg + "]");
                // A failed first page keeps mPageNum at 1; a failed later page rolls back so the
                // same page is requested again, and the adapter shows its load-more failure state.
                if (mPageNum > 1) {
                    mPageNum--;
                    mProjectRecommendAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(ArticleListRsp data) {
                if (data != null) {
                    if (data.getArticleList() == null || data.getArticleList().isEmpty()) {
                        // An empty page always ends load-more; on page 1 it also drops all earlier
                        // rows and the pinned article.
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mProjectRecommendLists.clear();
                            mTopArticleEntity = null;
                        }
                        mProjectRecommendAdapter.loadMoreEnd();
                    } else {
                        if (mPageNum == 1) {
                            // A non-empty first page restarts the list and the pinned article
                            // before the new rows are added.
                            mProjectRecommendLists.clear();
                            mTopArticleEntity = null;
                            mProjectRecommendAdapter.setNewData(mProjectRecommendLists);
                        }
                        mProjectRecommendLists.addAll(data.getArticleList());
                        // A full page (at least DEFAULT_COUNT rows) leaves load-more on; a shorter
                        // page marks the end.
                        if (data.getArticleList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mProjectRecommendAdapter.loadMoreComplete();
                        } else {
                            mProjectRecommendAdapter.loadMoreEnd();
                        }
                    }
                    //取出置顶项目
                    int listSize = mProjectRecommendLists.size();
                    // Scans the whole gathered list after every successful page. Only the first
                    // isTop entry is taken and removed, and it replaces any pinned article from an
                    // earlier page.
                    for (int i = 0; i < listSize; i++) {
                        ArticleEntity articleEntity = mProjectRecommendLists.get(i);
                        if (articleEntity.isTop()) {
                            mTopArticleEntity = articleEntity;
                            mProjectRecommendLists.remove(i); //列表移除置顶项目
                            break;
                        }
                    }
                    updateTopArticleView(mTopArticleEntity); //更新置顶项目
                    // Passes the gathered rows to the adapter, which copies them into its own
                    // list.
                    mProjectRecommendAdapter.setData(mProjectRecommendLists);
                }

                // Checked even when data is null, so a null response still leaves the no-data text
                // showing if the list is empty.
                if (mProjectRecommendAdapter.getData() == null || mProjectRecommendAdapter.getData().size() < 1) {
                    mProjectRecommendAdapter.setEmptyView(getEmptyView("~~暂无项目推介数据哦~~"));
                }
            }
        });

    }

    /**
     * This and the lifecycle overrides below only call super and log.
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

    /**
     * Binds each ArticleEntity to a view_home_recommend_item row showing its title, publish date
     * and a rounded image.
     */
    private class ProjectRecommendAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {
        /**
         * Refilled from the argument on each setData call and then passed to replaceData.
         */
        private ArrayList<ArticleEntity> sLists = new ArrayList<>();

        public ProjectRecommendAdapter() {
            super(R.layout.view_home_recommend_item);
        }

        public void setData(ArrayList<ArticleEntity> lists) {
            QXLogUtils.i(TAG, "setData() list = " + lists);
            if (null == sLists) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            // A null or empty argument leaves sLists empty, so replaceData clears all rows.
            if (lists != null && lists.size() > 0) {
                sLists.addAll(lists);
            }
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleEntity articleEntity) {
            QXLogUtils.i(TAG, "convert() articleEntity = " + articleEntity + ",helper = " + helper);
            // A null row leaves the recycled view's previous contents in place.
            if (null == articleEntity) {
                return;
            }
            helper.setText(R.id.homeRecommendItemTvTitle, articleEntity.getTitle());
            // Publish time is in milliseconds and is shown as a year-month-day date using the
            // Chinese date pattern.
            helper.setText(R.id.homeRecommendItemTvDesc, QXDateUtils.formatMillisecondToTime(articleEntity.getPublishTime(), "yyyy年MM月dd日"));
            ImageView imageView = helper.getView(R.id.homeRecommendItemImgLogo);
            // Corner radius is 8dp, converted to pixels for the current screen density.
            QXLoadManager.displayCornerRadiosWithImageCenterCrop(mBaseActivity, imageView, articleEntity.getImg(), R.mipmap.icon_rectangle_default, R.mipmap.icon_rectangle_default, QXUtils.dip2px(mBaseActivity, 8.0F), 0);
        }
    }
}
