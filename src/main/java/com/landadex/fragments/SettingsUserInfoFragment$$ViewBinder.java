/*
 * Connects the settings user-info fragment to its inflated layout. bind looks up each required
 * view by resource id, casts it into the matching field of the target, and attaches debounced
 * click listeners that forward taps to the target's handler methods. unbind sets the same view
 * fields back to null so the fragment stops referring to those views. Listeners set in bind stay
 * on the views. The target's fields and handlers must not be private, because this class assigns
 * and calls them directly.
 */
package com.landadex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;
import com.landadex.faceview.RoundedImageView;

public class SettingsUserInfoFragment$$ViewBinder<T extends SettingsUserInfoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws with the given description when source has no view with that id, and
     * castView throws when the view is not of the field's type. A layout change that drops or
     * retypes one of these ids therefore fails here at runtime, not at compile time.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup that needs both a field and a listener, so each
        // block must finish with it before the next reassignment.
        View view;
        target.gender = (RadioGroup) finder.castView(finder.findRequiredView(source, R.id.radio_gender, "field 'gender'"), R.id.radio_gender, "field 'gender'");
        target.sl_scroll = (ScrollView) finder.castView(finder.findRequiredView(source, R.id.sl_scroll, "field 'sl_scroll'"), R.id.sl_scroll, "field 'sl_scroll'");
        target.et_reg_name = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_reg_name, "field 'et_reg_name'"), R.id.et_reg_name, "field 'et_reg_name'");
        target.et_height_value = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_reg_height, "field 'et_height_value'"), R.id.et_reg_height, "field 'et_height_value'");
        target.et_weight_value = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_reg_weight, "field 'et_weight_value'"), R.id.et_reg_weight, "field 'et_weight_value'");
        target.tv_birthday_value = (EditText) finder.castView(finder.findRequiredView(source, R.id.tv_reg_birthday, "field 'tv_birthday_value'"), R.id.tv_reg_birthday, "field 'tv_birthday_value'");
        target.et_important_contact_phone_value = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_reg_important_contact_phone, "field 'et_important_contact_phone_value'"), R.id.et_reg_important_contact_phone, "field 'et_important_contact_phone_value'");
        target.et_login_pw = (EditText) finder.castView(finder.findRequiredView(source, R.id.new_password, "field 'et_login_pw'"), R.id.new_password, "field 'et_login_pw'");
        target.et_login_pw2 = (EditText) finder.castView(finder.findRequiredView(source, R.id.new_password_again, "field 'et_login_pw2'"), R.id.new_password_again, "field 'et_login_pw2'");
        target.original_password = (EditText) finder.castView(finder.findRequiredView(source, R.id.original_password, "field 'original_password'"), R.id.original_password, "field 'original_password'");
        // The hospital field is bound from the id xxxx. That same id must stay in the layout and
        // in the fragment's @Bind annotation, or binding throws.
        target.et_reg_hospital = (EditText) finder.castView(finder.findRequiredView(source, R.id.xxxx, "field 'et_reg_hospital'"), R.id.xxxx, "field 'et_reg_hospital'");
        target.et_reg_medicalId = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_reg_medicalId, "field 'et_reg_medicalId'"), R.id.et_reg_medicalId, "field 'et_reg_medicalId'");
        // For a view that is both a field and a click target, one lookup feeds both the cast and
        // the listener. The description names both uses, so an error for a missing id reports
        // both.
        view = finder.findRequiredView(source, R.id.reg_face, "field 'reg_face' and method 'changeFace'");
        target.reg_face = (RoundedImageView) finder.castView(view, R.id.reg_face, "field 'reg_face'");
        // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
        // thread, so a fast double tap reaches changeFace once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.changeFace();
            }
        });
        view = finder.findRequiredView(source, R.id.reg_face_result, "field 'reg_face_result' and method 'changeFaceExist'");
        target.reg_face_result = (RoundedImageView) finder.castView(view, R.id.reg_face_result, "field 'reg_face_result'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.changeFaceExist();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_save, "field 'btn_reg' and method 'save'");
        target.btn_reg = (TextView) finder.castView(view, R.id.tv_save, "field 'btn_reg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.save();
            }
        });
        // The back, hospital-row and birthday-row views get a listener but no field, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_pickview, "method 'hospitalClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.hospitalClick();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_birthday, "method 'birthdayClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.birthdayClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields assigned in bind. A newly bound field needs a matching line
        // here, or the fragment keeps a reference to the old view.
        target.gender = null;
        target.sl_scroll = null;
        target.et_reg_name = null;
        target.et_height_value = null;
        target.et_weight_value = null;
        target.tv_birthday_value = null;
        target.et_important_contact_phone_value = null;
        target.et_login_pw = null;
        target.et_login_pw2 = null;
        target.original_password = null;
        target.et_reg_hospital = null;
        target.et_reg_medicalId = null;
        target.reg_face = null;
        target.reg_face_result = null;
        target.btn_reg = null;
    }
}
