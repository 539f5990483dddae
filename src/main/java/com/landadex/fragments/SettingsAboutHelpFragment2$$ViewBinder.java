/*
 * Connects SettingsAboutHelpFragment2 for ButterKnife. bind finds the back icon in the inflated
 * view, failing if it is missing, and sends debounced clicks to target.back(). No fields are
 * bound, so unbind has nothing to clear.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

public class SettingsAboutHelpFragment2$$ViewBinder<T extends com.landadex.fragments.SettingsAboutHelpFragment2>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
