/*
 * Runs whole measurements against EcgSensor objects: the test signs in, chooses a location and
 * time, and changes the sensor's state while the countdown is running. Progress is followed by
 * polling in real time, waiting for a given fragment to appear in R.id.main_content or for the
 * elapsed-time text to reach a value. The results are then checked in several places: the
 * RecordItem the activity holds, the sample file and its zip, the fields the server received, and
 * the flags stored in RecordItemManager. The tests also cover the failure paths: lifting the
 * finger, an upload the server refuses that is sent at the next start, and a dropped connection.
 */
package com.landadex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.DeviceActivity;
import com.landadex.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sensor.EcgSensor;

public class MeasureTest extends AppTestCase {

    /**
     * Polls until the fragment in main_content is an instance of type, waiting up to millis, then
     * returns that fragment cast to the type.
     */
    private static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type, long millis)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(main.getFragmentManager().findFragmentById(R.id.main_content));
            }
        }, millis);
        return type.cast(main.getFragmentManager().findFragmentById(R.id.main_content));
    }

    private static String elapsed(MainActivity main) {
        // The elapsed-time text, in the form of a leading space followed by minutes:seconds, for
        // example " 00:03".
        return ((TextView) main.findViewById(R.id.tv_percent_1)).getText().toString();
    }

    /** The measure tab, the location, and for location 4 a lead, up to the choice of time. */
    private static void chooseLocation(MainActivity main, int location, int lead) throws Exception {
        click(main, R.id.rb_measure);
        waitForScreen(main, MeasureMainFragment.class, 5000);
        click(main, location);
        waitForScreen(main, MeasureSelectTimeFragment1.class, 5000);
        if (lead != 0) {
            click(main, lead);
        }
    }

    private static List<String> lines(String path) throws Exception {
        // Reads the whole sample file. The tests count its lines to check how long the recording
        // lasted.
        return Files.readAllLines(new File(path).toPath());
    }

    @Test
    public void thirtySecondsAtOneLocationWithTheFingerLiftedOnceIsMeasuredUploadedAndSaved() throws Exception {
        EcgSensor sensor = new EcgSensor("00:11:22:33:00:01");
        final MainActivity main = signInWithSensor(sensor, "13700000001", "measure1");
        chooseLocation(main, R.id.iv_location1, 0);
        click(main, R.id.iv_time_30s);
        waitForScreen(main, MeasureFragment.class, 5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until three seconds have been counted, so that lifting the finger happens
                // in the middle of a run.
                return elapsed(main).equals(" 00:03");
            }
        });

        // the finger off for a moment: the countdown starts again, the recording too
        sensor.liftFinger();
        // The reset to " 00:00" shows that the countdown started over.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return elapsed(main).equals(" 00:00");
            }
        });
        sensor.placeFinger();
        // Taken once the finger is back on. A result arriving more than 28 seconds later shows
        // that the full 30 seconds were counted again from the restart.
        long restart = System.currentTimeMillis();
        MeasureResultFragment result = waitForScreen(main, MeasureResultFragment.class, 45000);
        assertTrue(System.currentTimeMillis() - restart > 28000);

        final RecordItem record = main.getResultItem();
        // 73 is the heart rate the app works out from this sensor's signal. The same value appears
        // below as " 073" on screen and as "73" in the upload.
        assertEquals(73, record.getHr());
        assertEquals(1, record.getLocation());
        assertEquals(main.getString(R.string.choose_measure_1), record.getLocationString());
        List<String> samples = lines(record.getDataPath());
        // 2*28*615 = 34440 and 2*33*615 = 40590, so the line count must fall between those two
        // figures. A recording that still held the samples from before the lift, or one cut short,
        // would fall outside the range.
        assertTrue(samples.size() + " lines", samples.size() > 2 * 28 * 615 && samples.size() < 2 * 33 * 615);
        // The zip sits beside the text file, under the same name with .zip in place of .txt.
        assertTrue(new File(record.getDataPath().replace(".txt", ".zip")).exists());
        // the result page draws the whole wave and shows its pictures
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Eleven pictures in the container are the sign that the result page has finished
                // drawing the wave.
                return ((LinearLayout) main.findViewById(R.id.imageContainer)).getChildCount() == 11;
            }
        });
        // The pictures are written under the files directory at userId/timeStamp/tmp.
        assertTrue(new File(main.getFilesDir(), record.getUserId() + "/" + record.getTimeStamp() + "/tmp/29.png").length() > 0);
        assertEquals(" 073", " " + ((TextView) main.findViewById(R.id.tv_hr)).getText());

        // These choices reappear in the upload: measure_1 becomes detectPersonalStatus "1",
        // feeling_2 becomes detectPersonalFeel "2", and measure_3 becomes the "1" in the third
        // place of the symptom string.
        click(main, R.id.measure_1);
        click(main, R.id.feeling_2);
        click(main, R.id.measure_result_next);
        waitForScreen(main, MeasureResultFragment2.class, 5000);
        click(main, R.id.measure_3);
        // the app left and taken up again: the chosen symptom stays chosen
        returnTo(main);
        ((EditText) main.findViewById(R.id.measure_comment)).setText("跑步后");
        click(main, R.id.measure_result_next);
        // The dialog with the WeChat button appearing is taken as the end of saving and uploading.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_goto_wechat) != null;
            }
        });

        // Returns the fields the server received for this user and time stamp, with numbers as
        // strings and the samples as bytes. It returns null if nothing arrived.
        Map<String, Object> uploaded = server.record(record.getUserId(), record.getTimeStamp());
        assertEquals("73", uploaded.get("rate"));
        assertEquals("1", uploaded.get("detectMethod"));
        assertEquals("30", uploaded.get("detectTimeLength"));
        assertEquals("1", uploaded.get("detectPersonalStatus"));
        assertEquals("2", uploaded.get("detectPersonalFeel"));
        assertEquals("跑步后", uploaded.get("detectPersonalMemo"));
        assertEquals("00100000", uploaded.get("symptom"));
        assertTrue(((byte[]) uploaded.get("data")).length > 1000);
        RecordItem saved = RecordItemManager.getInstance(main).getRecordItemByTimeStamp(record.getTimeStamp());
        // Both flags must be set: the form was filled in and the upload succeeded.
        assertEquals(1, saved.getFilled());
        assertEquals(1, saved.getIsUploaded());
    }

    @Test
    public void threeMinutesWithALeadOnANewlyPickedSensorAreSentAtTheNextStartAfterTheUploadFailed() throws Exception {
        EcgSensor sensor = new EcgSensor("00:11:22:33:00:02");
        final MainActivity main = signInWithSensor(sensor, "13700000002", "measure2");
        // The fourth location with lead measure_31 is stored as location 6 and labelled V4.
        chooseLocation(main, R.id.iv_location4, R.id.measure_31);

        // the sensor was forgotten ("can't connect"): the time leads to the device list first
        SharedPreferencesManager.getInstance().edit().putString("device_address", "").commit();
        click(main, R.id.iv_time_3min);
        // Taken before DeviceActivity is launched, so that the request's intent can be used below
        // to deliver the result back to main.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        DeviceActivity devices = launchNext(DeviceActivity.class);
        final ListView list = devices.findViewById(R.id.deviceListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Idling inside the poll lets the scan results queued on the main looper reach the
                // list.
                idleFor(50);
                return list.getChildCount() == 1;
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Hands the device list's result code back to main against the original request. After
        // this, the measurement must start.
        shadowOf(main).receiveResult(pick.intent, shadowOf(devices).getResultCode(), null);
        waitForScreen(main, MeasureFragment.class, 5000);
        returnTo(main);

        // The wait limit of 200000 ms is enough for a 180-second run, since waitFor polls in real
        // time.
        waitForScreen(main, MeasureResultFragment.class, 200000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((LinearLayout) main.findViewById(R.id.imageContainer)).getChildCount() == 11;
            }
        }, 60000);
        RecordItem record = main.getResultItem();
        assertEquals(6, record.getLocation());
        assertEquals("V4", record.getLocationString());
        assertEquals(180, record.getMeasureTimeLength());
        // 2*175*615 = 215250 lines is the lower bound for a run close to three minutes.
        assertTrue(lines(record.getDataPath()).size() > 2 * 175 * 615);

        // signed in elsewhere meanwhile: the server turns this session's upload down
        post("https://www.heartapp.example/WebApi/User/login", "phoneNumber", "13700000002", "password", "measure2",
                "platform", "4");
        // The app keeps its older session, which the server has just replaced, so this upload is
        // turned down.
        click(main, R.id.tv_save);
        waitForScreen(main, MeasureMainFragment.class, 5000);
        // Gives the background upload attempt real time to come back before the stored flag is
        // checked.
        Thread.sleep(2000);
        RecordItem stored = RecordItemManager.getInstance(main).getRecordItemByTimeStamp(record.getTimeStamp());
        assertEquals(0, stored.getIsUploaded());
        assertEquals(null, server.record(record.getUserId(), record.getTimeStamp()));

        // the next start: the silent sign-in, then the main screen sends it
        restartSignedIn();
        final String userId = record.getUserId();
        final String timeStamp = record.getTimeStamp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.record(userId, timeStamp) != null;
            }
        });
        assertEquals("6", server.record(userId, timeStamp).get("detectMethod"));
        assertEquals("180", server.record(userId, timeStamp).get("detectTimeLength"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This uses app rather than main because main belongs to the start before
                // restartSignedIn.
                return RecordItemManager.getInstance(app).getRecordItemByTimeStamp(timeStamp).getIsUploaded() == 1;
            }
        });
        // Once the upload succeeds, the zip is removed and only the text file stays.
        assertFalse(new File(record.getDataPath().replace(".txt", ".zip")).exists());
    }

    @Test
    public void aFingerOffForThreeReadingsEndsTheMeasurementAndOneTapLeadsOnAtTheSamePlace() throws Exception {
        EcgSensor sensor = new EcgSensor("00:11:22:33:00:03");
        final MainActivity main = signInWithSensor(sensor, "13700000003", "measure3");
        chooseLocation(main, R.id.iv_location2, 0);
        click(main, R.id.iv_time_30s);
        waitForScreen(main, MeasureFragment.class, 5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return elapsed(main).equals(" 00:02");
            }
        });
        sensor.liftFinger();
        // Lifting the finger ends the run and returns to the location screen within 8 seconds,
        // without waiting for the rest of the 30 seconds.
        waitForScreen(main, MeasureMainFragment.class, 8000);
        // the run that didn't finish leaves no file behind
        String userId = RegUserManager.getInstance(main).getCurrentUser().getUserId();
        // The directory may not exist at all. listFiles then returns null, which is counted as no
        // files.
        File[] left = new File(Environment.getExternalStorageDirectory(), "YNO/" + userId).listFiles();
        assertEquals(0, left == null ? 0 : left.length);
        // A single tap on the same location must go straight to the time choice.
        click(main, R.id.iv_location2);
        waitForScreen(main, MeasureSelectTimeFragment1.class, 5000);
    }

    @Test
    public void aDroppedConnectionDuringTheMeasurementReturnsHomeWithTheAppsMessage() throws Exception {
        EcgSensor sensor = new EcgSensor("00:11:22:33:00:04");
        final MainActivity main = signInWithSensor(sensor, "13700000004", "measure4");
        chooseLocation(main, R.id.iv_location3, 0);
        click(main, R.id.iv_time_30s);
        waitForScreen(main, MeasureFragment.class, 5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return elapsed(main).equals(" 00:01");
            }
        });
        sensor.dropConnection();
        // A dropped connection must bring the home fragment back, with the add_1 text among the
        // texts shown.
        waitForScreen(main, HomeFragment.class, 5000);
        assertTrue(shownTexts(main).contains(main.getString(R.string.add_1)));
    }
}
