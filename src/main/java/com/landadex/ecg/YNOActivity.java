/*
 * Shows a live heart-rate reading and a countdown for an ECG device reached over Bluetooth LE, and
 * records the raw samples to a timestamped text file on external storage. onCreate loads the saved
 * profile, builds the views, checks for BLE support and binds BluetoothLeService. Once the service
 * connects, the activity's IDataStatesCallback receives link states, poor-signal values, heart
 * rates and raw samples, often off the UI thread. Poor-signal values drive a contact flag and a
 * one-second Timer whose ticks reach the views through mHandler. Start opens a fresh file through
 * resetVariable, and Save closes that file and then offers to rename or delete it.
 */
package com.landadex.ecg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.landadex.ecgapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class YNOActivity extends Activity
{
	private final static String TAG = YNOActivity.class.getSimpleName();
	
	/**
	 * Name of the private SharedPreferences file that holds the last chosen device address and the
	 * user profile.
	 */
	private static final String SHAREFILENAME = "YNO";
	/**
	 * Written when a device is picked from the scan list; connect() reads it to choose between
	 * scanning and connecting.
	 */
	private static final String DEVICE_ADDRESS = "device_address"; 

	private static final int MENU_CONNECT_DISCONNECT = 0;
	private static final int MENU_CHANGE_DEVICE = 1;
	private static final int MENU_SET_PROFILE = 2;
	
	// Control Button
	private Button btn_setprofile 	= null;
	private Button btn_start 		= null;
	private Button btn_stop 		= null;
	private Button btn_mode 		= null;
	private Button btn_scan 		= null;
	private Button btn_save 		= null;
	private Button btn_connect 		= null;
	private Button btn_disconnect 	= null;

	private BluetoothAdapter mBluetoothAdapter;
	private BTDeviceListAdapter deviceListAdapter = null;
	private BluetoothDevice mBluetoothDevice = null;
	private Dialog selectDialog;
	
	/**
	 * Set by scanLeDevice; while true, the Start and Scan actions return at once.
	 */
	private boolean mScanning;
	
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;

	// UI elements
	private TextView counter_text = null;
	private TextView tv_hr = null;

	private TextView tv_appversion = null;
	private LinearLayout wave_layout = null;
	
	// UI elements
	private TextView tv_directory = null;
	private EditText et_filename = null;
	private EditText et_filepath = null;
	private ListView list_select = null;
	private ImageView iv_index = null;
	private ImageView iv_logo = null;

	/**
	 * Counts raw samples as they arrive; the callback logs a marker at the 1st and the 512th.
	 */
	int mycount=0;
	int raw;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Holds the result of bindService and stays false when onCreate returns before binding.
	 */
	private boolean isBound;
	private SharedPreferences sharePreferences = null;

	// return results from pop_view
	private EditText et_username = null;
	private RadioGroup rg_gender = null;
	private RadioButton rb_female = null;
	private RadioButton rb_male = null;
	private EditText et_age = null;
	private EditText et_height = null;
	private EditText et_weight = null;
	
	private String tmpData;
	/**
	 * Opened by resetVariable on each Start and written from the service callback thread. Save or
	 * the next Start closes it and sets it to null.
	 */
	private OutputStream ostream;

	private int outputInterval = 30; 
	private int heartAgeRecordNumber = 1;
	
	// no data count threshold
	private int threshold = 3; 
	
	// user profile
	private String user_name = "User";
	private int weight=65;
	private int height=170;
	private int age=30;
	private boolean female = true;

	// data file saving to sdcard
	private SimpleDateFormat dateFormat;
	private String currentFileName;
	private String dataDirectory = null;

	private SharedPreferences.Editor shareEditor;

	private static final String USER_NAME = "user_name";
	private static final String USER_GENDER = "user_gender";
	private static final String USER_AGE = "user_age";
	private static final String USER_HEIGHT = "user_height";
	private static final String USER_WEIGHT = "user_weight";

	/**
	 * After this many poor-signal values of 0 in a row, the service is stopped; for example 0, 0,
	 * 0 stops it on the third report.
	 */
	private static final int NO_DATA_THRESHOLD = 3;
	/**
	 * The countdown ticks once per second, so it finishes after 30 ticks.
	 */
	private static final int COUNT_NUMBER = 30;
	private int noDataCount = 0;
	private Timer timer;
	private TimerTask countDownTT;
	/**
	 * Shared by the Timer thread, which increments it, and mHandler, which shows or resets it.
	 */
	private static int countDownNumber = 0;

	private static final String DISPLAY_MODE = "display_mode";

	/** The Channel Code Of ECG Data */
	private final static int CODE_RAW = 1;

	/** Post code indicate poor signal */
	private final static int CODE_POOR_SIGNAL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The preferences and their editor must exist before initUserProfile and any device
		// selection use them.
		sharePreferences = getSharedPreferences(SHAREFILENAME, MODE_PRIVATE);
		shareEditor = sharePreferences.edit();
		// initialize the user profile
		initUserProfile();

		// initView has to run first: setUpDrawWaveView needs wave_layout and setIndexImage needs
		// iv_index.
		setContentView(R.layout.main_view);
		/**
		 * Passed the value of 'start_index' through intent extras, should be
		 * one of 1/2/3.
		 */
		initView();
		setUpDrawWaveView();
		int start_index = getIntent().getIntExtra("start_index", 1);
		setIndexImage(start_index);
		
		try
		{
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE))
			{
				Toast.makeText(this, R.string.ble_not_support,Toast.LENGTH_SHORT).show();
				finish();
			}
	
			final BluetoothManager bluetoothManager = (BluetoothManager) 
					getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
	
			// Returning here skips bindService, so isBound stays false.
			if (mBluetoothAdapter == null)
			{
				Toast.makeText(this, R.string.bt_not_support, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		catch(Exception dd){
			dd.printStackTrace();
			Log.i(TAG, "error:" + dd.getMessage());
			return;
		}
		
		Intent gattServiceIntent = new Intent(this,BluetoothLeService.class);
		// BIND_AUTO_CREATE creates the service if needed. mBluetoothLeService stays null until
		// onServiceConnected, and until then Start and Scan do nothing.
		isBound = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		// Second-level file names sort by start time; two Starts within the same second produce
		// the same name, so the second file replaces the first.
		this.dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

		// Create the Directory that store the data file of tests.
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState()))
		{
			this.dataDirectory = android.os.Environment.getExternalStorageDirectory() + "/YNO/";
			File destDir = new File(dataDirectory);
			if (!destDir.exists())
				destDir.mkdirs();
		}
	}

	/**
	 * Maps 1, 2 and 3 to their drawables; any other value shows the first drawable and logs the
	 * bad index.
	 */
	@SuppressLint("NewApi")

	private void setIndexImage(int index)
	{
		switch (index)
		{
		case 1:
			iv_index.setImageResource(R.drawable.i);
			break;
		case 2:
			iv_index.setImageResource(R.drawable.ii);
			break;
		case 3:
			iv_index.setImageResource(R.drawable.vr);
			break;
		default:
			iv_index.setImageResource(R.drawable.i);
			Log.i(TAG, "wrong index");
		}
	}

	/**
	 * Only the views that setClickListener and the display code need are looked up here.
	 */
	private void initView()
	{
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_index = (ImageView) findViewById(R.id.iv_index);

		counter_text = (TextView) findViewById(R.id.counter_text);
		tv_hr = (TextView) findViewById(R.id.tv_hr);

		wave_layout = (LinearLayout) findViewById(R.id.wave_layout);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_stop = (Button) findViewById(R.id.btn_stop);

		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_save = (Button) findViewById(R.id.btn_save);

		setClickListener();
	}

	// Start scanning
	private void startScan(){
		// Does nothing while a scan is running or before the service is bound.
		if(mScanning == true)
			return;
		
		if(mBluetoothLeService == null)
			return;

		// state 0: no connection
		if(mBluetoothLeService.getCurrentState()!=0){
			// Drops any current link so that the device picked from the list can connect from a
			// clean state.
			mBluetoothLeService.disconnect();
		}
		
		// Results reach the adapter through runOnUiThread. Because this method runs on the UI
		// thread, those posts run only after setUpDeviceListView has created the adapter.
		scanLeDevice(true);
		setUpDeviceListView();
	}
	
	private void connect(){
		// An empty saved address starts a scan with the picker dialog; otherwise the service
		// connects to the address of mBluetoothDevice.
		String deviceAddress = sharePreferences.getString(DEVICE_ADDRESS, "");
		
		if(deviceAddress == null || deviceAddress.equals(""))
		{
			scanLeDevice(true);
			setUpDeviceListView();
		}
		else
		{
			mBluetoothLeService.connect(mBluetoothDevice.getAddress());
		}
	}
	
	private void setClickListener()
	{
		// Start is refused while scanning or unbound. State 0 asks the user to connect first and
		// states 1 to 3 ask them to wait; any other state resets the session and starts the
		// device.
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "btn_start clicked");
				
				if(mScanning){
					Log.d(TAG,"Scaning ... ");
					return;
				}
				
				if(mBluetoothLeService == null){
					Log.d(TAG,"service is null ");
					return;
				}
				
				switch(mBluetoothLeService.getCurrentState()){
					case 0:
						showToast(getString(R.string.connect_then_start), Toast.LENGTH_SHORT);
						return;
					case 1:
					case 3:
					case 2:
						showToast(getString(R.string.connecting_wait), Toast.LENGTH_SHORT);
						return;
				}

				// Runs before start so that a new output file is already open when raw samples
				// begin to arrive.
				resetVariable();
				boolean result =mBluetoothLeService.start();
				Log.d(TAG,"Start result: "+ result);
			}
		});

		// Stops the device and the countdown and clears isPress, so the next non-zero poor-signal
		// value starts a new countdown. ostream stays open until Save or the next Start.
		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(MSG_UPDATE_OVERALL_SIGNAL_QUALITY);
				mBluetoothLeService.stop();
				
				if (timer != null) {
					timer.cancel();
				}
				isPress = false;
			}
		});

		btn_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startScan();
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveFile();
			}
		});
	}

	/**
	 * Clears the wave, the heart-rate text and the countdown, and restores chipHRCount to 7 so the
	 * next heart-rate reports are shown again.
	 */
	private void resetVariable() {
		
		if (waveView != null)
		{
			waveView.clear();
		}
		tv_hr.setText("00");
		chipHRCount = CHIP_HR_COUNT;
		poorSignal = 0;
		countDownNumber = 0;
		isPress = false;
		counter_text.setText("00");
		
		// The previous recording is closed but left on disk under its timestamp name.
		if(ostream != null){
			try {
				ostream.flush();
				ostream.close();
				ostream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (dataDirectory != null)
		{
			currentFileName = dateFormat.format(new Date()) + ".txt";
			
			try {
				// If the open fails, ostream stays null and the raw samples of this session are
				// not written.
				ostream = new FileOutputStream(dataDirectory + currentFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Closes the stream before the dialog, so the file is complete before it is renamed or
	 * deleted. After this, Save reports no data until the next Start.
	 */
	protected void saveFile() {
		
		if(dataDirectory == null){
			showToast(getString(R.string.no_sdcard), Toast.LENGTH_SHORT);
			return;
		}
		// A null stream means nothing was started since the last save, or the file could not be
		// opened.
		if(ostream == null){
			showToast(getString(R.string.no_data_to_save), Toast.LENGTH_SHORT);
			return;
		}
		try {
			ostream.flush();
			ostream.close();
			ostream = null;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.title_save_file);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_save_file, null);
		b.setView(v);
		tv_directory = (TextView) v.findViewById(R.id.tv_directory); 
		et_filename = (EditText) v.findViewById(R.id.et_filename);
		
		// This is fixed display text; the file itself lives under dataDirectory.
		tv_directory.setText("/sdcard/YNO/");
		et_filename.setText(currentFileName);
		
		b.setPositiveButton(R.string.btn_ok, new OnClickListener() {
			    
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				File oldFile = new File(dataDirectory + currentFileName);
				String newFileName = et_filename.getText().toString();
				
				// The file is renamed only when it exists and the name was changed; an unchanged
				// name keeps it as it is.
				if(oldFile.exists()){
					
					if(!newFileName.equals(currentFileName)){
						oldFile.renameTo(new File(dataDirectory + newFileName));
					}
				} 
			}
		});
		
		b.setNegativeButton(R.string.btn_cancel, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel throws the recording away by deleting the closed file.
				File f = new File(dataDirectory+currentFileName);
				if(f.exists())
					f.delete();
			}
		});
		
		b.create().show();
	}

	@Override
	protected void onResume()
	{
		// When Bluetooth is off, the system Bluetooth settings open over this screen.
		if(!mBluetoothAdapter.isEnabled())
		{
			Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intent);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// onCreate returns before binding when there is no Bluetooth
		if (isBound) unbindService(mServiceConnection);
		// Cleared so that nothing in this activity calls the service after unbinding.
		mBluetoothLeService = null;
		
		super.onDestroy();
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service)
		{
			// The binder is the service's LocalBinder, which hands back the service object
			// directly.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize())
			{
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// From here on, state changes, heart rates and raw samples are delivered to this
			// activity's callback.
			mBluetoothLeService.setCallback(callback);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			// The null checks in the button handlers stop service calls after the connection
			// drops.
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Each scan result is passed to the UI thread before it touches the list adapter, because the
	 * adapter drives a ListView.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback(){
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					deviceListAdapter.addDevice(device);
					deviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};
	
	/**
	 * Picking a device stops the scan and closes the picker. A device that differs from the saved
	 * one is stored, and any existing GATT is closed before the service connects to the new
	 * address.
	 */
	private AdapterView.OnItemClickListener selectDeviceItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			Log.d(TAG, "Alex ####  list_select onItemClick     "
					);
			scanLeDevice(false);
			mBluetoothDevice = deviceListAdapter.getDevice(position);
			selectDialog.dismiss();
			selectDialog = null;
			
			String lastAddress = sharePreferences.getString(DEVICE_ADDRESS, "");
			
			if(!mBluetoothDevice.getAddress().equals(lastAddress))
			{
				shareEditor.putString(DEVICE_ADDRESS, mBluetoothDevice.getAddress());
				shareEditor.commit();
				if(mBluetoothLeService != null && mBluetoothLeService.isGattExist()){
					mBluetoothLeService.close();
				}
			}
			
			if (mBluetoothLeService != null)
			{
				mBluetoothLeService.connect(mBluetoothDevice.getAddress());
			}
			else
			{
				Log.e(TAG, "mBluetoothLeService is null, can not connect");
			}
		}
	};

	/**
	 * True posts a stop after SCAN_PERIOD (10 s) on mHandler and then starts the scan; false stops
	 * it at once.
	 */
	private void scanLeDevice(final boolean enable){
		if (enable)
		{
			mHandler.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					invalidateOptionsMenu();
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			
		}
		else
		{
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
	
	/**
	 * A new dialog and adapter are built on each call, so the list starts empty. Cancelling the
	 * dialog stops the scan.
	 */
	private void setUpDeviceListView(){
		Log.d(TAG, "setUpDeviceListView called by" + this);

		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_device, null);
		list_select = (ListView) layout.findViewById(R.id.list_select);
		
		selectDialog = new Dialog(this);
		selectDialog.setTitle(R.string.select_device);
		selectDialog.setContentView(layout);
		deviceListAdapter = new BTDeviceListAdapter(this);
		list_select.setAdapter(deviceListAdapter);
		list_select.setOnItemClickListener(selectDeviceItemClickListener);
		selectDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				scanLeDevice(false);
				Log.e(TAG, "onCancel called!");
			}
		});
		
		selectDialog.show();
		
	}
	
	/**
	 * Returns "App Version: " followed by the package versionName, or "unknow version" if the
	 * lookup fails.
	 */
	public String getVersionString()
	{
		PackageManager pm = this.getPackageManager();
		String versionName = "unknow version";
		
		try
		{
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return "App Version: " + versionName;
	}

	/**
	 * Number of heart-rate reports used after each Start. With 7 reports, the first is shown
	 * directly, averages are shown after the 3rd and 6th, the 7th stays buffered, and later
	 * reports are ignored.
	 */
	private static final int CHIP_HR_COUNT = 7;
	private static final int HR_COUNT = 3;

	private int chipHRCount = CHIP_HR_COUNT;
	/**
	 * Written on the callback thread and read by the handler logic, so it is volatile.
	 */
	private volatile int poorSignal = 0;

	private IDataStatesCallback callback = new IDataStatesCallback(){
		@Override
		public void onStateChanged(int state)
		{
			// States 0, 1 and 4 show lost, connecting and connected messages; 2 and 3 stay silent.
			switch(state){
				case 0:
					showToast(getString(R.string.lost_connection), Toast.LENGTH_SHORT);
					break;
				case 1:
					showToast(getString(R.string.connect_begin), Toast.LENGTH_SHORT);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					showToast(getString(R.string.connect_success), Toast.LENGTH_SHORT);
					break;
			}
		}
		
		@Override
		public void onECGResult(ECGResult result){
			Log.d(TAG,"ECGResult:" + result);
		}
		

		@Override
		public void onDataReceived(DataType type, int dataValue)
		{
			switch(type){
				// A value of 0 counts as no contact and a non-zero value resets the count. Past
				// the threshold the count is not reset, so each further 0 calls stop again until a
				// non-zero value arrives.
				case DATA_POOR_SIGNAL:
					poorSignal = dataValue;
					if (poorSignal == 0)
					{
						noDataCount++;
						if (noDataCount >= NO_DATA_THRESHOLD)
						{
							if (mBluetoothLeService != null)
							{
								mBluetoothLeService.stop();
							}
							if (timer != null)
							{
								timer.cancel();
							}
							isPress = false;
						}
					}
					else
					{
						noDataCount = 0;
					}

					// Edges only: going from no contact to contact sets isPress and starts the
					// countdown, and going back clears isPress. The next CountDown tick then
					// cancels the Timer and resets the display.
					if (isPress)
					{
						if (poorSignal == 0)
						{
							isPress = false;
							mHandler.sendEmptyMessage(MSG_UPDATE_OVERALL_SIGNAL_QUALITY);
						}
					}
					else
					{
						if (poorSignal > 0)
						{
							isPress = true;
							initTimer();
						}
					}
					break;
				case DATA_HEART_RATE:
					if (chipHRCount > 0)
					{
						// The first report after Start is shown at once, and hrIndex is reset so
						// that averaging begins with an empty window.
						if (chipHRCount == CHIP_HR_COUNT)
						{
							Message message = Message.obtain();
							message.what = MSG_UPDATE_HR;
							message.arg1 = dataValue;
							mHandler.sendMessage(message);
							hrIndex = 0;
						}
						updateHR(dataValue);
						chipHRCount--;
					}
					break;
				case DATA_RAW:
					mycount++;
					if(mycount==1){
						Log.d("Tick", "Hei1");
					}else if(mycount==512){
						Log.d("Tick", "Hei2");
					}
					// read once: Save or Start may close and drop the stream on the UI thread
					OutputStream out = ostream;
					if (out != null)
					{
						// Each raw sample is written as one decimal number per line. A failed
						// write, also to a stream closed meanwhile, is logged and that sample is
						// dropped.
						tmpData = Integer.toString(dataValue) + "\n";
						try {
							out.write(tmpData.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (poorSignal == 0)
					{
					}
					break;
			}
		}
		
	};
		
	/**
	 * Passes one sample to the wave view once setUpDrawWaveView has created it.
	 */
	public void updateWaveView(int dataY)
	{
		if (waveView != null)
		{
			waveView.updateData(dataY);
		}
	}

	/**
	 * Runs on the Timer thread once per second and sends its results to the UI through mHandler.
	 * The first run comes at delay 0 and makes the count 1, so it reaches 30 after about 29 s and
	 * posts MSG_TIMER_COUNTER_FINISHED.
	 */
	private class CountDown extends TimerTask
	{
		@Override
		public void run()
		{
			// Contact was lost: the Timer stops and MSG_TIMER_COUNTER_CANCEL sets the display back
			// to 00.
			if (!isPress)
			{
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				mHandler.sendEmptyMessage(MSG_TIMER_COUNTER_CANCEL);
				return;
			}

			countDownNumber++;
			if (countDownNumber >= COUNT_NUMBER)
			{
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}

				mHandler.sendEmptyMessage(MSG_TIMER_COUNTER_FINISHED);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_TIMER_COUNTER);
			}
		}
	}

	private void initTimer()
	{
		// a countdown still ticking from a contact lost just before stops here
		if (timer != null) timer.cancel();
		// A cancelled java.util.Timer cannot schedule again, so each countdown gets a new Timer
		// and task.
		timer = new Timer();
		countDownTT = new CountDown();
		timer.schedule(countDownTT, 0, 1000);
	}

	private final static int MSG_UPDATE_PRESSING_STATE = 1000;
	private final static int MSG_UPDATE_BAD_PACKET = 1001;
	private final static int MSG_UPDATE_STATE = 1002;
	private final static int MSG_UPDATE_SIGNAL_QUALITY = 1003;
	private final static int MSG_UPDATE_OVERALL_SIGNAL_QUALITY = 1004;
	private final static int MSG_TIMER_COUNTER = 1008;
	private final static int MSG_TIMER_COUNTER_CANCEL = 1009;
	private final static int MSG_TIMER_COUNTER_FINISHED = 1010;

	/**
	 * Safe to call from the service callback and Timer threads, because the toast is posted to the
	 * UI thread.
	 */
	public void showToast(final String str, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, duration).show();
			}
		});
	}
	
	/**
	 * True while poor-signal reports show contact; the Timer thread reads it on each tick.
	 */
	private boolean isPress = false;
	private boolean isFirstRaw = false;
	private boolean isStopped = false;

	private static final int MSG_UPDATE_HR = 1011;
	DrawWaveView waveView = null;

	/**
	 * The view fills wave_layout, so it must be created after initView.
	 */
	public void setUpDrawWaveView()
	{
		waveView = new DrawWaveView(this.getApplicationContext());
		wave_layout.addView(waveView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		waveView.setValue(1024, 6995, -6995);
	}

	/**
	 * Created with the activity on the UI thread, so messages from the Timer and callback threads
	 * update views here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_UPDATE_HR:
				tv_hr.setText(msg.arg1 + "");
				break;
			case MSG_UPDATE_SIGNAL_QUALITY:
				// Re-posts itself every 4 s until isStopped is set.
				if (!isStopped)
				{
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SIGNAL_QUALITY, 4 * 1000);
				}
				break;
			case MSG_UPDATE_OVERALL_SIGNAL_QUALITY:
				break;
			case MSG_TIMER_COUNTER_CANCEL:
				tv_hr.setText("00");
				countDownNumber = 0;
				counter_text.setText("00");
				break;
			case MSG_TIMER_COUNTER_FINISHED:
				// Pins the display at 30 when the countdown finishes.
				countDownNumber=30;
				counter_text.setText("30");
				break;
			case MSG_TIMER_COUNTER:
				counter_text.setText("" + countDownNumber);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// initialize the dialog view widget
	private void initProfileDialog(View v)
	{
		// Fills the dialog fields from the current profile values.
		et_username = (EditText) v.findViewById(R.id.et_username);
		et_username.setText(user_name);

		rg_gender = (RadioGroup) v.findViewById(R.id.rg_gender);
		rb_female = (RadioButton) v.findViewById(R.id.rb_female);
		rb_male = (RadioButton) v.findViewById(R.id.rb_male);
		
		if (female)
			rb_female.setChecked(true);
		else
			rb_male.setChecked(true);

		et_age = (EditText) v.findViewById(R.id.et_age);
		et_age.setText(age + "");

		et_height = (EditText) v.findViewById(R.id.et_height);
		et_height.setText(height + "");

		et_weight = (EditText) v.findViewById(R.id.et_weight);
		et_weight.setText(weight + "");
	}

	private void showProfileDialog()
	{
		View v = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
		initProfileDialog(v);

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		// Not cancelable, so only Cancel or Save closes the dialog.
		b.setCancelable(false);
		b.setTitle("Set Profile");
		b.setView(v);
		b.setNegativeButton("Cancel", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		b.setPositiveButton("Save", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Collects one message per invalid field. Valid fields update the profile and
				// invalid ones keep their old value; for example an age of "15" adds "Age is
				// invalid;" and leaves age unchanged.
				String name = "";
				String name_str = et_username.getText().toString();
				if (name_str == null || "".equals(name_str))
					name += "Name is invalid;";
				else
					user_name = name_str;

				if (rb_female.isChecked())
					female = true;
				else
					female = false;

				String age_str = et_age.getText().toString();
				int age_int = 0;
				try
				{
					age_int = Integer.parseInt(age_str);
					// Accepts ages from 16 to 90 inclusive; heights and weights below accept 1 to
					// 300.
					if ((age_int > 90) || (age_int < 16))
					{
						name += "Age is invalid;";
					}
					else
					{
						age = age_int;
					}
				}
				catch (NumberFormatException e)
				{
					name += "Age is invalid;";
				}

				String height_str = et_height.getText().toString();
				int height_int = 0;
				try
				{
					height_int = Integer.parseInt(height_str);
					if ((height_int > 300) || (height_int < 1))
					{
						name += "height is invalid;";
					}
					else
					{
						height = height_int;
					}
				}
				catch (NumberFormatException e)
				{
					name += "height is invalidate;";
				}

				String weight_str = et_weight.getText().toString();
				int weight_int = 0;
				try
				{
					weight_int = Integer.parseInt(weight_str);
					if ((weight_int > 300) || (weight_int < 1))
					{
						name += "weight is invalid;";
					}
					else
					{
						weight = weight_int;
					}
				}
				catch (NumberFormatException e)
				{
					name += "weight is invalidate;";
				}

				// Save the user profile into the SharedPreferences.
				saveUserProfile();

				// All the collected errors appear together in one toast after the profile is
				// saved.
				if (!"".equals(name))
					showToast(name, Toast.LENGTH_SHORT);
			}
		});
		b.show();
	}

	/** Initialize the User Profile */
	private void initUserProfile()
	{
		// Missing keys fall back to "User", female, age 30, weight 65 and height 170.
		user_name = sharePreferences.getString(USER_NAME, "User");
		female = sharePreferences.getBoolean(USER_GENDER, true);
		age = sharePreferences.getInt(USER_AGE, 30);
		weight = sharePreferences.getInt(USER_WEIGHT, 65);
		height = sharePreferences.getInt(USER_HEIGHT, 170);
	}

	/** Save the User Profile */
	private void saveUserProfile()
	{
		shareEditor.putString(USER_NAME, user_name);
		shareEditor.putBoolean(USER_GENDER, female);
		shareEditor.putInt(USER_AGE, age);
		shareEditor.putInt(USER_WEIGHT, weight);
		shareEditor.putInt(USER_HEIGHT, height);

		// commit writes synchronously before the method returns.
		shareEditor.commit();
	}
	
	/**
	 * Holds the last HR_COUNT heart rates; hrIndex marks the next slot to fill.
	 */
	private int[] hrData = new int[HR_COUNT];
	private int hrIndex = 0;
	
	/**
	 * Fills the window, and each time it holds 3 values sends their integer mean to the display
	 * and starts over. For example 70, 71 and 73 sum to 214, which shows as 71.
	 */
	private synchronized void updateHR(int newHR)
	{
		hrData[hrIndex] = newHR;
		hrIndex++;
		if (hrIndex >= HR_COUNT)
		{
			int sum = 0;
			for (int i = 0; i < HR_COUNT; i++)
				sum += hrData[i];
			int averageHR = sum / HR_COUNT;
			Message message = Message.obtain();
			message.what = MSG_UPDATE_HR;
			message.arg1 = averageHR;
			mHandler.sendMessage(message);
			hrIndex = 0;
		}
	}
}
