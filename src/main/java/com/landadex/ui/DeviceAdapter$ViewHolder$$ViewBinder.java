/*
 * Binds a DeviceAdapter row's holder. bind finds the text view and the selection image in the row
 * by id and stores them in the holder, and unbind sets both fields back to null.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

public class DeviceAdapter$ViewHolder$$ViewBinder<T extends DeviceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_suffix, "field 'suffix'");
    target.suffix = finder.castView(view, R.id.device_suffix, "field 'suffix'");
    view = finder.findRequiredView(source, R.id.radio_click, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.radio_click, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.suffix = null;
    target.imageView = null;
  }
}
