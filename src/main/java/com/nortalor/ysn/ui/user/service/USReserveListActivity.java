/*
 * Hosts three tab pages through QXTabPagerActivity and passes the result of the reservation
 * details page on to every fragment. A change of status moves a reservation from one tab to
 * another, so all lists get the chance to reload.
 */
package com.nortalor.ysn.ui.user.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortalor.ysn.ui.QXTabPagerActivity;
import com.nortalor.ysn.ui.user.fragment.USRAppointmentFragment;
import com.nortalor.ysn.ui.user.fragment.USRCompletedFragment;
import com.nortalor.ysn.ui.user.fragment.USRConfirmedFragment;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * 服务中心的预约管理：待审核(状态0)、待赴约(1)、已完成(2)
 */
public class USReserveListActivity extends QXTabPagerActivity {
    private static final String TAG = "USReserveListActivity";
    /** 预约详情页的请求码（各列表页打开详情时使用） */
    public static final int REQUEST_CODE_RESERVE_DETAILS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and fragments are paired by index: "待审核" goes with USRConfirmedFragment, "待赴约"
        // with USRAppointmentFragment and "已完成" with USRCompletedFragment. Reordering one array
        // without the other mislabels the tabs.
        initPages("预约管理", new String[]{"待审核", "待赴约", "已完成"},
                new Fragment[]{new USRConfirmedFragment(), new USRAppointmentFragment(), new USRCompletedFragment()});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QXLogUtils.i(TAG, "onActivityResult() requestCode = " + requestCode + ",resultCode = " + resultCode);
        // 详情页由 Activity 启动，结果不会自动分发给页面；状态变化会使预约换到别的标签，所以三个页面都要刷新
        if (requestCode == REQUEST_CODE_RESERVE_DETAILS) {
            // Only fragments currently held by the fragment manager receive the forwarded result,
            // and only for request code 20.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
