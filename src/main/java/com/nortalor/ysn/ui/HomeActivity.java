/*
 * Home screen hosting four tab fragments in one container. Checking a radio button maps its id
 * through TAB_IDS to an index, and showTab hides the current fragment and shows or adds the chosen
 * one. Each launch or reused intent picks the tab and may open a notification's detail page.
 * Creation also runs the permission check and starts location, which starts again once permissions
 * are answered.
 */
package com.nortalor.ysn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXCheckPermissionManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.ui.home.ProjectTabHomeFragment;
import com.nortalor.ysn.ui.home.RecommedTabHomeFragment;
import com.nortalor.ysn.ui.home.ServiceTabHomeFragment;
import com.nortalor.ysn.ui.home.UserTabHomeFragment;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * 首页：项目(0)、服务(1)、推荐(2)、我的(3) 四个标签
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";
    public static final String EXTRA_TAB_INDEX = "EXTRA_TAB_INDEX";
    public static final String ACTION_NOTIFY_TASK = "com.quxian.ysn.ACTION_NOTIFY_TASK";
    public static final int REQUEST_CODE_CITY_SELECTED = 17;
    /**
     * Array position is the tab index used by EXTRA_TAB_INDEX and mFragments, so both arrays must
     * keep the same order.
     */
    private static final int[] TAB_IDS = {R.id.homeTabProject, R.id.homeTabService, R.id.homeTabRecommend, R.id.homeTabUser};

    private Fragment[] mFragments;
    private RadioGroup mTabGroup;
    /**
     * -1 means no tab is shown yet, so the first showTab call hides nothing.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ImmersionBar.with(this).init();
        mFragments = new Fragment[]{ProjectTabHomeFragment.getInstance(null), ServiceTabHomeFragment.getInstance(null),
                RecommedTabHomeFragment.getInstance(null), UserTabHomeFragment.getInstance(null)};
        mTabGroup = (RadioGroup) findViewById(R.id.homeTabGroup);
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Runs after the listener is set, because checking a radio button is what calls showTab.
        handleIntent(getIntent());
        if (QXCheckPermissionManager.getInstance().needCheckPermissions()) {
            QXCheckPermissionManager.getInstance().checkPermissions(this);
        }
        QXLocationManager.getInstance().startLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Without the extra, the current tab is kept, or tab 0 on first launch.
        int index = intent.getIntExtra(EXTRA_TAB_INDEX, mCurrentIndex < 0 ? 0 : mCurrentIndex);
        // Out-of-range values fall back to tab 0, e.g. 7 selects the first tab; checking the
        // already-checked button fires no change.
        mTabGroup.check(TAB_IDS[index < 0 || index >= TAB_IDS.length ? 0 : index]);
        if (ACTION_NOTIFY_TASK.equals(intent.getAction())) {
            // The message is read from the extra keyed by MsgEntity's canonical class name.
            MsgEntity msg = (MsgEntity) intent.getSerializableExtra(MsgEntity.class.getCanonicalName());
            QXLogUtils.i(TAG, "handleIntent() notify msg = " + msg);
            if (msg != null) {
                QXActivityManager.openNotifyActionDetailsPage(this, msg);
            }
        }
    }

    private void showTab(int index) {
        if (index == mCurrentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentIndex >= 0) {
            transaction.hide(mFragments[mCurrentIndex]);
        }
        // A fragment is added to homeContainer the first time its tab shows and is only shown
        // after that, so hidden tabs keep their views and state.
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            transaction.add(R.id.homeContainer, mFragments[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after state has been saved, such
        // as from an intent delivered while stopped, at the cost of that change not being
        // restored.
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 城市选择页由 Activity 启动，结果转给服务标签页
        if (requestCode == REQUEST_CODE_CITY_SELECTED) {
            mFragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == QXCheckPermissionManager.PERMISSON_REQUESTCODE) {
            // Location starts again whatever the result, after the permission manager has checked
            // the grants.
            QXCheckPermissionManager.getInstance().verifyPermissions(grantResults);
            QXLocationManager.getInstance().startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
