/*
 * Connects SettingsAlarmFragment to its inflated layout. bind looks up each required view by id in
 * source, stores five of them in the fragment's fields, and adds debouncing click listeners that
 * call save, back, repeatSelect, tagSelect and pickRingTone. unbind sets those same five fields
 * back to null. Each description string names the field or method, so ButterKnife's error says
 * which binding failed when a required view is missing.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class SettingsAlarmFragment$$ViewBinder<T extends com.landadex.fragments.SettingsAlarmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The save view is looked up once and used both for the btn field and for the save() listener.
    // The shared local view is then reused for the later lookups.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'btn' and method 'save'");
    target.btn = finder.castView(view, R.id.tv_save, "field 'btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.save();
      }
    });
    target.tp_alarm = finder.castView(finder.findRequiredView(source, R.id.tp_alarm, "field 'tp_alarm'"), R.id.tp_alarm, "field 'tp_alarm'");
    target.tv_repeat_content = finder.castView(finder.findRequiredView(source, R.id.tv_repeat_content, "field 'tv_repeat_content'"), R.id.tv_repeat_content, "field 'tv_repeat_content'");
    target.tv_tag_content = finder.castView(finder.findRequiredView(source, R.id.tv_tag_content, "field 'tv_tag_content'"), R.id.tv_tag_content, "field 'tv_tag_content'");
    target.tv_ring_tone_content = finder.castView(finder.findRequiredView(source, R.id.tv_ring_tone_content, "field 'tv_ring_tone_content'"), R.id.tv_ring_tone_content, "field 'tv_ring_tone_content'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_repeat, "method 'repeatSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.repeatSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tag, "method 'tagSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.tagSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_ring_tone, "method 'pickRingTone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.pickRingTone();
      }
    });
  }

  /**
   * Only the five fields are cleared here. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.btn = null;
    target.tp_alarm = null;
    target.tv_repeat_content = null;
    target.tv_tag_content = null;
    target.tv_ring_tone_content = null;
  }
}
