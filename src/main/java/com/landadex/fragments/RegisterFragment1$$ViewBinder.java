/*
 * Connects the views of the inflated registration layout to the fragment's fields and wires three
 * buttons to its methods, then clears those fields again on unbind. For each id, bind asks the
 * Finder to locate the view in the given source, casts it to the field's type and assigns it. The
 * buttons btn_ok, btn_quit and btn_next get click listeners that call okProcess, quitProcess and
 * next on the target.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

/**
 * Butter Knife finds this binder by the target class name plus the "$$ViewBinder" suffix, so the
 * type parameter bounds it to RegisterFragment1 and its subclasses.
 */
public class RegisterFragment1$$ViewBinder<T extends com.landadex.fragments.RegisterFragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, and the text argument names
    // the field in that error, so a layout without one of these ids fails on bind rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.ft_register_note_view, "field 'register_note_view'");
    target.register_note_view = finder.castView(view, R.id.ft_register_note_view, "field 'register_note_view'");
    // The description names both the field and the click method, because a missing button breaks
    // both of them.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'okProcess'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    // The debouncing listener ignores further clicks until its reset is posted to the main thread,
    // so a fast double tap calls okProcess once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.okProcess();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_quit, "field 'btn_quit' and method 'quitProcess'");
    target.btn_quit = finder.castView(view, R.id.btn_quit, "field 'btn_quit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.quitProcess();
      }
    });
    view = finder.findRequiredView(source, R.id.text_register_note, "field 'textview_register'");
    target.textview_register = finder.castView(view, R.id.text_register_note, "field 'textview_register'");
    view = finder.findRequiredView(source, R.id.tv_reg_alert, "field 'tv_reg_alert'");
    target.tv_reg_alert = finder.castView(view, R.id.tv_reg_alert, "field 'tv_reg_alert'");
    view = finder.findRequiredView(source, R.id.et_login_phone, "field 'et_login_phone'");
    target.et_login_phone = finder.castView(view, R.id.et_login_phone, "field 'et_login_phone'");
    view = finder.findRequiredView(source, R.id.et_login_pw, "field 'et_login_pw'");
    target.et_login_pw = finder.castView(view, R.id.et_login_pw, "field 'et_login_pw'");
    view = finder.findRequiredView(source, R.id.et_login_pw2, "field 'et_login_pw2'");
    target.et_login_pw2 = finder.castView(view, R.id.et_login_pw2, "field 'et_login_pw2'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
  }

  /**
   * Nulls every field that bind set, so the fragment holds no references to a destroyed view
   * hierarchy; the listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.register_note_view = null;
    target.btn_ok = null;
    target.btn_quit = null;
    target.textview_register = null;
    target.tv_reg_alert = null;
    target.et_login_phone = null;
    target.et_login_pw = null;
    target.et_login_pw2 = null;
    target.btn_next = null;
  }
}
