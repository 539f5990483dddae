/*
 * Wires the settings screen's layout to its fragment. bind looks up each required view in the
 * inflated layout and stores it in a fragment field, casting it to that field's type. It also
 * attaches debouncing click listeners that forward taps to fragment methods. unbind clears the
 * stored view fields so the fragment holds no views once it is torn down. bind has to run on a
 * layout that contains every id used here.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

/**
 * The type parameter lets one binder serve any subclass of the fragment, with bind and unbind
 * writing its package-private fields directly.
 */
public class SettingsMainFragment$$ViewBinder<T extends com.landadex.fragments.SettingsMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method if the id is absent
    // from source, so a removed layout id shows up at bind time and not later as a null field.
    view = finder.findRequiredView(source, R.id.tv_gain, "field 'tv_gain'");
    target.tv_gain = finder.castView(view, R.id.tv_gain, "field 'tv_gain'");
    // The layout id and the field name differ here: the scale label view fills the field
    // tv_content.
    view = finder.findRequiredView(source, R.id.tv_scale_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_scale_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.iv_face, "field 'iv_face'");
    target.iv_face = finder.castView(view, R.id.iv_face, "field 'iv_face'");
    view = finder.findRequiredView(source, R.id.reg_face_result, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.reg_face_result, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tv_age'");
    target.tv_age = finder.castView(view, R.id.tv_age, "field 'tv_age'");
    view = finder.findRequiredView(source, R.id.iv_gender, "field 'iv_gender'");
    target.iv_gender = finder.castView(view, R.id.iv_gender, "field 'iv_gender'");
    // This view is both stored in a field and given a click handler, so the description string
    // names both for the missing-view error.
    view = finder.findRequiredView(source, R.id.ib_back, "field 'button' and method 'goToReturn'");
    target.button = finder.castView(view, R.id.ib_back, "field 'button'");
    // DebouncingOnClickListener drops a tap that arrives while an earlier tap is still being
    // handled, so a double tap cannot run the target method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToReturn();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_user, "field 'rl_user' and method 'gotoUserInfo'");
    target.rl_user = finder.castView(view, R.id.rl_user, "field 'rl_user'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoUserInfo();
      }
    });
    // From here on, views that have no field only get a listener, and the view reference is reused
    // for each lookup.
    view = finder.findRequiredView(source, R.id.rl_alert, "method 'showAlarmFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlarmFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about_us, "method 'showAboutFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAboutFragment();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wechat, "method 'showWechatDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWechatDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_scale, "method 'changeScale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeScale();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_contact_us, "method 'contactUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.contactUs();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_unbond, "method 'unbond'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbond();
      }
    });
    view = finder.findRequiredView(source, R.id.del_user, "method 'deleteUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteUser();
      }
    });
    // The id suggests a confirm button, yet the tap runs changeUser, which logs the user out to
    // the first page.
    view = finder.findRequiredView(source, R.id.fp_ensure, "method 'changeUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeUser();
      }
    });
    // The tap calls changeGain, which opens the app-store listing, not a gain setting.
    view = finder.findRequiredView(source, R.id.rl_favo, "method 'changeGain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGain();
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners stay on the views and go away with the view
   * hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.tv_gain = null;
    target.tv_content = null;
    target.iv_face = null;
    target.imageView = null;
    target.tv_name = null;
    target.tv_age = null;
    target.iv_gender = null;
    target.button = null;
    target.rl_user = null;
  }
}
