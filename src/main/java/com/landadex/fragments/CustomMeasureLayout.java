/*
 * Measures the layout with LinearLayout's normal pass, then replaces the reported height with the
 * width it just measured.
 */
package com.landadex.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose height always equals its measured width.
 */
public class CustomMeasureLayout extends LinearLayout {

    public CustomMeasureLayout(Context context) {
        super(context);
    }

    public CustomMeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMeasureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasure, int heightMeasure) {
        // super.onMeasure must run first so that getMeasuredWidth holds the width worked out from
        // the width spec. The height spec is ignored, so a 300px-wide layout reports 300x300
        // whatever its height constraint.
        super.onMeasure(widthMeasure, heightMeasure);
        int widthSize = getMeasuredWidth();
        setMeasuredDimension(widthSize, widthSize);
    }
}
