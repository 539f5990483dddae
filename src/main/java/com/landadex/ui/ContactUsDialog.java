/*
 * Wraps a title-less Dialog built once from contact_us_dialog, in the app's font. Its single
 * button only dismisses it, and show() can redisplay the same views afterwards.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;

/**
 * How to reach the service: phone, hours and mail.
 */
public class ContactUsDialog {
	private final Dialog dialog;

	public ContactUsDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.contact_us_dialog, null);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Applied after setContentView, on the inflated tree, so every text view in the dialog
		// gets the font.
		Fonts.changeFont((ViewGroup) view);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
