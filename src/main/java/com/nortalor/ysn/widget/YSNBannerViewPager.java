/*
 * A ViewPager that installs itself as its own page transformer, so each page shrinks as it moves
 * away from the center and pages settle at 80% size.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义轮播View
 */

public class YSNBannerViewPager extends ViewPager implements ViewPager.PageTransformer {

    private static final float SCALE_MIN = 0.8f;


    public YSNBannerViewPager(Context context) {
        this(context, null);
    }

    public YSNBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true asks the pager to draw its pages in reverse order.
        setPageTransformer(true, this);
    }


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleX(SCALE_MIN);
            page.setScaleY(SCALE_MIN);
        } else if (position <= 1) {
            // A page at the center has scale 1 and one at 0.1 has 0.9; from 0.2 outward the scale
            // is clamped to 0.8.
            float scaleFactor = Math.max(SCALE_MIN, 1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else {
            // Pages beyond one page width stay at the minimum scale, so they enter view already
            // shrunk.
            page.setScaleX(SCALE_MIN);
            page.setScaleY(SCALE_MIN);
        }
    }
}
