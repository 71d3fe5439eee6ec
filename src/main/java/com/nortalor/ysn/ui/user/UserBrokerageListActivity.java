/*
 * Commission screen with three tabs, project, invite and introduction commissions, each backed by
 * its own fragment through the tab-pager base's initPages.
 */
package com.nortalor.ysn.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortalor.ysn.ui.QXTabPagerActivity;
import com.nortalor.ysn.ui.user.fragment.UBInviteFragment;
import com.nortalor.ysn.ui.user.fragment.UBProjectApplyFragment;
import com.nortalor.ysn.ui.user.fragment.UBProjectFragment;

/**
 * 我的佣金（按月）：项目佣金(类型1)、邀请佣金(2)、介绍佣金(3)
 */
public class UserBrokerageListActivity extends QXTabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and fragments pair by position, so reordering one array needs the same change in
        // the other.
        initPages("我的佣金", new String[]{"项目佣金", "邀请佣金", "介绍佣金"},
                new Fragment[]{new UBProjectFragment(), new UBInviteFragment(), new UBProjectApplyFragment()});
    }
}
