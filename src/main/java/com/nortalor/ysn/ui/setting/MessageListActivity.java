/*
 * Message list screen with two tabs, member and system messages, built on the shared tab-pager
 * base; opening it stores the current time in preferences.
 */
package com.nortalor.ysn.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortalor.ysn.model.QXSPManager;
import com.nortalor.ysn.ui.QXTabPagerActivity;
import com.nortalor.ysn.ui.setting.fragment.MemberMessageListFragment;
import com.nortalor.ysn.ui.setting.fragment.ServiceMessageFragment;

/**
 * 消息列表：会员消息、系统消息
 */
public class MessageListActivity extends QXTabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first so that the pager exists before initPages is called.
        super.onCreate(savedInstanceState);
        // 记录打开时间，首页项目标签只提示此时间之后的新消息
        QXSPManager.getInstance().saveLong(QXSPManager.KEY_LAST_TIME_OPEN_MESSAGE_LIST_PAGE, System.currentTimeMillis());
        initPages("消息", new String[]{"会员消息", "系统消息"},
                new Fragment[]{new MemberMessageListFragment(), new ServiceMessageFragment()});
    }
}
