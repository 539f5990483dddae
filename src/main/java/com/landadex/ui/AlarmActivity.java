/*
 * Runs when an alarm fires: it wakes and unlocks the screen, loops a ringtone on the alarm stream,
 * shows a dialog with the saved alarm label, and for repeating alarms schedules the next firing.
 * All settings come from the AppConstant keys in shared preferences. The sound stops on the dialog
 * button or on onStop, whichever comes first; both null the player so the other skips cleanup.
 */
package com.landadex.ui;

import static com.landadex.global.AppConstant.ALARM_HOUR;
import static com.landadex.global.AppConstant.ALARM_MIN;
import static com.landadex.global.AppConstant.ALARM_MODE;
import static com.landadex.global.AppConstant.ALARM_RING_INDEX;
import static com.landadex.global.AppConstant.ALARM_TAG;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmActivity extends Activity {
    private static final String TAG = AlarmActivity.class.getSimpleName();
    private SharedPreferences sp;
    private MediaPlayer mediaPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//解锁并在锁屏上显示
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//亮屏
        setContentView(R.layout.splash_view);

        // init does nothing if already done, so calling it here ensures getInstance below does not
        // return null.
        SharedPreferencesManager.init(YNOApplication.getInstance());
        sp = SharedPreferencesManager.getInstance();

        String tag = sp.getString(ALARM_TAG, getString(R.string.alarm));
        int min = sp.getInt(ALARM_MIN,-1);
        int hour = sp.getInt(ALARM_HOUR,-1);
        int mode = SharedPreferencesManager.getInstance().getInt(ALARM_MODE, 0);
        Log.d(TAG,"tag: " +tag+", min: "+min+", hour:"+hour+" mode:"+mode);

        final int ringIndex = SharedPreferencesManager.getInstance().getInt(ALARM_RING_INDEX, 0);
        Log.d(TAG, "ringIndex: " + ringIndex);

        mediaPlayer = new MediaPlayer();
        try {
            Uri notification;

            // Index 0 means the default notification sound; any other value n picks entry n-1 of
            // the notification ringtone list, so a stored 3 plays position 2.
            if (ringIndex != 0) {
                RingtoneManager manager = new RingtoneManager(this);
                manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                // The cursor is loaded first because getRingtoneUri reads its entry by position
                // from that cursor.
                manager.getCursor();
                notification = manager.getRingtoneUri(ringIndex - 1);
                Log.d(TAG, "Uri: " + notification.toString());
            } else {
                notification = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
            }

            mediaPlayer.setDataSource(this, notification);
            // The alarm stream makes playback follow the alarm volume; the stream type has to be
            // set before prepare.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            Log.d(TAG, "mediaPlayer start ");
        } catch (Exception e) {
            mediaPlayer.release();
            e.printStackTrace();
        }

        // 显示闹钟提醒对话框
        new AlertDialog.Builder(AlarmActivity.this)
                .setTitle(R.string.rennuo_alert)
                .setMessage(tag)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "Alarm dialog clicked");
                        // stop and release are tried separately so the player is still released if
                        // stop throws in a bad state.
                        if (mediaPlayer != null) {
                            try {
                                mediaPlayer.stop();
                            } catch (IllegalStateException e) {
                            }
                            try {
                                mediaPlayer.release();
                            } catch (Exception e) {
                            }
                            mediaPlayer = null;
                        }
                        AlarmActivity.this.finish();
                    }
                })
                .create()
                .show();

        // The next trigger starts from today with the saved hour and minute and zeroed seconds;
        // the zone is set before those fields, so they are read as GMT+8 time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, min);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long triggerTime;

        // Mode 1 adds a day, 2 adds seven days, 3 adds a month; saved 07:30 in mode 1 gives 07:30
        // tomorrow. Any other mode, including the default 0, is one-time and nothing is
        // rescheduled.
        if(mode==1) //每天
        {
            calendar.add(Calendar.DATE, 1);
            triggerTime = calendar.getTimeInMillis();
        }
        else if(mode==2) //每周
        {
            calendar.add(Calendar.DATE, 7);
            triggerTime = calendar.getTimeInMillis();
        }
        else if(mode==3) //每月
        {
            calendar.add(Calendar.MONTH, 1);
            triggerTime = calendar.getTimeInMillis();
        }
        else return;

        // The same AlarmReceiver broadcast with request code 0 is used every time, so am.set
        // replaces any earlier alarm for that PendingIntent.
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    /**
     * 关闭音乐
     */
    @Override
    protected void onStop() {
        // Cleanup here ends the sound when the user leaves the screen without pressing the dialog
        // button.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
            }
            mediaPlayer = null;
        }
        super.onStop();
    }
}
