/*
 * Binds the fragment's list, record-count text, title and back image from the inflated view into
 * the fragment's fields, and makes a click on the back image call the fragment's onBack. bind must
 * run before any of these fields is used. unbind clears the same four fields.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.landadex.ecgapp.R;

public class RecordMainFragment$$ViewBinder<T extends com.landadex.fragments.RecordMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field, and for the back image also the method, so that a missing
    // view or a view of the wrong type can be reported against that name.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (SwipeMenuListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_record_times, "field 'tv_record_times'");
    target.tv_record_times = (TextView) finder.castView(view, R.id.tv_record_times, "field 'tv_record_times'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.navigation_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'button' and method 'onBack'");
    target.button = (ImageView) finder.castView(view, R.id.iv_back, "field 'button'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so one rapid double
    // tap on the back image calls onBack only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onBack(
          );
        }
      });
  }

  /**
   * Setting the fields to null stops the fragment from holding views after its layout has been
   * torn down.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.tv_record_times = null;
    target.title = null;
    target.button = null;
  }
}
