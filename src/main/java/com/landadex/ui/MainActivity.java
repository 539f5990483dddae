package com.landadex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.core.WaveAssistant;
import com.landadex.account.RecordItem;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.BluetoothLeService;
import com.landadex.ecg.DataType;
import com.landadex.ecg.ECGResult;
import com.landadex.ecg.IDataStatesCallback;
import com.landadex.ecgapp.R;
import com.landadex.fragments.HomeFragment;
import com.landadex.fragments.MeasureFragment;
import com.landadex.fragments.MeasureMainFragment;
import com.landadex.fragments.MeasureResultFragment;
import com.landadex.fragments.MeasureResultFragment2;
import com.landadex.fragments.MeasureSelectTimeFragment1;
import com.landadex.fragments.RecordDetailFragment;
import com.landadex.fragments.RecordMainFragment;
import com.landadex.fragments.ReportListFragment;
import com.landadex.fragments.SettingsAboutFragment;
import com.landadex.fragments.SettingsAlarmFragment;
import com.landadex.fragments.SettingsMainFragment;
import com.landadex.fragments.SettingsUserInfoFragment;
import com.landadex.fragments.ShareFragment;
import com.landadex.global.AppConstant;
import com.landadex.global.GlobalInit;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.UploadZips;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The main screen: three tabs (home, measure, settings) through FragmentTabAdapter, the screens
 * each tab leads to in the same content area with the tab bar hidden, the values screens hand on
 * to each other, and the link to the ECG sensor (BluetoothLeService), whose data it passes to the
 * measuring screen.
 */
