package com.landadex.ecg;

import android.content.Context;
import android.util.AttributeSet;

import com.landadex.account.RecordItem;

/**
 * The live wave of a measurement: DrawWaveVersionFour's sweep and grid, fed one sample at a time
 * together with the record being measured.
 */
public class DrawWaveVersionTwo extends DrawWaveVersionFour {
    private RecordItem item;

    public DrawWaveVersionTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(RecordItem item) {
        this.item = item;
    }

    public void updateData(int value, RecordItem item) {
        this.item = item;
        updateData(value);
    }
}
