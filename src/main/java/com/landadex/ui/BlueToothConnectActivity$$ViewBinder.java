/*
 * Binds three views of the Bluetooth screen: the switch image is stored in bluetooth_on_off and
 * also calls swichButton, the return button calls returnMain and the back button calls back, each
 * through a debouncing click listener.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class BlueToothConnectActivity$$ViewBinder<T extends BlueToothConnectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bluetooth_on_off, "field 'bluetooth_on_off' and method 'swichButton'");
        // The view found just above is reused, so the stored field and the click target are the
        // same ImageView.
        target.bluetooth_on_off = finder.<ImageView>castView(view, R.id.bluetooth_on_off, "field 'bluetooth_on_off'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.swichButton();
            }
        });
        view = finder.findRequiredView(source, R.id.bluetooth_return_main, "method 'returnMain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.returnMain();
            }
        });
        view = finder.findRequiredView(source, R.id.ib_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the single bound field is cleared here; the click listeners stay on their views.
        target.bluetooth_on_off = null;
    }

}
