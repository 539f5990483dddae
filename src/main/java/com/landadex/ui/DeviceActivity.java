/*
 * Lets the user pick a BLE device. onCreate binds BluetoothLeService, and once the service
 * connects a time-limited LE scan starts, with its hits added to a DeviceAdapter shown in the
 * list. Tapping a row stops the scan, saves the device's address and a Gson JSON copy to shared
 * preferences, and finishes with RESULT_OK; the back button finishes with RESULT_CANCELED. Any
 * MessageEvent posted on EventBus while the activity is started also closes it. onCreate sets up
 * mHandler, mBluetoothAdapter and adapter, and every scan call needs them.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.BTDeviceListAdapter;
import com.landadex.ecg.BluetoothLeService;
import com.landadex.ecg.DataType;
import com.landadex.ecg.ECGResult;
import com.landadex.ecg.IDataStatesCallback;
import com.landadex.ecg.MessageEvent;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceActivity extends AppCompatActivity {

    private final static String TAG = DeviceActivity.class.getSimpleName();

    /**
     * Checked by start and onDestroy; onServiceDisconnected sets it back to null.
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * Set when a scan starts and cleared by the timed or explicit stop; start returns early while
     * it is true.
     */
    private boolean mScanning;

    private DeviceAdapter adapter;
    private Dialog selectDialog;
    private BTDeviceListAdapter deviceListAdapter = null;
    private ListView list_select;
    private BluetoothDevice mBluetoothDevice = null;
    private Handler mHandler = null;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Scan length in milliseconds, so each scan stops itself ten seconds after it starts.
     */
    private static final long SCAN_PERIOD = 10000;

    @Bind(R.id.deviceListView)
    ListView deviceListView;

    @OnClick(R.id.ib_back)
    void onBack() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private RegUser user;

    /**
     * Restarts from an empty list: stops the current scan, clears the rows and the remembered
     * selection, then scans again, which schedules a new timed stop.
     */
    @OnClick(R.id.tv_login)
    void onRefresh() {
        scanLeDevice(false);
        adapter.clear();
        mBluetoothDevice = null;
        scanLeDevice(true);
    }

    /**
     * Delivered on the main thread whatever thread posted the event; every MessageEvent closes the
     * screen without setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        finish();
    }

    /**
     * Paired with the unregister in onStop, so events arrive only while the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_devices, null);
        setContentView(contentView);
        ButterKnife.bind(this);

        // setUpDeviceListView replaces this adapter once the service connects; no scan runs before
        // then, so it stays empty.
        adapter = new DeviceAdapter(YNOApplication.getInstance());
        deviceListView.setAdapter(adapter);

        // Must run before any scan, because scanLeDevice posts its timed stop to this handler.
        createHandler();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
        // Binding is asynchronous; scanning begins only from onServiceConnected.
        initEnv();
    }

    /**
     * Starting posts a stop after SCAN_PERIOD to the main-looper handler, then begins the LE scan;
     * stopping clears the flag and stops the same callback. onDestroy removes any pending delayed
     * stop.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Results are posted to the UI thread before they touch the adapter, because adapter changes
     * must happen on that thread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            Log.e("", "onLeScan#########: " + (device != null ? device.toString() : ""));
                            // Unnamed devices are skipped and only devices named exactly RNS141
                            // are listed; addDevice drops repeats of the same device.
                            if (device.getName() != null) {
                                if (device.getName().equals("RNS141")) {
                                    adapter.addDevice(device);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            };

    /**
     * Swaps in an adapter tied to this activity and attaches row click handling; startScan calls
     * it right after starting a scan.
     */
    private void setUpDeviceListView() {
        adapter = new DeviceAdapter(this);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(selectDeviceItemClickListener);
    }

    /**
     * A tap ends the selection. The scan stops, each visible row's image is reset to unselected,
     * the tapped row is marked selected, the device is saved, and the activity finishes with
     * RESULT_OK. Only visible children can be reset, because the list reuses row views and each
     * one carries a ViewHolder tag.
     */
    private AdapterView.OnItemClickListener selectDeviceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.d(TAG, "Rico ####  list_select onItemClick     " + position);

            scanLeDevice(false);
            for (int i = 0; i < deviceListView.getChildCount(); i++) {
                View layout = deviceListView.getChildAt(i);
                DeviceAdapter.ViewHolder viewHolder = (DeviceAdapter.ViewHolder) layout.getTag();
                viewHolder.imageView.setImageResource(R.drawable.unselected);
            }

            if (mBluetoothDevice != null && mBluetoothDevice.getAddress().equals(adapter.getItem(position).getAddress())) {
                DeviceAdapter.ViewHolder viewHolder = (DeviceAdapter.ViewHolder) view.getTag();
                viewHolder.imageView.setImageResource(R.drawable.selected);
                mBluetoothDevice = adapter.getItem(position);
            } else {
                DeviceAdapter.ViewHolder viewHolder = (DeviceAdapter.ViewHolder) view.getTag();
                viewHolder.imageView.setImageResource(R.drawable.selected);
                mBluetoothDevice = adapter.getItem(position);
            }
            saveDevice(mBluetoothDevice);
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };


    /**
     * The null check and the address come from mBluetoothDevice, and only the JSON comes from the
     * argument. With no selection both keys are written as null; otherwise the address goes under
     * device_address and the Gson JSON form under bluetooth_device.
     */
    private void saveDevice(BluetoothDevice device) {
        SharedPreferences sp = SharedPreferencesManager.getInstance();
        if (mBluetoothDevice == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("device_address", null).apply();
            editor.putString("bluetooth_device", null);
            editor.commit();

        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("device_address", mBluetoothDevice.getAddress());
            Gson gson = new Gson();
            String deviceJson = gson.toJson(device);
            Log.d("string", deviceJson);
            editor.putString("bluetooth_device", deviceJson).apply();
            editor.commit();
        }

    }

    /**
     * Runs when the service connects: it starts a fresh scan and then installs the list adapter
     * and click listener.
     */
    private void startScan() {
        Log.d(TAG, "startScan");
        scanLeDevice(true);
        setUpDeviceListView();

    }

    /**
     * Connecting is what starts scanning; a disconnect only drops the service reference.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected");
            mBluetoothLeService = null;
        }
    };

    /**
     * Turns service states into toasts: states 0, 1 and 4 each show a message, and state 4 also
     * calls runStart. Other states, data values and results only log or do nothing.
     */
    private IDataStatesCallback callback = new IDataStatesCallback() {
        int tmp;

        @Override
        public void onDataReceived(DataType type, int value) {
        }

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    Toast.makeText(DeviceActivity.this, R.string.lost_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DeviceActivity.this, R.string.connect_begin, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(DeviceActivity.this, R.string.connect_success, Toast.LENGTH_SHORT).show();
                    runStart();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onECGResult(ECGResult result) {
            Log.d(TAG, "ECGResult:" + result);
        }

    };

    /**
     * Asks the service to start only when no scan is running, the service is present and its state
     * is neither 0 nor 1 to 3; any failed check simply returns.
     */
    private void start() {
        Log.d(TAG, "btn_start clicked");

        if (mScanning) {
            Log.d(TAG, "Scaning ... ");
            return;
        }
        if (mBluetoothLeService == null) {
            Log.d(TAG, "service is null ");
            return;
        }
        int state = mBluetoothLeService.getCurrentState();
        if (state == 0) {
            return;
        }
        // States 1, 2 and 3 mean a connection is already in progress or established
        switch (state) {
            case 1:
            case 2:
            case 3:

                return;
            default:
                break;
        }
        boolean result = mBluetoothLeService.start();
        Log.d(TAG, "Start result: " + result);
    }

    private void stop() {
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; onDestroy releases this binding.
     */
    private void initEnv() {

        Intent bindIntent = new Intent(this, BluetoothLeService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Built on the main looper, so the timed scan stop runs on the UI thread; handleMessage passes
     * every message on to the base class.
     */
    private void createHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Lets the state callback run start on the UI thread, whatever thread the callback comes from.
     */
    public void runStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * Undoes the onStart registration; the scan and service binding stay active until onDestroy.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        stop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timed scan stop so it cannot run after the screen is gone, and stops
        // the scan itself.
        mHandler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
        // Releases the initEnv binding; the service's GATT connection is closed only when the
        // service reports one exists.
        unbindService(mServiceConnection);
        if (mBluetoothLeService != null
                && mBluetoothLeService.isGattExist()) {
            mBluetoothLeService.close();
        }
        mBluetoothLeService = null;
        Log.d(TAG, "onDestroyView");
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
