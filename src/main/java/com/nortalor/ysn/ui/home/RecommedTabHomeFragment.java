/*
 * Builds a screen with three swipeable pages and a tab strip above them. When the view is created,
 * it inflates the layout, switches the status bar to dark text, and fills the inner pager adapter
 * with three child fragments and their titles, in matching order. It then links the TabLayout to
 * the ViewPager. After layout, a posted task uses reflection to read each tab's private text view
 * and narrows the tab to the label's width, so the indicator spans only the text. The remaining
 * lifecycle callbacks only log.
 */
package com.nortalor.ysn.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseFragment;
import com.nortalor.ysn.R;
import com.nortalor.ysn.ui.home.fragment.HRIndustryDynamicsFragment;
import com.nortalor.ysn.ui.home.fragment.HRProjectRecommendFragment;
import com.nortalor.ysn.ui.home.fragment.HRYSNNewsFragment;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐,页面
 */
public class RecommedTabHomeFragment extends BaseFragment {

    private String TAG = "RecommedHomeFragment";

    private TabLayout mRecommedHomeTabLayout;
    private ViewPager mRecommedHomeViewpager;

    private RecommedHomeAdapter mRecommedHomeAdapter = null;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    private BaseActivity mBaseActivity;

    /**
     * The bundle is stored with setArguments rather than a constructor, so the framework can
     * restore it when it recreates the fragment.
     */
    public static RecommedTabHomeFragment getInstance(Bundle bundle) {
        RecommedTabHomeFragment recommedHomeFragment = new RecommedTabHomeFragment();
        recommedHomeFragment.setArguments(bundle);
        return recommedHomeFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QXLogUtils.i(TAG, "onAttach()");
        // The host must be a BaseActivity, or this cast throws ClassCastException. onCreateView
        // inflates with this context, so it relies on onAttach having run first.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QXLogUtils.i(TAG, "onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        View recommedHomeView = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_tab_home_recommend, null);
        initView(recommedHomeView);
        initData();
        return recommedHomeView;
    }

    private void initView(View recommedHomeView) {
        //状态栏字体改变为深色(黑色字体,白色背景)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.3f)
                .init();

        mRecommedHomeTabLayout = (TabLayout) recommedHomeView.findViewById(R.id.recommendHomeTabLayout);
        mRecommedHomeViewpager = (ViewPager) recommedHomeView.findViewById(R.id.recommendHomeViewpager);
    }

    private void initData() {


        // The child fragment manager nests the pages under this fragment, so their lifecycle
        // follows this one.
        mRecommedHomeAdapter = new RecommedHomeAdapter(getChildFragmentManager());
        mRecommedHomeViewpager.setAdapter(mRecommedHomeAdapter);
        // These field lists outlive the view. Clearing them stops a second onCreateView, after
        // onDestroyView, from appending a second set of titles and pages.
        mTitleList.clear();
        // Titles pair with fragments by index: getPageTitle(i) labels the page from getItem(i).
        // Both lists must stay in the same order.
        mTitleList.add("项目路演");
        mTitleList.add("新闻资讯");
        mTitleList.add("充电驿站");
        mFragments.clear();

        HRProjectRecommendFragment hrProjectRecommendFragment = new HRProjectRecommendFragment();//项目路演
        HRIndustryDynamicsFragment hrIndustryDynamicsFragment = new HRIndustryDynamicsFragment();//行业动态
        HRYSNNewsFragment hrysnNewsFragment = new HRYSNNewsFragment();
        mFragments.add(hrProjectRecommendFragment);
        mFragments.add(hrIndustryDynamicsFragment);
        mFragments.add(hrysnNewsFragment);

        mRecommedHomeAdapter.setFragments(mFragments);
        mRecommedHomeAdapter.setTitlelist(mTitleList);
        // There are only three pages, so from any tab the other two stay within this limit. No
        // page is destroyed and rebuilt when switching tabs.
        mRecommedHomeViewpager.setOffscreenPageLimit(3);
        mRecommedHomeTabLayout.setupWithViewPager(mRecommedHomeViewpager);
        //中文tab 底部横线长度与多标题占同一字长 (反射法)
        initTabLayoutBottomLine(mRecommedHomeTabLayout);
    }
    /**
     * 初始化:TabLayout 长度设置(长度与汉字长度相等)
     * @param tabLayout
     */
    public void initTabLayoutBottomLine(final TabLayout tabLayout) {
        // Returns without posting anything when there is no tab layout.
        if (tabLayout == null) {
            return;
        }
        // Posting defers the work until after the current layout pass, when the tab views exist
        // and usually have real widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // 拿到tabLayout的mTabStrip属性
                    LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);

