/*
 * A ListView that measures to the full height of all its rows, so it can sit inside a scrolling
 * parent without being cut down to a single row.
 */
package com.nortalor.ysn.ui.setting.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ScrollViewContainsListView extends ListView {

    public ScrollViewContainsListView(Context context) {
        this(context,null);
    }

    public ScrollViewContainsListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollViewContainsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //重写该方法，达到使ListView适应ScrollView的效果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits; AT_MOST
        // with this large bound lets every row be measured and their total height reported.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
