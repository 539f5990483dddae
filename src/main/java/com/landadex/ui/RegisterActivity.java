/*
 * Runs account registration as a two-step fragment wizard that fills one shared RegUser, with the
 * agreement and privacy pages shown in the same container. A head photo from the album or the
 * camera goes to CommonUtils.cutPhoto. When the modify-photo result arrives, the saved avatar is
 * shown and uploaded on a worker thread, and the returned face id is stored in the RegUser.
 * registerInternet() posts every RegUser field as a form on another thread and, on success, saves
 * the returned profile as the current user. Workers report only through mHandler on the main
 * thread, which onDestroy clears.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.faceview.CoverSelelctPopupWindow;
import com.landadex.fragments.RegisterAboutAgreementFragment;
import com.landadex.fragments.RegisterAboutPrivateFragment;
import com.landadex.fragments.RegisterFragment1;
import com.landadex.fragments.RegisterFragment2;
import com.landadex.global.AppConstant;
import com.landadex.global.Fonts;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.FileUtil;
import com.landadex.utils.HttpTools;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private static final String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Package-private so the generated binder can assign these fields when ButterKnife.bind runs
	 * in onCreate.
	 */
	@Bind(R.id.ib_back)
	ImageButton ib_back;
	@Bind(R.id.tv_reg)
	TextView tv_reg;

	/**
	 * The inflated root is kept so the font pass can walk it and the photo popup can anchor to it.
	 */
	private View register_activity_view;

	/**
	 * Created once in onCreate and reused each time the side pages are shown.
	 */
	public RegisterAboutAgreementFragment registerAboutAgreementFragment;
	public RegisterAboutPrivateFragment registerAboutPrivateFragment;
	
	
	/**
	 * Created once in onCreate and never replaced. The wizard fragments fill it through
	 * getRegUser, the upload thread writes the face into it, and the registration thread reads all
	 * of it.
	 */
	private RegUser regUser = null;

	
	private volatile boolean isNeedProgressDialog = false;
	
	/**
	 * fragment manager
	 */
	private FragmentManager fragmentManager;
	
	/***
	 * current fragment index, the first fragment by default
	 */
	private int currFragmentIndex;
	
	/**
	 * The wizard steps in order. currFragmentIndex indexes this array, and back() and nextStep()
	 * keep it between 0 and 1.
	 */
	private Fragment[] fragments;
	
	/**
	 * Request codes matched in onActivityResult. Album and camera are started here; the
	 * modify-photo code is handled as the result that triggers the face upload.
	 */
	public static final int ACTIVITY_ALBUM_REQUESTCODE = 2000;
	public static final int ACTIVITY_CAMERA_REQUESTCODE = 2001;
	public static final int ACTIVITY_MODIFY_PHOTO_REQUESTCODE = 2002;
	

	/**
	 * Handled by mHandler. MSG_NET_TIMEOUT and MSG_NET_ERROR (other network or HTTP failure) are also
	 * sent, and both show the same alert.
	 */
	private static final int MSG_REG_SUCCESS = 2501;
	private static final int MSG_REG_FAILED = 2502;
	/**
	 * Upload-failed carries the server's message text in obj, while upload-error carries nothing.
	 */
	private static final int MSG_UPLOAD_FACE_FAILED = 2503;
	private static final int MSG_UPLOAD_FACE_ERROR = 2504;

	/**
	 * Endpoint that registerInternet() posts the form to.
	 */
	private static final String RegURL = "https://www.ecg-service.example/WebApi/User/register";

	private ProgressDialog progressDialog;

	private CoverSelelctPopupWindow coverSelelctPopupWindow;

	/**
	 * Kept so onDestroy can interrupt these workers if they are still alive.
	 */
	private Thread uploadFaceThread = null;
	private Thread regThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		register_activity_view = LayoutInflater.from(this).inflate(R.layout.register_activity_view, null);
		setContentView(register_activity_view);
		Fonts.changeFont((ViewGroup) register_activity_view);

		// Must follow setContentView so the views the binder looks up already exist.
		ButterKnife.bind(this);

		// currFragmentIndex is still 0 here, so the first step is shown.
		initFragments();
		regUser = new RegUser();

		// Created on the main thread, so its messages run there and may touch views even when a
		// worker thread sent them.
		createHandler();



		registerAboutPrivateFragment = new RegisterAboutPrivateFragment();
		registerAboutAgreementFragment = new RegisterAboutAgreementFragment();
	}

	private void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Every message first closes any progress dialog and the loading overlay, so each
				// worker outcome ends the waiting state.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				CommonUtils.removeLoadView();
				switch (msg.what) {
					case AppConstant.MSG_NET_ERROR:
						CommonUtils.AlertView(RegisterActivity.this,
								getString(R.string.net_error_register_failed));
						break;
					case AppConstant.MSG_NET_TIMEOUT:
						CommonUtils.AlertView(RegisterActivity.this,
						getString(R.string.net_error_register_failed));
						break;
					// finish() removes registration from the back stack, so back from the main
					// screen does not return here.
					case MSG_REG_SUCCESS:
						Intent intent1 = new Intent(RegisterActivity.this,
								MainActivity.class);
						RegisterActivity.this.startActivity(intent1);
						RegisterActivity.this.finish();
						break;
					case MSG_REG_FAILED:
						// obj holds the server's message string set by registerInternet().
						CommonUtils.AlertView(RegisterActivity.this,msg.obj.toString());
						break;
					case MSG_UPLOAD_FACE_FAILED:
						// The server's message is appended to the localized failure prefix.
						CommonUtils.AlertView(RegisterActivity.this,
								RegisterActivity.this.getString(R.string.upload_face_failed)+msg.obj.toString());
						break;
					case MSG_UPLOAD_FACE_ERROR:
						CommonUtils.AlertView(RegisterActivity.this,getString(R.string.net_error_upload_face_failed));
						break;
					default:
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Null after onDestroy; workers check it before sending, so any results that arrive later are
	 * dropped.
	 */
	private Handler mHandler;

	/**
	 * back to the previous fragment, or to the first page from the first fragment
	 */
	@OnClick(R.id.ib_back)
	void back() {
		// At index 0, back leaves registration entirely. Otherwise the index is decremented before
		// the lookup, so from step 1 it shows fragments[0].
		if (currFragmentIndex==0) {
			startActivity(new Intent(this,FirstPageActivity.class));
			finish();
		}else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.reg_fragment, fragments[--currFragmentIndex]);
			fragmentTransaction.commit();
		}
	}


	@OnClick(R.id.tv_login)
	void gotoLogin() {
		// finish() drops this activity together with the in-progress RegUser.
		startActivity(new Intent(this,LoginActivity.class));
		finish();
	}

	/***
	 * for registration ,init first and second fragment
	 */
	private void initFragments() {
		fragments=new Fragment[]{
				new RegisterFragment1(),
				new RegisterFragment2()
		};	
		this.fragmentManager=this.getFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.reg_fragment, fragments[currFragmentIndex]);
		
		fragmentTransaction.commit();
	}
	
	
	/****
	 * the user being registered, filled in by the registration fragments
	 * @return the user being registered
	 */
	public RegUser getRegUser(){
		return this.regUser;
	}
	
	
	public void nextStep(){
		// With two fragments, the last index is 1; calls made there return without changing
		// anything.
		if (currFragmentIndex>=fragments.length-1) {
			return;
		}
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.reg_fragment, fragments[++currFragmentIndex]);
		fragmentTransaction.commit();
	}
	
	/**
	 * The index is left alone here, so back() still steps relative to the wizard position.
	 */
	private void gotoFragment(Fragment fragment){
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.reg_fragment, fragment);
		fragmentTransaction.commit();
	}
	
	public void gotoRegisterAboutAgreement(){
		gotoFragment(registerAboutAgreementFragment);
	}
	
	public void gotoRegisterAboutPrivate(){
		gotoFragment(registerAboutPrivateFragment);
	}

	public void clickFace(){

		Log.d(TAG,"clickFace in reg");
		// A new popup is built on every call, and its button clicks go to itemsOnClick.
		coverSelelctPopupWindow = new CoverSelelctPopupWindow(RegisterActivity.this, itemsOnClick);
		coverSelelctPopupWindow.showAtLocation(register_activity_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			// The popup is dismissed before the double-click check, so it closes even when a fast
			// repeat click is ignored.
			coverSelelctPopupWindow.dismiss();
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}

			switch (v.getId()) {
				case R.id.btn_album:
					// The pick result comes back under ACTIVITY_ALBUM_REQUESTCODE, with the chosen
					// image's Uri in the data.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					RegisterActivity.this
							.startActivityForResult(intent, ACTIVITY_ALBUM_REQUESTCODE);
					break;

				case R.id.btn_photo_graph:

					// Without a camera, the click does nothing after the popup closes.
					if (CommonUtils.isExistCamera(RegisterActivity.this)) {
						Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full-size image to the raw head-photo file rather
						// than returning it in the intent, and onActivityResult reads it back from
						// the head-photo directory.
						intent1.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(FileUtil.getHeadPhotoFileRaw()));
						intent1.putExtra("orientation", 0); // 设置照片角度
						RegisterActivity.this
								.startActivityForResult(intent1, ACTIVITY_CAMERA_REQUESTCODE);
					}
					break;
				default:
					break;
			}

		}

	};


	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_ALBUM_REQUESTCODE:
				// 选择相册图片返回
				if (resultCode == Activity.RESULT_OK) {
					// A result with no Uri cannot be cropped, so an alert is shown instead.
					if (data.getData() == null) {
						CommonUtils.AlertView(RegisterActivity.this, getString(R.string.pic_not_available));
					} else {
						// The phone number is passed along and also forms the avatar file name
						// that is read back on the modify-photo result.
						CommonUtils.cutPhoto(RegisterActivity.this,
								data.getData(), true, regUser.getPhoneNumber());
					}
				}

				break;
			case ACTIVITY_CAMERA_REQUESTCODE:
				// 照相后结束后返回
				if (resultCode == Activity.RESULT_OK) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 decodes at half the width and half the height; for
					// example, a 4000x3000 photo becomes 2000x1500, a quarter of the pixels.
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeFile(
							FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg",
							options);
					//矫正图片方向
					bitmap = FileUtil.rotatingImageView( FileUtil.readPictureDegree(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg"), bitmap);

					//保存矫正后的图片、
					FileUtil.saveCutBitmapForCache(RegisterActivity.this,bitmap);
					//路径依然不变
					CommonUtils.cutPhoto(RegisterActivity.this,
							Uri.fromFile(FileUtil.getHeadPhotoFileRaw()), true,regUser.getPhoneNumber());
				}
				break;
			case ACTIVITY_MODIFY_PHOTO_REQUESTCODE:
				// a cancelled crop leaves the avatar as it was
				if (resultCode != Activity.RESULT_OK) {
					break;
				}

				// The same path is decoded for display, uploaded, and recorded as the local face.
				final String faceFileName = FileUtil.getHeadPhotoDir() + regUser.getPhoneNumber() + ".jpg";
				Bitmap face = BitmapFactory.decodeFile(faceFileName);

				Log.d(TAG, face.toString());


				((RegisterFragment2) fragments[1]).setFace(face);



				// Network calls are not allowed on the main thread. Failures inside upLoadFace are
				// reported through mHandler, and these catches only log exceptions that escape it.
				uploadFaceThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							upLoadFace(faceFileName, "https://www.ecg-service.example/WebApi/User/addFacePic");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				uploadFaceThread.start();

				break;
			default:
				break;
		}

	}



	/**
	 * Posts the file as a multipart part named image and returns the server's result string, or an
	 * empty result on any failure. Errors are sent to mHandler rather than thrown: a non-200
	 * status, a timeout or any other exception sends MSG_UPLOAD_FACE_ERROR, and a nonzero flag
	 * sends MSG_UPLOAD_FACE_FAILED with the server message.
	 */
	public String upLoadFace(String filepath, String url) throws ClientProtocolException,
			IOException, JSONException {


		Log.d(TAG,"upLoadFace called");
		// Each call builds its own client and shuts its connection manager down at the end.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost post = new HttpPost(url);
		File file = new File(filepath);
		MultipartEntity multipartEntity = new MultipartEntity();
		FileBody fileBody = new FileBody(file, "image/jpeg", "UTF-8");
		multipartEntity.addPart("image", fileBody);

		post.setEntity(multipartEntity);

		// 执行请求获得响应
		Log.d(TAG, "executing request " + post.getRequestLine());
		// Waits 2000 ms to connect and 4000 ms of socket inactivity; exceeding either lands in the
		// timeout catches below.
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);

		String result = "";
		try {
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				Log.d(TAG,"getStatusLine: "+response.getStatusLine());
				if (resEntity != null) {
					// The body is read as UTF-8 and parsed as JSON with an int flag, where 0 means
					// success.
					String resultStr = EntityUtils.toString(resEntity ,HTTP.UTF_8);
					try
					{
						JSONObject jsonObject = new JSONObject(resultStr);
						int flag = jsonObject.getInt("flag");
						Log.d(TAG,"upLoadFace flag:"+flag);
						if (flag!=0 )
						{
							String errorInfo = jsonObject.getString("message");
							Message message = new Message();
							message.what = MSG_UPLOAD_FACE_FAILED;
							message.obj = errorInfo;
							if (mHandler!=null)
							{
								mHandler.sendMessage(message);
							}
							Log.e(TAG,"errorInfo: "+errorInfo);
						}else {
							// The returned id becomes the face value that registerInternet() later
							// sends, and the local path is kept for the stored profile.
							result = (String) jsonObject.get("result");

							regUser.setFace(result);
							regUser.setLocalFace(filepath);
							Log.d(TAG,"upLoadFace result:"+result);
						}

					}
					catch (Exception e)
					{
						// A malformed body or a missing key is only logged, so no alert is shown
						// and the result stays empty.
						Log.d(TAG,e.getMessage());
						e.printStackTrace();
					}

				}
				if (resEntity != null) {
					// Releases the response stream before the connection manager is shut down.
					resEntity.consumeContent();
				}
			}
			else
			{
				// Any status other than 200 is reported like a network exception, with the same
				// alert.
				if (mHandler!=null)
				{
					mHandler.sendEmptyMessage(MSG_UPLOAD_FACE_ERROR);
				}

			}
		} catch (ConnectTimeoutException e) {
			if (mHandler!=null)
			{
				mHandler.sendEmptyMessage(MSG_UPLOAD_FACE_ERROR);
			}
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			if (mHandler!=null)
			{
				mHandler.sendEmptyMessage(MSG_UPLOAD_FACE_ERROR);
			}
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
			if (mHandler!=null)
			{
				mHandler.sendEmptyMessage(MSG_UPLOAD_FACE_ERROR);
			}
		}
		// 关闭连接
		client.getConnectionManager().shutdown();
		return result;
	}




	public void upLoadFace2(String filepath, String url)
	{



	}


	/**
	 * Checks connectivity first, and without a network it only shows an alert. Otherwise the
	 * loading overlay added here stays until mHandler handles the single message that each outcome
	 * of the worker sends.
	 */
	public void registerInternet()
	{
		if (HttpTools.hasInternet(RegisterActivity.this)) {

			CommonUtils.addLoadView(RegisterActivity.this);

			regThread = new  Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Sets browser-compatible hostname checking on the shared default SSL socket
					// factory, not on this client alone.
					SSLSocketFactory
							.getSocketFactory()
							.setHostnameVerifier(
									new BrowserCompatHostnameVerifier());
					HttpPost httpPost = new HttpPost(RegURL);
					HttpClient httpClient = new DefaultHttpClient();

					// Every RegUser field is sent as a form value, with numeric fields turned into
					// text by string concatenation.
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("birthday", regUser
							.getBirthday()));
					nvps.add(new BasicNameValuePair("face", regUser.getFace()));
					nvps.add(new BasicNameValuePair("gender", ""
							+ regUser.getGender()));
					nvps.add(new BasicNameValuePair("height", ""
							+ regUser.getHeight()));
					nvps.add(new BasicNameValuePair("importantContact", regUser
							.getImportantContact()));
					nvps.add(new BasicNameValuePair("importantPhone", regUser
							.getImportantPhone()));
					nvps.add(new BasicNameValuePair("password", regUser
							.getPassword()));
					nvps.add(new BasicNameValuePair("rePassword", regUser
							.getRePassword()));
					nvps.add(new BasicNameValuePair("phoneNumber", regUser
							.getPhoneNumber()));
					nvps.add(new BasicNameValuePair("platform", "4"));
					nvps.add(new BasicNameValuePair("medicalIdCard", ""
							+ regUser.getMedicalIdCard()));
					nvps.add(new BasicNameValuePair("realName", regUser
							.getRealName()));
					nvps.add(new BasicNameValuePair("weight", ""
							+ regUser.getWeight()));
					nvps.add(new BasicNameValuePair("hospital", ""
							+ regUser.getHospital()));

					try
					{
						// The form is URL-encoded as UTF-8, so non-ASCII names and addresses reach
						// the server intact.
						httpPost.setEntity(new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8));
						// 2 s to connect and 2 s of read inactivity. A timeout sends MSG_NET_TIMEOUT;
						// other failures send MSG_NET_ERROR.
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
						httpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 2000);
						HttpResponse response;
						response = httpClient.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == 200)
						{
							String resultStr = EntityUtils.toString(response
									.getEntity());
							Log.d(TAG, "" + resultStr);

							// On flag 0 the created user is a JSON string under result; otherwise
							// message explains the failure.
							JSONObject jsonObject = new JSONObject(resultStr);
							int flag = jsonObject.getInt("flag");
							Log.d(TAG, "reg flag: " + flag);
							if (flag == 0) {

								String result = jsonObject.getString("result");
								Log.d(TAG, result);

								// Gson maps the server's user onto a new RegUser. The local face
								// path is not in the reply, so it is copied from the in-progress
								// user.
								RegUser regUser1 = new Gson().fromJson(
										result, RegUser.class);

								regUser1.setLocalFace(regUser.getLocalFace());
								// The profile is added first, then read back by user id and made
								// current, so the current user is the stored record.
								RegUserManager regUserManager1 = RegUserManager
										.getInstance(RegisterActivity.this);
								regUserManager1.addProfile(regUser1);
								RegUser currentUser = regUserManager1
										.getUserByUserId(regUser1.getUserId());
								regUserManager1.setCurrentUser(currentUser);
								Log.d(TAG, regUser1.getHospital() + "xx");
								if (mHandler != null)
								{
									mHandler.sendEmptyMessage(MSG_REG_SUCCESS);
								}

							} else {
								String errorInfo = jsonObject.getString("message");
								android.os.Message message = new android.os.Message();
								message.what = MSG_REG_FAILED;
								message.obj = errorInfo;
								if (mHandler!=null)
								{
									mHandler.sendMessage(message);
								}
								Log.d(TAG, "Register error: " + errorInfo);
							}
						} else {
							if (mHandler!=null)
							{
								mHandler.sendEmptyMessage(AppConstant.MSG_NET_ERROR);
							}
							Log.d(
									TAG,
									"Error Response: "
											+ response.getStatusLine().toString());
						}
					}catch (ConnectTimeoutException e)
					{
						if (mHandler!=null)
						{
							mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
						}
						e.printStackTrace();
					}catch (SocketTimeoutException e)
					{
						if (mHandler!=null)
						{
							mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
						}
						e.printStackTrace();
					}
					catch (ClientProtocolException e)
					{
						if (mHandler!=null)
						{
							mHandler.sendEmptyMessage(AppConstant.MSG_NET_ERROR);
						}
						e.printStackTrace();
					}
					catch (IOException e)
					{
						if (mHandler!=null)
						{
							mHandler.sendEmptyMessage(AppConstant.MSG_NET_ERROR);
						}
						e.printStackTrace();
					}
					catch (Exception e) {
						if (mHandler!=null)
						{
							mHandler.sendEmptyMessage(AppConstant.MSG_NET_ERROR);
						}
						e.printStackTrace();
					}
					// Reached after every outcome, because all exceptions are caught above.
					httpClient.getConnectionManager().shutdown();
				}
			});
			regThread.start();

		} else {
			CommonUtils.AlertView(RegisterActivity.this,
					getString(R.string.with_out_net));
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cleared first, so workers finishing during teardown send nothing to a destroyed
		// activity.
		mHandler = null;

		if (uploadFaceThread!=null && uploadFaceThread.isAlive())
		{
			// Interrupting only sets the thread's flag and does not wake a blocking socket read,
			// so the cleared handler is what keeps late results away from the UI.
			uploadFaceThread.interrupt();
			uploadFaceThread = null;
		}
		if (regThread!=null && regThread.isAlive())
		{
			regThread.interrupt();
			regThread = null;
		}
		super.onDestroy();
	}
}
