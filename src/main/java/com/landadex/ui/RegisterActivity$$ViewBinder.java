/*
 * Binds RegisterActivity's views. It stores the back button and the registration text view in the
 * activity's fields, and attaches debounced click listeners that call back() for the back button
 * and gotoLogin() for the login view. unbind clears both fields.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity$$ViewBinder<T extends com.landadex.ui.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'back'");
    target.ib_back = finder.castView(view, R.id.ib_back, "field 'ib_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.back();
      }
    });
    target.tv_reg = finder.castView(finder.findRequiredView(source, R.id.tv_reg, "field 'tv_reg'"), R.id.tv_reg, "field 'tv_reg'");
    // The login view only gets a listener and is not stored in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'gotoLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.gotoLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ib_back = null;
    target.tv_reg = null;
  }
}
