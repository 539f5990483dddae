/*
 * Connects FirstPageActivity's fields and click handlers to the views in its layout. bind looks up
 * each view by ID in source, casts it into the matching field on target, and for the clickable
 * ones attaches a listener that calls the activity's handler method. unbind later clears the view
 * fields that bind filled.
 */
package com.landadex.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class FirstPageActivity$$ViewBinder<T extends FirstPageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an ID is absent from source, so every
   * ID here must exist in the inflated layout. castView converts the found view to the type of the
   * field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fp_register_note_view, "field 'register_note_view'");
    target.register_note_view = finder.castView(view, R.id.fp_register_note_view, "field 'register_note_view'");
    view = finder.findRequiredView(source, R.id.btn_reg, "field 'btn_reg' and method 'register'");
    target.btn_reg = finder.castView(view, R.id.btn_reg, "field 'btn_reg'");
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap calls register once
    // rather than twice. The same wrapper guards every handler below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pw, "field 'tv_forget_pw' and method 'forgetPassWord'");
    target.tv_forget_pw = finder.castView(view, R.id.tv_forget_pw, "field 'tv_forget_pw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassWord();
      }
    });
    // One lookup serves both the eye field and the switchPasswordShown click handler, so the image
    // view itself is the toggle.
    view = finder.findRequiredView(source, R.id.password_switch, "field 'eye' and method 'switchPasswordShown'");
    target.eye = finder.castView(view, R.id.password_switch, "field 'eye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPasswordShown();
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'pwET'");
    target.pwET = finder.castView(view, R.id.password, "field 'pwET'");
    view = finder.findRequiredView(source, R.id.mobile_number, "field 'mobileET'");
    target.mobileET = finder.castView(view, R.id.mobile_number, "field 'mobileET'");
    view = finder.findRequiredView(source, R.id.agreement_private, "field 'textview_agreement_private'");
    target.textview_agreement_private = finder.castView(view, R.id.agreement_private, "field 'textview_agreement_private'");
    view = finder.findRequiredView(source, R.id.text_firstpage_note, "field 'textview_firstpage'");
    target.textview_firstpage = finder.castView(view, R.id.text_firstpage_note, "field 'textview_firstpage'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'ensureButton' and method 'login'");
    target.ensureButton = finder.castView(view, R.id.btn_login, "field 'ensureButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.text_firstpage_checkbox, "field 'readCheckBox'");
    target.readCheckBox = finder.castView(view, R.id.text_firstpage_checkbox, "field 'readCheckBox'");
    // login_clear and firstpage_btn_ok have no fields in the activity. They only get listeners,
    // which is why unbind has nothing to reset for them.
    view = finder.findRequiredView(source, R.id.login_clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = finder.findRequiredView(source, R.id.firstpage_btn_ok, "method 'okProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okProcess();
      }
    });
  }

  /**
   * Nulls each field that bind filled, so the activity no longer holds these views. Listeners
   * already attached stay on the views.
   */
  @Override public void unbind(T target) {
    target.register_note_view = null;
    target.btn_reg = null;
    target.tv_forget_pw = null;
    target.eye = null;
    target.pwET = null;
    target.mobileET = null;
    target.textview_agreement_private = null;
    target.textview_firstpage = null;
    target.ensureButton = null;
    target.readCheckBox = null;
  }
}
