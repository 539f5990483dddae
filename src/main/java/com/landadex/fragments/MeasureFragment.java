/*
 * Drives one ECG measurement screen: it works with a BLE service delivered through
 * mServiceConnection, connects to a remembered or scanned device, shows the fitted waveform and
 * heart rate, and times a fixed-length recording to a text file. Samples reach it two ways,
 * through the IDataStatesCallback set on the service and through Map messages the activity posts
 * to fragment_handler; both paths share poorSignal, isPress and the open ostream. A positive
 * poor-signal value starts a one-second Timer whose CountDown task posts tick, cancel or finish
 * messages to mHandler on the main looper. The main-looper handler updates the progress UI, blinks
 * the heart image and, on finish, closes and zips the file before moving to the result screen.
 */
package com.landadex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.WaveAssistant;
import com.landadex.account.RecordItem;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.BTDeviceListAdapter;
import com.landadex.ecg.BluetoothLeService;
import com.landadex.ecg.DataType;
import com.landadex.ecg.DrawWaveVersionTwo;
import com.landadex.ecg.ECGResult;
import com.landadex.ecg.IDataStatesCallback;
import com.landadex.ecgapp.R;
import com.landadex.global.AppState;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MeasureFragment extends Fragment {

    private final static String TAG = MeasureFragment.class.getSimpleName();

    // stop scan LE  Device after 10 seconds
    private static final long SCAN_PERIOD = 10000;

    /**
     * Length of the countdown in seconds; onCreate overwrites it with the activity's measure time,
     * and because it is static that value is shared by every instance.
     */
    private static int COUNT_NUMBER = 30;

    /**
     * The fields below are filled by the generated binder in onCreateView and nulled again by
     * ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.measure_two)
    DrawWaveVersionTwo waveView;
    @Bind(R.id.measure_kind)
    TextView measure_kind;

    @Bind(R.id.tv_alert)
    TextView tv_alert;
    @Bind(R.id.tv_percent)
    TextView tv_percent;
    @Bind(R.id.tv_percent_1)
    TextView tv_percent1;
    @Bind(R.id.iv_heart)
    ImageView iv_heart;
    @Bind(R.id.tv_hr)
    TextView tv_hr;
    @Bind(R.id.hr_content)
    TextView hr_content;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    // Dialog to select device
    private Dialog selectDialog;
    private Context mContext;
    private Context appContext;
    private boolean mScanning;
    /**
     * Handed to the activity through setDeviceHandler; message 2 on it returns to the main
     * fragment and shows an alert.
     */
    private Handler connectHandler;

    private BluetoothAdapter mBluetoothAdapter;

    private ListView list_select;

    // A service that interacts with BLE device via Bluetooth Api
    private BluetoothLeService mBluetoothLeService;

    private BTDeviceListAdapter deviceListAdapter = null;

    /**
     * Device picked in the selection dialog; its address is what gets saved to preferences and
     * connected.
     */
    private BluetoothDevice mBluetoothDevice = null;

    /**
     * Scan for peripheral BLE device and pick one to connect
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Scan callbacks are not guaranteed to arrive on the main thread, so the address check and
        // connect are posted to the UI thread.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, device.getAddress());
                    SharedPreferences mSharedPreferences = SharedPreferencesManager.getInstance();
                    String device_address = mSharedPreferences.getString("device_address", "");

                    // Only the remembered address is connected; every other advertising device is
                    // logged and ignored.
                    if (device.getAddress().equals(device_address)) {
                        mBluetoothLeService.connect(device.getAddress());
                    }

                }

            });

        }
    };

    /**
     * Handles a tap in the device dialog: it stops the scan, takes the device at that position and
     * dismisses the dialog; if the address differs from the saved one it stores it and closes any
     * existing GATT so the service connects afresh.
     */
    private AdapterView.OnItemClickListener selectDeviceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Log.d(TAG, "Rico ####  list_select onItemClick     ");

            // The scan stops before the new address is saved; otherwise onLeScan would also
            // connect as soon as it saw the newly saved device.
            scanLeDevice(false);
            mBluetoothDevice = deviceListAdapter.getDevice(position);

            selectDialog.dismiss();
            // The dialog is dropped after one use; a later selection needs setUpDeviceListView to
            // build a new one.
            selectDialog = null;

            SharedPreferences mSharedPreferences = SharedPreferencesManager.getInstance();
            String device_address = mSharedPreferences.getString("device_address", "");

            // 重新连接设备
            if (!mBluetoothDevice.getAddress().equals(device_address)) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("device_address", mBluetoothDevice.getAddress());
                // commit writes synchronously, so the new address is stored before connect is
                // called.
                editor.commit();

                // A GATT held for the previous device is closed first, and only when the service
                // reports one exists.
                if (mBluetoothLeService != null && mBluetoothLeService.isGattExist()) {
                    mBluetoothLeService.close();
                }

            }

            if (mBluetoothLeService != null) {

                mBluetoothLeService.connect(mBluetoothDevice.getAddress());
            } else {
                Log.e(TAG, "mBluetoothLeService is null, can not connect");
            }
        }

    };



    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Runs on the main thread once the service is bound. The callback is installed even if
        // initialize fails, and startScan then connects to the saved address or starts a scan.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");

            }
            mBluetoothLeService.setCallback(callback);

            // BLE device scan
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected");
            // With the reference cleared, startScan and start return early and the selection
            // handler logs instead of connecting.
            mBluetoothLeService = null;
        }
    };

    /**
     * Passes recordItem's location to MainActivity; recordItem is set in onCreate, so this relies
     * on onCreate having run.
     */
    @OnClick(R.id.tv_back)
    void goBack() {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setMeasureLocation(recordItem.getLocation());
    }

    /**
     * Forgets the saved device by storing an empty address, so the next startScan scans instead of
     * reconnecting.
     */
    @OnClick(R.id.rl_cant_connect)
    void cannotConnect() {
        SharedPreferences mSharedPreferences = SharedPreferencesManager.getInstance();
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putString("device_address", "");
        editor.commit();
    }

    /**
     * Leaves through MainActivity.backToMainFragment(0); the countdown is stopped by onPause and
     * onStop as the fragment goes away.
     */
    @OnClick(R.id.end_measure)
    void end_measure() {
        ((MainActivity) getActivity()).backToMainFragment(0);
    }


    /**
     * Scan all BLE devices
     */
    private void scanLeDevice(final boolean enable) {
        // Starting a scan also posts a stop after SCAN_PERIOD (10000 ms) on mHandler, so
        // createHandler must already have run.
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            // While mScanning is true, startScan and start both return early.
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    // Receiving data from the ECG
    private IDataStatesCallback callback = new IDataStatesCallback() {

        // States are plain ints, as the log lines show: 0 lost, 1 connecting, 2 connected, 3
        // discovering, 4 ready. Only state 4 starts a recording, through runStart.
        @Override
        public void onStateChanged(int state) {
            switch (state) {

                case 0:
                    showToast(getString(R.string.lost_connection), 0);
                    Log.e(TAG, "disconnection");
                    break;
                case 1:
                    showToast(getString(R.string.connect_begin), 0);
                    Log.e(TAG, "connecting");
                    break;
                case 2:
                    Log.e(TAG, "connected");
                    break;
                case 3:

                    Log.e(TAG, "discovering");
                    break;

                case 4:
                    showToast(getString(R.string.connect_success), 0);
                    Log.e(TAG, "successfully");
                    // runStart moves to the UI thread because start reaches resetVariable, which
                    // touches views.
                    runStart();
                    break;

            }

        }

        // This tmp belongs to the callback and holds the last fitted sample on this path, separate
        // from the fragment's own tmp used by parseRaw.
        int tmp;

        @Override
        public void onDataReceived(DataType type, int data) {

            // Same handling as parseRaw, parsePoorSignal and updateHR, reached from the service
            // callback instead of through fragment_handler.
            switch (type) {
                case DATA_RAW:
                    Log.e(TAG, "onDataReceived" + data);
                    // With poorSignal 0 the wave gets 0 while tmp keeps its last fitted value, and
                    // that value is what the file receives below.
                    if (poorSignal == 0)
                        //没戴手指或者没接上信号 传0
                        updateWaveView(0);
                    else {
                        // calcTrendPt方法就是为所有的浪型拟合的
                        tmp = (int) assistant.calcTrendPt(data);
                        updateWaveView(tmp);
                    }

                    // 只存储已经做过拟合的数据
                    if (ostream != null) {
                        // Each sample is written as text twice, one per line; a fitted 512 appends
                        // 512, newline, 512, newline.
                        tmpData = tmp + "\n" + tmp + "\n";   //保存两次拟合
                        try {
                            ostream.write(tmpData.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (poorSignal == 0) {
                    }
                    break;

                case DATA_POOR_SIGNAL:
                    Log.d(TAG, "poorSignal");
                    // A reading of 0 means no contact. NO_DATA_THRESHOLD (3) zero readings in a
                    // row stop the service and timer and leave for the main fragment.
                    poorSignal = data;


                    //判断是否拿掉手指
                    if (poorSignal == 0) {
                        noDataCount++;
                        if (noDataCount >= NO_DATA_THRESHOLD) {
                            if (mBluetoothLeService != null)
                                mBluetoothLeService.stop();
                            if (timer != null)
                                timer.cancel();
                            isPress = false;

                            ((MainActivity) getActivity()).gotoMainFragment();

                        }
                    } else {
                        // Any positive reading restarts the run, so the sequence 0, 0, 5, 0 never
                        // reaches three.
                        noDataCount = 0;
                    }

                    // isPress works as an edge detector: only a change from 0 to a positive
                    // reading calls initTimer, so repeated positive readings keep the same
                    // countdown. A drop to 0 clears isPress, and CountDown cancels on its next
                    // tick.
                    if (isPress) {
                        if (poorSignal == 0)
                            isPress = false;
                    } else {
                        if (poorSignal > 0) {
                            //只有为零的时候timer不跑
                            isPress = true;
                            initTimer();
                        }
                    }


                    break;


                case DATA_HEART_RATE:
                    Log.d("wocao-dataRecived", String.valueOf(data));

                    // updateHR adjusts the value and posts it to mHandler, so this path never sets
                    // tv_hr directly.
                    updateHR(data);

                    break;




                default:
                    break;
            }

        }

        // Results are only logged.
        @Override
        public void onECGResult(ECGResult result) {
            Log.d(TAG, "ECGResult:" + result);
        }

    };

    /**
     * 关闭数据文件
     */
    protected void saveFile() {

        // Closes the recording so it can be zipped. With no storage directory or no open stream it
        // shows an alert and leaves ostream as it was.
        if (dataDirectory == null) {
            CommonUtils.AlertView(getActivity(), getString(R.string.no_sdcard));
            return;
        }

        if (ostream == null) {
            CommonUtils.AlertView(getActivity(), getString(R.string.no_data_to_save));
            return;
        }

        try {
            ostream.flush();
            ostream.close();
            // Nulling ostream stops the raw handlers from writing after close, and keeps
            // dropUnfinishedFile from deleting the finished file.
            ostream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper and carries timer ticks, heart blinks and heart-rate text;
     * createHandler replaces it each time it runs.
     */
    private Handler mHandler;
    /**
     * MSG_RAW, MSG_POOR_SIGNAL and MSG_HEART_RATE arrive on fragment_handler; the timer,
     * heart-picture and heart-rate codes are handled by mHandler.
     */
    private static final int MSG_RAW = 9008;
    private static final int MSG_POOR_SIGNAL = 9009;
    private static final int MSG_HEART_RATE = 9010;
    private static final int MSG_TIMER_COUNTER = 1008;
    private static final int MSG_TIMER_COUNTER_CANCEL = 1009;
    private static final int MSG_TIMER_COUNTER_FINISHED = 1010;
    private static final int MSG_UPDATE_PRESSING_STATE = 1000;
    private static final int MSG_UPDATE_HEART_PIC = 2119;
    private static final int MSG_UPDATE_HR = 1011;
    private int noDataCount = 0;
    private static final int NO_DATA_THRESHOLD = 3;//count for no-data time
    /**
     * Static, so the elapsed seconds are shared across instances. CountDown increments it, and
     * resetVariable and the cancel message set it back to 0.
     */
    private static int countDownNumber = 0;//计时秒数

    /**
     * Last poor-signal reading, where 0 means no contact. Both receive paths write and read it,
     * and it is declared volatile.
     */
    private volatile int poorSignal = 0;
    /**
     * True while a countdown should keep running; CountDown reads it every tick and cancels itself
     * once it is false.
     */
    private boolean isPress = false;
    private boolean isFirstRaw = false;
    private boolean isStopped = false;

    /**
     * True from onCreateView or onResume until onPause. While false, updateWaveView draws nothing,
     * and parsePoorSignal and parseHeartRate ignore their samples.
     */
    private boolean isShow;

    /**
     * Interval in milliseconds between heart image swaps, recomputed from finalHR every fifth
     * second.
     */
    private int changeHeartPicTime = 0;

    int tmp = 0;

    /**
     * Needs a MainActivity host. It reads the measure time into COUNT_NUMBER, the current user and
     * the activity's RecordItem, whose scale follows ECG_MOD: 1 gives scale 1 and any other mode
     * gives 0. onCreateView and initEnv depend on recordItem and user being set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.setMeasuring(true);

        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        COUNT_NUMBER = ((MainActivity) getActivity()).getMeasureTime();

        user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
        recordItem = ((MainActivity) getActivity()).getRecordItem();

        if (YNOApplication.ECG_MOD == 1) {
            recordItem.setScale(1);
        } else {
            recordItem.setScale(0);
        }

        Log.e("testitem", recordItem.toString());
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.measure_fragment, container, false);

        // Binding must come before any use of the @Bind fields below.
        ButterKnife.bind(this, view);

        mContext = getActivity();
        appContext = mContext.getApplicationContext();
        Fonts.changeFont((ViewGroup) view);

        // The location string goes both to the label and into recordItem.
        measure_kind.setText(((MainActivity) getActivity()).getMeasureLocationString());
        recordItem.setLocationString(((MainActivity) getActivity()).getMeasureLocationString());

        setUpDrawWaveView();

        // initEnv needs user from onCreate. createHandler must run before the activity receives
        // connectHandler and before any scan uses mHandler.
        initEnv();
        createHandler();

        MainActivity measureActivity = (MainActivity) getActivity();
        measureActivity.setDeviceHandler(connectHandler);


        /**
         * 进度条初始化
         */
        progressBar.setMax(COUNT_NUMBER);
        // Progress runs from 0 to COUNT_NUMBER. tv_percent shows the remaining seconds and
        // tv_percent1 the elapsed ones, so 30 gives " 00:30" and " 00:00" at the start.
        tv_percent.setText(getPercentText(COUNT_NUMBER));
        tv_percent1.setText(getPercentText(0));

        df = new DecimalFormat("0.000");
        isShow = true;

        return view;
    }

    private DecimalFormat df;

    /**
     * Prints the value as seconds after a fixed "00" minutes with a leading space, padding single
     * digits: 7 gives " 00:07" and 45 gives " 00:45".
     */
    private String getPercentText(int percent){
        if(percent < 10)
            return " 00:0" + percent;
        else
            return " 00:" + percent;
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        isShow = true;

        // If Bluetooth is off, a dialog offers the system Bluetooth settings; the rest of onResume
        // still runs.
        if (!mBluetoothAdapter.isEnabled()) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.turn_on_bt)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "Alarm dialog clicked");
                            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        }
                    }).create().show();
        }

        // assistant is fetched before resetVariable so the wave fitting in parseRaw uses the
        // activity's current instance.
        assistant = ((MainActivity) getActivity()).getAssistant();

        // resetVariable clears the wave, counters and progress and opens a new data file.
        // createHandler then rebuilds the handlers and installs a new fragment_handler on the
        // activity.
        resetVariable();
        createHandler();
        super.onResume();
    }

    /**
     * stop cancels the countdown and clears isPress. With isShow false, heart-rate and poor-signal
     * samples are ignored and drawing stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        stop();
        isShow = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        stop();
        isShow = false;
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending ticks and heart blinks are removed before unbinding, since mHandler's cases
        // write to the bound views.
        mHandler.removeCallbacksAndMessages(null);
        // A run left before it finished closes its stream, and its file goes.
        dropUnfinishedFile();

        Log.d(TAG, "onDestroyView");

        ButterKnife.unbind(this);
    }

    private RecordItem recordItem;
    private RegUser user;


    /**
     * Set up draw wave view
     */
    public void setUpDrawWaveView() {
        // The vertical range and legend depend on ECG_MOD: the mode-1 range is half the other one,
        // and only the other mode passes recordItem to the view.
        if (YNOApplication.ECG_MOD != 1) {
            waveView.setValue(615, 41972, -41972);
            waveView.setItem(recordItem);
            waveView.setShowLegend(true, recordItem.getScale());
        } else {
            waveView.setValue(615, 20986, -20986);
            waveView.setShowLegend(true, recordItem.getScale() );
        }
    }

    /**
     * Can be called from any thread. The draw is posted to the UI thread, and the null check
     * covers a view already cleared by unbind.
     */
    public void updateWaveView(final int data) {
        if (isShow)
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (MeasureFragment.this.waveView != null) {
                        MeasureFragment.this.waveView.updateData(data, recordItem);
                    }
                }
            });


    }



    /**
     * Pads only values under 100 with one zero: 72 shows 072, 5 shows 05 and 135 shows 135. The
     * bands are up to 60 slow, 61 to 90 normal and above 90 fast, each with its own text color.
     */
    public void updateHRText(int hr) {
        if (hr < 100)
            tv_hr.setText("0" + hr);
        else
            tv_hr.setText("" + hr);

        if(hr<=60){
            hr_content.setText(R.string.measure_ing_slow);
            hr_content.setTextColor(Color.parseColor("#ffd800"));
        }else if(hr<=90) {
            hr_content.setText(R.string.measure_ing_normal);
            hr_content.setTextColor(Color.parseColor("#1d9b54"));
        }else {
            hr_content.setText(R.string.measure_ing_fast);
            hr_content.setTextColor(Color.parseColor("#cc0e0e"));
        }
    }

    /**
     * Builds the device selection dialog with a fresh adapter. Taps go to
     * selectDeviceItemClickListener, and cancelling the dialog stops the scan.
     */
    private void setUpDeviceListView() {
        Log.d(TAG, "setUpDeviceListView called by");

        View dialogviewView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_device, null);
        list_select = (ListView) dialogviewView.findViewById(R.id.list_select);

        selectDialog = new Dialog(getActivity());
        selectDialog.setTitle(R.string.select_device);
        selectDialog.setContentView(dialogviewView);

        deviceListAdapter = new BTDeviceListAdapter(getActivity());
        list_select.setAdapter(deviceListAdapter);
        list_select.setOnItemClickListener(selectDeviceItemClickListener);

        selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                scanLeDevice(false);
                Log.e(TAG, "onCancel called!");
            }

        });

    }

    /**
     * Does nothing while a scan runs or before the service is bound. With no saved address it
     * disconnects any non-idle connection and scans; otherwise it connects straight to the saved
     * address.
     */
    private void startScan(){

        Log.d(TAG, "startScan");

        if (mScanning) {
            return;
        }

        if (mBluetoothLeService == null) {
            return;
        }

        SharedPreferences mSharedPreferences = SharedPreferencesManager.getInstance();
        String device_address = mSharedPreferences.getString("device_address", "");

        Log.d(TAG, device_address);

        if("".equals(device_address)){      // 没有保存的设备地址，扫描设备
            if (mBluetoothLeService.getCurrentState() != 0) {
                mBluetoothLeService.disconnect();
            }
            scanLeDevice(true);

        }else{   // device地址不为空，则默认用SharedPreferences值恢复工作
            mBluetoothLeService.connect(device_address);
        }
    }

    /**
     * Start to receive data from ECG and make the necessary analyses
     */
    private void start() {
        // Begins recording only in state 4. State 0 asks the user to connect first, and states 1
        // to 3 ask them to wait.
        Log.d(TAG, "btn_start clicked");

        if (mScanning) {
            Log.d(TAG, "Scaning ... ");
            return;
        }

        if (mBluetoothLeService == null) {
            Log.d(TAG, "service is null ");
            return;
        }
        // Device was not selected
        int currentState = mBluetoothLeService.getCurrentState();
        if (currentState == 0) {

            showToast(getString(R.string.connect_then_start), 0);

            return;
        }

        // Device is connecting or power on but not bonded
        if (currentState == 1 || currentState == 3 || currentState == 2) {
            showToast(getString(R.string.connecting_wait), 0);

            return;
        }

        // resetVariable runs before the service starts, so the first samples land on a cleared
        // wave and in a new file.
        resetVariable();
        boolean result = mBluetoothLeService.start();

        Log.d(TAG, "Start result: " + result);

    }

    /**
     * Stop watchdog, but still being able to observe real time heart rate
     */
    private void stop() {
        // Clearing isPress lets the next positive poor-signal reading start a new countdown
        // through initTimer.
        if (timer != null)
            timer.cancel();
        isPress = false;
    }

    int raw;

    /**
     * Closes a still-open stream and deletes its file. saveFile nulls ostream after a finished
     * run, so a completed recording is left in place.
     */
    private void dropUnfinishedFile() {
        if (ostream != null) {
            try {
                ostream.flush();
                ostream.close();
                ostream = null;

                // The path is rebuilt from dataDirectory and currentFileName, the same parts
                // resetVariable used to open the stream.
                String totalPath = dataDirectory + currentFileName + ".txt";
                File curFile = new File(totalPath);
                curFile.delete();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the screen and counters to a fresh run and replaces any unfinished file with a new
     * one. It writes to tv_hr and progressBar directly, so it must run after binding and on the UI
     * thread.
     */
    private void resetVariable() {

        if (waveView != null)
            waveView.clear();

        tv_hr.setText("000");
        chipHRCount = CHIP_HR_COUNT;
        poorSignal = 0;
        countDownNumber = 0;
        isPress = false;

        // 设置0分钟进度
        progressBar.setProgress(0);
        tv_percent.setText(getPercentText(COUNT_NUMBER));
        tv_percent1.setText(getPercentText(0));

        if (mDataStatistic == null)
            mDataStatistic = new DataStatistic();
        else
            mDataStatistic.reset();

        // The count of heart beating start from 0
        changeHeartPicTime = 0;

        finalHR = 0;
        isGetAlgoHR = false;

        // The previous run's unfinished file is discarded before the new one is opened.
        dropUnfinishedFile();

        // Create data file
        if (dataDirectory != null) {
            // Names have one-second resolution. Two resets within the same second give the same
            // name, and the new FileOutputStream then truncates that file.
            currentFileName = user.getRealName() + dateFormat.format(new Date());

            try {
                ostream = new FileOutputStream(dataDirectory + currentFileName + ".txt");
                String userinfo = "userId:" + user.getUserId() + "\ntoken:" + user.getToken() + "\nrealName:" + user.getRealName() + "\nbirthday:" + user.getBirthday() + "\nheight:" + user.getHeight()
                        + "\nweight:" + user.getWeight() + "\n" + "\n" + "Raw" + "\n";

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The record's timestamp is the reset time in epoch milliseconds, stored as a string.
        recordItem.setTimeStamp("" + System.currentTimeMillis());
    }


    /**
     * Record
     */
    private String dataDirectory = null; // Data data dir
    private OutputStream ostream;
    private String currentFileName;
    private String tmpData;

    /**
     * Preparation for recording
     */
    private SimpleDateFormat dateFormat;

    /**
     * init recording env
     */

    private void initEnv() {
        // Files go under /YNO/<userId>/ on external storage. If storage is not mounted,
        // dataDirectory stays null, resetVariable opens no file and saveFile reports no SD card.
        dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dataDirectory = Environment.getExternalStorageDirectory() + "/YNO/" + user.getUserId() + File.separator;
            File tmpFile = new File(dataDirectory);

            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
        }
    }

    private DataStatistic mDataStatistic;

    /**
     * Creates three handlers: connectHandler for connection messages, the activity's
     * fragment_handler for incoming samples, and mHandler for timer and heart updates.
     * connectHandler uses the no-argument constructor, so it is tied to the calling thread's
     * looper.
     */
    private void createHandler() {
        Log.d(TAG, "createHandler");
        // handler for BLE connection
        connectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // Code 1 is accepted and ignored. Code 2 leaves for the main fragment and
                    // alerts the user, but only while the fragment still has an activity.
                    case 1:
                        break;

                    case 2:
                        if ((MainActivity) getActivity() != null) {
                            ((MainActivity) getActivity()).backToMainFragment(0);

                            // 通知异常
                            CommonUtils.AlertView(getActivity(), getString(R.string.add_1));

                        }

                        break;
                }
                super.handleMessage(msg);
            }

        };

        ((MainActivity) getActivity()).fragment_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // The activity posts samples here on the main looper: MSG_RAW holds raw data,
                    // MSG_POOR_SIGNAL poor signal and MSG_HEART_RATE heart rate.
                    case MSG_RAW:

                        Log.d(TAG, msg.toString());
                        // msg.obj must be a Map keyed by DataType that holds the entry the
                        // matching parse method reads.
                        parseRaw((Map<DataType, Integer>) msg.obj);
                        break;

                    case MSG_POOR_SIGNAL:

                        parsePoorSignal((Map<DataType, Integer>) msg.obj);
                        break;

                    case MSG_HEART_RATE:

                        parseHeartRate((Map<DataType, Integer>) msg.obj);
                        break;

                }
                super.handleMessage(msg);
            }
        };

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Messages that arrive after detachment are dropped, so the view updates below
                // never run.
                if (isDetached())
                    return;

                switch (msg.what) {

                    case MSG_TIMER_COUNTER:

                        // Ticks carry no data; they read the static countDownNumber that CountDown
                        // has already incremented.
                        progressBar.setProgress(countDownNumber);

                        tv_percent.setText(getPercentText(COUNT_NUMBER - countDownNumber));
                        tv_percent1.setText(getPercentText(countDownNumber));

                        // less than five, forbid the first delayed Msg
                        if (countDownNumber < 5) {
                            // For each of the first four seconds, a tick flips the heart image
                            // once.
                            Log.d(TAG, "send update 1");
                            mHandler.sendEmptyMessage(MSG_UPDATE_HEART_PIC);
                        }

                        // Every fifth second (count 4, 9, 14 and so on), the blink interval is
                        // recomputed from finalHR. At 75 bpm, 60000 / 75 = 800 ms; with no rate
                        // yet it is 1000 ms.
                        if ((countDownNumber + 1) % 5 == 0) {
                            Log.d(TAG, "finalHR : " + finalHR);

                            if (finalHR == 0) {
                                changeHeartPicTime = 1000;
                            } else {
                                changeHeartPicTime = 60000 / finalHR;
                            }

                            Log.d(TAG, "changeHeartPicTime : " + changeHeartPicTime);
                            if (countDownNumber == 4) {
                                Log.d(TAG, "send update 2");
                                // the first delayed Msg , update heart picture
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HEART_PIC, changeHeartPicTime);
                            }
                        }
                        break;

                    // stop
                    case MSG_TIMER_COUNTER_CANCEL:

                        // 恢复一些计数器
                        countDownNumber = 0;
                        progressBar.setProgress(0);
                        tv_percent.setText(getPercentText(COUNT_NUMBER));
                        tv_percent1.setText(getPercentText(0));

                        hrIndex = 0;
                        isGetAlgoHR = false;

                        // 删除采集到数据并重新新建文件
                        if (ostream != null) {
                            try {
                                ostream.flush();
                                ostream.close();
                                ostream = null;

                                // The old file is deleted and the same path reopened empty, so
                                // samples after a lost contact start over under the same name.
                                File f = new File(dataDirectory + currentFileName + ".txt");

                                if (f.exists()) {
                                    f.delete();
                                }

                                ostream = new FileOutputStream(f);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case MSG_TIMER_COUNTER_FINISHED:

                        // CountDown posts the finish message instead of a last tick, so the bar
                        // and both labels are set to the end state here.
                        countDownNumber = COUNT_NUMBER;
                        progressBar.setProgress(COUNT_NUMBER);

                        tv_percent.setText(getPercentText(0));
                        tv_percent1.setText(getPercentText(COUNT_NUMBER));

                        // test time over remove all the messages
                        mHandler.removeMessages(MSG_UPDATE_HEART_PIC);

                        // The timer stops and the file closes before the path is stored and
                        // zipped.
                        stop();

                        saveFile();
                        // finalHR is the last adjusted heart rate from updateHR.
                        recordItem.setHr(finalHR);
                        recordItem.setDataPath(dataDirectory + currentFileName + ".txt");

                        File f = new File(dataDirectory + currentFileName + ".txt");
                        try {
                            ZipUtils.zipFile(f, new File(dataDirectory + currentFileName + ".zip"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d("testitem-finish", recordItem.toString());

                        ((MainActivity) getActivity()).gotoMeasureResultFragment();
                        break;

                    case MSG_UPDATE_HEART_PIC:

                        Log.d(TAG, "MSG_UPDATE_HEART_PIC");
                        // Each message flips the heart image once. After the fourth second it
                        // re-posts itself every changeHeartPicTime ms, picking up each new
                        // interval, until finish removes it or onDestroyView clears the handler.
                        changeHeartPic();

                        if (countDownNumber > 4) {
                            Log.d(TAG, "send update 3, changeHeartPicTime: " + changeHeartPicTime);
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HEART_PIC, changeHeartPicTime);
                        }
                        break;

                    case MSG_UPDATE_HR:
                        // arg1 carries the adjusted rate from updateHR, so the text is set on the
                        // main thread.
                        updateHRText(msg.arg1);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

    }

    private TimerTask countDownTT;
    private Timer timer;

    private void initTimer() {
        // a countdown still ticking from a signal lost just before stops here
        if (timer != null)
            timer.cancel();
        // Creates a new Timer each time. The first run fires at once and then every 1000 ms, so
        // with COUNT_NUMBER 30 the count reaches 30 and finishes about 29 s after contact starts.
        timer = new Timer();
        countDownTT = new CountDown();
        timer.schedule(countDownTT, 0, 1000);
    }

    private int finalHR = 0;
    private int previous = 0;

    /**
     * Rates below 140 get one added. 175 directly after 200, or the reverse, becomes 200, and
     * anything from 198 to 202 becomes 200. For example, 72 becomes 73, and 175 after 200 becomes
     * 200.
     */
    private void updateHR(int hr) {

        if (hr < 140)
            hr += 1;

        if (c175and200(previous, hr))
            hr = 200;

        if (hr >= 198 && hr <= 202)
            hr = 200;

        finalHR = hr;
        // previous keeps the adjusted value, so the next call compares against what was shown.
        previous = finalHR;

        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_HR;
        msg.arg1 = finalHR;
        // Posted to mHandler so the text update happens on the main looper whichever path called
        // updateHR.
        mHandler.sendMessage(msg);
    }

    /**
     * Symmetric check that is true only for the pair 175 and 200, in either order.
     */
    private boolean c175and200(int h1, int h2) {
        if (h1 == 175 && h2 == 200)
            return true;
        if (h1 == 200 && h2 == 175)
            return true;

        return false;
    }

    private volatile boolean isGetAlgoHR = false;       //算法算出来的有效值

    /**
     * Shows the text in tv_alert on the UI thread rather than as a Toast, and does nothing once
     * the fragment is detached.
     */
    public void showToast(final String text, int duration) {
        if (!isDetached())
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_alert.setText(text);
                }
            });
    }

    /**
     * Posts start to the UI thread so it and its view updates run there, whichever thread reports
     * state 4.
     */
    public void runStart() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                start();
                Log.e(TAG, "Line 1140's runStart");
            }
        });
    }

    /**
     * Running integer mean. getAve returns the truncated average, or 0 when empty; adding 70, 71
     * and 73 gives 214 / 3 = 71.
     */
    public class DataStatistic {
        private int count;
        private int sum;

        public void add(int data) {
            sum += data;
            count++;
        }

        public int getAve() {
            if (count == 0)
                return 0;
            else
                return sum / count;
        }

        public void reset() {
            sum = 0;
            count = 0;
        }
    }

    int mycount = 0;

    private static final int HR_COUNT = 3;

    private int[] hrData = new int[HR_COUNT];
    private int hrIndex = 0;

    /**
     * Runs on the Timer thread once a second and reaches the UI only through mHandler. If isPress
     * was cleared, it cancels the timer and posts the cancel message. Otherwise it counts a second
     * and posts a tick, or the finish message once COUNT_NUMBER is reached.
     */
    private class CountDown extends TimerTask {
        @Override
        public void run() {
            if (!isPress) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                mHandler.sendEmptyMessage(MSG_TIMER_COUNTER_CANCEL);
            } else {
                countDownNumber++;
                if (countDownNumber >= COUNT_NUMBER) {

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mHandler.sendEmptyMessage(MSG_TIMER_COUNTER_FINISHED);

                } else {
                    mHandler.sendEmptyMessage(MSG_TIMER_COUNTER);
                }
            }
        }
    }

    private void initLib() {
    }

    /**
     * Wave-fitting helper taken from the activity in onResume; both raw paths call it only while
     * poorSignal is nonzero.
     */
    private WaveAssistant assistant = null;

    private int chipHRCount = CHIP_HR_COUNT;
    private static final int CHIP_HR_COUNT = 7;

    /**
     * Alternates between the red and gray images; the flag records which image the next call will
     * set.
     */
    private void changeHeartPic() {
        Log.d(TAG, "changeHeartPic: " + isShowRedHeart);

        if (isShowRedHeart) {
            isShowRedHeart = false;
            iv_heart.setImageResource(R.drawable.heart_red);
        } else {
            isShowRedHeart = true;
            iv_heart.setImageResource(R.drawable.heart_gray);
        }
    }

    private boolean isShowRedHeart = true;

    /********
     * 接收到data
     */
    private void parseRaw(Map<DataType, Integer> map){

        // Unboxing fails if the map has no DATA_RAW entry, so whoever posts the message must
        // include it.
        int raw = map.get(DataType.DATA_RAW);

        // This uses the fragment's own tmp, so with poorSignal 0 the file receives the last value
        // fitted on this path.
        if (poorSignal == 0)
            //没戴手指或者没接上信号 传0
            updateWaveView(0);
        else {
            // calcTrendPt方法就是为所有的浪型拟合的
            tmp = (int) assistant.calcTrendPt(raw);
            updateWaveView(tmp);
        }

        // 只存储已经做过拟合的数据
        if (ostream != null) {
            tmpData = tmp + "\n" + tmp + "\n";   //保存两次拟合
            try {
                ostream.write(tmpData.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (poorSignal == 0) {
        }
    }

    private void parsePoorSignal(Map<DataType, Integer> map){

        // Ignored while hidden; otherwise applies the same zero-run count and isPress edge logic
        // as the callback path.
        if (isShow) {

            poorSignal = map.get(DataType.DATA_POOR_SIGNAL);

            //判断是否拿掉手指
            if (poorSignal == 0) {
                noDataCount++;
                if (noDataCount >= NO_DATA_THRESHOLD) {
                    if (mBluetoothLeService != null)
                        mBluetoothLeService.stop();
                    if (timer != null)
                        timer.cancel();
                    isPress = false;

                    ((MainActivity) getActivity()).gotoMainFragment();

                }
            } else {
                noDataCount = 0;
            }

            if (isPress) {
                if (poorSignal == 0)
                    isPress = false;
            } else {
                if (poorSignal > 0) {
                    //只有为零的时候timer不跑
                    isPress = true;

                    initTimer();
                }
            }
        }


    }

    /**
     * Forwards the rate to updateHR only while the fragment is shown; the map must hold a
     * DATA_HEART_RATE entry.
     */
    private void parseHeartRate(Map<DataType, Integer> map){
        if (isShow) {
            int data = map.get(DataType.DATA_HEART_RATE);
            updateHR(data);
        }

    }



}
