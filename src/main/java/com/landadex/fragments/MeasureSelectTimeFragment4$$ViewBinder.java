/*
 * Connects MeasureSelectTimeFragment4 to its inflated views. bind looks up each of the two
 * required image views by id, stores it in the target's field, and adds a debouncing click
 * listener that invokes the matching handler. unbind nulls both fields so the fragment no longer
 * keeps the views.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class MeasureSelectTimeFragment4$$ViewBinder<T extends MeasureSelectTimeFragment4> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and the method using this id, for the error ButterKnife
    // reports when the id is missing.
    view = finder.findRequiredView(source, R.id.iv_time_30s, "field 'iv_time_30s' and method 'timeSelect30s'");
    target.iv_time_30s = finder.castView(view, R.id.iv_time_30s, "field 'iv_time_30s'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.timeSelect30s();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_time_3min, "field 'iv_time_3min' and method 'timeSelect3min'");
    target.iv_time_3min = finder.castView(view, R.id.iv_time_3min, "field 'iv_time_3min'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.timeSelect3min();
      }
    });
  }

  /**
   * Only the fields are cleared, and the click listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.iv_time_30s = null;
    target.iv_time_3min = null;
  }
}
