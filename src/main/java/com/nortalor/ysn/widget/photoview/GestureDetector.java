package com.nortalor.ysn.widget.photoview;

import android.view.MotionEvent;

/**
 * 图片拖动焦点监听类
 */
public interface GestureDetector {

    /**
     * 事件触发监听
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 图片缩放状态?
     */
    boolean isScaling();

    /**
     * 监听事件设置
     */
    void setOnGestureListener(OnGestureListener listener);

}
