/*
 * Introduction-record screen with three tabs for pending, passed and rejected applications, each a
 * separate fragment supplied to the tab-pager base.
 */
package com.nortalor.ysn.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortalor.ysn.ui.QXTabPagerActivity;
import com.nortalor.ysn.ui.user.fragment.UPApplyListAuthedFragment;
import com.nortalor.ysn.ui.user.fragment.UPApplyListPassFragment;
import com.nortalor.ysn.ui.user.fragment.UPApplyListUnPassFragment;

/**
 * 介绍记录（项目申请）：审核中(审核状态0)、已通过(1)、未通过(4)
 */
public class UserProjectApplyListActivity extends QXTabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title i labels fragment i, and all three fragments stay in memory because the base keeps
        // every page offscreen.
        initPages("介绍记录", new String[]{"审核中", "已通过", "未通过"},
                new Fragment[]{new UPApplyListAuthedFragment(), new UPApplyListPassFragment(), new UPApplyListUnPassFragment()});
    }
}
