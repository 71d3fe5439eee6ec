package com.nortalor.ysn.ui.setting;

import com.nortalor.ysn.BaseActivity;

/**
 * 页面内容不在本项目中：只是 QXActivityManager 可以打开的空页面
 */
public class SettingActivity extends BaseActivity {
}
