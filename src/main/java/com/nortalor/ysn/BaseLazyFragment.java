/*
 * Records whether the pager page is visible in isVisible and calls the subclass's lazyLoad
 * whenever the page becomes visible.
 */
package com.nortalor.ysn;

import android.support.v4.app.Fragment;

/**
 * ViewPager 中的懒加载页面：页面对用户可见时才调用 lazyLoad()
 */
public abstract class BaseLazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            // Fires on every change to visible, not only the first, so lazyLoad must tolerate
            // being called repeatedly.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
