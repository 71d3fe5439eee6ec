/*
 * Reservation screen with three tabs, each a separate fragment supplied to the tab-pager base.
 */
package com.nortalor.ysn.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortalor.ysn.ui.QXTabPagerActivity;
import com.nortalor.ysn.ui.user.fragment.AppointmentFragment;
import com.nortalor.ysn.ui.user.fragment.CompletedFragment;
import com.nortalor.ysn.ui.user.fragment.ConfirmedFragment;

/**
 * 我的预约：待确认(状态0)、待赴约(1)、已完成(2)
 */
public class UserReserveListActivity extends QXTabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title i labels fragment i: the first title goes with ConfirmedFragment, the second with
        // AppointmentFragment, the third with CompletedFragment.
        initPages("我的预约", new String[]{"待确认", "待赴约", "已完成"},
                new Fragment[]{new ConfirmedFragment(), new AppointmentFragment(), new CompletedFragment()});
    }
}
