/*
 * Connects HomeFragment's annotated fields and click handlers to views found under the given
 * source. bind looks up three required views by id, stores two of them in listView and
 * deviceConnection, and gives the connection view and both navigation views debounced listeners
 * that call onConnection, goToReportList and goToFollow. unbind clears only the two fields and
 * leaves the listeners attached.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class HomeFragment$$ViewBinder<T extends com.landadex.fragments.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; the description string names the binding in
    // that error.
    view = finder.findRequiredView(source, R.id.ListView, "field 'listView'");
    target.listView = finder.castView(view, R.id.ListView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.device_connection, "field 'deviceConnection' and method 'onConnection'");
    target.deviceConnection = finder.castView(view, R.id.device_connection, "field 'deviceConnection'");
    // A debouncing listener drops rapid repeat taps, so a double tap does not start the Bluetooth
    // flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnection();
      }
    });
    view = finder.findRequiredView(source, R.id.go_to_reportlist, "method 'goToReportList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToReportList();
      }
    });
    view = finder.findRequiredView(source, R.id.go_to_follow, "method 'goToFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFollow();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.deviceConnection = null;
  }
}
