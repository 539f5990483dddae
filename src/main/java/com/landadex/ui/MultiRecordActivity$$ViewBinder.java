/*
 * Wires MultiRecordActivity's layout to its fields and click handlers. bind looks up each view in
 * source by id, stores it in the target's field and, for clickable views, attaches a listener that
 * calls the matching activity method. unbind clears those fields again. The description strings
 * name the field or method each view serves, so a view that is missing or has the wrong type fails
 * with that name in the error.
 */
package com.landadex.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class MultiRecordActivity$$ViewBinder<T extends com.landadex.ui.MultiRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every id used
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.btn_feedback, "field 'btn_feedback' and method 'multiFeedBack'");
    target.btn_feedback = finder.castView(view, R.id.btn_feedback, "field 'btn_feedback'");
    // The debouncing listener drops further clicks until the main thread has run its next posted
    // task, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.multiFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'multiDelete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.multiDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'allAction'");
    target.tv_all = finder.castView(view, R.id.tv_all, "field 'tv_all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.allAction();
      }
    });
    target.multiListView = finder.castView(finder.findRequiredView(source, R.id.multiListView, "field 'multiListView'"), R.id.multiListView, "field 'multiListView'");
    target.tv_record_times = finder.castView(finder.findRequiredView(source, R.id.tv_record_times, "field 'tv_record_times'"), R.id.tv_record_times, "field 'tv_record_times'");
    target.tv_record_ava = finder.castView(finder.findRequiredView(source, R.id.tv_record_ava, "field 'tv_record_ava'"), R.id.tv_record_ava, "field 'tv_record_ava'");
    // tv_cancel gets a click handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btn_feedback = null;
    target.btn_delete = null;
    target.tv_all = null;
    target.multiListView = null;
    target.tv_record_times = null;
    target.tv_record_ava = null;
  }
}
