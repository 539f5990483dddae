/*
 * LinearLayout that lets the normal pass measure its children, then reports its own height as 80%
 * of its measured width.
 */
package com.landadex.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomMeasureLayout2 extends LinearLayout {

    public CustomMeasureLayout2(Context context) {
        super(context);
    }

    public CustomMeasureLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMeasureLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasure, int heightMeasure) {
        super.onMeasure(widthMeasure, heightMeasure);
        int widthSize = getMeasuredWidth();
        // The int cast truncates toward zero: a width of 333 gives 266.4, which is reported as
        // 266. Children keep the sizes from super.onMeasure, and only this view's own size
        // changes.
        int heightSize = (int) (0.8 * getMeasuredWidth());
        setMeasuredDimension(widthSize, heightSize);
    }
}
