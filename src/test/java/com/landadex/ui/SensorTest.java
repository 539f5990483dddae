/*
 * Robolectric tests of binding, connecting, losing and replacing an ECG sensor from the main
 * screen, with EcgSensor objects created by Bluetooth address. A test signs in, or uses
 * signInWithSensor for a sensor already bound. It then walks the Bluetooth screen and the
 * DeviceActivity scan list, handing each activity result back by hand through Robolectric shadows.
 * After that it polls with waitFor until MainActivity.isConnected or the sensors' streaming state
 * matches. The bound address is read from the device_address preference and the status from the
 * device_connection text.
 */
package com.landadex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.fragments.MeasureMainFragment;
import com.landadex.global.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import sensor.EcgSensor;

public class SensorTest extends AppTestCase {

    /**
     * Connection status as the home screen's device_connection text shows it.
     */
    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.device_connection)).getText().toString();
    }

    /**
     * Polls until the activity's public isConnected flag equals the wanted value, since connecting
     * and disconnecting do not finish within the triggering call.
     */
    private static void waitForConnected(final MainActivity main, final boolean connected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isConnected == connected;
            }
        });
    }

    /**
     * The device list the main screen opened: the scan lists the sensors, the one with the name
     * shown is picked, and the main screen comes back before the list is destroyed.
     */
    private static void pickFromTheScan(MainActivity main, final int sensors, String shownName) throws Exception {
        // The request is taken here so that its intent can be handed back to main as RESULT_OK
        // once a sensor is picked.
        ShadowActivity.IntentForResult deviceRequest = shadowOf(main).getNextStartedActivityForResult();
        final DeviceActivity devices = launchNext(DeviceActivity.class);
        final ListView list = devices.findViewById(R.id.deviceListView);
        // The scan fills the list over time. Each poll idles 50 ms and then checks that exactly
        // `sensors` rows are shown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                idleFor(50);
                return list.getChildCount() == sensors;
            }
        });
        // Rows are matched by their device_suffix text, not by address. For example, the sensor at
        // 00:11:22:33:AA:BB is shown as RNS141AABB.
        for (int i = 0; i < sensors; i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.device_suffix)).getText().toString().equals(shownName)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Robolectric does not route the result from the finished list to main, so the test
        // delivers it itself.
        assertTrue(devices.isFinishing());
        shadowOf(main).receiveResult(deviceRequest.intent, Activity.RESULT_OK, null);
        returnTo(main);
        destroy(devices);
    }

    @Test
    public void bluetoothOnThenTheScanListsTheSensorAndPickingItConnectsIt() throws Exception {
        // The sensor is switched on so the scan can list it. Bluetooth starts off, so tapping the
        // status opens the Bluetooth screen instead of the scan.
        EcgSensor sensor = new EcgSensor("00:11:22:33:AA:BB");
        sensor.switchOn();
        BluetoothAdapter.getDefaultAdapter().disable();
        registerOnServer("13800001111", "sensor1", "陈一", "13900001111");
        final MainActivity main = signIn("13800001111", "sensor1");
        // With nothing bound, the status shows device_unbinded.
        assertEquals(main.getString(R.string.device_unbinded), status(main));

        // Bluetooth is off: the Bluetooth screen, where the system switches it on
        click(main, R.id.device_connection);
        ShadowActivity.IntentForResult bluetoothRequest = shadowOf(main).getNextStartedActivityForResult();
        BlueToothConnectActivity bluetooth = launchNext(BlueToothConnectActivity.class);
        click(bluetooth, R.id.bluetooth_on_off);
        ShadowActivity.IntentForResult enable = shadowOf(bluetooth).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // declined in the system's dialog: the next tap asks again
        shadowOf(bluetooth).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        click(bluetooth, R.id.bluetooth_on_off);
        enable = shadowOf(bluetooth).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Robolectric's adapter is switched on by hand, because delivering the enable request's
        // result does not change the adapter's state.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(bluetooth).receiveResult(enable.intent, Activity.RESULT_OK, null);
        click(bluetooth, R.id.bluetooth_return_main);
        // Leaving the Bluetooth screen sets RESULT_OK, which the test then passes on to main.
        assertEquals(Activity.RESULT_OK, shadowOf(bluetooth).getResultCode());
        shadowOf(main).receiveResult(bluetoothRequest.intent, Activity.RESULT_OK, null);

        pickFromTheScan(main, 1, "RNS141AABB");
        // Picking a row stores the chosen sensor's address under device_address.
        assertEquals("00:11:22:33:AA:BB", SharedPreferencesManager.getInstance().getString("device_address", ""));

        waitForConnected(main, true);
        // Once connected, the status shows RNS141 without the address suffix that the scan list
        // adds.
        assertEquals("RNS141", status(main));
        // The battery level comes some time after the connection, so it is polled for; 86% is the
        // value this test expects.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.showBlePower().equals("86%");
            }
        });
        click(main, R.id.rb_measure);
        // idleFor(0) runs the pending main-thread work, so the measure fragment has written its
        // power text before the check.
        idleFor(0);
        assertEquals("设备电量：86%", ((TextView) main.findViewById(R.id.power)).getText().toString());
    }

    @Test
    public void aDroppedConnectionShowsDisconnectedAndUnbindingForgetsTheSensor() throws Exception {
        EcgSensor sensor = new EcgSensor("00:11:22:33:CC:DD");
        // a sensor bound in an earlier session is connected at the start
        final MainActivity main = signInWithSensor(sensor, "13800002222", "sensor2");
        assertEquals("RNS141", status(main));

        // After the link drops, the status reads home_alert_disconnected rather than
        // device_unbinded, because the address is still stored.
        sensor.dropConnection();
        waitForConnected(main, false);
        assertEquals(main.getString(R.string.home_alert_disconnected), status(main));

        // Coming back to main connects again to the sensor whose address is still stored.
        returnTo(main);
        waitForConnected(main, true);
        click(main, R.id.rb_settings);
        // Unbinding asks for confirmation in an AlertDialog, and the test clicks its positive
        // button.
        click(main, R.id.rl_unbond);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(main.isConnected);
        assertFalse(sensor.isStreaming());
        // The default "x" tells a missing key apart from a stored empty value; the assertion needs
        // device_address stored as "".
        assertEquals("", SharedPreferencesManager.getInstance().getString("device_address", "x"));
        click(main, R.id.rb_record);
        assertEquals(main.getString(R.string.device_unbinded), status(main));
        // A later resume with a second of idle time does not connect again once the address is
        // gone.
        returnTo(main);
        idleFor(1000);
        assertFalse(main.isConnected);
    }

    @Test
    public void anotherSensorPickedReplacesTheConnectedOneAndANewSignInFindsItConnected() throws Exception {
        // The two addresses differ only in the last two bytes. The second sensor is switched on
        // here so the scan can list it, and the first is bound by signInWithSensor.
        final EcgSensor first = new EcgSensor("0C:1D:2E:3F:C3:D4");
        final EcgSensor second = new EcgSensor("0C:1D:2E:3F:A1:B2");
        second.switchOn();
        final MainActivity main = signInWithSensor(first, "13800003333", "sensor3");
        assertTrue(first.isStreaming());

        // home's device row with Bluetooth on, then the second sensor from the list
        click(main, R.id.device_connection);
        ShadowActivity.IntentForResult bluetoothRequest = shadowOf(main).getNextStartedActivityForResult();
        BlueToothConnectActivity bluetooth = launchNext(BlueToothConnectActivity.class);
        click(bluetooth, R.id.bluetooth_return_main);
        shadowOf(main).receiveResult(bluetoothRequest.intent, Activity.RESULT_OK, null);
        // The scan must list both sensors, and the second is picked by its shown name, RNS141A1B2.
        pickFromTheScan(main, 2, "RNS141A1B2");
        // All three conditions are polled together: the new sensor streams, the old one has
        // stopped, and main is connected. They change at different moments.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return second.isStreaming() && !first.isStreaming() && main.isConnected;
            }
        });
        assertEquals("RNS141", status(main));

        // switch user, and a new sign-in finds the sensor connected
        click(main, R.id.rb_settings);
        // fp_ensure on the settings screen is used to switch user. main is destroyed by hand and
        // the first page is launched in its place.
        click(main, R.id.fp_ensure);
        destroy(main);
        FirstPageActivity firstPage = launchNext(FirstPageActivity.class);
        type(firstPage, R.id.mobile_number, "13800003333");
        type(firstPage, R.id.password, "sensor3");
        click(firstPage, R.id.btn_login);
        MainActivity next = launchNext(MainActivity.class);
        idleFor(0);
        // The new MainActivity reports the sensor connected after only idleFor(0), with no scan.
        assertTrue(next.isConnected);
        assertEquals("RNS141", status(next));
        click(next, R.id.rb_measure);
        // After 4000 ms the measure screen is still shown, unlike MainScreenTest's no-sensor case,
        // which falls back to home after the same idle time.
        idleFor(4000);
        assertTrue(shown(next) instanceof MeasureMainFragment);
        assertTrue(second.isStreaming());
    }
}
