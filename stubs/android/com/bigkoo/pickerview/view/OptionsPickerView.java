package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * One wheel of options under the caller's layout; returnData hands the chosen index to the
 * listener.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final View layout;
    private final OnOptionsSelectListener listener;
    private List<T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean isDialog, boolean outSideCancelable) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        layout = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(layout);
        // There is one NumberPicker wheel here; the library's options picker can show up to three
        // linked wheels.
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.getWindow().setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        if (customListener != null) {
            customListener.customLayout(layout);
        }
    }

    public void setPicker(List<T> items) {
        this.items = items;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            String[] titles = new String[items.size()];
            for (int i = 0; i < titles.length; i++) {
                // Titles come from String.valueOf, while the library asks IPickerViewData items
                // for getPickerViewText first.
                titles[i] = String.valueOf(items.get(i));
            }
            wheel.setDisplayedValues(titles);
        }
        wheel.setValue(0);
    }

    /**
     * Hands the chosen option to the listener; with no options there is nothing to hand.
     */
    public void returnData() {
        if (items != null && !items.isEmpty()) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, layout);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
