/*
 * Shows a splash screen while two background threads run. One posts the saved phone number and
 * password to the login endpoint and, on success, stores or updates the returned profile locally
 * and sets isAutoLogin. The other asks the server for the latest version and, when it gets one,
 * messages the main-thread handler, which may cancel the pending navigation and show an update
 * dialog. Otherwise a runnable posted with a 3000 ms delay opens the main screen if login has
 * finished by then, or else the first page. onDestroy cancels that pending runnable.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.google.gson.Gson;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.GlobalInit;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.update.UpdateService;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.FileUtil;
import com.landadex.utils.HttpTools;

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
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	private Handler mHandler;
	private static final String url = "https://www.ecg-portal.example/WebApi/Common/getVersion";
	private static final String LoginURL = "https://www.ecg-portal.example/WebApi/User/login";
	/**
	 * Written by the login thread and read on the main thread by gotoFirstPage; volatile makes the
	 * write visible there. Only its value at the moment the runnable fires decides the screen.
	 */
	private volatile boolean isAutoLogin = false;
	private RegUserManager rum;
	private int requestPermissionLen = 0;
	
	/**
	 * Returns true only when this package's process is listed with an importance other than
	 * foreground. It returns false when the process is found in the foreground or is not listed at
	 * all.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();

		for (RunningAppProcessInfo task : tasks) {
			if (task.processName.equals(context.getPackageName())) {
				if (task.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i("proc", "background" + task.processName);
					return true;
				} else {
					Log.i("proc", "foreground" + task.processName);
					break;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_view);
		
		// initialization globals.
		GlobalInit.initGlobals(getApplicationContext());

		// The handler must exist before the early finish() below, because onDestroy calls
		// mHandler.removeCallbacks and would otherwise hit a null handler.
		createHandler();
		// When an existing task was brought to the front, this extra instance closes at once
		// without starting login or version checks.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
		    finish();
		    return;
		}
		rum = RegUserManager.getInstance(this);
		isAutoLogin = false;
		goToApp();
	}

	/**
	 * Runs on the main thread after the delay. finish() removes the splash, so Back does not
	 * return to it.
	 */
	private Runnable gotoFirstPage = new Runnable() {
		public void run() {
			if(isAutoLogin) {
				Intent popupIntent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(popupIntent);
			} else {
				Intent popupIntent = new Intent(SplashActivity.this,
						FirstPageActivity.class);
				popupIntent.putExtra("auto_login",true);
				startActivity(popupIntent);
			}
			finish();
		}

	};
	
	private void goToApp() {
		// Login in thread
		preLogin();
		getNewVersion();
		
		// The login thread may take up to about 2000 ms to connect plus 1000 ms to read, so it can
		// still be running when this fires after 3000 ms. In that case the first page opens.
		mHandler.postDelayed(gotoFirstPage, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void createHandler() {
		// A Handler built with no arguments binds to the main thread's looper here, so
		// handleMessage runs where dialogs may be shown.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (version == null)
						return;
					String local_version = getLocalVersion();
					if (local_version != null) {
						// check if need to update
						if (isNeedToUpdate(local_version, version)) {
							// Cancels the delayed navigation so the dialog decides the next
							// screen. Both buttons open the first page, and the positive one first
							// starts UpdateService with the download URL.
							removeCallbacks(gotoFirstPage);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SplashActivity.this);
							builder.setTitle(R.string.app_update)
									.setMessage(R.string.app_update_alert)
									.setPositiveButton(R.string.update,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// start to update
													Intent popupIntent = new Intent(
															SplashActivity.this,
															UpdateService.class);
													popupIntent
															.putExtra("downloadUrl",downloadUrl);
													startService(popupIntent);
													Intent popupIntent1 = new Intent(
															SplashActivity.this,
															FirstPageActivity.class);
													startActivity(popupIntent1);
													finish();
												}
											})
									.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// User cancelled the dialog
													Intent popupIntent = new Intent(
															SplashActivity.this,
															FirstPageActivity.class);
													startActivity(popupIntent);
													finish();
												}
											});
							builder.create().show();
						}
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Both fields are set by the version thread before it sends message 1, and are read only when
	 * the handler processes that message.
	 */
	private String downloadUrl = null;
	private String version = null;

	/**
	 * Compares the three dot-separated numbers in order, and the first difference decides. For
	 * example, "1.2.3" against "1.3.0" ties at 1, then 3 > 2 gives true. Equal versions give
	 * false. A part that is not a number, or a missing part reached while the earlier parts tie,
	 * throws.
	 */
	public boolean isNeedToUpdate(String cur_version, String des_version) {
		if (cur_version == null || des_version == null)
			return false;
		String[] cur_vers = cur_version.split("\\.");
		String[] des_vers = des_version.split("\\.");

		int cur_ver1 = Integer.parseInt(cur_vers[0]);
		int des_ver1 = Integer.parseInt(des_vers[0]);
		if (des_ver1 > cur_ver1)
			return true;
		else if (cur_ver1 > des_ver1)
			return false;

		int cur_ver2 = Integer.parseInt(cur_vers[1]);
		int des_ver2 = Integer.parseInt(des_vers[1]);
		if (des_ver2 > cur_ver2)
			return true;
		else if (cur_ver2 > des_ver2)
			return false;

		int cur_ver3 = Integer.parseInt(cur_vers[2]);
		int des_ver3 = Integer.parseInt(des_vers[2]);
		if (des_ver3 > cur_ver3)
			return true;

		return false;
	}

	/**
	 * Returns the installed versionName, or null if the package lookup fails; the handler then
	 * skips the update check.
	 */
	public String getLocalVersion() {
		PackageInfo pi = null;
		try {
			PackageManager pm = this.getApplicationContext()
					.getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

			Log.d(TAG, "getLocalVersion: " + pi.versionName);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash left early opens no screen afterwards
		mHandler.removeCallbacks(gotoFirstPage);
		// After this, the version thread's error branch sees a null handler and sends nothing.
		mHandler = null;
	}

	void getNewVersion() {
		// Without network, no message is ever sent, and the splash simply proceeds after its
		// delay.
		if (!HttpTools.hasInternet(this)) {
			return;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost post = new HttpPost(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = null;
				// 超时设置
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("platform", "4"));

				try {
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// Timeouts in milliseconds: 2500 to connect and 2000 waiting for data.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 2500);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 2000);
					response = client.execute(post);
					// 得到应答的字符串，这也是一个 JSON 格式保存的数据
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(response
								.getEntity());
						Log.d(TAG, strResult + "");

						JSONObject o = new JSONObject(strResult);
						// A flag of 0 carries version and downloadUrl. Any other flag sends a what
						// == 2 message, which handleMessage passes straight to the base handler.
						if (o.getInt("flag") == 0) {
							// 需要更新
							version = o.getString("version");
							downloadUrl = o.getString("downloadUrl");

							Log.d(TAG, "version: " + version
									+ "  downloadUrl:" + downloadUrl);
							mHandler.sendEmptyMessage(1);
							return;
						}
						String strErrorMsg = o.getString("message");
						Message msg = new Message();
						msg.what = 2;
						msg.obj = strErrorMsg;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						Log.d(TAG, "check version error: " + strErrorMsg);
					} else {
						Log.d(TAG, "Error Response: "
								+ response.getStatusLine().toString());
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private boolean hasUser() {
		String usrname = SharedPreferencesManager.getInstance().getString(
				"last_login_user_name", "");
		return CommonUtils.isEmpty(usrname);
	}
	/**
	 * Tries a silent login only if the last login is recent enough and both stored credentials are
	 * non-empty. On success it updates the local profile store and sets isAutoLogin.
	 */
	public void preLogin() {
		long last_login_time = SharedPreferencesManager.getInstance().getLong(
				"last_login_time", 0);
		// The stored time defaults to 0, so a device that never logged in always exceeds the limit
		// and returns here.
		if(System.currentTimeMillis() - last_login_time > 889032704L)//约10天，验证字段不验证
			return;
        final String usrname = SharedPreferencesManager.getInstance().getString("last_login_user_name", "");
		final String pw = SharedPreferencesManager.getInstance().getString(
				"last_login_user_pw", "");
		if (usrname.equals("") || pw.equals(""))
			return;
		if (!HttpTools.hasInternet(this)) {
			Log.d(TAG, "Login error: " + "without network");
			return;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				SSLSocketFactory.getSocketFactory().setHostnameVerifier(
						SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpPost post = new HttpPost(LoginURL);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = null;
				// 超时设置
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phoneNumber", usrname));
				params.add(new BasicNameValuePair("password", pw));
				params.add(new BasicNameValuePair("platform", "4"));

				try {
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 1000);
					response = client.execute(post);
					// 得到应答的字符串，这也是一个 JSON 格式保存的数据
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(response
								.getEntity());

						JSONObject o = new JSONObject(strResult);
						// A flag of 0 means result holds the user profile as JSON, which Gson maps
						// to RegUser.
						if (o.getInt("flag") == 0) {
							String result = o.getString("result");
							Gson gson = new Gson();
							RegUser regUser = gson.fromJson(result, RegUser.class);

							RegUser tmp = rum.getUserByUserId(regUser
									.getUserId());
							// A known user is updated field by field from the server copy.
							// Local-only values such as the stored face path are kept unless the
							// face URL changes.
							if (tmp != null) {
								tmp.setGender(regUser.getGender());
								tmp.setRealName(regUser.getRealName());
								tmp.setWeight(regUser.getWeight());
								tmp.setHeight(regUser.getHeight());
								tmp.setBirthday(regUser.getBirthday());
								tmp.setImportantContact(regUser
										.getImportantContact());
								tmp.setImportantPhone(regUser
										.getImportantPhone());
								tmp.setToken(regUser.getToken());
								tmp.setHospital(regUser.getHospital());
								// The photo is downloaded only when the URL points at the portal
								// host and differs from the stored one. It is saved under the
								// head-photo directory as the phone number plus ".jpg", replacing
								// any earlier file with that name.
								if ((regUser.getFace() != null) && regUser.getFace().contains("https://www.ecg-portal.example")) {// download head photo
									Log.d("wocao","in");

									if (!regUser.getFace().equals(tmp.getFace())) {
										tmp.setFace(regUser.getFace());
										String local_head_img_name = FileUtil
												.getHeadPhotoDir()
												+ regUser.getPhoneNumber()
												+ ".jpg";

										HttpTools.downloadPic(
												regUser.getFace(),
												local_head_img_name,
												null);

										tmp.setLocalFace(local_head_img_name);
									}
								}
								rum.updateProfileByUserId(tmp);
								rum.setCurrentUser(tmp);
							} else {
								// add one user
								Log.d("wocao","out");
								
								if ((regUser.getFace() != null)
										&& !"".equals(regUser.getFace())
										&& regUser.getFace().contains("https://www.ecg-portal.example")) {
									String linkPath = regUser.getFace();
									String[] split = linkPath.split("/");
									String downFile = split[split.length - 1];
									String local_head_img_name = FileUtil
											.getHeadPhotoDir()
											+ regUser.getPhoneNumber() + ".jpg";

									HttpTools.downloadPic(regUser.getFace(),
											local_head_img_name, null);
									regUser.setLocalFace(local_head_img_name);
								}
								rum.addProfile(regUser);
								// The user is re-read by id after being added, so the current user
								// is the stored record.
								rum.setCurrentUser(rum.getUserByUserId(regUser
										.getUserId()));
							}
							// Set only on this success path, after the profile has been saved. Any
							// failure leaves it false, and the first page is shown.
							isAutoLogin = true;
							return;
						} else {
							String strErrorMsg = o.getString("message");
							Log.d(TAG, "Login error: " + strErrorMsg);
						}
					} else {
						Log.d(TAG, "Error Response: "
								+ response.getStatusLine().toString());
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
