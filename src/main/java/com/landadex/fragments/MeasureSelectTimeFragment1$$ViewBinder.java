/*
 * Connects MeasureSelectTimeFragment1's layout to its fields and click handlers. bind finds each
 * view by id inside source, casts the ten field views and stores them on target. It also installs
 * click listeners on the two time buttons, the five lead views and the back view, each calling the
 * matching target method. unbind clears the same ten fields after bind.
 */
package com.landadex.fragments;

import android.view.View;

import com.landadex.ecgapp.R;

public class MeasureSelectTimeFragment1$$ViewBinder<T extends MeasureSelectTimeFragment1> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with an error naming the quoted description when the id is
    // missing, so all seventeen ids looked up here must be in the inflated layout.
    view = finder.findRequiredView(source, R.id.hidden_view, "field 'hidden_view'");
    target.hidden_view = finder.castView(view, R.id.hidden_view, "field 'hidden_view'");
    view = finder.findRequiredView(source, R.id.mh_1, "field 'mh1'");
    target.mh1 = finder.castView(view, R.id.mh_1, "field 'mh1'");
    view = finder.findRequiredView(source, R.id.mh_2, "field 'mh2'");
    target.mh2 = finder.castView(view, R.id.mh_2, "field 'mh2'");
    view = finder.findRequiredView(source, R.id.mh_3, "field 'mh3'");
    target.mh3 = finder.castView(view, R.id.mh_3, "field 'mh3'");
    view = finder.findRequiredView(source, R.id.mh_4, "field 'mh4'");
    target.mh4 = finder.castView(view, R.id.mh_4, "field 'mh4'");
    view = finder.findRequiredView(source, R.id.mh_5, "field 'mh5'");
    target.mh5 = finder.castView(view, R.id.mh_5, "field 'mh5'");
    view = finder.findRequiredView(source, R.id.iv_time_30s, "field 'iv_time_30s' and method 'timeSelect30s'");
    target.iv_time_30s = finder.castView(view, R.id.iv_time_30s, "field 'iv_time_30s'");
    // The debouncing listener drops a click that comes before the main thread has handled the
    // previous one. A double tap therefore makes one time selection and, with no device saved,
    // opens one DeviceActivity.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.timeSelect30s();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_time_3min, "field 'iv_time_3min' and method 'timeSelect3min'");
    target.iv_time_3min = finder.castView(view, R.id.iv_time_3min, "field 'iv_time_3min'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.timeSelect3min();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_location_time, "field 'iv_location_time'");
    target.iv_location_time = finder.castView(view, R.id.iv_location_time, "field 'iv_location_time'");
    view = finder.findRequiredView(source, R.id.tv_location_note, "field 'tv_location_note'");
    target.tv_location_note = finder.castView(view, R.id.tv_location_note, "field 'tv_location_note'");
    // The lead views and the back view are looked up only for their listeners; no field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.measure_11, "method 'lead1Click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lead1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.measure_21, "method 'lead2Click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lead2Click();
        }
      });
    view = finder.findRequiredView(source, R.id.measure_31, "method 'lead3Click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lead3Click();
        }
      });
    view = finder.findRequiredView(source, R.id.measure_41, "method 'lead4Click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lead4Click();
        }
      });
    view = finder.findRequiredView(source, R.id.measure_51, "method 'lead5Click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.lead5Click();
        }
      });
    // The back view's listener calls back(), which returns MainActivity to main page 1.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the fields are reset; the listeners set in bind stay on the views and keep a reference to
   * target.
   */
  @Override public void unbind(T target) {
    target.hidden_view = null;
    target.mh1 = null;
    target.mh2 = null;
    target.mh3 = null;
    target.mh4 = null;
    target.mh5 = null;
    target.iv_time_30s = null;
    target.iv_time_3min = null;
    target.iv_location_time = null;
    target.tv_location_note = null;
  }
}
