/*
 * Binds the back button in PrivateActivity's layout to its back method through a debouncing click
 * listener. No fields are stored, so unbind has nothing to clear.
 */
package com.landadex.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class PrivateActivity$$ViewBinder<T extends com.landadex.ui.PrivateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.private_iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
