/*
 * Base activity that ties each screen's lifecycle to two shared managers: onCreate adds the
 * activity to QXActivityManager, onResume and onPause report to QXStatisticsManager, and onDestroy
 * removes it again. Subclasses must call super in these callbacks to keep the managers in step.
 */
package com.nortalor.ysn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXStatisticsManager;

/**
 * 所有页面的基类：打开时加入 QXActivityManager 的页面栈，关闭时移出，并统计页面时长
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with finishActivity in onDestroy; a subclass that skips super.onCreate leaves the
        // activity out of the manager's list.
        QXActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QXStatisticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QXStatisticsManager.getInstance().onPause(this);
    }

    /**
     * 标题栏的返回箭头关闭当前页面
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the manager sees this activity while it is still being
        // destroyed.
        QXActivityManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
