/*
 * Looks up the five views of one list row by id and stores them in a
 * MultiRecordItemAdapter.ViewHolder; unbind clears them again. The ViewHolder constructor triggers
 * this binding, so each id must exist in the row layout or findRequiredView fails with the field's
 * name.
 */
package com.landadex.ui;

import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

public class MultiRecordItemAdapter$ViewHolder$$ViewBinder<T extends com.landadex.ui.MultiRecordItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView casts to the field's declared type, so iv_check must be a CheckBox in the row
    // layout.
    target.iv_check = finder.castView(finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'"), R.id.iv_check, "field 'iv_check'");
    target.iv_smile = finder.castView(finder.findRequiredView(source, R.id.iv_smile, "field 'iv_smile'"), R.id.iv_smile, "field 'iv_smile'");
    target.tv_style = finder.castView(finder.findRequiredView(source, R.id.tv_style, "field 'tv_style'"), R.id.tv_style, "field 'tv_style'");
    target.tv_test_time = finder.castView(finder.findRequiredView(source, R.id.tv_test_time, "field 'tv_test_time'"), R.id.tv_test_time, "field 'tv_test_time'");
    target.tv_hr = finder.castView(finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'"), R.id.tv_hr, "field 'tv_hr'");
  }

  @Override public void unbind(T target) {
    target.iv_check = null;
    target.iv_smile = null;
    target.tv_style = null;
    target.tv_test_time = null;
    target.tv_hr = null;
  }
}
