package com.landadex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landadex.ecgapp.R;
import com.landadex.fragments.HomeFragment;
import com.landadex.global.Fonts;

/**
 * "Follow us": names the WeChat public account; OK copies the name and opens WeChat when it is
 * installed (HomeFragment.handleSendMsg), so the name can be pasted into its search.
 */
public class ConcernWechatDialog {
	private final Dialog dialog;

	public ConcernWechatDialog(final Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.concern_wechat_dialog, null);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Fonts.changeFont((ViewGroup) view);

		((TextView) view.findViewById(R.id.tv_wechat_content)).setText(
				activity.getString(R.string.wechat_content, HomeFragment.WECHAT_PUBLIC_ACCOUNT));
		((Button) view.findViewById(R.id.btn_goto_wechat)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HomeFragment.handleSendMsg(activity);
			}
		});
		((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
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
