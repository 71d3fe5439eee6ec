package com.nortalor.ysn.widget.photoview;

/**
 * 图片事件监听类
 */
public interface OnGestureListener {

    /**
     * Fling pic
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 图片拖动
     */
    void onDrag(float dx, float dy);

    /**
     * 图片缩放
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
