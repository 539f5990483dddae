/*
 * Shows one measurement record obtained from MainActivity: time, heart rate, length, name, age,
 * location and its wave. It lets the user pick a feeling and a measuring status, each 1 to 5, then
 * save, leave, or go on. onCreateView binds the views, takes the record, and fills it through
 * fillBaseInfo and then fillSelectedInfo. For a new record (getFilled() 0), the wave view is fed
 * with mHandler, whose message 1 loads the images. A filled record loads them at once. currEmoji
 * and currStatus mirror the record's fields, and scrolling the image strip right loads further PNG
 * frames from app storage.
 */
package com.landadex.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveVersionFour;
import com.landadex.ecg.ObservableScrollView;
import com.landadex.ecg.ScrollViewListener;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.ImageUtils;
import com.landadex.utils.PlayECG;
import com.landadex.utils.UploadZips;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every getActivity() result is cast to MainActivity, so this fragment can only be hosted by that
 * activity.
 */
public class MeasureResultFragment extends Fragment {

	private View view;
	private static final String TAG = MeasureResultFragment.class
			.getSimpleName();

	/**
	 * Index of the first image the next scroll-triggered batch loads. hrListener resets it to 12
	 * and each batch adds 11, so batches start at 12, 23, 34 and so on.
	 */
	private int initNumber = 12;
	@Bind(R.id.measure_result_next)
	TextView nextButton;
	@Bind(R.id.iv_hr_seek_bar)
	ImageView iv_hr_seek_bar;
	@Bind(R.id.iv_emoji_laugh_)
	ImageView iv_emoji_laugh_;
	@Bind(R.id.iv_emoji_happy_)
	ImageView iv_emoji_happy_;
	@Bind(R.id.iv_emoji_normal_)
	ImageView iv_emoji_normal_;
	@Bind(R.id.iv_emoji_sad_)
	ImageView iv_emoji_sad_;
	@Bind(R.id.iv_emoji_pill_)
	ImageView iv_emoji_pill_;
	@Bind(R.id.tv_emoji_laugh_)
	TextView tv_emoji_laugh_;
	@Bind(R.id.tv_emoji_happy_)
	TextView tv_emoji_happy_;
	@Bind(R.id.tv_emoji_normal_)
	TextView tv_emoji_normal_;
	@Bind(R.id.tv_emoji_sad_)
	TextView tv_emoji_sad_;
	@Bind(R.id.tv_emoji_pill_)
	TextView tv_emoji_pill_;
	/**
	 * Selected feeling, 1 to 5, or -1 for none. setPic keeps it equal to recordItem's emoji, and
	 * next() stores -1 as 0.
	 */
	private int currEmoji = -1;
	/**
	 * Tapping the selected feeling again clears it; any other tap moves the selection. Example:
	 * currEmoji 3 and feeling_1 tapped calls setPic(3, 1), restoring 3 and highlighting 1. The
	 * other four handlers follow the same pattern with their own number.
	 */
	@OnClick(R.id.feeling_1) 
	void emoji1Click(){
		if(currEmoji==1){
			setPic(currEmoji, -1);
		}else{
			setPic(currEmoji, 1);
		}
	}
	@OnClick(R.id.feeling_2) 
	void emoji2Click(){
		if(currEmoji==2){
			setPic(currEmoji, -1);
		}else{
			setPic(currEmoji, 2);
		}
	}
	@OnClick(R.id.feeling_3) 
	void emoji3Click(){
		if(currEmoji==3){
			setPic(currEmoji, -1);
		}else{
			setPic(currEmoji, 3);
		}
	}
	@OnClick(R.id.feeling_4) 
	void emoji4Click(){
		if(currEmoji==4){
			setPic(currEmoji, -1);
		}else{
			setPic(currEmoji, 4);
		}
	}
	@OnClick(R.id.feeling_5) 
	void emoji5Click(){
		if(currEmoji==5){
			setPic(currEmoji, -1);
		}else{
			setPic(currEmoji, 5);
		}
	}
	/**
	 * Unhighlights feeling prevEmoji, then highlights emoji and writes it into recordItem. Values outside
	 * 1..5, such as -1, match no case. So -1 for prevEmoji skips the reset, and -1 for emoji only clears.
	 */
	private void setPic(int prevEmoji,int emoji){
		switch(prevEmoji){
		case 1: 
			this.iv_emoji_laugh.setImageResource(R.drawable.feeling2);
			this.tv_emoji_laugh.setVisibility(View.INVISIBLE);
			break;
		case 2: 
			this.iv_emoji_happy.setImageResource(R.drawable.feeling1);
			this.tv_emoji_happy.setVisibility(View.INVISIBLE);
			break;
		case 3: 
			this.iv_emoji_normal.setImageResource(R.drawable.feeling3);
			this.tv_emoji_normal.setVisibility(View.INVISIBLE);
			break;
		case 4: 
			this.iv_emoji_sad.setImageResource(R.drawable.feeling4);
			this.tv_emoji_sad.setVisibility(View.INVISIBLE);
			break;
		case 5: 
			this.iv_emoji_pill.setImageResource(R.drawable.feeling5);
			this.tv_emoji_pill.setVisibility(View.INVISIBLE);
			break;
		}
		currEmoji = emoji;
		// When emoji is -1 the record also receives -1. Only next() turns an empty choice into 0.
		recordItem.setEmoji(emoji);
		switch(emoji){
			case 1: 
				this.iv_emoji_laugh.setImageResource(R.drawable.feeling_2);
				this.tv_emoji_laugh.setVisibility(View.VISIBLE);
				break;
			case 2: 
				this.iv_emoji_happy.setImageResource(R.drawable.normal);
				this.tv_emoji_happy.setVisibility(View.VISIBLE);
				break;
			case 3: 
				this.iv_emoji_normal.setImageResource(R.drawable.history_average);
				this.tv_emoji_normal.setVisibility(View.VISIBLE);
				break;
			case 4: 
				this.iv_emoji_sad.setImageResource(R.drawable.history_pain);
				this.tv_emoji_sad.setVisibility(View.VISIBLE);
				break;
			case 5: 
				this.iv_emoji_pill.setImageResource(R.drawable.terrible);
				this.tv_emoji_pill.setVisibility(View.VISIBLE);
				break;
			}
	}
	/**
	 * Selected measuring status, 1 to 5, or -1 for none, handled exactly like currEmoji but by
	 * setStatusPic.
	 */
	private int currStatus = -1;
	@OnClick(R.id.measure_result_next)
	void next() {
		if(currStatus==-1){
			currStatus = 0;
		}
		if(currEmoji==-1){
			currEmoji = 0;
		}
		recordItem.setMeasureStatus(currStatus);
		recordItem.setEmoji(currEmoji);
		if(checkItem(recordItem)>=0){
			Log.d("testItem-next",recordItem.toString());
			currStatus = -1;
			currEmoji = -1;
			((MainActivity)getActivity()).setResultItem(recordItem);
			((MainActivity)getActivity()).goToNextMeasureResultFragment();
		}
	}
	/**
	 * Returns 1 for any item, so the test in next() always passes.
	 */
	private int checkItem(RecordItem item) {
		return 1;
	}
	
