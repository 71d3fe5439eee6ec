/*
 * A TextView that works as a send-code button with a resend countdown. startCountdown shows the
 * remaining seconds and ticks once a second through a main-thread Handler message with what = 0.
 * When the count reaches zero, it restores the resend text and enables clicks again. The caller's
 * click listener is stored rather than installed, and the listener set in init forwards clicks to
 * it only while the enable flag is true. The view starts disabled.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.R;

public class QXCheckCodeView extends TextView {

    public QXCheckCodeView(Context context) {
        super(context);
        init();
    }

    public QXCheckCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QXCheckCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 控制本控件可点击
     */
    private boolean enable = true;

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (enable && onClickListener != null) {
                    onClickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_check_code_selector));
        setTextColor(getResources().getColor(R.color.colorBlueStart));
        // enable starts true, so this call takes effect: the view starts disabled, and clicks are
        // dropped until setEnabled(true).
        setEnabled(false);
        setGravity(Gravity.CENTER);
        if (content != null) {
            setText(content);
        }
    }

    private int MAX_COUNT = 60;
    private int currentCount = 0;
    private boolean isCountting = false;

    public void startCountdown() {
        startCountdown(MAX_COUNT);
    }

    /**
     * The count is decremented before it is first shown. With time 60, "(59)" appears at once, and
     * the last tick, at about 59 seconds, reaches 0 and finishes. setEnabled(false) must run
     * before isCountting is set, because setEnabled returns early while counting.
     */
    public void startCountdown(int time) {
        if (isCountting) {
            return;
        }
        currentCount = time;
        currentCount--;
        setText("重新发送(" + currentCount + ")");
        handler.sendEmptyMessageDelayed(0, 1000);
        this.setEnabled(false);
        isCountting = true;
    }

    /**
     * Clears the flag and any pending tick but does not call setEnabled, so the view keeps
     * whatever enabled state it had.
     */
    public void stopCountDown() {
        isCountting = false;
        super.setText("重新发送");
        handler.removeMessages(0);
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                nextCount();
            }
        }
    };

    private void nextCount() {
        currentCount--;
        if (currentCount <= 0) {
            // The flag is cleared before setEnabled(true); otherwise the counting guard in
            // setEnabled would ignore the call.
            isCountting = false;
            super.setText("重新发送");
            setEnabled(true);
        } else {
            this.setEnabled(false);
            super.setText("重新发送(" + currentCount + ")");
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enable == enabled) {
            return;
        }
        // While a countdown runs, every enable change is ignored, so callers cannot re-enable the
        // button mid-count.
        if (isCountting) {
            return;
        }
        this.enable = enabled;
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(getResources().getColor(R.color.colorBlueStart));
        } else {
            setTextColor(getResources().getColor(R.color.colorBlueStart));
        }
    }

    private String content;

    /**
     * 保存并显示文本内容
     */
    public void setText(String content) {
        this.content = content;
        super.setText(content);
    }

    private OnClickListener onClickListener;

    /**
     * Only stores the listener. The real View listener stays the one from init, which applies the
     * enable check.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