public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /** Messages to fragment_handler, as MeasureFragment reads them; obj is a Map<DataType, Integer>. */
    private static final int MSG_RAW = 9008;
    private static final int MSG_POOR_SIGNAL = 9009;
    private static final int MSG_HEART_RATE = 9010;

    private static final int REQUEST_PERMISSIONS = 10000;
    private static final int REQUEST_BLUETOOTH = 3100;
    private static final int REQUEST_DEVICE = 3101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True while the sensor is connected and ready. */
    public boolean isConnected;
    /** Set by the measuring screen; the sensor's data goes to it. */
    public volatile Handler fragment_handler;
    public FragmentTabAdapter tabAdapter;

    private List<Fragment> tabFragments;
    private RadioGroup tabBar;
    private Fragment currFragment;

    private String currentName;
    private String currentUserId;
    private int measureLocation;
    private String measureLocationString;
    private int measureTime;
    private RecordItem resultItem;
    private RecordItem shareItem;
    private RecordItem detailItem;
    private WaveAssistant assistant;
    private boolean pickDeviceAfterBluetooth;

    private BluetoothLeService bleService;
    private Handler connectHandler;
    private Handler deviceHandler;
    private volatile int battery = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // when Android brings the main screen back in a new process, without the splash
        GlobalInit.initGlobals(this);

        RegUser user = RegUserManager.getInstance(this).getCurrentUser();
        if (user != null) {
            setCurrent(user.getRealName(), user.getUserId());
            // measurements whose upload failed earlier go now
            new UploadZips(this, null).uploadAll();
        }
        tabBar = (RadioGroup) findViewById(R.id.main_tabs);
        tabFragments = Arrays.<Fragment>asList(new HomeFragment(), new MeasureMainFragment(), new SettingsMainFragment());
        tabAdapter = new FragmentTabAdapter(this, tabFragments, R.id.main_content, tabBar);

        initBT();
        if (!isAllPermissionChecked()) {
            CommonUtils.showPermissonDesDlg(this, new Runnable() {
                @Override
                public void run() {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectSavedDevice();
    }

    @Override
    protected void onDestroy() {
        fragment_handler = null;
        if (bleService != null) {
            bleService.setCallback(null);
            unbindService(serviceConnection);
            bleService = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth is on and the user goes on to pick the sensor; a picked one is connected in
        // onResume.
        if (requestCode == REQUEST_BLUETOOTH && resultCode == RESULT_OK && pickDeviceAfterBluetooth) {
            pickDeviceAfterBluetooth = false;
            startActivityForResult(new Intent(this, DeviceActivity.class), REQUEST_DEVICE);
        }
    }

    // ---- screens ----

    public void setCurrFragment(Fragment fragment) {
        currFragment = fragment;
    }

    private void replace(Fragment fragment) {
        // only the measuring screen takes the sensor's data, and it sets its own handler
        fragment_handler = null;
        getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        setCurrFragment(fragment);
    }

    /** A screen that a tab leads to: shown in the content area without the tab bar. */
    public void openScreen(Fragment fragment) {
        tabBar.setVisibility(View.GONE);
        replace(fragment);
    }

    public void showTabbar() {
        tabBar.setVisibility(View.VISIBLE);
    }

    /** Back to the first screen of tab 0 (home), 1 (measure) or 2 (settings). */
    public void backToMainFragment(int tab) {
        showTabbar();
        RadioButton button = (RadioButton) tabBar.getChildAt(tab);
        if (button.isChecked()) {
            replace(tabFragments.get(tab));
        } else {
            button.setChecked(true);
        }
    }

    public void gotoHomeFragment() {
        backToMainFragment(0);
    }

    /** After the measurement ends without a finger: back to the choice of location. */
    public void gotoMainFragment() {
        backToMainFragment(1);
    }

    public void gotoRecordMainFragment() {
        openScreen(new RecordMainFragment());
    }

    public void setContentForRecordDetailFragment(RecordItem item) {
        detailItem = item;
        openScreen(new RecordDetailFragment());
    }

    public RecordItem getContentForRecordDetailFragment() {
        return detailItem;
    }

    public void gotoShareFragment(RecordItem item) {
        shareItem = item;
        openScreen(new ShareFragment());
    }

    public RecordItem getShareItem() {
        return shareItem;
    }

    public void gotoReportListFragment() {
        openScreen(new ReportListFragment());
    }

    public void gotoUserInfoFragment() {
        openScreen(new SettingsUserInfoFragment());
    }

    public void gotoAlarmFragment() {
        openScreen(new SettingsAlarmFragment());
    }

    public void gotoAboutFragment() {
        openScreen(new SettingsAboutFragment());
    }

    /** The member whose records the record list shows. */
    public void setCurrent(String name, String userId) {
        currentName = name;
        currentUserId = userId;
    }

    public String getCurrentUser() {
        return currentName;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    // ---- measuring ----

    /**
     * The place to measure (1-3 on the body, 4 as the doctor advises, 4-8 the leads V2-V6); from
     * another screen it leads on to the choice of lead and time.
     */
    public void setMeasureLocation(int location) {
        measureLocation = location;
        if (!(currFragment instanceof MeasureSelectTimeFragment1)) {
            openScreen(new MeasureSelectTimeFragment1());
        }
    }

    public int getMeasureLocation() {
        return measureLocation;
    }

    public void setMeasureLocationString(String location) {
        measureLocationString = location;
    }

    public String getMeasureLocationString() {
        return measureLocationString;
    }

    /** The length of the measurement in seconds (30 or 180); the measurement starts. */
    public void setMeasureTime(int seconds) {
        measureTime = seconds;
        openScreen(new MeasureFragment());
    }

    public int getMeasureTime() {
        return measureTime;
    }

    /** A new record for the measurement that starts; it is also the one the result pages show. */
    public RecordItem getRecordItem() {
        RecordItem item = new RecordItem();
        RegUser user = RegUserManager.getInstance(this).getCurrentUser();
        item.setUserId(user.getUserId());
        item.setLocation(measureLocation);
        item.setMeasureTimeLength(measureTime);
        item.setComment("");
        resultItem = item;
        return item;
    }

    public void gotoMeasureResultFragment() {
        openScreen(new MeasureResultFragment());
    }

    public void goToNextMeasureResultFragment() {
        openScreen(new MeasureResultFragment2());
    }

    public void setResultItem(RecordItem item) {
        resultItem = item;
    }

    public RecordItem getResultItem() {
        return resultItem;
    }

    public WaveAssistant getAssistant() {
        if (assistant == null) {
            assistant = new WaveAssistant();
            assistant.setCacheSize(AppConstant.SampleRate_new);
        }
        return assistant;
    }

    public void createImageLoadView() {
        CommonUtils.addLoadView(this);
    }

    public void removeImageLoadView() {
        CommonUtils.removeLoadView();
    }

    /** Shown while the measure tab waits for the sensor. */
    public void createImageLoadViewBT() {
        CommonUtils.addLoadView(this);
    }

    public void removeImageLoadViewBT() {
        CommonUtils.removeLoadView();
    }

    /**
     * Called only by MeasureResultFragment.addSmTV, which nothing calls; there is nothing to add.
     */
    public void addSmTV() {
    }

    // ---- the sensor ----

    public boolean isAllPermissionChecked() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Binds the sensor's service when it is not bound. */
    public void initBT() {
        if (bleService == null) {
            bindService(new Intent(this, BluetoothLeService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /** Whether the next Bluetooth screen's OK leads on to picking the sensor. */
    public void setPickDeviceAfterBluetooth(boolean pickDevice) {
        pickDeviceAfterBluetooth = pickDevice;
    }

    public void presentBluetoothActivity(boolean open) {
        Intent intent = new Intent(this, BlueToothConnectActivity.class);
        intent.putExtra("open", open);
        startActivityForResult(intent, REQUEST_BLUETOOTH);
    }

    public void setConnectHandler(Handler handler) {
        connectHandler = handler;
    }

    public void setDeviceHandler(Handler handler) {
        deviceHandler = handler;
    }

    /** The sensor's battery, "85%", or "" when no sensor is connected. */
    public String showBlePower() {
        return isConnected && battery >= 0 ? battery + "%" : "";
    }

    /** Closes the connection to the sensor and stops its service, when the sensor is unbound. */
    public void stopService() {
        if (bleService != null) {
            bleService.stop();
            bleService.close();
            bleService.setCallback(null);
            unbindService(serviceConnection);
            bleService = null;
        }
        onSensorState(BluetoothLeService.STATE_DISCONNECTED);
    }

    /** Connects the saved sensor; connect() keeps a link to it and replaces one to another sensor. */
    private void connectSavedDevice() {
        String address = SharedPreferencesManager.getInstance().getString("device_address", "");
        if (bleService != null && !"".equals(address)) {
            bleService.connect(address);
        }
    }

    private void onSensorState(int state) {
        if (state == BluetoothLeService.STATE_READY && bleService != null) {
            bleService.start();
        }
        boolean connected = state == BluetoothLeService.STATE_READY;
        if (connected == isConnected) {
            return;
        }
        isConnected = connected;
        if (connectHandler != null) {
            connectHandler.sendEmptyMessage(connected ? 1 : 2);
        }
        if (!connected && deviceHandler != null) {
            deviceHandler.sendEmptyMessage(2);
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            bleService.initialize();
            bleService.setCallback(sensorCallback);
            // the service may be connected already, from an earlier main screen
            onSensorState(bleService.getCurrentState());
            connectSavedDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
            onSensorState(BluetoothLeService.STATE_DISCONNECTED);
        }
    };

    private final IDataStatesCallback sensorCallback = new IDataStatesCallback() {
        @Override
        public void onStateChanged(final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSensorState(state);
                }
            });
        }

        @Override
        public void onECGResult(ECGResult result) {
            Log.d(TAG, "ECGResult: " + result);
        }

        @Override
        public void onDataReceived(DataType type, int value) {
            if (type == DataType.DATA_BATTERY) {
                battery = value;
                return;
            }
            Handler handler = fragment_handler;
            if (handler == null) {
                return;
            }
            Map<DataType, Integer> map = Collections.singletonMap(type, value);
            int what = type == DataType.DATA_RAW ? MSG_RAW : type == DataType.DATA_POOR_SIGNAL ? MSG_POOR_SIGNAL : MSG_HEART_RATE;
            handler.obtainMessage(what, map).sendToTarget();
        }
    };
}
