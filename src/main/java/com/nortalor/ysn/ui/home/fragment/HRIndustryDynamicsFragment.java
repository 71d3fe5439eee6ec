/*
 * Shows a paged list of industry-news articles with one pinned header article, inside a lazily
 * loaded fragment. Creating the view builds the list, swipe-to-refresh, load-more and click
 * handlers. initData then marks the fragment prepared and calls lazyLoad, which requests a page
 * only when the fragment is prepared, visible and flagged for a first load. Refresh and load-more
 * reuse that gate by setting mPageNum and isFirstLoad before calling lazyLoad. The request
 * callbacks merge each page into mIndustryDynamicsLists, move a top-flagged article into the
 * header, push the rest into the adapter and set the empty view's text once nothing is shown.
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

public class HRIndustryDynamicsFragment extends BaseLazyFragment {
    private String TAG = "HRIndustryDynamicsFragment";
    /**
     * Reset to true by initData, refresh and load-more so that lazyLoad lets one request through;
     * lazyLoad clears it after sending.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set by initData once the views and request manager exist; until then lazyLoad does nothing.
     */
    private boolean isPrepared = false;
    private BaseActivity mBaseActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mIndustryDynamicsLlTop;
    private ImageView mIndustryDynamicsImgTop;
    private TextView mIndustryDynamicsTvTopTitle;
    private TextView mIndustryDynamicsTvTopDesc;
    private RecyclerView mRecyclerView;
    private IndustryDynamicsAdapter mIndustryDynamicsAdapter;
    private QXRequestManager mQXRequestManager;
    /**
     * 1-based page of the last request; load-more raises it before requesting and onError steps it
     * back on failure.
     */
    private int mPageNum = 1;
    /**
     * All rows fetched since the last page-1 load, minus the entry moved into the header.
     */
    private ArrayList<ArticleEntity> mIndustryDynamicsLists = new ArrayList<>();
    private QXEmptyView mQXEmptyView;
    /**
     * Article shown in the header; null hides the header. Kept across pages until a page-1 success
     * clears it.
     */
    private ArticleEntity mTopArticleEntity = null;

    @Override
    public void onAttach(Activity activity) {
        QXLogUtils.i(TAG, "onAttach()");
        // The cast throws ClassCastException if the host is not a BaseActivity; requests, image
        // loads and page launches all use this field.
        mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_home_recommend_industry_dynamics, container, false);
        // initView must run before initData, which sets the empty view on the adapter that
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {
        QXLogUtils.i(TAG, "lazyLoad()isVisible = " + isVisible + ",isFirstLoad = " + isFirstLoad + ",isPrepared = " + isPrepared);
        // If any condition fails, no request is sent and mPageNum is left as it is, so a page set
        // by refresh or load-more is requested only once all three hold.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }

        // article type 3: industry dynamics
        requestArticleList(mBaseActivity, QXConstants.CHANNEL.INDUSTRY_NEWS, false, mPageNum);

        // Cleared right after sending, so further lazyLoad calls before another reset send
        // nothing.
        isFirstLoad = false;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.hrIndustryDynamicsFragmentSwipeRefreshLayout);
        mIndustryDynamicsLlTop = (LinearLayout) view.findViewById(R.id.hrIndustryDynamicsFragmentLlTop);
        mIndustryDynamicsImgTop = (ImageView) view.findViewById(R.id.hrIndustryDynamicsFragmentImgTop);
        mIndustryDynamicsTvTopTitle = (TextView) view.findViewById(R.id.hrIndustryDynamicsFragmentTvTopTitle);
        mIndustryDynamicsTvTopDesc = (TextView) view.findViewById(R.id.hrIndustryDynamicsFragmentTvTopDesc);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.hrIndustryDynamicsFragmentRecyclerView);
        //创建线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        //给RecyclerView设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mIndustryDynamicsAdapter = new IndustryDynamicsAdapter();
        mIndustryDynamicsAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mSwipeRefreshLayout.setRefreshing(true);
                // Page 1 makes onSuccess clear the accumulated rows and header before adding the
                // fresh page.
                mPageNum = 1;
                isFirstLoad = true;
                lazyLoad();
            }
        });

        mIndustryDynamicsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mIndustryDynamicsAdapter.isLoadMoreEnable());
                // Example: with page 2 loaded, reaching the end sets mPageNum to 3 and requests
                // page 3; if that fails, onError returns it to 2 and marks load-more as failed.
                if (mIndustryDynamicsAdapter.isLoadMoreEnable()) {
                    mPageNum++;
                    isFirstLoad = true;
                    lazyLoad();
                }

            }
        }, mRecyclerView);

        mIndustryDynamicsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    // Only ArticleEntity items open a page; an empty title is passed along with
                    // the article URL.
                    Object obj = adapter.getItem(position);
                    if (obj != null) {
                        if (obj instanceof ArticleEntity) {
                            ArticleEntity articleEntity = (ArticleEntity) obj;
                            QXActivityManager.openWebViewPage(mBaseActivity, "", articleEntity.getUrl());
                        }
                    }

                }
            }
        });

        mIndustryDynamicsLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace-engine enter and exit calls wrap the handler body; the header does
                // nothing until a top article is set.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mTopArticleEntity != null) {
                    QXActivityManager.openWebViewPage(mBaseActivity, "", mTopArticleEntity.getUrl());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initData() {
        mQXRequestManager = new QXRequestManager();
        // Set before lazyLoad below, which would otherwise return at once.
        isPrepared = true;
        // Shows a loading text until a response arrives; onCompleted and onSuccess switch the same
        // view to a no-data message.
        mIndustryDynamicsAdapter.setEmptyView(getEmptyView("加载中..."));
        // A new view, also one rebuilt after the pager dropped the old, loads again from page 1.
        mPageNum = 1;
        isFirstLoad = true;
        lazyLoad();
    }

    private View getEmptyView(String content) {
        // One QXEmptyView is created on first use and reused; later calls only change its text, so
        // the loading and no-data states share one view.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }

        mQXEmptyView.setContent(content);

        return mQXEmptyView;
    }

    private class IndustryDynamicsAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {
        private ArrayList<ArticleEntity> sLists = new ArrayList<>();

        public IndustryDynamicsAdapter() {
            super(R.layout.view_home_recommend_item);
        }

        /**
         * Replaces all rows with the contents of lists; a null or empty argument leaves the
         * adapter with no rows.
         */
        public void setData(ArrayList<ArticleEntity> lists) {
            QXLogUtils.i(TAG, "setData() list = " + lists);
            if (sLists == null) {
                sLists = new ArrayList<>();
            }

            sLists.clear();

            if (lists != null && lists.size() > 0) {
                sLists.addAll(lists);
            }

            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleEntity articleEntity) {
            QXLogUtils.i(TAG, "convert() articleEntity = " + articleEntity + ",helper = " + helper);
            if (articleEntity != null) {
                helper.setText(R.id.homeRecommendItemTvTitle, articleEntity.getTitle());
                // The publish time is read as milliseconds and shown with a year, month and day
                // pattern.
                helper.setText(R.id.homeRecommendItemTvDesc, QXDateUtils.formatMillisecondToTime(articleEntity.getPublishTime(), "yyyy年MM月dd日"));
                ImageView imgLogo = helper.getView(R.id.homeRecommendItemImgLogo);
                // The corner radius is 8 dp converted to pixels for the current screen; the same
                // default image is given for both image arguments.
                QXLoadManager.displayCornerRadiosWithImageCenterCrop(mBaseActivity, imgLogo, articleEntity.getImg(), R.mipmap.icon_rectangle_default, R.mipmap.icon_rectangle_default, QXUtils.dip2px(mBaseActivity, 8.0F), 0);
            }
        }
    }

    private void updateTopArticleView(ArticleEntity articleEntity) {
        QXLogUtils.i(TAG, "updateTopArticleView() articleEntity = " + articleEntity);
        if (articleEntity != null) {
            // The header shows the article's content text, while list rows show the publish date
            // instead.
            mIndustryDynamicsLlTop.setVisibility(View.VISIBLE);
            QXLoadManager.displayImage(mBaseActivity, mIndustryDynamicsImgTop, articleEntity.getImg(), R.mipmap.icon_ads_default, R.mipmap.icon_ads_default);
            mIndustryDynamicsTvTopTitle.setText(articleEntity.getTitle());
            mIndustryDynamicsTvTopDesc.setText(articleEntity.getContent());
        } else {
            mIndustryDynamicsLlTop.setVisibility(View.GONE);
        }
    }

    private void requestArticleList(Context context, int channelId, boolean isLevel1, int pageNum) {
        mQXRequestManager.requestArticleList(context, channelId, isLevel1, pageNum, new QXRequestManager.RequestListener<ArticleListRsp>() {
            @Override
            public void onCompleted() {
                // Stops the spinner started by a swipe; an empty adapter at this point switches
                // the empty view from the loading text to the no-data message.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mIndustryDynamicsAdapter.getData() == null || mIndustryDynamicsAdapter.getData().size() < 1) {
                    mIndustryDynamicsAdapter.setEmptyView(getEmptyView("~~暂无行业动态数据哦~~"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                QXToastUtil.showToast(mBaseActivity, errorCode + "[" + errorMessage + "]");
                // Only load-more failures roll back the page; a failed first page keeps mPageNum
                // at 1 and leaves the current rows untouched.
                if (mPageNum > 1) {
                    mPageNum--;
                    mIndustryDynamicsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(ArticleListRsp articleListRsp) {
                if (articleListRsp != null) {
                    if (articleListRsp.getArticleList() != null && !articleListRsp.getArticleList().isEmpty()) {
                        // Page 1 clears the old rows and header before appending, so a refresh
                        // does not duplicate them.
                        if (mPageNum == 1) {
                            mIndustryDynamicsLists.clear();
                            mTopArticleEntity = null;
                            mIndustryDynamicsAdapter.setNewData(mIndustryDynamicsLists);
                        }

                        mIndustryDynamicsLists.addAll(articleListRsp.getArticleList());

                        // a full page (10 items) means more may follow
                        if (articleListRsp.getArticleList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mIndustryDynamicsAdapter.loadMoreComplete();
                        } else {
                            // A short page, for example 4 rows where a full page holds
                            // DEFAULT_COUNT, tells the adapter no further pages exist.
                            mIndustryDynamicsAdapter.loadMoreEnd();
                        }


                    } else {
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mIndustryDynamicsLists.clear();
                            mTopArticleEntity = null;
                        }
                        // An empty page ends load-more, and the raised mPageNum is kept as it is.
                        mIndustryDynamicsAdapter.loadMoreEnd();
                    }

                    ArticleEntity articleEntity;
                    int size = mIndustryDynamicsLists.size();
                    // Scans the whole accumulated list, not only the new page, and moves the first
                    // top-flagged entry out of the list into the header. The break is required
                    // because remove shifts the indices and leaves size stale. If no entry is
                    // flagged, mTopArticleEntity keeps the one of an earlier page; page 1 clears
                    // it.
                    for (int i = 0; i < size; i++) {
                        articleEntity = mIndustryDynamicsLists.get(i);
                        if (articleEntity.isTop()) {
                            mTopArticleEntity = articleEntity;
                            mIndustryDynamicsLists.remove(i);
                            break;
                        }
                    }


                    // Example: a page-1 list of 10 with the flag at index 3 ends as a header for
                    // that article plus 9 rows. On a later page, a newly flagged entry replaces
                    // the header, and the previous header article then appears nowhere.
                    updateTopArticleView(mTopArticleEntity);
                    // Called for an empty first page too, which clears the shown rows.
                    mIndustryDynamicsAdapter.setData(mIndustryDynamicsLists);
                }
                // Also runs when the response itself is null, so the loading text does not stay.
                if (mIndustryDynamicsAdapter.getData() == null || mIndustryDynamicsAdapter.getData().size() < 1) {
                    mIndustryDynamicsAdapter.setEmptyView(getEmptyView("~~暂无行业动态数据哦~~"));
                }

            }

            @Override
            public void onStar() {

            }
        });

    }

    /**
     * The lifecycle overrides below only log after calling super and leave the loading state
     * untouched.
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
