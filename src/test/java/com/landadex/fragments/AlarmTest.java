/*
 * Drives the reminder part of the settings screen through its views and checks three results: what
 * is stored in SharedPreferences, what ShadowAlarmManager holds, and what plays when the alarm
 * fires. Before each test the default zone is set to GMT+8 and the shadow clock to the real time,
 * and every ShadowMediaPlayer created is recorded. Each expected trigger time comes from
 * firstAfterNow, which works out the next matching moment on its own rather than reading it from
 * the app. The saved default zone is restored after each test.
 */
package com.landadex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.AlarmActivity;
import com.landadex.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AlarmTest extends AppTestCase {
    /**
     * A fixed offset with no daylight saving. Because both the default zone and firstAfterNow use
     * it, a day is always 24 hours, which the next-day check depends on.
     */
    private static final ZoneId CHINA = ZoneId.of("GMT+8");

    /**
     * Read when JUnit creates the instance for a test method, before setUpClockAndSound changes
     * the default zone, so restoreZone can put the earlier zone back for classes that run later in
     * the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Holds the players in the order they were created. The last element is the most recently
     * created player, for example the preview of a chosen tone or the alarm's own sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The phone is set to China's time, as the reminder reckons, and its clock shows the real time. */
    @Before
    public void setUpClockAndSound() {
        TimeZone.setDefault(TimeZone.getTimeZone(CHINA));
        // The shadow clock is what System.currentTimeMillis reads inside the sandbox, so this
        // keeps firstAfterNow and the app working from the same, real "now".
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Any data source reports a 2000 ms duration and no preparation delay, so the
                // shadow player has media info for whatever Uri the app sets.
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Registers the phone number on the server, signs in with the same password and opens the
     * settings tab. This is the common starting point for both tests.
     */
    private MainActivity openSettings(String phone) throws Exception {
        registerOnServer(phone, "alarm1", "钟一", "13900001111");
        MainActivity main = signIn(phone, "alarm1");
        click(main, R.id.rb_settings);
        return main;
    }

    /**
     * Opens the repeat dialog and taps the row with the given id in the newest dialog.
     */
    private static void chooseRepeat(MainActivity main, int row) {
        click(main, R.id.rl_repeat);
        click(ShadowDialog.getLatestDialog().findViewById(row));
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The first moment after now, at hour:min in China, on a day the rule accepts. */
    private static long firstAfterNow(int hour, int min, int dayOfWeek, int dayOfMonth) {
        ZonedDateTime now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(CHINA);
        ZonedDateTime next = now.withHour(hour).withMinute(min).withSecond(0).withNano(0);
        // Steps one day at a time while the candidate is not strictly after now or falls on the
        // wrong weekday or day of the month. For day of the month 1 this can take up to about a
        // month of steps.
        while (!next.isAfter(now) || (dayOfWeek != 0 && next.getDayOfWeek().getValue() != dayOfWeek)
                || (dayOfMonth != 0 && next.getDayOfMonth() != dayOfMonth)) {
            next = next.plusDays(1);
        }
        return next.toInstant().toEpochMilli();
    }

    @Test
    public void aDailyReminderIsScheduledAndRingsWithItsLabelAndToneAndComesBackTheNextDay() throws Exception {
        MainActivity main = openSettings("13500000001");
        click(main, R.id.rl_alert);
        TimePicker time = (TimePicker) main.findViewById(R.id.tp_alarm);
        // With nothing stored yet, the picker must show 13:10.
        assertEquals(13, (int) time.getHour());
        assertEquals(10, (int) time.getMinute());

        chooseRepeat(main, R.id.rl_mode_1);
        click(main, R.id.rl_tag);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_tag_1));
        click(main, R.id.rl_ring_tone);
        Dialog rings = ShadowDialog.getLatestDialog();
        // List position 2 is expected to be media id 2, named Beryllium, the second tone that
        // MediaScannerStandIn returns. Picking it starts a preview, and that preview is the newest
        // player.
        shadowOf((ListView) rings.findViewById(R.id.lv_alarm_ring)).performItemClick(2);
        Uri beryllium = Uri.parse("content://media/internal/audio/media/2");
        assertEquals(DataSource.toDataSource(main, beryllium), players.get(players.size() - 1).getDataSource());
        click(rings.findViewById(R.id.btn_ok));
        assertEquals("Beryllium", ((TextView) main.findViewById(R.id.tv_ring_tone_content)).getText().toString());
        click(main, R.id.tv_save);

        SharedPreferences stored = SharedPreferencesManager.getInstance();
        assertEquals(13, stored.getInt("alarm_hour", -1));
        assertEquals(10, stored.getInt("alarm_min", -1));
        // The stored index is the list position that was picked, not the media id. Here the two
        // happen to be the same number.
        assertEquals(2, stored.getInt("alarm_ring_index", 0));
        String label = main.getString(R.string.alarm_tag_1);
        assertEquals(label, stored.getString("alarm_tag", null));
        assertEquals(1, alarms(main).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(main).peekNextScheduledAlarm();
        // For the daily mode, the expected time is today at 13:10 if that is still ahead,
        // otherwise tomorrow at 13:10.
        assertEquals(firstAfterNow(13, 10, 0, 0), alarm.triggerAtTime);

        // leaving the screen later keeps the chosen tone
        click(main, R.id.rl_alert);
        // Opening the reminder screen and backing out without saving must leave the stored tone
        // index unchanged.
        click(main, R.id.iv_back);
        assertEquals(2, stored.getInt("alarm_ring_index", 0));

        // The clock is moved to the trigger time before firing, so whatever the app schedules next
        // is reckoned from that moment.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
        alarms(main).fireAlarm(alarm);
        // Runs the work queued by the fired alarm, which must start AlarmActivity.
        idleFor(0);
        AlarmActivity ringing = launchNext(AlarmActivity.class);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(ringing, beryllium), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The app must already have scheduled the next ring exactly one day on. This holds because
        // GMT+8 has no daylight-saving shift.
        assertEquals(alarm.triggerAtTime + 24 * 3600 * 1000L, alarms(main).peekNextScheduledAlarm().triggerAtTime);

        // Confirming the dialog must finish the activity and release the player, which moves it to
        // the END state.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(ringing.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void weeklyAndMonthlyRemindersLandOnTheirNextDayAndOffCancels() throws Exception {
        MainActivity main = openSettings("13500000002");
        long now = System.currentTimeMillis();
        // One time 30 minutes ahead and one 30 minutes back. For the earlier time, a matching
        // today is already past, so the expected time rolls to the next Monday or the next 1st.
        ZonedDateTime later = Instant.ofEpochMilli(now).atZone(CHINA).plusMinutes(30);
        ZonedDateTime earlier = Instant.ofEpochMilli(now).atZone(CHINA).minusMinutes(30);
        for (ZonedDateTime at : new ZonedDateTime[] {later, earlier}) {
            // Mode 2 must land on the next Monday and mode 3 on the next 1st of the month. Each
            // save replaces the earlier alarm, so exactly one alarm is scheduled after every save.
            for (int mode = 2; mode <= 3; mode++) {
                click(main, R.id.rl_alert);
                TimePicker time = (TimePicker) main.findViewById(R.id.tp_alarm);
                time.setHour(at.getHour());
                time.setMinute(at.getMinute());
                chooseRepeat(main, mode == 2 ? R.id.rl_mode_2 : R.id.rl_mode_3);
                click(main, R.id.tv_save);
                long expected = mode == 2
                        ? firstAfterNow(at.getHour(), at.getMinute(), DayOfWeek.MONDAY.getValue(), 0)
                        : firstAfterNow(at.getHour(), at.getMinute(), 0, 1);
                assertEquals("mode " + mode + " at " + at, expected, alarms(main).peekNextScheduledAlarm().triggerAtTime);
                assertEquals(1, alarms(main).getScheduledAlarms().size());
            }
        }

        click(main, R.id.rl_alert);
        // Saving with mode 0 must cancel the reminder, leaving no alarm scheduled.
        chooseRepeat(main, R.id.rl_mode_0);
        click(main, R.id.tv_save);
        assertEquals(0, alarms(main).getScheduledAlarms().size());
    }
}
