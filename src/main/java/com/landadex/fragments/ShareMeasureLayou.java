package com.landadex.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShareMeasureLayou extends LinearLayout {
    public ShareMeasureLayou(Context context) {
        super(context);
    }

    public ShareMeasureLayou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareMeasureLayou(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height is always 40% of the measured width, whatever the height spec says: 1080 px wide
     * gives 432 px. Children are measured again against that height, which they fill.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(0.4*width), MeasureSpec.EXACTLY));
    }
}
