/*
 * Connects RecordDetailFragment's view fields and click handlers to the views of an inflated
 * layout. bind looks up each id under source through finder, requires it to exist, casts it to the
 * field's type and stores it on target. Three views also get debounced click listeners that call
 * switchPlaying, plusClick and back on the fragment. unbind nulls the same fields and is meant to
 * follow a bind on the same target.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

/**
 * T is bound to RecordDetailFragment or a subclass, so the binder can write the fragment's
 * package-private view fields directly.
 */
public class RecordDetailFragment$$ViewBinder<T extends com.landadex.fragments.RecordDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the layout root handed to ButterKnife.bind, and finder resolves ids against it.
   * findRequiredView fails with the quoted description when an id is absent, and castView converts
   * the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so after each pair of lines it holds the view just
    // found, which the listener code below relies on.
    View view;
    view = finder.findRequiredView(source, R.id.tv_measure_time, "field 'tv_measure_time'");
    target.tv_measure_time = finder.castView(view, R.id.tv_measure_time, "field 'tv_measure_time'");
    view = finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'");
    target.tv_hr = finder.castView(view, R.id.tv_hr, "field 'tv_hr'");
    view = finder.findRequiredView(source, R.id.et_measure_comments, "field 'et_measure_comments'");
    target.et_measure_comments = finder.castView(view, R.id.et_measure_comments, "field 'et_measure_comments'");
    view = finder.findRequiredView(source, R.id.iv_emoji_laugh, "field 'iv_emoji_laugh'");
    target.iv_emoji_laugh = finder.castView(view, R.id.iv_emoji_laugh, "field 'iv_emoji_laugh'");
    view = finder.findRequiredView(source, R.id.iv_emoji_happy, "field 'iv_emoji_happy'");
    target.iv_emoji_happy = finder.castView(view, R.id.iv_emoji_happy, "field 'iv_emoji_happy'");
    view = finder.findRequiredView(source, R.id.iv_emoji_normal, "field 'iv_emoji_normal'");
    target.iv_emoji_normal = finder.castView(view, R.id.iv_emoji_normal, "field 'iv_emoji_normal'");
    view = finder.findRequiredView(source, R.id.iv_emoji_sad, "field 'iv_emoji_sad'");
    target.iv_emoji_sad = finder.castView(view, R.id.iv_emoji_sad, "field 'iv_emoji_sad'");
    view = finder.findRequiredView(source, R.id.iv_emoji_pill, "field 'iv_emoji_pill'");
    target.iv_emoji_pill = finder.castView(view, R.id.iv_emoji_pill, "field 'iv_emoji_pill'");
    view = finder.findRequiredView(source, R.id.iv_status_normal, "field 'iv_status_normal'");
    target.iv_status_normal = finder.castView(view, R.id.iv_status_normal, "field 'iv_status_normal'");
    view = finder.findRequiredView(source, R.id.iv_status_rest, "field 'iv_status_rest'");
    target.iv_status_rest = finder.castView(view, R.id.iv_status_rest, "field 'iv_status_rest'");
    view = finder.findRequiredView(source, R.id.iv_status_before, "field 'iv_status_before'");
    target.iv_status_before = finder.castView(view, R.id.iv_status_before, "field 'iv_status_before'");
    view = finder.findRequiredView(source, R.id.iv_status_after, "field 'iv_status_after'");
    target.iv_status_after = finder.castView(view, R.id.iv_status_after, "field 'iv_status_after'");
    view = finder.findRequiredView(source, R.id.iv_status_max, "field 'iv_status_max'");
    target.iv_status_max = finder.castView(view, R.id.iv_status_max, "field 'iv_status_max'");
    view = finder.findRequiredView(source, R.id.tv_status_normal, "field 'tv_status_normal'");
    target.tv_status_normal = finder.castView(view, R.id.tv_status_normal, "field 'tv_status_normal'");
    view = finder.findRequiredView(source, R.id.tv_status_rest, "field 'tv_status_rest'");
    target.tv_status_rest = finder.castView(view, R.id.tv_status_rest, "field 'tv_status_rest'");
    view = finder.findRequiredView(source, R.id.tv_status_before, "field 'tv_status_before'");
    target.tv_status_before = finder.castView(view, R.id.tv_status_before, "field 'tv_status_before'");
    view = finder.findRequiredView(source, R.id.tv_status_after, "field 'tv_status_after'");
    target.tv_status_after = finder.castView(view, R.id.tv_status_after, "field 'tv_status_after'");
    view = finder.findRequiredView(source, R.id.tv_status_max, "field 'tv_status_max'");
    target.tv_status_max = finder.castView(view, R.id.tv_status_max, "field 'tv_status_max'");
    // The description names both a field and a method because this one view supplies the
    // wave_layout field and the switchPlaying click handler.
    view = finder.findRequiredView(source, R.id.wave_layout, "field 'wave_layout' and method 'switchPlaying'");
    target.wave_layout = finder.castView(view, R.id.wave_layout, "field 'wave_layout'");
    // view still refers to the wave layout here. The debouncing listener ignores rapid repeat
    // clicks, so one tap toggles playback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.switchPlaying();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
    target.iv_hr_seek_bar = finder.castView(view, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
    view = finder.findRequiredView(source, R.id.iv_hr_seek_vbar, "field 'iv_hr_seek_vbar'");
    target.iv_hr_seek_vbar = finder.castView(view, R.id.iv_hr_seek_vbar, "field 'iv_hr_seek_vbar'");
    // The same pattern as the wave layout: iv_plus is both stored on target and wired to
    // plusClick.
    view = finder.findRequiredView(source, R.id.iv_plus, "field 'iv_plus' and method 'plusClick'");
    target.iv_plus = finder.castView(view, R.id.iv_plus, "field 'iv_plus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.plusClick();
      }
    });
    // The back button has only a click handler and no field, so nothing for it is stored on target
    // or cleared in unbind.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Clears each field set in bind so the fragment holds no references to the old views. The click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_measure_time = null;
    target.tv_hr = null;
    target.et_measure_comments = null;
    target.iv_emoji_laugh = null;
    target.iv_emoji_happy = null;
    target.iv_emoji_normal = null;
    target.iv_emoji_sad = null;
    target.iv_emoji_pill = null;
    target.iv_status_normal = null;
    target.iv_status_rest = null;
    target.iv_status_before = null;
    target.iv_status_after = null;
    target.iv_status_max = null;
    target.tv_status_normal = null;
    target.tv_status_rest = null;
    target.tv_status_before = null;
    target.tv_status_after = null;
    target.tv_status_max = null;
    target.wave_layout = null;
    target.iv_hr_seek_bar = null;
    target.iv_hr_seek_vbar = null;
    target.iv_plus = null;
  }
}
