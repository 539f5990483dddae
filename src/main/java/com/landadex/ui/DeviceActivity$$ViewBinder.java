/*
 * Wires DeviceActivity's views for ButterKnife. bind finds the device list view by id and stores
 * it in the target's field, then attaches debounced click listeners that call onBack and onRefresh
 * on the target. unbind clears only the stored list view.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class DeviceActivity$$ViewBinder<T extends DeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deviceListView, "field 'deviceListView'");
    target.deviceListView = finder.castView(view, R.id.deviceListView, "field 'deviceListView'");
    // findRequiredView throws if the id is absent from the layout, so both clickable views must
    // exist for binding to succeed.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "method 'onRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRefresh();
      }
    });
  }

  @Override public void unbind(T target) {
    target.deviceListView = null;
  }
}
