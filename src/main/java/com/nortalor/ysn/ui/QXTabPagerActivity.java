/*
 * Base for tabbed list screens. onCreate inflates the tab bar and the pager. A subclass then calls
 * initPages with paired title and fragment arrays, which sets the title and up arrow, installs an
 * adapter serving those fragments and links the tabs to the pager.
 */
package com.nortalor.ysn.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * 标签页 + ViewPager 的列表页面基类：标题栏带返回箭头，各页面是 BaseLazyFragment，
 * 由 FragmentPagerAdapter 的 setUserVisibleHint 触发懒加载
 */
public abstract class QXTabPagerActivity extends BaseActivity {
    private static final String TAG = "QXTabPagerActivity";

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabPagerTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.tabPagerViewPager);
    }

    /**
     * 设置标题和各标签页，titles 与 fragments 一一对应
     */
    protected void initPages(String title, final String[] titles, final Fragment[] fragments) {
        QXLogUtils.i(TAG, "initPages() title = " + title);
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // initPages must run after this class's onCreate, since the pager and tab fields are only
        // set there.
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // 所有页面常驻：页面的视图被销毁重建后不会再次请求数据
        mViewPager.setOffscreenPageLimit(fragments.length);
        // Linking after the adapter is set lets each tab take its label from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private Fragment[] mFragments;

        /**
         * The arrays are kept as passed; titles needs at least as many entries as fragments, since
         * getPageTitle indexes it by page position.
         */
        TabPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
            super(fm);
            mTitles = titles;
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so each page is always the same fragment object.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
