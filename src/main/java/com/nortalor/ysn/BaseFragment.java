/*
 * Releases the ImmersionBar state bound to this fragment after the fragment's own onDestroy has
 * run.
 */
package com.nortalor.ysn;

import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 首页各标签页的基类
 */
public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
