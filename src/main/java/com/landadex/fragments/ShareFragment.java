/*
 * Shows one stored ECG record as a shareable report and sends it out as an image. onCreateView
 * binds the views, takes the RecordItem from MainActivity and fills the heart rate, time,
 * location, symptom and state texts. It also adds three DrawWaveView strips and starts a
 * background parse of the record's data file, whose callback loads consecutive 1920-sample windows
 * into those strips on the UI thread. Tapping the share text opens ShareSelectPopupWindow, whose
 * two buttons lead either to a WeChat share of a full-window JPEG or to a system share sheet for a
 * PNG of the scroll view, exposed through a FileProvider URI.
 */
package com.landadex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.RecordItem;
import com.landadex.ecg.DrawWaveView;
import com.landadex.ecg.ParseFileFinishCallback;
import com.landadex.ecg.ParseFileRunnable;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.ImageUtils;
import com.landadex.utils.ShareFileUtils;
import com.landadex.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareFragment extends Fragment {
	private View view;
	@Bind(R.id.tv_hr)
	TextView tv_hr;
	@Bind(R.id.measure_time)
	TextView tvMeasureTime;
	@Bind(R.id.wave_layout2)
	LinearLayout waveLayout2;
	@Bind(R.id.wave_layout3)
	LinearLayout waveLayout3;
	@Bind(R.id.ll_share)
	LinearLayout llShare;
	@Bind(R.id.tv_location)
	TextView tvLocation;
	@Bind(R.id.tv_time)
	TextView tvTime;
	@Bind(R.id.tv_sym)
	TextView tvSym;
	@Bind(R.id.tv_mh)
	TextView tvMh;
	@Bind(R.id.tv_share)
	TextView tvShare;
	@Bind(R.id.rl_op)
	RelativeLayout rlOp;
	@Bind(R.id.rl_share)
	RelativeLayout rlShare;

	@Bind(R.id.iv_hr_seek_bar)
	ImageView iv_hr_seek_bar;
	@Bind(R.id.wave_layout)
	LinearLayout wave_layout;
	/**
	 * Set once in onCreateView from MainActivity and read by every text helper and by the parse
	 * callback; toString is called on it right away, so a null record throws there.
	 */
	private RecordItem recordItem;
	/**
	 * Replaced on each tap of the share text; itemsOnClick dismisses whichever popup was created
	 * last.
	 */
	private ShareSelectPopupWindow shareSelectPopupWindow;
	/**
	 * Filled from resources by getSeekbarLeftEdge, which initView runs before setSeekbarHR.
	 */
	private int leftEdge = 0;
	private float density = 0;
	private static final String TAG = "ShareFragment";

	/**
	 * Shared by the popup's two share buttons. The popup is dismissed first, so it closes even
	 * when the tap is then discarded as a fast double click; the button id then picks the WeChat
	 * route or the system share sheet.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareSelectPopupWindow.dismiss();
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
				case R.id.btn_album:
					shareToFriend();
					break;
				case R.id.btn_photo_graph:
					shareImage();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Casts the host to MainActivity, so this fragment only works inside that activity, and asks
	 * it to show its main fragment with argument 0.
	 */
	@OnClick(R.id.ib_back)
	void onBack(){

		((MainActivity)getActivity()).backToMainFragment(0);

	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
	}
	private void getSeekbarLeftEdge() {
		final Resources resources = getActivity().getResources();
		// The density integer is cast to float before the division, so a resource value of 25
		// gives 2.5 rather than 2.
		leftEdge = resources
				.getDimensionPixelSize(R.dimen.measure_result_seekbar_left);// 微调
		density = (float) resources
				.getInteger(R.integer.hr_seek_bar_density) / 10;
	}
	public void onResume() {
		super.onResume();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView");
		view = inflater.inflate(R.layout.share_fragment, container, false);
		// Order matters here: views must be bound before Fonts.changeFont and initView touch them,
		// and recordItem must be set before initView reads it. parserFile must follow initView
		// because its callback writes into the wave views that setUpDrawWaveView creates.
		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);
		recordItem= ((MainActivity) getActivity()).getShareItem();
		Log.d(TAG,recordItem.toString());
		initView( );
		parserFile();
		return view;
	}

	private void setTv_measure_time() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.getDefault());
		// The timestamp is stored as a string of epoch milliseconds; a non-numeric value makes
		// Long.parseLong throw from inside onCreateView.
		final Date date = new Date(Long.parseLong(recordItem.getTimeStamp()));
		tvMeasureTime.setText(sdf.format(date));
	}

	private void initView() {
		setTv_measure_time();
		int hr = recordItem.getHr();
		// Adds a single leading zero to any rate below 100: 72 shows as 072 and 135 stays 135, but
		// 5 shows only as 05.
		if (hr < 100) {
			tv_hr.setText("0" + hr);
		} else {
			tv_hr.setText("" + hr);
		}
		setUpDrawWaveView();
		// The resource offsets must be loaded before setSeekbarHR runs on the next line.
		getSeekbarLeftEdge();
		setSeekbarHR(recordItem.getHr());

		String location = getString(R.string.share_location) + "  "
				+ getLocation(recordItem.getLocation());
		tvLocation.setText(location);
		String time = getString(R.string.share_time) + "  "
				+ recordItem.getMeasureTimeLength()
				+ getString(R.string.second);
		tvTime.setText(time);
		// Symptoms start on their own line below the label, while the other rows keep label and
		// value on one line, separated by two spaces.
		String sym = getString(R.string.share_sym) + "\n"
				+ getSym(recordItem.getSymptom());
		tvSym.setText(sym);
		String m_state = getString(R.string.m_state_label) + "  "
				+ getState(recordItem.getMeasureStatus());
		tvMh.setText(m_state);
	}

	/**
	 * Maps a numeric code to a string resource; codes outside 0 to 4 fall back to the same text as
	 * 0.
	 */
	private String getMH(int mh) {
		int mh_re = R.string.mh_wbs;
		switch (mh) {
			case 0:
				mh_re = R.string.mh_wbs;
				break;
			case 1:
				mh_re = R.string.mh_zf;
				break;
			case 4:
				mh_re = R.string.mh_zj;
				break;
			case 3:
				mh_re = R.string.mh_dq;
				break;
			case 2:
				mh_re = R.string.mh_ss;
				break;
			default:
				break;
		}
		return getString(mh_re);
	}

	/**
	 * Appends the text for symptom positions 1 to 8 to s; any other position appends the sym_wzz
	 * text. When CommonUtils.isEmpty reports s as empty, the new text follows directly, otherwise
	 * a comma is put in between, so repeated calls build a,b,c.
	 */
	private String addSym(String s, int position) {
		int sym = R.string.sym_wzz;
		switch (position) {
			case 1:
				sym = R.string.measure_result_symptom1;
				break;
			case 2:
				sym = R.string.measure_result_symptom2;
				break;
			case 3:
				sym = R.string.measure_result_symptom3;
				break;
			case 4:
				sym = R.string.measure_result_symptom4;
				break;
			case 5:
				sym = R.string.measure_result_symptom5;
				break;
			case 6:
				sym = R.string.measure_result_symptom6;
				break;
			case 7:
				sym = R.string.measure_result_symptom7;
				break;
			case 8:
				sym = R.string.measure_result_symptom8;
				break;
			default:
				break;
		}
		if (CommonUtils.isEmpty(s)) {
			return s + getString(sym);
		} else
			return s + "," + getString(sym);
	}

	/**
	 * Each character of originString is a flag for one symptom: a '1' at index i adds symptom i+1,
	 * and any other character is skipped. For "10100000" the result is the text for symptom 1, a
	 * comma, then the text for symptom 3; a string with no '1' gives an empty result.
	 */
	private String getSym(String originString) {
		Log.d(TAG,originString);
		int length = originString.length();
		String result = "";
		for (int i = 0; i < length; i++) {
			if (originString.charAt(i) == '1')
				result = addSym(result, i + 1);
		}
		return result;
	}

	/**
	 * Codes 1 to 4 each have their own text; 0, negative codes and any code above 4 show the
	 * unknown-location text.
	 */
	private String getLocation(int locationInt) {
		String locationString = "";
		switch (locationInt) {
			case 1:
				locationString = getString(R.string.share_location_1);
				break;
			case 2:
				locationString = getString(R.string.share_location_2);
				break;
			case 3:
				locationString = getString(R.string.shares_location_v4);
				break;
			case 4:
				locationString = getString(R.string.share_location_dr);
				break;
			default:
				locationString = getString(R.string.share_location_unknow);
				break;
		}
		return locationString;
	}

	/**
	 * Codes 1 to 5 name a measurement state; any other code leaves the row showing only its label.
	 */
	String getState(int state) {
		switch (state) {
			case 2:
				return getString(R.string.status_rest);
			case 1:
				return getString(R.string.status_normal);
			case 3:
				return getString(R.string.status_before);
			case 5:
				return getString(R.string.status_max);
			case 4:
				return getString(R.string.status_after);
			default:
				return "";
		}
	}

	DrawWaveView waveView = null;
	DrawWaveView waveView2 = null;
	DrawWaveView waveView3 = null;
	DrawWaveView waveView4 = null;
	DrawWaveView waveView5 = null;

	/**
	 * Every strip gets the record's scale and has number drawing turned off, but only the first
	 * one draws the legend. The three strips are each added to their own container and fill it.
	 */
	public void setUpDrawWaveView() {
		waveView = new DrawWaveView(getActivity().getApplicationContext());
		waveView.setShowLegend(true,recordItem.getScale());
		waveView.disableNumber();

		waveView2 = new DrawWaveView(getActivity().getApplicationContext());
		waveView2.setShowLegend(false,recordItem.getScale());
		waveView2.disableNumber();

		waveView3 = new DrawWaveView(getActivity().getApplicationContext());
		waveView3.setShowLegend(false,recordItem.getScale());
		waveView3.disableNumber();


		waveView4 = new DrawWaveView(getActivity().getApplicationContext());
		waveView4.disableNumber();

		waveView5 = new DrawWaveView(getActivity().getApplicationContext());
		waveView5.disableNumber();

		wave_layout.addView(waveView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		waveLayout2.addView(waveView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		waveLayout3.addView(waveView3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));


		// All three strips show 1920 points; when YNOApplication.ECG_MOD is 1 the vertical range
		// is ±20986, otherwise it is doubled to ±41972.
		if (YNOApplication.ECG_MOD == 1){
			waveView.setValue(1920,20986,-20986);
			waveView2.setValue(1920,20986,-20986);
			waveView3.setValue(1920,20986,-20986);

		}
		else{
			waveView.setValue(1920,41972,-41972);
			waveView2.setValue(1920,41972,-41972);
			waveView3.setValue(1920,41972,-41972);
		}



	}


	/**
	 * 截取scrollview的屏幕
	 **/
	private File takeScreenShot(String path, String fileName) {
		View scrollView = getActivity().findViewById(R.id.share_scrollview);
		ScrollView v = (ScrollView) getActivity().findViewById(R.id.share_scrollview);
		// The bitmap is sized from the scroll view's single child, with 20 px taken off the
		// height, so a child that is 2000 px tall gives a 1980 px image. The scroll view is then
		// drawn into the bitmap, and ImageUtils writes it to path/fileName.
		return ImageUtils.saveImage(getBitmapFromView(scrollView, v.getChildAt(0).getHeight() - 20, v.getChildAt(0).getWidth()), path, fileName);
	}

	/**
	 * Fills the bitmap with the view's background, or with white when there is none, and then
	 * draws the view on top, so transparent areas do not come out see-through in the saved image.
	 */
	public Bitmap getBitmapFromView(View view, int height, int width) {

		Bitmap returnedBitmap = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void shareImage() {
		// Screenshots go into a screenshot folder under the app's external cache directory, which
		// is created on first use. Each file is named by the current time in milliseconds, so
		// every share writes a new file.
		File shareDir = new File(getContext().getExternalCacheDir().getAbsolutePath(),
				"/screenshot/");
		if (!shareDir.exists()) {
			shareDir.mkdirs();
		}
		String uid =System.currentTimeMillis() + ".png";
		File file = takeScreenShot(shareDir.getAbsolutePath(), uid);
		if (null != file) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			// The authority string must match the FileProvider that the app declares, and the
			// content URI it returns is what the receiving app reads.
			Uri uri = FileProvider.getUriForFile(getActivity(), "com.landadex.ecgapp.provider", file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The intent that is started is the one ShareCompat builds;
			// FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open the content URI without any
			// storage permission of its own.
			startActivity(
					ShareCompat.IntentBuilder.from(getActivity())
					.setStream(uri).setType("image/*")//此处可发送多种文件
					.getIntent()
					.setAction(Intent.ACTION_SEND)
					.setDataAndType(uri, "image/*")
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

		}
	}

	public static void revokeFileReadPermission(Context mContext) {
		// Only acts on API 19 and below: it builds a content URI for a fixed file under the app's
		// files directory and revokes read grants on it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			String dirPath = mContext.getFilesDir() + File.separator
					+ "directory";
			File file = new File(dirPath + File.separator + "file.txt");
			Uri uri = FileProvider.getUriForFile(mContext,
					"com.landadex.ecgapp.provider", file);
			mContext.revokeUriPermission(uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	private void shareToFriend() {
		String imagePath;

		Date date = new Date();
		// a file name without spaces or colons, which shared storage can take
		CharSequence time = DateFormat.format("yyyy-MM-dd_hh-mm-ss", date);
		// 保存的路径
		try {
			// When WeChat is missing, only a toast is shown and no file is written.
			if (ShareFileUtils.WechatIsInstalled(getActivity())) {
				// 保存路径
				imagePath = Environment.getExternalStorageDirectory().toString() + "/" + time + ".jpg";
				// 获取截屏
				View v = getActivity().getWindow().getDecorView().getRootView();
				v.setDrawingCacheEnabled(true);
				// The drawing cache is copied with createBitmap before it is disabled, because
				// turning the cache off releases the cached bitmap.
				Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
				v.setDrawingCacheEnabled(false);
				File imageFile = new File(imagePath);
				FileOutputStream outputStream = new FileOutputStream(imageFile); // 创建文件
				// Writes a full-quality JPEG of the whole window to the root of external storage,
				// and that path is what gets handed to the WeChat share.
				bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
				outputStream.close();
				Log.d("imagePath", imagePath);
				// 分享分享的图片需要增加路径
				ShareFileUtils.shareImageToWeChat(getActivity(), imagePath);
			} else {
				ToastUtils.toastCenter(getActivity(), getString(R.string.wechat_not_installed));
			}
		} catch (Throwable e) {
			// Any failure, from the file write to the WeChat call, is only logged, and the user
			// sees no message.
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever request comes back and whatever its result, the hosting activity is closed.
		getActivity().finish();
	}



	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG,"onDetach");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields through the generated binder, so they no longer point at
		// the discarded views.
		ButterKnife.unbind(this);
	}
	@OnClick(R.id.tv_share)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_share:
				// the choice of WeChat or another app, handled by itemsOnClick
				shareSelectPopupWindow = new ShareSelectPopupWindow(getActivity(), itemsOnClick);
				// Each tap builds a fresh popup, anchored to the fragment's root view at the
				// bottom of the screen and centred horizontally.
				shareSelectPopupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}


	private void setSeekbarHR(int hr) {
	}
	public void parserFile() {
		File parseFile = new File(recordItem.getDataPath());
		FileInputStream fis;
		try {
			fis = new FileInputStream(parseFile);
		} catch (Exception e) {
			// If the data file cannot be opened, the method returns quietly and the wave strips
			// stay empty.
			return;
		}

		// ParseFileRunnable reads the stream on a separate thread and reports back through this
		// callback.
		Thread thread = new Thread(new ParseFileRunnable(fis,
				new ParseFileFinishCallback() {
					@Override
					public void onFinish(short[] orgMultipleData, int length) {
						// the screen may be left before parsing ends
						Activity activity = getActivity();
						// Once the fragment is detached, getActivity returns null and the result
						// is dropped.
						if (activity == null) return;
						// Wave views may only be changed on the UI thread, so the update is posted
						// there.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								File fiile = new File(recordItem.getDataPath());

								// 每个波形视图显示 1920 个采样点
								waveView.updateMyData(0, 1920, fiile.getAbsolutePath());
								// Each offset steps by the window size, so the three strips show
								// samples 0 to 1919, 1920 to 3839 and 3840 to 5759, read again
								// from the file path.
								waveView2.updateMyData(1920, 1920, fiile.getAbsolutePath());
								waveView3.updateMyData(3840, 1920, fiile.getAbsolutePath());

						}
					});
				}

				@Override
				public void onError () {
				}
			}));
		thread.start();

	}



}
