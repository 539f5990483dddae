/*
 * Connects MeasureMainFragment's layout to its fields and click handlers. bind looks up each view
 * by id inside source, casts it to the field's type and stores it on target. For the four location
 * images, the next button and the back button, it also installs a click listener that calls the
 * matching target method. unbind must come after bind; it clears the same seven fields so the
 * fragment stops referring to the views.
 */
package com.landadex.fragments;

import android.view.View;

import com.landadex.ecgapp.R;

public class MeasureMainFragment$$ViewBinder<T extends MeasureMainFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is absent
    // from source, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.power, "field 'powerView'");
    target.powerView = finder.castView(view, R.id.power, "field 'powerView'");
    view = finder.findRequiredView(source, R.id.iv_location1, "field 'iv_location1' and method 'location1Click'");
    target.iv_location1 = finder.castView(view, R.id.iv_location1, "field 'iv_location1'");
    // DebouncingOnClickListener drops a second click that lands before the main thread has handled
    // the first, so a double tap calls location1Click once; the other five listeners behave the
    // same way.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.location1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_location2, "field 'iv_location2' and method 'location2Click'");
    target.iv_location2 = finder.castView(view, R.id.iv_location2, "field 'iv_location2'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.location2Click();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_location3, "field 'iv_location3' and method 'location3Click'");
    target.iv_location3 = finder.castView(view, R.id.iv_location3, "field 'iv_location3'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.location3Click();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_location4, "field 'iv_location4' and method 'location4Click'");
    target.iv_location4 = finder.castView(view, R.id.iv_location4, "field 'iv_location4'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.location4Click();
        }
      });
    view = finder.findRequiredView(source, R.id.measure_next, "field 'tv_next' and method 'onNext'");
    target.tv_next = finder.castView(view, R.id.measure_next, "field 'tv_next'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNext();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_back, "field 'button' and method 'onBack'");
    target.button = finder.castView(view, R.id.ib_back, "field 'button'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBack();
        }
      });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay on the views and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.powerView = null;
    target.iv_location1 = null;
    target.iv_location2 = null;
    target.iv_location3 = null;
    target.iv_location4 = null;
    target.tv_next = null;
    target.button = null;
  }
}
