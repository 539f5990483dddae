/*
 * Binds the ForgetPassword activity's views from its layout into the activity's fields, and wires
 * the confirm and back buttons to its ensure() and back() methods. bind looks up each id as a
 * required view and casts it to the field's type. unbind clears those same fields, so the activity
 * stops holding the views.
 */
package com.landadex.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class ForgetPassword$$ViewBinder<T extends com.landadex.ui.ForgetPassword> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fp_mobile, "field 'et_forget_pw_phone'");
    target.et_forget_pw_phone = finder.castView(view, R.id.fp_mobile, "field 'et_forget_pw_phone'");
    view = finder.findRequiredView(source, R.id.ScrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.ScrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.fp_contact, "field 'et_forget_pw_important_contact_phone'");
    target.et_forget_pw_important_contact_phone = finder.castView(view, R.id.fp_contact, "field 'et_forget_pw_important_contact_phone'");
    view = finder.findRequiredView(source, R.id.password_1, "field 'password1'");
    target.password1 = finder.castView(view, R.id.password_1, "field 'password1'");
    view = finder.findRequiredView(source, R.id.password_2, "field 'password2'");
    target.password2 = finder.castView(view, R.id.password_2, "field 'password2'");
    // The confirm button is found once, and that one view serves both as the ensureButton field
    // and as the view that gets the click handler.
    view = finder.findRequiredView(source, R.id.fp_ensure, "field 'ensureButton' and method 'ensure'");
    target.ensureButton = finder.castView(view, R.id.fp_ensure, "field 'ensureButton'");
    // ButterKnife's debouncing listener drops a second tap that arrives before the first click has
    // been handled, so a quick double tap starts ensure() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ensure();
      }
    });
    // The back button gets a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the six bound fields are cleared. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.et_forget_pw_phone = null;
    target.scrollView = null;
    target.et_forget_pw_important_contact_phone = null;
    target.password1 = null;
    target.password2 = null;
    target.ensureButton = null;
  }
}
