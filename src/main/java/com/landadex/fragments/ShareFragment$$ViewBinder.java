/*
 * Connects ShareFragment's annotated fields and click handlers to the views of an inflated layout.
 * bind looks each id up in source, casts the view to the field's type, stores it on the target and
 * wires two debounced click listeners; unbind clears the same fields. bind must run after the
 * layout is inflated and before the fragment touches its views. ShareFragment reaches it through
 * ButterKnife.bind in onCreateView, and reaches unbind through ButterKnife.unbind in
 * onDestroyView.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class ShareFragment$$ViewBinder<T extends ShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Holds the found view for the two ids that also get a click listener, since the listener must
    // be set on the view after the cast.
    View view;
    target.tv_hr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'"), R.id.tv_hr, "field 'tv_hr'");
    target.tvMeasureTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.measure_time, "field 'tvMeasureTime'"), R.id.measure_time, "field 'tvMeasureTime'");
    target.waveLayout2 = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wave_layout2, "field 'waveLayout2'"), R.id.wave_layout2, "field 'waveLayout2'");
    target.waveLayout3 = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wave_layout3, "field 'waveLayout3'"), R.id.wave_layout3, "field 'waveLayout3'");
    target.llShare = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_share, "field 'llShare'"), R.id.ll_share, "field 'llShare'");
    target.tvLocation = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'"), R.id.tv_location, "field 'tvLocation'");
    target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvSym = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sym, "field 'tvSym'"), R.id.tv_sym, "field 'tvSym'");
    target.tvMh = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mh, "field 'tvMh'"), R.id.tv_mh, "field 'tvMh'");
    // tv_share is both a field and a click target, so it is looked up once and the same view
    // serves both.
    view = (View) finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = (TextView) finder.castView(view, R.id.tv_share, "field 'tvShare'");
    // The debouncing listener drops further clicks until the first one has been handled, so one
    // quick double tap opens only one share popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.rlOp = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_op, "field 'rlOp'"), R.id.rl_op, "field 'rlOp'");
    target.rlShare = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_share, "field 'rlShare'"), R.id.rl_share, "field 'rlShare'");
    target.iv_hr_seek_bar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'"), R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
    target.wave_layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wave_layout, "field 'wave_layout'"), R.id.wave_layout, "field 'wave_layout'");
    // The back button has no field on the fragment; only its click is wired, and it calls onBack.
    view = (View) finder.findRequiredView(source, R.id.ib_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_hr = null;
    target.tvMeasureTime = null;
    target.waveLayout2 = null;
    target.waveLayout3 = null;
    target.llShare = null;
    target.tvLocation = null;
    target.tvTime = null;
    target.tvSym = null;
    target.tvMh = null;
    target.tvShare = null;
    target.rlOp = null;
    target.rlShare = null;
    target.iv_hr_seek_bar = null;
    target.wave_layout = null;
  }
}
