/*
 * Drives the login screen. onCreate lays out and binds the views and refills the phone and
 * password fields from shared preferences. login saves both fields, validates them, then posts a
 * form to the login endpoint on a worker thread. The worker parses the JSON reply, merges the
 * returned user into the local profile store through RegUserManager, downloading a changed avatar,
 * and makes it the current user. Results come back to the UI thread as messages on mHandler, which
 * opens the main screen on success and shows dialogs or toasts otherwise; the forgot-password
 * dialog reports through the same handler.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.AppConstant;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.utils.DialogUtils;
import com.landadex.utils.HttpTools;
import com.landadex.utils.ToastTool;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Endpoint that receives the form-encoded phoneNumber, password and platform fields.
	 */
	private static final String LoginURL="https://www.ecg-service.example/WebApi/User/login";
	/**
	 * The what code for a failed login; msg.obj then carries the text appended to the login_failed
	 * string.
	 */
	private static final int MSG_LOGIN_FAILED = 1377;
	
	private FragmentManager fragmentManager;
	private RegUserManager rum;
    @Bind(R.id.ib_back)
	ImageButton ib_back;
    
    @Bind(R.id.tv_login)
	TextView tv_login;
    
    @Bind(R.id.tv_reg)
	TextView tv_reg;
	//登录界面提示信息：电话号码为空；密码为空；
    @Bind(R.id.tv_login_alert)
	TextView tv_login_alert;
	
    @Bind(R.id.et_login_phone)
	EditText et_login_phone;
    @Bind(R.id.et_login_pw)
	EditText et_login_pw;
    
    @Bind(R.id.tv_forget_pw)
	TextView tv_forget_pw;
    @Bind(R.id.btn_login)
	Button btn_login;
	
    @Bind(R.id.iv_login_phone_check)
	ImageView iv_login_phone_check;
    @Bind(R.id.iv_login_pw_check)
	ImageView iv_login_pw_check;
	
    private Dialog dialog;
    private View view;
    
	private TextView et_pw_content;
	private Button btn_ok;
	private Button btn_copy;
	/**
	 * Created in onCreate on the UI thread, so handleMessage runs there even when the login thread
	 * sends to it.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        View loginview = LayoutInflater.from(LoginActivity.this).inflate(R.layout.login_view, null);
        setContentView(loginview);
        
        // Binding must follow setContentView, since every bound view is looked up as required in
        // the activity's content.
        ButterKnife.bind(this);
        Fonts.changeFont((ViewGroup) loginview);
        rum = RegUserManager.getInstance(LoginActivity.this);
		createHandler();
		// The empty default means nothing was saved; only a non-empty saved name or password is
		// put back into its field.
		String lastLoginUserName = SharedPreferencesManager.getInstance().getString("last_login_user_name", "");
		if (!"".equals(lastLoginUserName)) {
			et_login_phone.setText(lastLoginUserName);
		}
		String lastLoginUserPW = SharedPreferencesManager.getInstance().getString("last_login_user_pw", "");
		if (!"".equals(lastLoginUserPW)) {
			et_login_pw.setText(lastLoginUserPW);
		}
	}

	private void createHandler() {
		// The no-argument Handler attaches to the looper of the calling thread, here the main
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 1 is the success signal from the login thread; the login time is committed
				// before MainActivity starts, and finish removes this screen from the back stack.
				case 1:
					SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
					editor.putLong("last_login_time", System.currentTimeMillis());
					editor.commit();
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case MSG_LOGIN_FAILED :
					// msg.obj is either the server's message or String.valueOf of an exception
					// message, so it is not null for either sender shown here.
					DialogUtils.netTimeoutDialog(
							LoginActivity.this,
							getString(R.string.login_failed)+"\ufffd\ufffd" + msg.obj.toString());
					break;
				// These two codes come from ForgetPasswordDialog, which receives mHandler in
				// forgetPW; the new password or the error text arrives in msg.obj.
				case ForgetPasswordDialog.MSG_NEW_PASSWORD:
					showNewPWDialog(msg.obj.toString());
					break;
				case ForgetPasswordDialog.MSG_GET_NEW_PASSWORD_FAILED:
					ToastTool.showToast(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG);
					break;
				// Sent for timeouts, I/O errors and non-200 replies alike, so all of them show the
				// same check-network dialog.
				case AppConstant.MSG_NET_TIMEOUT:
					DialogUtils.netTimeoutDialog(
							LoginActivity.this,
							getString(R.string.login_failed)+","
									+ getString(R.string.check_net));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	protected void showNewPWDialog(final String pw) {
		// Each call inflates a fresh layout and replaces the dialog, view and button fields, so
		// the listeners below act on the dialog just built.
		view = LayoutInflater.from(this).inflate(
                R.layout.new_password_dialog, null);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);			
		Fonts.changeFont((ViewGroup) view);
		et_pw_content = (TextView) view.findViewById(R.id.et_pw_content);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_copy = (Button) view.findViewById(R.id.btn_copy);
		et_pw_content.setText(getString(R.string.new_pw_is) + pw + "\n"
				+ getString(R.string.new_pw_alert));
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}

		});
		// Copy puts only the bare password on the clipboard, not the surrounding text, then closes
		// the dialog.
		btn_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(pw);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

    @OnClick(R.id.ib_back)
	void back() {
		// Going back opens the first page and finishes this activity instead of popping the back
		// stack.
		Intent intent = new Intent(this, FirstPageActivity.class);
		startActivity(intent);
		finish();
	}
	
    @OnClick(R.id.tv_forget_pw)
	void forgetPW() {
		new ForgetPasswordDialog(this, mHandler).show();
	}
	
	/*
	 * 登录请求
	 */
    @OnClick(R.id.btn_login)
	void login() {
    	// The fields are stored before validation, so empty values are saved too; onCreate then
    	// leaves a field blank because it skips empty strings.
    	SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
		editor.putString("last_login_user_name", et_login_phone.getText().toString());
    	editor.putString("last_login_user_pw", et_login_pw.getText().toString());
    	editor.commit();
    	
		// && short-circuits: with an empty phone number the password is not checked, so only the
		// phone alert shows.
		if (checkPhoneNum() && checkPassword()) {
			if (HttpTools.hasInternet(this)) {
				// The request runs off the UI thread; UI changes happen only through messages to
				// mHandler.
				final Thread login = new Thread(new Runnable() {

					@Override
					public void run() {

						HttpPost httpRequest = new HttpPost(LoginURL);
				        HttpClient client = new DefaultHttpClient();
				        List<NameValuePair> params = new ArrayList<NameValuePair>();
				        
				        params.add(new BasicNameValuePair("phoneNumber",et_login_phone.getText().toString()));//电话号码
				        params.add(new BasicNameValuePair("password", et_login_pw.getText().toString()));//登陆密码
				        params.add(new BasicNameValuePair("platform", "4"));//平台编号，固定数字

						try {
							// Set the HTTP parameters
							httpRequest.setEntity(new UrlEncodedFormEntity(
									params, HTTP.UTF_8));
							// Connect and read timeouts are both 2000 ms; exceeding either ends in
							// the timeout catches below.
							client.getParams().setParameter(
									CoreConnectionPNames.CONNECTION_TIMEOUT,
									2000);
							client.getParams().setParameter(
									CoreConnectionPNames.SO_TIMEOUT, 2000);
							// Get the response from the server
							HttpResponse response = client
									.execute(httpRequest);

							// Check the status response code
							int responseCode = response.getStatusLine()
									.getStatusCode();

							// If status code is HTTP OK (200)
							if (responseCode == HttpStatus.SC_OK) {
								// If all is well, return the response body
								// as a string
								String result = EntityUtils.toString(response.getEntity());
								JSONObject jsonObject = new JSONObject(result);
								// flag 0 means success, with the user JSON under result; any other
								// flag means failure, with text under message.
								int flag = jsonObject.getInt("flag");
				                if(flag==0)//登录成功
									{
									String re = jsonObject.getString("result");
				                    Gson gson = new Gson();
				                    RegUser user = gson.fromJson(re, RegUser.class);
				                    
				                    // Looks up the returned userId in the local store to decide
				                    // between updating an existing profile and adding a new one.
				                    RegUser currentUser = rum.getUserByUserId(user.getUserId());
				                    if (currentUser != null) {//如果在本地，则更新profile
				                    	currentUser.setGender(user.getGender());
				                    	currentUser.setRealName(user.getRealName());
				                    	currentUser.setWeight(user.getWeight());
				                    	currentUser.setHeight(user.getHeight());
				                    	currentUser.setBirthday(user.getBirthday());
				                    	currentUser.setMedicalIdCard(user.getMedicalIdCard());
				                    	currentUser.setImportantContact(user.getImportantContact());
				                    	currentUser.setImportantPhone(user.getImportantPhone());
				                    	currentUser.setToken(user.getToken());
				                    	if (user.getFace() != null) {
				    						// The avatar is fetched only if its URL is on the
				    						// service host and differs from the stored one, so an
				    						// unchanged avatar is not downloaded again; a face URL
				    						// ending in /img/u7.png is saved as LOCAL_FACE_DIR +
				    						// u7.png.
				    						if (user.getFace().contains("https://www.ecg-service.example")
				    								&& !user.getFace().equals(currentUser.getFace())) {
				    							currentUser.setFace(user.getFace());
				    							String[] faceInfo = user.getFace().split("/");
				    							String picName = faceInfo[faceInfo.length - 1];
				    							HttpTools.downloadPic(user.getFace(), AppConstant.LOCAL_FACE_DIR + picName, null);
				    							currentUser.setLocalFace(AppConstant.LOCAL_FACE_DIR + picName);
				    						}
				                    	}				                    	
				                    	// The merged profile is written to the store before it is
				                    	// made the current user.
				                    	rum.updateProfileByUserId(currentUser);
				                    	rum.setCurrentUser(currentUser);
									} else {//如果不在本地，则新增加profile
										if (user.getFace() != null) {
				    						if (!"".equals(user.getFace()) && user.getFace().contains("https://www.ecg-service.example")) {
				    							String[] faceInfo = user.getFace().split("/");
				    							String picName = faceInfo[faceInfo.length - 1];
				    							HttpTools.downloadPic(user.getFace(), AppConstant.LOCAL_FACE_DIR + picName, null);
				    							user.setLocalFace(AppConstant.LOCAL_FACE_DIR + picName);
				    						}
				                    	}
										rum.addProfile(user);
										// The current user is read back from the store after
										// addProfile rather than taken from the parsed object.
										rum.setCurrentUser(rum.getUserByUserId(user.getUserId()));
									}
				                    // Reaches case 1 in the handler only after the profile has
				                    // been stored and set as current.
				                    mHandler.sendEmptyMessage(1);
								} else {//登录失败
									String message = jsonObject.getString("message");
									Message msg = new Message();
									msg.what = MSG_LOGIN_FAILED;
									msg.obj = message;
									if(mHandler != null){
										mHandler.sendMessage(msg);
					   				}
									Log.d(TAG, "Login error: " + message);
								}
							} else {
								if(mHandler != null){
									// A non-200 reply is reported as a network timeout, not as a
									// login failure.
									mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
				   				}
								Log.d(TAG,
										"Error Response: "
												+ response.getStatusLine()
														.toString());
							}
						} catch (ConnectTimeoutException e) {
							// ConnectTimeoutException, SocketTimeoutException and
							// ClientProtocolException are all IOExceptions, so these catches must
							// stay ahead of the IOException one; all four send the same timeout
							// message.
							if(mHandler != null){
								mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
			   				}
							e.printStackTrace();
						} catch (SocketTimeoutException e) {
							if(mHandler != null){
								mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
			   				}
							e.printStackTrace();
						} catch (ClientProtocolException e) {
										if(mHandler != null){
											mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
						   				}
							e.printStackTrace();
						} catch (IOException e) {
										if(mHandler != null){
											mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
						   				}
							e.printStackTrace();
						} catch (Exception e) {
										// a reply that can't be read or stored is no network fault
										if(mHandler != null){
											// String.valueOf turns a null exception message into
											// the text null, so the handler's msg.obj.toString()
											// cannot throw.
											mHandler.obtainMessage(MSG_LOGIN_FAILED, String.valueOf(e.getMessage())).sendToTarget();
						   				}
							e.printStackTrace();
						} finally {
							// Runs on every path, releasing the connections of this client, which
							// is created anew for each login.
							client.getConnectionManager().shutdown();
						}
					}
				});
				login.start();
			} else {
				// Without connectivity no thread is started and an offline dialog is shown at
				// once.
				DialogUtils.netErrorDialog(
						LoginActivity.this,
						getString(R.string.with_out_net));
			}
		}

	}
	

	/*
	 * 前往注册
	 */
    @OnClick(R.id.tv_reg)
	void gotoReg() {
		// Like back, opens registration and finishes this activity.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	
	private void gotoFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.reg_fragment, fragment);
		fragmentTransaction.commit();
	}
	
	private boolean checkPassword() {
		// Only an exact empty string fails, so whitespace-only input passes; on failure the error
		// icon is shown and the alert text replaced.
		if (et_login_pw.getText().toString().equals("")) {
			iv_login_pw_check.setVisibility(View.VISIBLE);
			tv_login_alert.setText(R.string.pw_empty);
			return false;
		} else {
			return true;
		}
	}
	private boolean checkPhoneNum() {
		// Same rule as checkPassword, applied to the phone field; the number's format is not
		// checked.
		if (et_login_phone.getText().toString().equals("")) {
			iv_login_phone_check.setVisibility(View.VISIBLE);
			tv_login_alert.setText(R.string.phonenum_empty);
			return false;
		} else {
			return true;
		}
	}
}
