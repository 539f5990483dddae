/*
 * First registration step: collects a phone number and a password entered twice, checks them
 * locally, then posts the number to a server check. On a "0" flag it copies the entries into the
 * RegUser shared with the host and asks RegisterActivity to move on. onCreate takes that RegUser
 * from the host activity, and onCreateView binds the views and either turns parts of the agreement
 * note into links or hides the note panel. next runs checkUp and three field checks before the
 * request and shows a loading view, which both network callbacks remove.
 */
package com.landadex.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.landadex.account.RegUser;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.RegisterActivity;
import com.landadex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterFragment1 extends Fragment {
	private static final String TAG = RegisterFragment1.class.getSimpleName();

	private View view;

	/**
	 * checkPhone posts the stripped phone number to this endpoint as the form parameter
	 * "phoneNumber".
	 */
	private final static String URL = "https://www.register-service.example/WebApi/User/checkPhone";

	@Bind(R.id.ft_register_note_view)
	FrameLayout register_note_view;
	@Bind(R.id.btn_ok)
	Button btn_ok;
	@Bind(R.id.btn_quit)
	Button btn_quit;
	@Bind(R.id.text_register_note)
	TextView textview_register;//register page agreement note

	@Bind(R.id.tv_reg_alert)
	TextView tv_reg_alert;
	@Bind(R.id.et_login_phone)
	EditText et_login_phone;
	@Bind(R.id.et_login_pw)
	EditText et_login_pw;
	@Bind(R.id.et_login_pw2)
	EditText et_login_pw2;
	@Bind(R.id.btn_next)
	Button btn_next;

	/**
	 * Owned by RegisterActivity and set in onCreate, so it is null until then; clear and the
	 * success paths write into it.
	 */
	private RegUser regUser = null;

	/**
	 * Phone text recorded when the phone field last lost focus, used to skip a repeat when the
	 * text has not changed.
	 */
	private String lastPhoneString = null;
	/**
	 * If a dialog is held here, onStop dismisses it and drops the reference.
	 */
	private AlertDialog dialog = null;

	/**
	 * Message codes for mHandler; it also handles the bare code 10002.
	 */
	private static final int MSG_CHECK_PHONE_SUCCESS = 2701;
	private static final int MSG_CHECK_PHONE_FAILED = 2702;

	private Handler mHandler;

	public RegisterFragment1() {
	}

	/**
	 * Copies the current text of all three fields into regUser; it needs both the bound views and
	 * regUser, so it must not run before onCreateView.
	 */
	public void clear() {
		regUser.setPhoneNumber(et_login_phone.getText().toString());
		regUser.setPassword(et_login_pw.getText().toString());
		regUser.setRePassword(et_login_pw2.getText().toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a RegisterActivity; any other host throws
		// ClassCastException here.
		regUser = ((RegisterActivity) getActivity()).getRegUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_fragment_1, container, false);
		// Binding must come before any use of the annotated fields, including the focus listener
		// and the spans below.
		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);

		et_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "onFocusChange: hasFocus" + hasFocus);
				// Only losing focus counts; gaining focus does nothing.
				if (!hasFocus) {
					String newPhoneString = et_login_phone.getText().toString();
					// Example: leaving the field with "555" twice returns early the second time,
					// but an empty entry never counts as unchanged, so "" is recorded again each
					// time.
					if (newPhoneString!=null && !"".equals(newPhoneString) && newPhoneString.equals(lastPhoneString)) {
						//no change, so return
						return;
					}

					lastPhoneString = newPhoneString;

					if (newPhoneString != null) {
						newPhoneString.length();
					}

				}
			}
		});
		createHandler();


		// The default "0" means the note shows until the "agree_privacy" preference is stored with
		// another value.
		if(SharedPreferencesManager.getInstance().getString("agree_privacy", "0").equals("0")){
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(textview_register.getText());

			// Offsets 111 to 120 and 121 to 126 are character positions in the note's layout text;
			// setSpan throws IndexOutOfBoundsException if that text is shorter than 126
			// characters.
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					gotoAboutAgreementFragment();
				}
			}, 111, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ssb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					gotoAboutPrivateFragment();
				}
			}, 121, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textview_register.setText(ssb);

			// The color spans cover the same ranges as the two links, marking the clickable text.
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 111,
					120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 121,
					126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Without LinkMovementMethod the TextView does not send touches to the ClickableSpans,
			// so the links would not respond.
			textview_register.setMovementMethod(LinkMovementMethod.getInstance());

			// Set again so the text shown also carries the color spans added after the first
			// setText.
			textview_register.setText(ssb);
		}else{
			// The preference is no longer "0", so the agreement panel is hidden at once.
			setRegisterNoteViewInvisible();
		}




		return view;
	}

	private void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the fragment is detached are dropped before any view
				// or activity is touched.
				if (isDetached()) {
					return;
				}

				// Every handled code first removes the loading view added in next.
				CommonUtils.removeLoadView();

				switch (msg.what) {

					case MSG_CHECK_PHONE_SUCCESS: {
						// Same copy and advance as the "0" flag branch in checkPhone.
						regUser.setPhoneNumber(et_login_phone.getText().toString());
						regUser.setPassword(et_login_pw.getText().toString());
						regUser.setRePassword(et_login_pw2.getText().toString());

						((RegisterActivity) getActivity()).nextStep();
						break;
					}
					case MSG_CHECK_PHONE_FAILED: {
						// For this code, msg.obj must be non-null; its text is shown as the alert.
						CommonUtils.AlertView(getActivity(), msg.obj.toString());
						break;
					}
					case 10002: {
						CommonUtils.AlertView(getActivity(),
								getString(R.string.check_phone_error));
						break;
					}
				}
				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this step writes the current field text back into regUser.
		clear();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * All six checks run, because each is stored before the final AND, so every failing
	 * CommonUtils helper can report its own message. List positions 0, 1 and 2 are the phone,
	 * password and repeat fields, as built by editTextList.
	 */
	private boolean checkUp() {
		List<EditText> editText_List = editTextList();
		boolean isEmpty_phoneNum = CommonUtils.isEmpty(editText_List.get(0)
				.getText().toString(), getActivity(), getResources()
				.getString(R.string.login_add_1));
		boolean isEmpty_vCode = CommonUtils.isEmpty(editText_List.get(1)
				.getText().toString(), getActivity(), getResources()
				.getString(R.string.register_file_text_2));
		boolean isEmpty_providePw = CommonUtils.isEmpty(editText_List.get(2)
				.getText().toString(), getActivity(), getResources()
				.getString(R.string.register_file_text_3));

		boolean isPhoneNumberOrEmailPass = CommonUtils
				.phoneNumberAndEmailConstraints(editText_List.get(0).getText()
						.toString(), getActivity());
		boolean isPassword_pwPass = CommonUtils.passWordConstraints(editText_List
				.get(1).getText().toString(), getActivity());

		boolean isPassword_IdCardPass = CommonUtils.passWordConstraints(et_login_pw2.getText().toString(), getActivity());
		return isEmpty_phoneNum && isEmpty_vCode && isEmpty_providePw
				&& isPhoneNumberOrEmailPass && isPassword_pwPass && isPassword_IdCardPass;
	}

	@OnClick(R.id.btn_next)
	void next() {
		// Local checks run first, so invalid input never reaches the server.
		if (!checkUp()) {
			return;
		}

		// && stops at the first failure, so only one message appears; an empty password, for
		// example, never reaches checkRePassword.
		if (checkPhoneNum()&&checkPassword()&&checkRePassword()) {
			// Spaces are removed only from the number that is sent; regUser later gets the field
			// text as typed.
			checkPhone(CommonUtils.removeSpace(et_login_phone.getText().toString()));

			CommonUtils.addLoadView(getActivity());

		}
	}

	@OnClick(R.id.btn_ok)
	void okProcess() {
		setRegisterNoteViewInvisible();
	}

	public void setRegisterNoteViewInvisible() {
		register_note_view.setVisibility(View.GONE);
	}

	@OnClick(R.id.btn_quit)
	void quitProcess() {
		Toast.makeText(getActivity(), R.string.ensure_again, Toast.LENGTH_SHORT).show();
	}


	public void gotoAboutPrivateFragment() {
		((RegisterActivity) getActivity()).gotoRegisterAboutPrivate();

	}

	public void gotoAboutAgreementFragment() {
		((RegisterActivity) getActivity()).gotoRegisterAboutAgreement();
	}

	/**
	 * Example: "" gives pw_empty, "abc12" (5 characters) gives pw_less_than_6, and "abc123"
	 * passes.
	 */
	private boolean checkPassword() {
		String pwString = et_login_pw.getText().toString();
		if (pwString.equals("")) {
			tv_reg_alert.setText(R.string.pw_empty);
			Toast.makeText(getActivity(), R.string.pw_empty, Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (pwString.length() < 6) {

			tv_reg_alert.setText(R.string.pw_less_than_6);
			Toast.makeText(getActivity(), R.string.pw_less_than_6,
					Toast.LENGTH_LONG).show();

			return false;
		}

		return true;
	}

	private boolean checkRePassword() {
		String pwString = et_login_pw.getText().toString();
		String rePwString = et_login_pw2.getText().toString();

		// The comparison is exact and case-sensitive, so "Abc123" and "abc123" fail.
		if (!pwString.equals(rePwString)) {
			tv_reg_alert.setText(R.string.pw_not_equal);

			CommonUtils.AlertView(getActivity(), getString(R.string.pw_not_equal));

			return false;
		}

		return true;
	}

	private boolean checkPhoneNum() {
		String phoneNum = et_login_phone.getText().toString();

		// Only the empty string fails here; a value of only spaces passes this check.
		if (phoneNum.equals("")) {
			tv_reg_alert.setText(R.string.phonenum_empty);
			Toast.makeText(getActivity(), R.string.phonenum_empty,
					Toast.LENGTH_LONG).show();

			return false;

		}

		return true;
	}

	public void checkPhone(String phoneNum) {
		AndroidNetworking.post(URL)
				.addBodyParameter("phoneNumber", phoneNum)
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						// The loading view is removed before the activity check, so it goes away
						// even when the screen was already left.
						CommonUtils.removeLoadView();
						// the screen was left before the answer
						if (getActivity() == null) return;
						try {
							// A missing "flag" or "message" key throws JSONException, which the
							// catch below turns into an alert.
							String flag = response.getString("flag");
							// Only the flag "0" counts as success; any other value shows the
							// server's message.
							if(flag.equals("0")){
								regUser.setPhoneNumber(et_login_phone.getText().toString());
								regUser.setPassword(et_login_pw.getText().toString());
								regUser.setRePassword(et_login_pw2.getText().toString());

								((RegisterActivity) getActivity()).nextStep();

							}else{
								CommonUtils.AlertView(getActivity(), response.getString("message"));
							}
						}catch (Exception e){
							CommonUtils.AlertView(getActivity(), e.getMessage());
						}

					}

					@Override
					public void onError(ANError anError) {
						// handle error
						CommonUtils.removeLoadView();
						// Same rule as onResponse: with no activity attached, nothing is shown.
						if (getActivity() == null) return;
						CommonUtils.AlertView(getActivity(), anError.toString());

					}
				});
	}

	/**
	 * checkUp reads these by index, so the order phone, password, repeat must be kept.
	 */
	private List<EditText> editTextList() {
		List<EditText> editText_List = new ArrayList<EditText>();
		editText_List.add(et_login_phone);
		editText_List.add(et_login_pw);
		editText_List.add(et_login_pw2);

		return editText_List;
	}

}
