/*
 * Shows the user-info layout with the app's fonts applied. ButterKnife binds the back button and
 * face image, and the back button closes the activity.
 */
package com.landadex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.faceview.RoundedImageView;
import com.landadex.global.Fonts;

public class UserInfoActivity extends Activity{
	private static final String TAG = "UserInfoActivity";
	@Bind(R.id.iv_back) ImageView iv_back;
	
	@Bind(R.id.reg_face)
	RoundedImageView imageView;
	
	@OnClick(R.id.iv_back)
	void goBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(this).inflate(R.layout.settings_user_info_fragment, null);
		setContentView(v);
		// Fonts are applied to the inflated tree before binding; bind(this) then finds the views
		// through the content view set just above.
		Fonts.changeFont((ViewGroup)v);
		ButterKnife.bind(this);
	}
	
}
