/*
 * Looks up each required view of a record row by id and casts it into the matching holder field,
 * then puts a debouncing click listener on the row's right-hand layout that calls the holder's
 * right_click. unbind clears the same five fields.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

public class RecordItemAdapter$ViewHolder$$ViewBinder<T extends RecordItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.iv_smile, "field 'iv_smile'");
		target.iv_smile = finder.castView(view, R.id.iv_smile, "field 'iv_smile'");
		view = finder.findRequiredView(source, R.id.tv_style, "field 'tv_style'");
		target.tv_style = finder.castView(view, R.id.tv_style, "field 'tv_style'");
		view = finder.findRequiredView(source, R.id.tv_test_time, "field 'tv_test_time'");
		target.tv_test_time = finder.castView(view, R.id.tv_test_time, "field 'tv_test_time'");
		view = finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'");
		target.tv_hr = finder.castView(view, R.id.tv_hr, "field 'tv_hr'");

		// One lookup serves both the layout field and the click hook, so the listener sits on the
		// same view the field holds.
		view = finder.findRequiredView(source, R.id.home_right, "field 'layout' and method 'right_click'");
		target.layout = finder.castView(view, R.id.home_right, "field 'layout'");
		// The debouncing listener lets one click of a quick burst through, so a double tap reaches
		// right_click once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.right_click(view);
			}
		});

	}

	@Override
	public void unbind(T target) {
		target.iv_smile = null;
		target.tv_style = null;
		target.tv_test_time = null;
		target.tv_hr = null;
		target.layout = null;

	}

}