                    // Each tab gets this margin on both sides. A label measured at 84 px ends up
                    // occupying 84 + 2 × tabMargin pixels of the strip.
                    int tabMargin = QXUtils.dip2px(tabLayout.getContext(), 15.0f);

                    for (int i = 0; i < llTab.getChildCount(); i++) {
                        View child = llTab.getChildAt(i);
                        // 拿到 mTextView属性
                        Field mTextView = child.getClass()
                                .getDeclaredField("mTextView");
                        mTextView.setAccessible(true);

                        TextView mView = (TextView) mTextView.get(child);

                        // Padding is cleared so the tab's width can equal the text width exactly.
                        child.setPadding(0, 0, 0, 0);

                        //获取文字文本长度
                        int textWidth = mView.getWidth();

                        // A text view that has not been laid out reports width 0. measure(0, 0)
                        // passes UNSPECIFIED specs for both axes, which yields the text's natural
                        // width instead.
                        if (textWidth == 0) {
                            mView.measure(0, 0);
                            textWidth = mView.getMeasuredWidth();
                        }

                        //通过调整tab的左右Margin来使tabIndicator长度缩放至文字长度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
                                .getLayoutParams();
                        // The indicator is drawn under the tab view's bounds, so a tab only as
                        // wide as its text gives an indicator of that length.
                        params.width = textWidth;
                        params.leftMargin = tabMargin;
                        params.rightMargin = tabMargin;

                        // Setting the params requests a new layout, so the changed width and
                        // margins take effect on the next pass.
                        child.setLayoutParams(params);

                        child.invalidate();

                    }

                } catch (NoSuchFieldException e) {
                    // Only these two reflection errors are caught. Anything else, such as a failed
                    // cast, escapes the posted task.
                    QXLogUtils.w(TAG, "initTabLayoutBottomLine" + e.toString());
                } catch (IllegalAccessException e) {
                    QXLogUtils.w(TAG, "initTabLayoutBottomLine" + e.toString());
                }
            }
        });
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


    /*推荐 页签适配器*/
    class RecommedHomeAdapter extends FragmentPagerAdapter {
        /**
         * The adapter copies the list contents. Later edits to the outer lists have no effect
         * until the matching setter runs again.
         */
        private List<Fragment> mFragments = new ArrayList<>();
        private List<String> mTitleList = new ArrayList<>();

        public RecommedHomeAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            mFragments.clear();
            if (fragments != null && fragments.size() > 0) {
                mFragments.addAll(fragments);
            }
            // Notifying here makes the pager re-read getCount after the pages are replaced.
            notifyDataSetChanged();
        }

        /**
         * Unlike setFragments, this does not notify. Titles must be in place before
         * setupWithViewPager reads them, which initData does.
         */
        public void setTitlelist(List<String> titlelist) {
            mTitleList.clear();
            if (titlelist != null && titlelist.size() > 0) {
                mTitleList.addAll(titlelist);
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments != null) {
                // FragmentPagerAdapter calls this only when the manager has no stored fragment for
                // that position. It returns the list entry at that index.
                return mFragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mTitleList != null && mTitleList.size() > 0) {
                // Positions beyond the title list get an empty label. With three pages and two
                // titles, the third tab would be blank.
                if (mTitleList.size() > position) {
                    return mTitleList.get(position);
                }
            }
            return "";
        }

        @Override
        public int getCount() {
            // The tab count and the page count both come from this size.
            return (mFragments == null) ? 0 : mFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates to FragmentPagerAdapter, which detaches the page's fragment rather than
            // removing it, so the fragment can be reattached later.
            super.destroyItem(container, position, object);
        }
    }
}
