/*
 * Generated binder that connects MeasureFragment's annotated fields and click handlers to views in
 * the inflated layout. bind looks up each view by id with findRequiredView, which throws if the id
 * is absent, casts it into the matching field, and wires three further views to the fragment's
 * goBack, cannotConnect and end_measure methods through debouncing click listeners. unbind clears
 * the view fields so the fragment no longer holds the destroyed layout; the click listeners stay
 * on their views.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecg.DrawWaveVersionTwo;
import com.landadex.ecgapp.R;

public class MeasureFragment$$ViewBinder<T extends MeasureFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single view local; the quoted descriptions only feed the error message
   * when a view is missing or has the wrong type for its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.measure_two, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.measure_two, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.measure_kind, "field 'measure_kind'");
    target.measure_kind = finder.castView(view, R.id.measure_kind, "field 'measure_kind'");
    view = finder.findRequiredView(source, R.id.tv_alert, "field 'tv_alert'");
    target.tv_alert = finder.castView(view, R.id.tv_alert, "field 'tv_alert'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tv_percent'");
    target.tv_percent = finder.castView(view, R.id.tv_percent, "field 'tv_percent'");
    view = finder.findRequiredView(source, R.id.tv_percent_1, "field 'tv_percent1'");
    target.tv_percent1 = finder.castView(view, R.id.tv_percent_1, "field 'tv_percent1'");
    view = finder.findRequiredView(source, R.id.iv_heart, "field 'iv_heart'");
    target.iv_heart = finder.castView(view, R.id.iv_heart, "field 'iv_heart'");
    view = finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'");
    target.tv_hr = finder.castView(view, R.id.tv_hr, "field 'tv_hr'");
    view = finder.findRequiredView(source, R.id.hr_content, "field 'hr_content'");
    target.hr_content = finder.castView(view, R.id.hr_content, "field 'hr_content'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_back, "method 'goBack'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on the back view
    // reaches goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_cant_connect, "method 'cannotConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cannotConnect();
      }
    });
    view = finder.findRequiredView(source, R.id.end_measure, "method 'end_measure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.end_measure();
      }
    });
  }

  /**
   * Only the view fields are nulled; the three click-bound views have no field, so there is
   * nothing to clear for them.
   */
  @Override public void unbind(T target) {
    target.waveView = null;
    target.measure_kind = null;
    target.tv_alert = null;
    target.tv_percent = null;
    target.tv_percent1 = null;
    target.iv_heart = null;
    target.tv_hr = null;
    target.hr_content = null;
    target.progressBar = null;
  }
}
