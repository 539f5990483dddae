/*
 * Home screen listing, for each registered user with at least one stored record, a summary of that
 * user's newest record, with the current user first. onCreate builds a Handler and gives it to
 * MainActivity through setConnectHandler. Messages with what 1 or 2 on that handler switch the
 * connection label, and onResume rebuilds the label from the bound-device state. onCreateView
 * binds the views and loads the list once. Tapping the label starts MainActivity's Bluetooth flow,
 * and tapping a row selects a user and opens the record screen.
 */
package com.landadex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.HomeItem;
import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.ui.ConcernWechatDialog;
import com.landadex.ui.HomeAdapter;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.ImageUtils;
import com.landadex.utils.ShareFileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment {

	private static final String TAG = HomeFragment.class.getSimpleName();
	private final static int RC_CAMERA_AND_LOCATION_AND_XFILE = 1;

	private View view;
	@Bind(R.id.ListView)
	ListView listView;
	@Bind(R.id.device_connection)
	TextView deviceConnection;
	private Handler connectHandler;

	private HomeAdapter adapter;
	public final static String WECHAT_PUBLIC_ACCOUNT = "sampleaccount";

	List<RegUser> users;
	/**
	 * Nothing happens until MainActivity reports that all permissions are granted. If Bluetooth is
	 * off, the activity initialises it first. Both branches set the pick-device flag and then
	 * present the Bluetooth screen, passing whether the adapter was already enabled.
	 */
	@OnClick(R.id.device_connection)
	void onConnection() {
		if (!((MainActivity)getActivity()).isAllPermissionChecked()){
			return;
		}

		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			((MainActivity)getActivity()).initBT();
			((MainActivity)getActivity()).setPickDeviceAfterBluetooth(true);
			((MainActivity)getActivity()).presentBluetoothActivity(false);
		}else {
			((MainActivity)getActivity()).setPickDeviceAfterBluetooth(true);
			((MainActivity)getActivity()).presentBluetoothActivity(true);
		}
	}

	@OnClick(R.id.go_to_reportlist)
	void goToReportList() {
		((MainActivity)getActivity()).gotoReportListFragment();
	}

	@OnClick(R.id.go_to_follow)
	void goToFollow(){
		new ConcernWechatDialog((MainActivity)getActivity()).show();
	}


	private boolean isConnected;

	/**
	 * The handler is created in onCreate on the main thread, so handleMessage may touch views.
	 * what 1 shows the fixed device name, what 2 recomputes the label through changeText, and
	 * other codes change nothing.
	 */
	@SuppressLint("HandlerLeak") private void createHandler() {
		connectHandler = new Handler(){
			@Override public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						isConnected = true;
						deviceConnection.setText("RNS141");
						break;
					case 2:
						isConnected = false;
						changeText();
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * The account name is copied to the clipboard before the install check, so it is there even
	 * when the app is absent. Any exception from the launch is logged and swallowed.
	 */
	public static void handleSendMsg(Activity activity) {
		ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(WECHAT_PUBLIC_ACCOUNT);

		try {
			if (ShareFileUtils.WechatIsInstalled(activity)){
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				activity.startActivity(intent);
				Log.d(TAG, "in");
			}
			Log.d(TAG, "out");
		} catch (Exception e) {
			Log.d(TAG, "exception");
			e.printStackTrace();
		}

	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before it is handed to MainActivity.
		createHandler();
		((MainActivity) getActivity()).setConnectHandler(connectHandler);
	}

	/**
	 * With a bound device the label reads disconnected unless MainActivity's isConnected flag is
	 * set. The getActivity null check covers a detached fragment receiving a message.
	 */
	private void changeText() {
		if (CommonUtils.bindDevice()) {
			Log.e(TAG, "yes");
			deviceConnection.setText(R.string.home_alert_disconnected);
			if (getActivity() != null) {
				if (((MainActivity)getActivity()).isConnected) {
					deviceConnection.setText("RNS141");
				}
			}
		} else {
			Log.e(TAG, "no");
			deviceConnection.setText(R.string.device_unbinded);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		changeText();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment_main, container, false);
		ButterKnife.bind(this, view);
		CommonUtils.addTouchArea(deviceConnection);
		adapter = new HomeAdapter(YNOApplication.getInstance());
		adapter.setActivity(getActivity());
		setUpListView();
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
			}
		}, 1000);
		return view;
	}

	/**
	 * Counts the rows by running the full per-user query and reading the cursor's count.
	 */
	private int getItemSize(RecordItemManager dbManager, RegUser user) {
		Cursor cursor = dbManager.queryAllItemsByUserId(user.getUserId());
		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	/**
	 * Collects every row, then keeps the one with the largest timestamp (stored strings parsed as
	 * longs). Ties keep the earlier row, so "1000","3000","3000" picks the first "3000". With no
	 * rows it returns a new RecordItem, so callers never get null.
	 */
	private RecordItem getLatestItem(RecordItemManager dbManager, RegUser user) {
		List<RecordItem> items = new ArrayList<RecordItem>();
		Cursor cursor = dbManager.queryAllItemsByUserId(user.getUserId());
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			for (int index = 0; index < count; index++) {
				items.add(dbManager.getRecordItemByCursor(cursor));
				cursor.moveToNext();
			}
		}
		cursor.close();
		RecordItem lastRecordItem = new RecordItem();
		for (int i = 0; i < items.size(); i++) {
			RecordItem recordItem = items.get(i);
			if (i == 0) {
				lastRecordItem = items.get(0);
			} else {
				if (Long.valueOf(recordItem.getTimeStamp()) > Long.valueOf(lastRecordItem.getTimeStamp())) {
					lastRecordItem = recordItem;
				}
			}
		}
		return lastRecordItem;
	}

	/**
	 * Codes 1 to 5 map to their own status strings, and any other code maps to status_null.
	 */
	private String getStatus(RecordItem recordItem) {
		int status = recordItem.getMeasureStatus();
		int res;
		switch (status) {
			case 1:
				res = R.string.status_normal;
				break;
			case 2:
				res = R.string.status_rest;
				break;
			case 3:
				res = R.string.status_before;
				break;
			case 4:
				res = R.string.status_after;
				break;
			case 5:
				res = R.string.status_max;
				break;
			default:
				res = R.string.status_null;
				break;
		}
		return getResources().getString(res);
	}

	/**
	 * Treats the timestamp as epoch milliseconds and formats it as year-month-day in the default
	 * time zone.
	 */
	private String getTime(RecordItem item) {
		if (item.getTimeStamp() == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(new Date(Long.parseLong(item.getTimeStamp())));
	}

	/**
	 * Builds one HomeItem per user but keeps only users with records. The current user's item goes
	 * to index 0 and the others are appended in user order. The adapter gets the full, unfiltered
	 * users list separately.
	 */
	private void loadData() {
		 users = RegUserManager.getInstance(YNOApplication.getInstance()).getUsers();
		adapter.addUsers(users);
		RegUser currentUser = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
		List<HomeItem> items = new ArrayList<HomeItem>();
		for (int i = 0; i < users.size(); i++) {
			RecordItemManager dbManager = RecordItemManager.getInstance(YNOApplication.getInstance());
			RegUser user = users.get(i);
			RecordItem item = getLatestItem(dbManager, user);
			HomeItem homeItem = new HomeItem();
			homeItem.setName(user.getRealName());
			homeItem.setAge(getAge(user.getBirthday()));
			homeItem.setState(getStatus(item));
			homeItem.setTitle(item.getComment());
			homeItem.setLatest_time(getTime(item));
			homeItem.setRecord(getString(R.string.home_history) + "(" + getItemSize(dbManager, user) + ")");
			homeItem.setFilePath(item.getDataPath());
			homeItem.setWaveImagePath(ImageUtils.basePath + "/" + item.getUserId() + "/" + item.getTimeStamp() + ".png");
			homeItem.setItem(item);
			if (getItemSize(dbManager, user) > 0) {
				if (user.getUserId().equals(currentUser.getUserId())) {
					items.add(0, homeItem);
				} else {
					items.add(homeItem);
				}
			}
		}
		adapter.addItems(items);
	}

	/**
	 * The adapter is attached before loadData fills it. Row clicks look up adapter.users by
	 * position.
	 */
	private void setUpListView() {
		listView.setAdapter(adapter);
		loadData();
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RegUser user = adapter.users.get(position);
				((MainActivity)getActivity()).setCurrent(user.getRealName(), user.getUserId());
				((MainActivity)getActivity()).gotoRecordMainFragment();
			}
		});
	}

	/**
	 * Only the first four characters of the birthday are read, as the birth year; month and day
	 * are ignored. A birth year ten below the current year gives "10" even before the birthday.
	 */
	private String getAge(String birthday) {
		Calendar calendar = Calendar.getInstance();
		int age = calendar.get(Calendar.YEAR) - Integer.valueOf(birthday.substring(0, 4));
		return age + "";
	}
}
