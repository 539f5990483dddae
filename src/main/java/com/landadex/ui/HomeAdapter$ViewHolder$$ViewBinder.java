/*
 * Copies the views of one home list row into the fields of a HomeAdapter.ViewHolder and routes
 * clicks on the history label to the holder's click method. unbind later sets the same ten fields
 * back to null so the holder no longer points at the row's views. bind must run before any holder
 * field is read.
 */
package com.landadex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecg.ObservableScrollView;
import com.landadex.ecgapp.R;

public class HomeAdapter$ViewHolder$$ViewBinder<T extends HomeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup finds the view by id in source and casts it to the field's type. The quoted text
    // names the field in the error Butter Knife raises when the view is missing or has the wrong
    // type.
    target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_name, "field 'name'"), R.id.home_name, "field 'name'");
    target.age = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_age, "field 'age'"), R.id.home_age, "field 'age'");
    target.state = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_state, "field 'state'"), R.id.home_state, "field 'state'");
    View view;
    // The history view is kept in a local because it is used twice: once to fill the field and
    // once to receive the click listener.
    view = (View) finder.findRequiredView(source, R.id.home_history, "field 'history' and method 'click'");
    target.history = (TextView) finder.castView(view, R.id.home_history, "field 'history'");
    // DebouncingOnClickListener ignores clicks that arrive too quickly after one it has handled,
    // so a fast double tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_title, "field 'title'"), R.id.home_title, "field 'title'");
    target.time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_latest_content, "field 'time'"), R.id.home_latest_content, "field 'time'");
    target.container = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.webview_container, "field 'container'"), R.id.webview_container, "field 'container'");
    target.imageView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.imageContainer, "field 'imageView'"), R.id.imageContainer, "field 'imageView'");
    target.horizontalScrollView = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.hsv, "field 'horizontalScrollView'"), R.id.hsv, "field 'horizontalScrollView'");
    target.waveBackGround = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.wavebackground, "field 'waveBackGround'"), R.id.wavebackground, "field 'waveBackGround'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.age = null;
    target.state = null;
    target.history = null;
    target.title = null;
    target.time = null;
    target.container = null;
    target.imageView = null;
    target.horizontalScrollView = null;
    target.waveBackGround = null;
  }
}
