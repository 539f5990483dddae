/*
 * Shows the settings screen: it inflates the layout, binds views, and fills a user card with the
 * photo, name, age, gender icon and ECG scale label. Each tap either hands navigation to the
 * hosting MainActivity or changes shared state. That state is the global YNOApplication.ECG_MOD,
 * the saved device address in shared preferences, and the current user kept by RegUserManager.
 * Deleting the account sends an HTTP POST and, when the server confirms, clears the local profile
 * and returns to the first page. The fragment must be hosted by MainActivity because most handlers
 * cast getActivity() to it.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.faceview.RoundedImageView;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.ConcernWechatDialog;
import com.landadex.ui.ContactUsDialog;
import com.landadex.ui.FirstPageActivity;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.ToastUtils;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class SettingsMainFragment extends Fragment {
	private static final String TAG = "SettingsMainFragment";
	private View view;

	/**
	 * These fields stay null until ButterKnife.bind runs in onCreateView, and are cleared again by
	 * the binder's unbind.
	 */
	@Bind(R.id.tv_gain) TextView tv_gain;
	@Bind(R.id.tv_scale_content) TextView tv_content;
	@Bind(R.id.iv_face) ImageView iv_face;
	@Bind(R.id.reg_face_result) RoundedImageView imageView;
	@Bind(R.id.tv_name) TextView tv_name;
	@Bind(R.id.tv_age) TextView tv_age;
	@Bind(R.id.iv_gender) ImageView iv_gender;
	@Bind(R.id.ib_back) ImageButton button;
	@Bind(R.id.rl_user) RelativeLayout rl_user;

	@OnClick(R.id.ib_back)
	void goToReturn() {
		((MainActivity)getActivity()).backToMainFragment(0);
	}

	@OnClick(R.id.rl_user)
	void gotoUserInfo() {
		// If the activity reports missing permissions, the tap is ignored without any message
		// here.
		if(!((MainActivity)getActivity()).isAllPermissionChecked())
			return;
		((MainActivity)getActivity()).gotoUserInfoFragment();
	}

	@OnClick(R.id.rl_alert)
	void showAlarmFragment() {
		((MainActivity)getActivity()).gotoAlarmFragment();
	}

	@OnClick(R.id.rl_about_us)
	void showAboutFragment() {
		((MainActivity)getActivity()).gotoAboutFragment();
	}

	@OnClick(R.id.rl_wechat)
	void showWechatDialog() {
		new ConcernWechatDialog((MainActivity)getActivity()).show();
	}

	@OnClick(R.id.rl_scale)
	void changeScale() {
		// Toggles between two modes. A value of 1 becomes 2 and shows "x5"; any other value,
		// including 2 or an unset 0, becomes 1 and shows "x10". This matches the label mapping in
		// initView.
		if (YNOApplication.ECG_MOD == 1) {
			YNOApplication.ECG_MOD = 2;
			tv_content.setText("x5");
		} else{
			YNOApplication.ECG_MOD = 1;
			tv_content.setText("x10");
		}

	}

	@OnClick(R.id.rl_contact_us)
	void contactUs() {
		new ContactUsDialog((MainActivity)getActivity()).show();
	}

	@OnClick(R.id.rl_unbond)
	void unbond() {
		// The negative button has an empty handler, so the dialog only closes.
		new AlertDialog.Builder(getActivity()).
				setMessage(R.string.unbond_success).
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).
				setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity)getActivity()).stopService();
						// The address is overwritten with an empty string, not removed, after the
						// service is stopped; commit writes synchronously before the click
						// returns.
						SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
						editor.putString("device_address", "");
						editor.commit();
					}
				}).
				create().show();
	}

	@OnClick(R.id.del_user)
	void deleteUser() {
		new AlertDialog.Builder(getActivity()).
				setMessage(R.string.del_user_message).
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).
				setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteUser();
					}
				}).
				create().show();
	}

	@OnClick(R.id.fp_ensure)
	void changeUser() {
		// Finishing the host activity after starting the first page keeps Back from returning to
		// this screen.
		RegUserManager.getInstance(getActivity()).clearSPNameInfo();
		startActivity(new Intent(getActivity(), FirstPageActivity.class));
		getActivity().finish();
	}

	public static void goToMarket(Context context,String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
		try {
			context.startActivity(goToMarket);
		}catch (ActivityNotFoundException e) {
			CommonUtils.AlertView(context, e.getMessage());
			e.printStackTrace();
		}

	}

	@OnClick(R.id.rl_favo)
	void changeGain() {
		goToMarket(getActivity(), getActivity().getApplicationContext().getPackageName());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.settings_fragment_main, container, false);
		// Binding has to come first, since changeFont and initView read the bound fields.
		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);
		initView();
		return view;
	}

	private boolean hasFaceOnline(RegUser user){
		// True only for a non-null, non-empty remote face URL.
		return user.getFace() != null && !user.getFace().equals("");
	}

	private void initView() {
		final View parent = (View) button.getParent();
		// Posted to the parent so it runs after layout, when getHitRect returns real bounds in
		// parent coordinates. A 48x48 button at the origin grows to the rectangle -100,-100 to
		// 148,148, so taps near the back button still reach it.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect buttonRect = new Rect();
				button.getHitRect(buttonRect);
				buttonRect.top -= 100;
				buttonRect.left -= 100;
				buttonRect.bottom += 100;
				buttonRect.right += 100;
				parent.setTouchDelegate(new TouchDelegate(buttonRect, button));
			}
		});

		RegUser currentUser = RegUserManager
				.getInstance(YNOApplication.getInstance())
				.getCurrentUser();

		Log.d(TAG, "local face: " + currentUser.getLocalFace());

		// A stored local path wins over the online URL. If decoding that file yields null, the
		// placeholder stays visible and no download is tried.
		if(currentUser.getLocalFace() != null && !"".equals(currentUser.getLocalFace())){
			Bitmap bm = BitmapFactory.decodeFile(currentUser.getLocalFace());
			if(bm != null){
				iv_face.setVisibility(View.INVISIBLE);
				imageView.setImageBitmap(bm);
			}
		}else if (hasFaceOnline(currentUser)) {
			// The placeholder is hidden before the request. onError does nothing, so on failure
			// imageView keeps whatever it showed before.
			iv_face.setVisibility(View.INVISIBLE);
			Log.d("wocao", currentUser.getFace());
			// Decoding is capped at 100x100 pixels, which is enough for the small round avatar.
			AndroidNetworking.get(currentUser.getFace())
					.setTag("imageRequestTag")
					.setPriority(Priority.MEDIUM)
					.setBitmapMaxHeight(100)
					.setBitmapMaxWidth(100)
					.setBitmapConfig(Bitmap.Config.ARGB_8888)
					.build()
					.getAsBitmap(new BitmapRequestListener() {
						@Override
						public void onResponse(Bitmap bitmap) {
							Log.d("wocao", bitmap.toString());
							imageView.setImageBitmap(bitmap);
						}
						@Override
						public void onError(ANError error) {
						}
					});
		}

		tv_name.setText(currentUser.getRealName());
		tv_age.setText(getAge(currentUser.getBirthday()));
		// A gender of 0 picks the man icon; every other value picks the woman icon.
		if (currentUser.getGender() == 0)
			iv_gender.setImageResource(R.drawable.man1);
		else
			iv_gender.setImageResource(R.drawable.woman1);
		if (YNOApplication.ECG_MOD != 1) {
			tv_content.setText("x5");
		} else{
			tv_content.setText("x10");
		}
	}

	private String getAge(String birthday) {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// Only the first four characters are read as the year, so the month and day are ignored.
		// The age is current year minus birth year and can be one too high before the birthday. A
		// string shorter than four characters or not numeric there throws.
		String birthYearString = birthday.substring(0, 4);
		int birthYear = Integer.valueOf(birthYearString);
		int age = currentYear-birthYear;
		return age + getString(R.string.user_age_unit);
	}


	/**
	 * 递归方法求文件夹大小
	 */
	public long getDirSize(File file) {
		File[] children = file.listFiles();
		long size = 0;
		// 不是目录或无法读取时 listFiles 返回 null
		if (children == null)
			return size;
		// Null entries and entries that are neither file nor directory add nothing; subdirectories
		// add their own recursive total.
		for (File f : children) {
			if (f != null && f.isDirectory()) {
				size += getDirSize(f);
			} else if (f != null && f.isFile()) {
				size += f.length();
			}
		}
		return size;
	}

	private void doDeleteUser() {
		// Captured as final so the response callback can delete this same local profile by id.
		final RegUser user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();

		AndroidNetworking.post(DELUSER_URL)
				.addBodyParameter("token", user.getToken())
				.addBodyParameter("userId",user.getUserId())
				.addBodyParameter("phone",user.getPhoneNumber())
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						// the screen was left before the answer
						if (getActivity() == null) return;
						try{
							Log.d("jia3", "onResponse: " + response.toString());
							// A flag of 0 means success. A missing flag throws a JSONException,
							// which the catch below turns into the failure toast.
							int flag = response.getInt("flag");
							if (flag == 0) {
								String msg = "已成功注销此用户！";
								ToastUtils.toastCenter(getActivity(), msg);
								// The local login info is cleared and the stored profile deleted
								// before the first page opens, so that page starts without this
								// account.
								RegUserManager.getInstance(getActivity()).clearSPNameInfo();
								// the account is gone from the phone too
								RegUserManager.getInstance(getActivity()).deleteProfileById(user.getId());
								///注销成功，弹出登录界面
								Intent intent = new Intent(getActivity(), FirstPageActivity.class);
								startActivity(intent);
								getActivity().finish();
							} else {
								ToastUtils.toastCenter(getActivity(), "注销用户失败，请稍后再试～");
							}
						}catch (Exception e){
							ToastUtils.toastCenter(getActivity(), "注销用户失败，请稍后再试～");
						}
					}

					@Override
					public void onError(ANError error) {
						// handle error
						if (getActivity() == null) return;
						ToastUtils.toastCenter(getActivity(), "注销用户失败，请稍后再试～");
					}
				});
	}

	/**
	 * Being static final, the constant can be used in doDeleteUser even though it is declared
	 * after it.
	 */
	private static final String DELUSER_URL = "https://www.heart-portal.example/WebApi/User/disableLogin";
}
