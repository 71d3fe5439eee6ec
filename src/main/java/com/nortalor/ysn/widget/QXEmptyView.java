/*
 * A vertical, centred LinearLayout built in code from two TextViews. The grey message is set
 * through setContent. The blue action line stays hidden until onActionTvClick gives it non-empty
 * text.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空时显示的提示（居中的文字，以及可选的操作文字）
 */
public class QXEmptyView extends LinearLayout {

    private TextView contentTv;
    private TextView actionTv;

    public QXEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        contentTv = new TextView(context);
        contentTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
        contentTv.setGravity(Gravity.CENTER);
        addView(contentTv);
        actionTv = new TextView(context);
        actionTv.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
        // 24 is in raw pixels, not dp, so the gap above the action text changes with screen
        // density.
        actionTv.setPadding(0, 24, 0, 0);
        actionTv.setGravity(Gravity.CENTER);
        actionTv.setVisibility(GONE);
        addView(actionTv);
    }

    public void setContent(String text) {
        contentTv.setText(text);
    }

    /**
     * 显示操作文字并设置点击事件，文字为空时隐藏
     */
    public void onActionTvClick(String actionText, View.OnClickListener listener) {
        // The listener is set even for empty text. Passing null or "" hides an action shown
        // earlier, and a hidden view takes no clicks.
        actionTv.setText(actionText);
        actionTv.setOnClickListener(listener);
        actionTv.setVisibility(TextUtils.isEmpty(actionText) ? GONE : VISIBLE);
    }
}
