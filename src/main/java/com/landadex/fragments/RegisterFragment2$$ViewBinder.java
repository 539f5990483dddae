/*
 * Binds the views of the registration form layout to the fields of a RegisterFragment2 and
 * connects its clickable views to the fragment's handler methods. bind looks up each view by
 * resource id in the given source, casts it to the type of the matching field and assigns it. Some
 * views also get a click listener that calls a fragment method. unbind clears the fields that bind
 * assigned. The fragment calls ButterKnife.bind after inflating its layout, and unbind must only
 * follow a bind on the same target.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class RegisterFragment2$$ViewBinder<T extends com.landadex.fragments.RegisterFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted description when the id is absent from source, so
   * any layout used with this fragment must contain every id below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.radio_gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.radio_1, "field 'radioMale'");
    target.radioMale = finder.castView(view, R.id.radio_1, "field 'radioMale'");
    // This view is both stored in a field and given a handler, which is why its description names
    // a field and a method.
    view = finder.findRequiredView(source, R.id.reg_face, "field 'imgCover' and method 'clickFace'");
    target.imgCover = finder.castView(view, R.id.reg_face, "field 'imgCover'");
    // DebouncingOnClickListener drops a second click posted before the first one has been handled,
    // so one double tap calls clickFace once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFace();
      }
    });
    view = finder.findRequiredView(source, R.id.reg_face_result, "field 'resultCover' and method 'clickFaceResult'");
    target.resultCover = finder.castView(view, R.id.reg_face_result, "field 'resultCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFaceResult();
      }
    });
    view = finder.findRequiredView(source, R.id.et_reg_name, "field 'et_reg_name'");
    target.et_reg_name = finder.castView(view, R.id.et_reg_name, "field 'et_reg_name'");
    view = finder.findRequiredView(source, R.id.et_reg_height, "field 'et_reg_height'");
    target.et_reg_height = finder.castView(view, R.id.et_reg_height, "field 'et_reg_height'");
    view = finder.findRequiredView(source, R.id.et_reg_weight, "field 'et_reg_weight'");
    target.et_reg_weight = finder.castView(view, R.id.et_reg_weight, "field 'et_reg_weight'");
    view = finder.findRequiredView(source, R.id.tv_reg_birthday, "field 'tv_reg_birthday'");
    target.tv_reg_birthday = finder.castView(view, R.id.tv_reg_birthday, "field 'tv_reg_birthday'");
    view = finder.findRequiredView(source, R.id.et_reg_medicalIdCard, "field 'et_reg_medicalIdCard'");
    target.et_reg_medicalIdCard = finder.castView(view, R.id.et_reg_medicalIdCard, "field 'et_reg_medicalIdCard'");
    view = finder.findRequiredView(source, R.id.et_reg_important_contact_phone, "field 'et_reg_important_contact_phone'");
    target.et_reg_important_contact_phone = finder.castView(view, R.id.et_reg_important_contact_phone, "field 'et_reg_important_contact_phone'");
    // The id name and the field name differ here; the cast type comes from the declared type of
    // et_reg_hospital.
    view = finder.findRequiredView(source, R.id.xxxx, "field 'et_reg_hospital'");
    target.et_reg_hospital = finder.castView(view, R.id.xxxx, "field 'et_reg_hospital'");
    view = finder.findRequiredView(source, R.id.btn_reg, "field 'btn_reg' and method 'registerClick'");
    target.btn_reg = finder.castView(view, R.id.btn_reg, "field 'btn_reg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerClick();
      }
    });
    // rl_birthday and rl_pickview are looked up only to attach click handlers and have no field,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_birthday, "method 'birthdayClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.birthdayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pickview, "method 'hospitalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hospitalClick();
      }
    });
  }

  /**
   * Nulls the twelve fields set in bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.gender = null;
    target.radioMale = null;
    target.imgCover = null;
    target.resultCover = null;
    target.et_reg_name = null;
    target.et_reg_height = null;
    target.et_reg_weight = null;
    target.tv_reg_birthday = null;
    target.et_reg_medicalIdCard = null;
    target.et_reg_important_contact_phone = null;
    target.et_reg_hospital = null;
    target.btn_reg = null;
  }
}
