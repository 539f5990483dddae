/*
 * Drives one sensor link through a fixed chain. connect() opens GATT, and the connected event
 * starts service discovery. Discovery enables notifications on the data characteristic, and the
 * descriptor-write reply marks the link ready. Only then can start() write the start command. From
 * that point each notification is passed to parse(), which splits it into records for the
 * callback. The state and streaming fields are shared between the GATT callback thread and
 * callers, and the callback is invoked on whichever of these threads made the change.
 */
package com.landadex.ecg;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * The link to the ECG sensor ("RNS141") over Bluetooth LE. One GATT connection at a time; its
 * state goes to the callback as 0 disconnected, 1 connecting, 2 connected, 3 discovering services,
 * 4 ready (notifications on). start() and stop() switch the stream on and off.
 *
 * The sensor's GATT service SERVICE_UUID has a notify characteristic DATA_UUID and a write
 * characteristic COMMAND_UUID, which takes one byte: COMMAND_START or COMMAND_STOP. Each
 * notification is a run of 4-byte records: a code (DataType's: 1 raw ECG sample, 2 skin contact,
 * 0 = none, 3 heart rate, 4 battery percent) and the value as a signed 24-bit big-endian number.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final byte COMMAND_START = 1;
    public static final byte COMMAND_STOP = 2;
    public static final int RECORD_SIZE = 4;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCOVERING = 3;
    public static final int STATE_READY = 4;

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;
    /**
     * Volatile because GATT callbacks write it, while getCurrentState() reads it from other
     * threads.
     */
    private volatile int state = STATE_DISCONNECTED;
    /**
     * True from a successful start() until stop(), close() or a disconnect. It tells a stream cut
     * by a lost link apart from an idle link.
     */
    private volatile boolean streaming;
    /**
     * A single listener; while it is null, every state, result and data report is dropped.
     */
    private IDataStatesCallback callback;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Looks the adapter up once and caches it. It returns false on a device without Bluetooth.
     * connect() calls it too, so connecting without an earlier initialize() still works.
     */
    public boolean initialize() {
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager == null ? null : manager.getAdapter();
        }
        return adapter != null;
    }

    public void setCallback(IDataStatesCallback callback) {
        this.callback = callback;
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Connects to the device at the address, replacing a connection to another one.
     */
    public boolean connect(String address) {
        // Rejects empty or malformed addresses before the adapter is touched.
        // checkBluetoothAddress accepts only the upper-case colon form, such as 00:11:22:33:AA:BB.
        if (address == null || address.isEmpty() || !initialize() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // For the same device, while connecting or connected this is a no-op that returns true, so
        // repeated calls such as MainActivity's onResume do not restart the link. After a
        // disconnect, the kept gatt object reconnects.
        if (gatt != null && address.equals(this.address)) {
            if (state != STATE_DISCONNECTED) {
                return true;
            }
            setState(STATE_CONNECTING);
            return gatt.connect();
        }
        // For a different address, the old link is closed first, which resets state to
        // disconnected and clears streaming, and then the new one is opened.
        close();
        this.address = address;
        setState(STATE_CONNECTING);
        // autoConnect false asks for a direct connection now; the outcome arrives later in
        // gattCallback.onConnectionStateChange.
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    /**
     * Only requests disconnection and keeps the gatt object. The state changes when
     * onConnectionStateChange reports it, so a later connect() to the same address can reuse the
     * object.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public boolean start() {
        // Allowed only once notifications are on (READY). The return value of writeCharacteristic
        // means the write was started, not that the sensor acknowledged it.
        if (state != STATE_READY || !sendCommand(COMMAND_START)) {
            return false;
        }
        streaming = true;
        return true;
    }

    public void stop() {
        // Does nothing unless a stream is running. If the stop write cannot be started, streaming
        // stays true and no result is reported.
        if (streaming && sendCommand(COMMAND_STOP)) {
            streaming = false;
            report(ECGResult.ECGTerminatedNormally);
        }
    }

    public boolean isGattExist() {
        return gatt != null;
    }

    /**
     * Releases the connection; the service can connect again afterwards.
     */
    public void close() {
        if (gatt == null) {
            return;
        }
        // A closed gatt delivers no further callbacks, and any late one would fail the g != gatt
        // check, so the disconnected state is set here by hand.
        gatt.close();
        gatt = null;
        address = null;
        streaming = false;
        setState(STATE_DISCONNECTED);
    }

    private boolean sendCommand(byte command) {
        // Finds nothing before connection or before service discovery has filled the gatt's
        // service list, so the command is refused then.
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(COMMAND_UUID);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(new byte[]{command});
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Notifies on the caller's thread: the thread of connect() or close(), or the GATT callback
     * thread for link events.
     */
    private void setState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    private void report(ECGResult result) {
        if (callback != null) {
            callback.onECGResult(result);
        }
    }

    /**
     * Hands each record of a notification to the callback.
     */
    void parse(byte[] packet) {
        // Steps 4 bytes at a time, and trailing bytes short of a full record are ignored. For
        // example, a 10-byte packet yields 2 records and drops the last 2 bytes.
        for (int i = 0; i + RECORD_SIZE <= packet.length; i += RECORD_SIZE) {
            // Unknown codes, including 0, give null, and that record is skipped.
            DataType type = DataType.fromCode(packet[i]);
            // The top byte is left signed so that its sign fills the upper bits. For example,
            // bytes FF FF 38 give 0xFFFF0000 | 0xFF00 | 0x38 = -200, and 00 01 00 gives 256.
            int value = (packet[i + 1] << 16) | ((packet[i + 2] & 0xff) << 8) | (packet[i + 3] & 0xff);
            if (type != null && callback != null) {
                callback.onDataReceived(type, value);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Ignores events from a gatt that was replaced or closed, so a stale link cannot
            // change the state of the current one.
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Reports connected and then discovering at once, so the listener sees both states
                // in order before discovery starts.
                setState(STATE_CONNECTED);
                setState(STATE_DISCOVERING);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Captured before clearing, so that only a stream that was actually running is
                // reported as a lost connection.
                boolean wasStreaming = streaming;
                streaming = false;
                setState(STATE_DISCONNECTED);
                if (wasStreaming) {
                    report(ECGResult.ECGTerminatedLostConnection);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic data = service == null ? null : service.getCharacteristic(DATA_UUID);
            BluetoothGattDescriptor config = data == null ? null : data.getDescriptor(CLIENT_CONFIG_UUID);
            // A failed discovery or any missing service, characteristic or descriptor ends the
            // attempt with a result and a disconnect, rather than leaving a link with no data.
            if (status != BluetoothGatt.GATT_SUCCESS || config == null || !g.setCharacteristicNotification(data, true)) {
                Log.d(TAG, "the sensor's data characteristic was not found");
                report(ECGResult.ECGTerminatedNoCharacterisc);
                g.disconnect();
                return;
            }
            // Notifications flow only after this descriptor write, and READY waits for
            // onDescriptorWrite to confirm it.
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                setState(STATE_READY);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Changes on any other characteristic are ignored.
            if (DATA_UUID.equals(characteristic.getUuid())) {
                parse(characteristic.getValue());
            }
        }
    };
}
