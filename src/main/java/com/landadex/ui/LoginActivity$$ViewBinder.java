/*
 * Wires a LoginActivity to its layout. bind looks up each required view by id and casts it into
 * the matching field of the target. For the back, register, forgot-password and login views it
 * also installs a debouncing click listener that calls the matching method on the target. unbind
 * clears the same ten fields. bind must run after the target's content view is set, because each
 * lookup is required and throws when the id is absent.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One View serves both the field cast and the listener, so ib_back gets both; the description
    // string only appears in the error raised when the id is missing.
    view = (View) finder.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'back'");
    target.ib_back = finder.castView(view, R.id.ib_back, "field 'ib_back'");
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still being
    // handled, so a rapid double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.back();
      }
    });
    // Views with no click method are looked up and cast in one expression.
    target.tv_login = finder.castView((View) finder.findRequiredView(source, R.id.tv_login, "field 'tv_login'"), R.id.tv_login, "field 'tv_login'");
    view = (View) finder.findRequiredView(source, R.id.tv_reg, "field 'tv_reg' and method 'gotoReg'");
    target.tv_reg = finder.castView(view, R.id.tv_reg, "field 'tv_reg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.gotoReg();
      }
    });
    target.tv_login_alert = finder.castView((View) finder.findRequiredView(source, R.id.tv_login_alert, "field 'tv_login_alert'"), R.id.tv_login_alert, "field 'tv_login_alert'");
    target.et_login_phone = finder.castView((View) finder.findRequiredView(source, R.id.et_login_phone, "field 'et_login_phone'"), R.id.et_login_phone, "field 'et_login_phone'");
    target.et_login_pw = finder.castView((View) finder.findRequiredView(source, R.id.et_login_pw, "field 'et_login_pw'"), R.id.et_login_pw, "field 'et_login_pw'");
    view = (View) finder.findRequiredView(source, R.id.tv_forget_pw, "field 'tv_forget_pw' and method 'forgetPW'");
    target.tv_forget_pw = finder.castView(view, R.id.tv_forget_pw, "field 'tv_forget_pw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.forgetPW();
      }
    });
    // A tap on the login button ends up in target.login(), which starts the network request.
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.login();
      }
    });
    target.iv_login_phone_check = finder.castView((View) finder.findRequiredView(source, R.id.iv_login_phone_check, "field 'iv_login_phone_check'"), R.id.iv_login_phone_check, "field 'iv_login_phone_check'");
    target.iv_login_pw_check = finder.castView((View) finder.findRequiredView(source, R.id.iv_login_pw_check, "field 'iv_login_pw_check'"), R.id.iv_login_pw_check, "field 'iv_login_pw_check'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.ib_back = null;
    target.tv_login = null;
    target.tv_reg = null;
    target.tv_login_alert = null;
    target.et_login_phone = null;
    target.et_login_pw = null;
    target.tv_forget_pw = null;
    target.btn_login = null;
    target.iv_login_phone_check = null;
    target.iv_login_pw_check = null;
  }
}