	@OnClick(R.id.wave_layout)
	void switchPlaying() {
	}

	@OnClick(R.id.tv_save)
	void save() {
		Log.d(TAG, recordItem.toString());
		RecordItemManager manager = RecordItemManager
				.getInstance(YNOApplication.getInstance());
		manager.addRecordItem(recordItem);
		new UploadZips(YNOApplication.getInstance(), null).uploadOne(manager.getRecordItemByTimeStamp(recordItem.getTimeStamp()));
		((MainActivity) getActivity()).backToMainFragment(1);
	}

	@OnClick(R.id.tv_delete)
	void delete() {
		if (recordItem.getFilled() == 1) {
			((MainActivity) getActivity()).gotoRecordMainFragment();
		} else {
			((MainActivity) getActivity()).backToMainFragment(1);
		}
	}

	private int leftEdge = 0;
	private float density = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

	}

	/**
	 * The density is stored as an integer resource in tenths and divided by 10f here, so 15
	 * becomes 1.5f.
	 */
	private void getSeekbarLeftEdge() {
		Resources res = getActivity().getResources();
		this.leftEdge = res
				.getDimensionPixelSize(R.dimen.measure_result_seekbar_left);
		this.density = res.getInteger(R.integer.hr_seek_bar_density) / 10f;

	}

	private void addSmTV() {
		if (recordItem.getFilled() == 1) {
			((MainActivity) getActivity()).addSmTV();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.measure_result_fragment, container,
				false);

		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);
		recordItem = ((MainActivity) getActivity()).getResultItem();
		Log.d("testitemMF1", recordItem.toString());
		fillBaseInfo();
		fillSelectedInfo();

		return view;
	}

	private void fillBaseInfo() {
		setTv_measure_time();
		setTv_hr();
		settimePeriod();
		setNameAndAge();
		getSeekbarLeftEdge();
		setUpDrawWaveView();

		createHandler();

	}

	/**
	 * A new record (filled 0) takes name and age from the current user and writes them into the
	 * record. A filled record only displays what it already holds.
	 */
	private void setNameAndAge() {
		if (recordItem.getFilled() == 0) {
			RegUser user = RegUserManager.getInstance(
					YNOApplication.getInstance()).getCurrentUser();
			name.setText(user.getRealName());
			age.setText(getAge(user.getBirthday())
					+ getString(R.string.user_age_unit));
			recordItem.setUserName(user.getRealName());
			recordItem.setUserAge(getAge(user.getBirthday()));

		} else {
			name.setText(recordItem.getUserName());
			age.setText(recordItem.getUserAge()
					+ getString(R.string.user_age_unit));
		}
	}

	private void settimePeriod() {
		tp.setText(String.valueOf(recordItem.getMeasureTimeLength()));

	}

	/**
	 * The timestamp is epoch milliseconds kept as a string. Long.parseLong throws
	 * NumberFormatException if it is not numeric.
	 */
	private void setTv_measure_time() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.getDefault());
		Date date = new Date(Long.parseLong(recordItem.getTimeStamp()));
		tv_measure_time.setText(sdf.format(date));
		time.setText(sdf.format(date));
	}

	private void setTv_hr() {
		// Pads only values below 100 with a single 0: 72 shows "072", 5 shows "05", and 120 shows
		// "120".
		int hr = recordItem.getHr();

		if (hr < 100) {
			this.tv_hr.setText("0" + hr);
		} else {

			this.tv_hr.setText(hr + "");
		}
	}

	/**
	 * A filled record restores both highlights, passing -1 as previous so nothing is reset, and
	 * loads its images directly. A new record shows the activity's loading view and gives mHandler
	 * to updateAllData, which must send message 1 for the images to appear.
	 */
	private void fillSelectedInfo() {
		if (recordItem.getFilled() == 1) {
			this.setStatusPic(-1, recordItem.getMeasureStatus());
			currStatus = recordItem.getMeasureStatus();
			this.setPic(-1, recordItem.getEmoji());
			currEmoji = recordItem.getEmoji();
	
			nextButton.setText(getString(R.string.next_step_history));
			ImageUtils.imageViewLoadImage2(getActivity(),
					recordItem.getUserId(), recordItem.getTimeStamp(),imageContainer);
			ImageUtils.imageBackgroundLoadImage(recordItem.getScale(),
					wavebackground);
		} else {
			int mod = YNOApplication.ECG_MOD;

			((MainActivity) getActivity()).createImageLoadView();
			waveView.updateAllData(recordItem, mHandler,-1);
		}
	}

	public void setUpDrawWaveView() {
		// A measure time of 180 switches the wave view to verylong. The value bounds are
		// symmetric, and ECG_MOD 1 uses half the range of the other modes.
		waveView.setShowLegend(true, recordItem.getScale());

		if (((MainActivity) getActivity()).getMeasureTime() == 180) {
			waveView.verylong = true;
		}
		if (YNOApplication.ECG_MOD != 1) {
			waveView.setValue(615, 41972, -41972);
		} else {
			waveView.setValue(615, 20986, -20986);
		}

	}

	public void updateWaveView(int data) {
		if (waveView != null) {
			this.waveView.updateData(data);
		}
	}

	/**
	 * Posts to the UI thread because the view may only be changed there. It needs the fragment
	 * attached, since it calls getActivity().
	 */
	private void updateWaveViewInUIThread(final int data) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				updateWaveView(data);

			}
		});

	}

	/**
	 * Status toggles mirror the feeling handlers: tapping the current status clears it to -1, and
	 * any other tap moves the highlight, here to 1.
	 */
	@OnClick(R.id.measure_1)
	void normalClick() {
		if(currStatus==1){
			this.setStatusPic(currStatus, -1);
		}else{
			this.setStatusPic(currStatus, 1);
		}
	}

	@OnClick(R.id.measure_2)
	void restClick() {
		if(currStatus==2){
			this.setStatusPic(currStatus, -1);
		}else{
			this.setStatusPic(currStatus, 2);
		}
	}

	@OnClick(R.id.measure_3)
	void beforeClick() {
		if(currStatus==3){
			this.setStatusPic(currStatus, -1);
		}else{
			this.setStatusPic(currStatus, 3);
		}
	}
	
	@OnClick(R.id.measure_4)
	void afterClick() {
		if(currStatus==4){
			this.setStatusPic(currStatus, -1);
		}else{
			this.setStatusPic(currStatus, 4);
		}
	}
	
	@OnClick(R.id.measure_5)
	void maxClick() {
		if(currStatus==5){
			this.setStatusPic(currStatus, -1);
		}else{
			this.setStatusPic(currStatus, 5);
		}
	}
	
	private void clearStatus(int type) {
		int i;
		List<TextView> tvs = new ArrayList<TextView>();
		for(i=0;i<tvs.size();i++){
			TextView tv = tvs.get(i);
			tv.setBackgroundColor(Color.parseColor("#ffffff"));
			tv.setTextColor(Color.parseColor("#000000"));
		}
		if(this.currStatus==type){
			currStatus = -1;
		}else{
			TextView tv = tvs.get(type);
			tv.setBackgroundColor(Color.parseColor("#5dac81"));
			tv.setTextColor(Color.parseColor("#ffffff"));
			currStatus = type;
		}
	}

	/**
	 * Same scheme as setPic, applied to the underscored status row: a type outside 1..5 skips the
	 * reset, and an id outside 1..5 only clears. id is written into currStatus and the record's
	 * measure status.
	 */
	private void setStatusPic(int type,int id) {
		switch(type){
		case 1: this.iv_emoji_laugh_.setImageResource(R.drawable.msa_status1_normal);this.tv_emoji_laugh_.setVisibility(View.INVISIBLE);break;
		case 2: this.iv_emoji_happy_.setImageResource(R.drawable.msa_status2_normal);this.tv_emoji_happy_.setVisibility(View.INVISIBLE);break;
		case 3: this.iv_emoji_normal_.setImageResource(R.drawable.msa_status3_normal);this.tv_emoji_normal_.setVisibility(View.INVISIBLE);break;
		case 4: this.iv_emoji_sad_.setImageResource(R.drawable.msa_status4_normal);this.tv_emoji_sad_.setVisibility(View.INVISIBLE);break;
		case 5: this.iv_emoji_pill_.setImageResource(R.drawable.msa_status5_normal);this.tv_emoji_pill_.setVisibility(View.INVISIBLE);break;
		}
		currStatus = id;
		recordItem.setMeasureStatus(id);
		switch(id){
		case 1: this.iv_emoji_laugh_.setImageResource(R.drawable.msa_status1_highted);this.tv_emoji_laugh_.setVisibility(View.VISIBLE);break;
		case 2: this.iv_emoji_happy_.setImageResource(R.drawable.msa_status2_highted);this.tv_emoji_happy_.setVisibility(View.VISIBLE);break;
		case 3: this.iv_emoji_normal_.setImageResource(R.drawable.msa_status3_highted);this.tv_emoji_normal_.setVisibility(View.VISIBLE);break;
		case 4: this.iv_emoji_sad_.setImageResource(R.drawable.msa_status4_highted);this.tv_emoji_sad_.setVisibility(View.VISIBLE);break;
		case 5: this.iv_emoji_pill_.setImageResource(R.drawable.msa_status5_highted);this.tv_emoji_pill_.setVisibility(View.VISIBLE);break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the selections from the record, so after next() reset them, a returning user
		// sees the stored values, possibly 0. The scroll listener is installed again, restarting
		// batches at 12.
		currEmoji = recordItem.getEmoji();
		currStatus = recordItem.getMeasureStatus();
		position.setText(recordItem.getLocationString());
		hrListener();
	}

	private void getAllViews() {
		// The count is read once before the loop, so exactly that many removals run even though
		// the container shrinks each time.
		int childCount = rootContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// the remaining children shift down after each removal
			View child = rootContainer.getChildAt(0);
			Log.d(TAG, child.toString());
			rootContainer.removeView(child);
		}
	}

	private void hrListener() {
		initNumber = 12;
		horizontalScrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				LinearLayout contentLayout = imageContainer;
				int contentWidth = imageContainer.getWidth();

				// Only rightward scrolls can load more images. Position 0, the left edge, returns
				// early.
				boolean isRight = (x - oldx) > 0;

				int x1 = imageContainer.getWidth() / 12;
				int sx = scrollView.getScrollX();
				if (sx == 0) {
					return;
				}

				Log.e("bear_x", String.valueOf(sx / x1));

				int scrollViewWidth = scrollView.getWidth();
				if (isRight) {
					// Loads when the visible right edge comes within 100 px of the content end.
					// Example: content 3000, view 1000, scroll 1900 gives 1900+1000+100 = 3000,
					// which triggers a load.
					if (contentWidth <= (sx + scrollViewWidth+100)) {
						// near the right end: load the next batch of images
						Log.e("bear_in", "load");
						// The flag blocks further batches for 2000 ms after one starts. It is
						// timing based and does not wait for the load itself.
						if (!loading) {
							loadAfter(initNumber, recordItem.getUserId(), recordItem.getTimeStamp(), isRight,
									contentLayout);
							initNumber += 11;
							loading = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									loading = false;
								}
							}, 2000);
						}
					}
				}

				Log.e("xxxxxxx", String.valueOf(sx));

			}
		});

	}

	private boolean loading;

	@Bind(R.id.hs_view)
	ObservableScrollView horizontalScrollView;
	@Bind(R.id.imageContainer)
	LinearLayout imageContainer;

	/**
	 * Loads images named <i>.png from basePath/userId/timeStamp/tmp, starting at initNumber. When
	 * the directory holds more than initNumber + 11 files, exactly 11 are loaded, for example 12
	 * to 22 for the first batch. A missing directory makes listFiles() null, and then nothing is
	 * added. Views are appended only when toRight is true.
	 */
	private void loadAfter(int initNumber, String userId, String timeStamp,
			boolean toRight, LinearLayout contentLayout) {
		List<ImageView> list = new ArrayList<>();
		String dir = "/" + userId + "/" + timeStamp + "/tmp";
		File file = new File(basePath + dir);
		if (file.listFiles() != null) {
			int length = file.listFiles().length;

			int nextBeginNumber;
			int p = initNumber + 11;
			// Example of the else branch: initNumber 12 with 20 files gives p = 23, which is not
			// below 20, so indexes 12 to 20 are tried, nine images.
			if (p < length) {

				nextBeginNumber = initNumber;
				for (int i = nextBeginNumber; i < p; i++) {
					list.add(getImageView(basePath + dir, i));
				}
			} else {
				nextBeginNumber = initNumber;
				for (int i = nextBeginNumber; i < length + 1; i++) {
					list.add(getImageView(basePath + dir, i));
				}
			}

			if (toRight) {
				for (int i = 0; i < list.size(); i++) {
					contentLayout.addView(list.get(i), contentLayout.getChildCount());
				}
			} 
		}
	}

	/**
	 * Evaluated when the class is initialised, so YNOApplication's instance must already exist by
	 * then.
	 */
	public static final String basePath = YNOApplication.getInstance()
			.getFilesDir().getAbsolutePath();

	/**
	 * adjustViewBounds with wrap-content width and match-parent height lets the width follow the
	 * bitmap's aspect ratio. BitmapFactory.decodeFile returns null for a missing file, which
	 * leaves the view empty. The tag keeps the image index as a string.
	 */
	private ImageView getImageView(String dir, int i) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setAdjustViewBounds(true);
		imageView
				.setImageBitmap(BitmapFactory.decodeFile(new File(dir + "/" + i
						+ ".png").getAbsolutePath()));
		imageView.setTag(String.valueOf(i));
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Log.e("bear_xx", String.valueOf(i));
		return imageView;
	}


	/**
	 * Replaces everything in rootContainer with one full-size ImageView showing the background
	 * image for the record's scale.
	 */
	private void addImageview() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView view = new ImageView(getActivity());

		view.setLayoutParams(lp);

		rootContainer.removeAllViews();
		rootContainer.addView(view);

		ImageUtils.imageBackgroundLoadImage(recordItem.getScale(), view);

	}

	private Handler mHandler;

	/**
	 * The Handler takes the looper of the creating thread, here the UI thread via onCreateView, so
	 * handleMessage may touch views. Only what == 1 triggers work: it removes the loading view and
	 * loads the background and image strip.
	 */
	@SuppressLint("HandlerLeak")
	private void createHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, msg.toString());
				if (msg.what == 1) {
					((MainActivity) getActivity()).removeImageLoadView();
					ImageUtils.imageBackgroundLoadImage(
							recordItem.getScale(), wavebackground);
					ImageUtils.imageViewLoadImage2(getActivity(),
							recordItem.getUserId(),
							recordItem.getTimeStamp(),imageContainer);
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Set in onCreateView. Handlers and onResume all dereference it, so none of them may run
	 * before the view is created.
	 */
	private RecordItem recordItem;
	@Bind(R.id.tv_measure_time)
	TextView tv_measure_time;
	@Bind(R.id.tv_delete)
	TextView tv_delete;
	@Bind(R.id.tv_save)
	TextView tv_save;
	@Bind(R.id.wave_layout)
	RelativeLayout rootContainer;
	@Bind(R.id.position)
	TextView position;
	@Bind(R.id.tv_hr)
	TextView tv_hr;
	@Bind(R.id.measure_name)
	TextView name;
	@Bind(R.id.measure_age)
	TextView age;
	@Bind(R.id.measure_time_period)
	TextView tp;
	@Bind(R.id.measure_time)
	TextView time;
	@Bind(R.id.wavebackground)
	ImageView wavebackground;

	@Bind(R.id.wave_view)
	DrawWaveVersionFour waveView;
	@Bind(R.id.iv_emoji_laugh)
	ImageView iv_emoji_laugh;
	@Bind(R.id.iv_emoji_happy)
	ImageView iv_emoji_happy;
	@Bind(R.id.iv_emoji_normal)
	ImageView iv_emoji_normal;
	@Bind(R.id.iv_emoji_sad)
	ImageView iv_emoji_sad;
	@Bind(R.id.iv_emoji_pill)
	ImageView iv_emoji_pill;
	@Bind(R.id.tv_emoji_laugh)
	TextView tv_emoji_laugh;
	@Bind(R.id.tv_emoji_happy)
	TextView tv_emoji_happy;
	@Bind(R.id.tv_emoji_normal)
	TextView tv_emoji_normal;
	@Bind(R.id.tv_emoji_sad)
	TextView tv_emoji_sad;
	@Bind(R.id.tv_emoji_pill)
	TextView tv_emoji_pill;
	private PlayECG mPlayECG = null;

	@Override
	public void onStop() {
		super.onStop();
		// Stops playback on leaving the screen, but only when a player has been assigned.
		if (mPlayECG != null) {
			mPlayECG.stop();
		}
		Log.d(TAG, "onStop");

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
		
	}

	/**
	 * Takes the first four characters of birthday as the year and subtracts them from the current
	 * year, ignoring month and day. Someone whose birthday has not yet come this year is therefore
	 * counted one year older. A shorter or non-numeric prefix throws.
	 */
	private String getAge(String birthday) {
		Calendar c = Calendar.getInstance();

		int realAge = c.get(Calendar.YEAR)
				- Integer.valueOf(birthday.substring(0, 4));
		return realAge + "";
	}

}
