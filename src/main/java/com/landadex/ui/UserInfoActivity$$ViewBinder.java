/*
 * Binds UserInfoActivity's back button and face image from the given source. A click on the back
 * button calls goBack(). unbind clears both fields.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;
import com.landadex.faceview.RoundedImageView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'goBack'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The debouncing listener ignores repeat clicks that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.reg_face, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.reg_face, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.imageView = null;
  }
}
