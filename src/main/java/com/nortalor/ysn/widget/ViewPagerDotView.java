/*
 * Draws a horizontal row of dots centered in the view and one highlighted dot that slides between
 * them as a ViewPager scrolls. setViewPager reads the page count and registers a listener whose
 * scroll callbacks go to setOffset, which stores the page index and fraction and requests a
 * redraw. onDraw lays the dots out symmetrically around the horizontal center, dotSpoacing apart.
 * It places the highlight at a cached start offset plus (index + offset) spacings. mTabWidth
 * caches that start offset, and setting it to 0 makes the next draw recompute it.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.R;

/**
 * 过度顺滑轮播点指示器,使用时必须调用setViewPager
 */
public class ViewPagerDotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentNum, mTabNum;
    private float mWidth, mTabWidth;
    private float mOffset;

    /**
     * Initialized with getContext() during construction: 15dp converted to pixels, so at density 2
     * the spacing is 30px.
     */
    private final float dotSpoacing = dip2px(getContext(), 15); // 间距
    private final float DEFAULT_WITH = 7.5F; //默认点尺寸
    /**
     * Radius is passed to drawCircle as raw pixels, with no density conversion.
     */
    private float dotWitdh = DEFAULT_WITH; //点宽度(半径)
    private int defaultColorId = R.color.colorWhite, selectColorId = R.color.colorCashProgress;

    public ViewPagerDotView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * 点指示器,必须调整调此方法
     */
    public void setViewPager(ViewPager vp) {
        if (vp == null) {
            return;
        }
        if (vp.getAdapter() == null) {
            return;
        }
        // The page count is read only here, and onDraw uses it for both the dot row and the
        // highlight position.
        mTabNum = vp.getAdapter().getCount();
        // The selected dot's start offset follows the new count at the next draw.
        mTabWidth = 0;
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier on the same pager.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction toward page position + 1, which moves the
                // highlight part of the way to the next dot.
                setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });
    }

    /**
     * 设置当前的展示
     */
    public void setCurrentPostion(int index) {
        mCurrentNum = index;
        // A page at rest: no drag offset is left over.
        mOffset = 0;
        invalidate();
    }

    /**
     * 设置当前的current 校  偏移量offset
     */
    public void setOffset(int current, float offset) {
        // A zero offset leaves the stored index and offset as they were and skips the redraw.
        if (offset == 0) {
            return;
        }
        this.mCurrentNum = current;
        this.mOffset = offset;
        invalidate();
    }

    /**
     * 绘制所有指示点及选中点
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getResources().getColor(defaultColorId));
        mPaint.setAlpha(165);
        //更改画布的原始点
        canvas.translate(getWidth() / 2, 0);
        //垂直居中位置
        float centerY = getHeight() / 2;
        // With an even count, dots sit at ±(i − 0.5) spacings; with 4 dots and 30px spacing they
        // fall at −45, −15, 15 and 45.
        if (mTabNum % 2 == 0) {
            //数量为偶数
            int half = mTabNum / 2;
            for (int i = 1; i <= half; i++) {
                canvas.drawCircle(dotSpoacing * i - dotSpoacing / 2, centerY, dotWitdh, mPaint);
                canvas.drawCircle(-dotSpoacing * i + dotSpoacing / 2, centerY, dotWitdh, mPaint);
            }
        } else {
            //数量为奇数
            canvas.drawCircle(0, centerY, dotWitdh, mPaint);
            // With an odd count, there is a center dot plus dots at ±i spacings; 3 dots give −30,
            // 0 and 30.
            int half = mTabNum / 2;
            for (int i = 1; i <= half; i++) {
                canvas.drawCircle(dotSpoacing * i, centerY, dotWitdh, mPaint);
                canvas.drawCircle(-dotSpoacing * i, centerY, dotWitdh, mPaint);
            }
        }
        mPaint.setColor(getResources().getColor(selectColorId));
        mPaint.setAlpha(178);
        // The distance from the first to the last dot center; 4 dots at 30px give 90.
        float nextWidth = dotSpoacing * (mTabNum - 1);
        //选中点相对中心的起始偏移
        if (0 == mTabWidth) {
            mWidth = nextWidth;
            mTabWidth = mWidth / 2;
        }
        // x = −half span + (index + offset) × spacing. For 4 dots, index 1 and offset 0.5, this is
        // −45 + 45 = 0, midway between the dots at −15 and 15.
        canvas.drawCircle(-(mTabWidth - (mCurrentNum + mOffset) * dotSpoacing), centerY, dotWitdh, mPaint);
    }

    /**
     * dp -> px的换算方法
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 15dp at
        // density 1.5 gives 22.5 + 0.5, which becomes 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px -> dp的换算方法
     */
    public static float px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // No rounding here, so the result can be a fractional dp value.
        return (pxValue / scale);
    }
}
