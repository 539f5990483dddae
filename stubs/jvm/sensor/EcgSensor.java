/*
 * Stand-in for the ECG sensor "RNS141" (a Bluetooth LE device), built on Robolectric's Bluetooth
 * shadows. Switched on, it answers the app's LE scans; it accepts a GATT connection, offers the
 * service BluetoothLeService looks for, and once the app writes the start command it streams a
 * computed ECG at AppConstant.SampleRate_new samples a second, with skin contact, heart rate and
 * battery, in BluetoothLeService's packet format. A test can lift and place the finger and drop
 * the connection.
 */
package sensor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.landadex.ecg.BluetoothLeService;
import com.landadex.global.AppConstant;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EcgSensor {
    public static final String NAME = "RNS141";
    /** The codes of the sensor's records, as BluetoothLeService reads them. */
    private static final int RAW = 1;
    private static final int SKIN_CONTACT = 2;
    private static final int HEART_RATE = 3;
    private static final int BATTERY = 4;
    /** Samples per packet: AppConstant.SampleRate_new / 15 packets, about 41 a second. */
    private static final int SAMPLES_PER_PACKET = 15;

    private static final List<EcgSensor> made = new ArrayList<>();

    private final String address;
    private final BluetoothDevice device;
    private volatile boolean fingerOn = true;
    private volatile int heartRate = 72;
    private volatile int battery = 86;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile Thread stream;
    private Thread advertiser;

    public EcgSensor(String address) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        synchronized (made) {
            made.add(this);
        }
    }

    /** Every sensor made so far goes off, as at the end of a session. */
    public static void switchAllOff() {
        synchronized (made) {
            for (EcgSensor sensor : made) {
                sensor.switchOff();
            }
            made.clear();
        }
    }

    public String getAddress() {
        return address;
    }

    /** Powered on: advertises to every LE scan the app runs, until switched off. */
    public synchronized void switchOn() {
        if (advertiser != null) {
            return;
        }
        advertiser = new Thread(() -> {
            Set<BluetoothAdapter.LeScanCallback> answered = new HashSet<>();
            while (!Thread.currentThread().isInterrupted()) {
                Set<BluetoothAdapter.LeScanCallback> scans =
                        new HashSet<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
                answered.retainAll(scans);
                for (BluetoothAdapter.LeScanCallback scan : scans) {
                    if (answered.add(scan)) {
                        scan.onLeScan(device, -60, advertisement());
                    }
                }
                if (!sleep(100)) {
                    return;
                }
            }
        }, "RNS141 advertising");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    public synchronized void switchOff() {
        if (advertiser != null) {
            advertiser.interrupt();
            advertiser = null;
        }
        dropConnection();
    }

    public void liftFinger() {
        fingerOn = false;
    }

    public void placeFinger() {
        fingerOn = true;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /** The link is lost: the app is told, as the Bluetooth stack would. */
    public void dropConnection() {
        stopStream();
        BluetoothGatt connected = gatt;
        if (connected != null) {
            gatt = null;
            ShadowBluetoothGatt shadow = Shadow.extract(connected);
            shadow.notifyDisconnection(address);
        }
    }

    public boolean isStreaming() {
        return stream != null;
    }

    // ---- the GATT side ----

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BluetoothLeService.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BluetoothLeService.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(command);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        // the sensor sees what the app writes, then the app gets its usual answer
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    stopStream();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                byte[] value = written.getValue();
                if (value != null && value.length == 1 && value[0] == BluetoothLeService.COMMAND_START) {
                    startStream(g, data);
                } else if (value != null && value.length == 1 && value[0] == BluetoothLeService.COMMAND_STOP) {
                    stopStream();
                }
                app.onCharacteristicWrite(g, written, status);
            }
        });
        gatt = newGatt;
        // the link comes up a moment later, off the app's thread
        Thread link = new Thread(() -> {
            if (sleep(50) && gatt == newGatt) {
                shadow.notifyConnection(address);
            }
        }, "RNS141 link");
        link.setDaemon(true);
        link.start();
    }

    private synchronized void startStream(final BluetoothGatt g, final BluetoothGattCharacteristic data) {
        if (stream != null) {
            return;
        }
        final ShadowBluetoothGatt shadow = Shadow.extract(g);
        stream = new Thread(() -> {
            long start = System.nanoTime();
            long sent = 0;
            long second = -1;
            while (stream == Thread.currentThread()) {
                if (shadow.isClosed()) {
                    // the app closed its client: the link goes down and the sensor stops
                    if (gatt == g) {
                        gatt = null;
                    }
                    stopStream();
                    return;
                }
                long elapsed = System.nanoTime() - start;
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                if (elapsed / 1000000000L != second) {
                    second = elapsed / 1000000000L;
                    record(packet, SKIN_CONTACT, fingerOn ? 1 : 0);
                    record(packet, HEART_RATE, fingerOn ? heartRate : 0);
                    record(packet, BATTERY, battery);
                }
                long due = elapsed * AppConstant.SampleRate_new / 1000000000L;
                while (sent < due && packet.size() < SAMPLES_PER_PACKET * BluetoothLeService.RECORD_SIZE * 2) {
                    record(packet, RAW, fingerOn ? sample(sent) : 0);
                    sent++;
                }
                if (packet.size() > 0) {
                    byte[] value = packet.toByteArray();
                    data.setValue(value);
                    app.onCharacteristicChanged(g, data, value);
                }
                if (!sleep(1000L * SAMPLES_PER_PACKET / AppConstant.SampleRate_new)) {
                    return;
                }
            }
        }, "RNS141 stream");
        stream.setDaemon(true);
        stream.start();
    }

    private synchronized void stopStream() {
        Thread running = stream;
        stream = null;
        if (running != null) {
            running.interrupt();
        }
    }

    /**
     * The n-th sample of a computed ECG: P wave, QRS complex and T wave at the heart rate, on a
     * slowly wandering baseline, in the sensor's raw units.
     */
    int sample(long n) {
        double t = (double) n / AppConstant.SampleRate_new;
        double beat = 60.0 / heartRate;
        double phase = (t % beat) / beat;
        double value = 1500 * Math.exp(-Math.pow((phase - 0.15) / 0.025, 2))
                - 1800 * Math.exp(-Math.pow((phase - 0.28) / 0.008, 2))
                + 15000 * Math.exp(-Math.pow((phase - 0.30) / 0.010, 2))
                - 3500 * Math.exp(-Math.pow((phase - 0.32) / 0.010, 2))
                + 3000 * Math.exp(-Math.pow((phase - 0.55) / 0.045, 2));
        return (int) (value + 4000 * Math.sin(2 * Math.PI * 0.25 * t));
    }

    private static void record(ByteArrayOutputStream packet, int code, int value) {
        packet.write(code);
        packet.write(value >> 16);
        packet.write(value >> 8);
        packet.write(value);
    }

    /** The advertising record: its complete local name. */
    private static byte[] advertisement() {
        byte[] name = NAME.getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        return record;
    }

    private static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
