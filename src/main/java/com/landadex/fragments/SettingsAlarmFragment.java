/*
 * Alarm settings screen. onCreateView loads the stored time, repeat mode, tag and ringtone from
 * shared preferences into fields and labels. Three dialogs, built again on each tap, let the user
 * change the mode, tag and ringtone; each choice updates its field and label and restyles the save
 * button. save() writes six preference keys, then setAlarm() works out the next trigger for the
 * mode, sets or cancels one AlarmManager broadcast to AlarmReceiver, and returns to the main
 * fragment. back() puts back a ring index that the ringtone dialog already committed, then leaves.
 */
package com.landadex.fragments;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.AlarmReceiver;
import com.landadex.ui.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SettingsAlarmFragment extends Fragment {

    private static final String TAG = SettingsAlarmFragment.class.getSimpleName();

    /**
     * These five views are filled by the view binder during ButterKnife.bind in onCreateView. They
     * are null before that call and again after unbind.
     */
    @Bind(R.id.tp_alarm)
    TimePicker tp_alarm;

    @Bind(R.id.tv_repeat_content)
    TextView tv_repeat_content;
    @Bind(R.id.tv_tag_content)
    TextView tv_tag_content;
    @Bind(R.id.tv_ring_tone_content)
    TextView tv_ring_tone_content;

    @Bind(R.id.tv_save)
    Button btn;

    /**
     * mode picks the rule in setAlarm: 0 cancels, 1 is the next daily occurrence, 2 the next
     * Monday, 3 the next first of the month. min and hour feed both the picker and the alarm.
     * currTag records the last index picked in the tag dialog.
     */
    private int mode = 0, min = 10, hour = 13, currTag = 0;
    private String tag;
    private View view, repeatView, tagView;
    View ringView;
    private Dialog repeatDialog;

    private CheckBox iv_check_0, iv_check_1, iv_check_2,
            iv_check_3, iv_tag_check_0,iv_tag_check_1, iv_tag_check_2;

    private RelativeLayout rl_mode_0, rl_mode_1, rl_mode_2, rl_mode_3;

    private RelativeLayout rl_tag_0, rl_tag_1, rl_tag_2;

    private Dialog tagDialog;
    Dialog ringDialog;

    ListView lv_alarm_ring;
    Button btn_ok, btn_cancel;

    /**
     * Created fresh in each pickRingTone call. Its map marks the selected row and its ringList
     * gives the name for each list position.
     */
    RingToneAdapter ringAdapter;

    /**
     * ringIndex is the list position chosen in the ringtone dialog. originalIndex keeps the value
     * read in onCreateView so back() can restore it.
     */
    private int ringIndex = 0, originalIndex = 0;
    private String ringName = "";

    /**
     * All six keys are written in one editor and committed synchronously before setAlarm reads the
     * same fields to schedule. ringIndex may already be in preferences from the ringtone dialog's
     * OK button.
     */
    @OnClick(R.id.tv_save) void save() {
        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
        editor.putInt("alarm_mode", mode);
        editor.putString("alarm_tag", tag);
        editor.putInt("alarm_ring_index", ringIndex);
        editor.putString("alarm_ring_name", ringName);
        editor.putInt("alarm_min", min);
        editor.putInt("alarm_hour", hour);
        Log.e(TAG,String.valueOf(min));
        Log.e(TAG,String.valueOf(hour));
        editor.commit();

        setAlarm();
    }

    /**
     * The ring dialog's OK button commits alarm_ring_index at once. Leaving without saving puts
     * back the index the screen opened with.
     */
    @OnClick(R.id.iv_back) void back() {
        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
        editor.putInt("alarm_ring_index", originalIndex);
        editor.commit();
        ((MainActivity)getActivity()).backToMainFragment(2);
    }

    /**
     * -1 in min or hour means no time. In that case nothing is scheduled or cancelled and the
     * screen just goes back.
     */
    private void setAlarm() {
        // Stored or default values are never -1, so this branch is taken whenever both fields were
        // loaded or set by the picker.
        if (min != -1 && hour != -1) {
            //milliseconds, realize from 1970/01/01 to now
            long systemTime = System.currentTimeMillis();

            //get GMT+8 time
            Calendar mCalendar = Calendar.getInstance();
            // The instant is set first and the zone second, so the field writes below are read in
            // GMT+8. For example, hour 13 and min 10 give 13:10:00.000 GMT+8 on today's GMT+8
            // date, which is 05:10 UTC.
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            mCalendar.set(Calendar.MINUTE, min);
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);

            Calendar nextAlarmCalendar = Calendar.getInstance();
            nextAlarmCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            //selected time in milliseconds
            long selectTime = mCalendar.getTimeInMillis();

            // Modes 1 and 2 check the time with a strict comparison, so a chosen time exactly
            // equal to now stays on today. Mode 0 matches no branch and keeps today's time, but
            // that value is only used to cancel.
            if (mode == 1) {
                if (systemTime > selectTime) {
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    selectTime = mCalendar.getTimeInMillis();
                }
            } else if (mode == 2) {
                // A return of 0 means today is Monday. Then only a time already passed moves the
                // alarm a week ahead; otherwise it fires later today.
                if (getMondayPlus() == 0) {
                    if (systemTime > selectTime) {
                        mCalendar.add(Calendar.DAY_OF_MONTH, 7);
                        selectTime = mCalendar.getTimeInMillis();
                    }
                } else {
                    // Takes the instant from getNextMonday, then sets the clock fields in GMT+8 on
                    // that instant's GMT+8 date.
                    nextAlarmCalendar.setTime(getNextMonday());
                    nextAlarmCalendar.set(Calendar.MINUTE, min);
                    nextAlarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    nextAlarmCalendar.set(Calendar.SECOND, 0);
                    nextAlarmCalendar.set(Calendar.MILLISECOND, 0);
                    selectTime = nextAlarmCalendar.getTimeInMillis();
                }
            } else if (mode == 3) {
                // Only the first of the month keeps today's date, moving one month on if the time
                // has passed. Any other day jumps to the first of the next month.
                if (mCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
                    if (systemTime > selectTime) {
                        mCalendar.add(Calendar.MONTH, 1);
                        selectTime = mCalendar.getTimeInMillis();
                    }
                } else {
                    nextAlarmCalendar.setTime(getNextMonth1Day());
                    nextAlarmCalendar.set(Calendar.MINUTE, min);
                    nextAlarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    nextAlarmCalendar.set(Calendar.SECOND, 0);
                    nextAlarmCalendar.set(Calendar.MILLISECOND, 0);
                    selectTime = nextAlarmCalendar.getTimeInMillis();
                }
            }

            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(getActivity(), AlarmReceiver.class);
            // Request code 0 and the same explicit intent give the same PendingIntent each time.
            // So set replaces any earlier alarm from this screen, and cancel removes it.
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0,
                i, 0);
            if (mode == 0) {
                am.cancel(pi);
            } else {
                // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. set schedules a
                // single shot at selectTime, not a repeating alarm.
                am.set(AlarmManager.RTC_WAKEUP, selectTime, pi);
            }

            ((MainActivity)getActivity()).backToMainFragment(2);

        } else {
            ((MainActivity)getActivity()).backToMainFragment(2);
        }
    }

    /**
     * Adds (mondayPlus + 7) % 7 days to the current time. On Wednesday that is (-2+7)%7 = 5 days
     * ahead, and on Sunday 1 day ahead. On Monday it adds 0, but setAlarm handles Monday without
     * calling this.
     */
    public Date getNextMonday() {
        int mondayPlus = this.getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(Calendar.DATE, (mondayPlus + 7) % 7);
        Date nextMonday = currentDate.getTime();
        return nextMonday;
    }

    /**
     * Called after each dialog choice. It swaps the save button's background for the btn_login
     * drawable.
     */
    private void setButton() {
        Drawable d= getActivity().getResources().getDrawable(R.drawable.btn_login);
        btn.setBackground(d);
    }

    /**
     * Calendar counts Sunday=1 through Saturday=7 and MONDAY is 2. So this returns 1 on Sunday, 0
     * on Monday and down to -5 on Saturday. It uses the default time zone, not GMT+8.
     */
    private int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        int day = Calendar.MONDAY - dayOfWeek;
        return day;
    }

    /**
     * Moving to day 1 before adding a month always lands on the first of the next month, for
     * example 31 Jan becomes 1 Jan and then 1 Feb. The time of day is left as now, and setAlarm
     * overwrites it.
     */
    public Date getNextMonth1Day() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        Date date = calendar.getTime();
        return date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.settings_alarm_fragment, container, false);
        // Binding must come before any use of the annotated views below, or they would still be
        // null.
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup)view);

        // A time never saved starts at the fields' 13:10, which the picker shows and save() stores.
        // Each TimePicker change overwrites both fields through the listener.
        min = SharedPreferencesManager.getInstance().getInt("alarm_min", min);
        hour = SharedPreferencesManager.getInstance().getInt("alarm_hour", hour);

        // Setting hour and minute before the listener is attached means these initial values do
        // not go through onTimeChanged.
        tp_alarm.setHour(hour);
        tp_alarm.setMinute(min);
        tp_alarm.setIs24HourView(true);
        tp_alarm.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                min = minute;hour = hourOfDay;
            }
        });

        // repeat mode
        mode = SharedPreferencesManager.getInstance().getInt("alarm_mode", 0);
        // A stored mode outside 0 to 3 leaves the label at its layout text, because
        // updateRepeatText has no default case.
        updateRepeatText(mode);

        // alarm tag
        tag = SharedPreferencesManager.getInstance().getString("alarm_tag", getString(R.string.alarm_tag_0));
        // tag keeps the string exactly as stored, so save() writes it back unchanged unless the
        // tag dialog changes it.
        tv_tag_content.setText(tag);

        // follow system alarm ringtone
        ringName = SharedPreferencesManager.getInstance()
            .getString("alarm_ring_name", getString(R.string.follow_system));
        tv_ring_tone_content.setText(ringName);
        ringIndex = SharedPreferencesManager.getInstance().getInt("alarm_ring_index", 0);
        originalIndex = ringIndex;// for back, put ringIndex in originalIndex

        return view;
    }

    /**
     * Maps each mode 0 to 3 to its label string and ignores any other value.
     */
    private void updateRepeatText(int mode) {
        switch (mode) {
            case 0: {
                tv_repeat_content.setText(R.string.alarm_mode_0);
                break;
            }
            case 1: {
                tv_repeat_content.setText(R.string.alarm_mode_1);
                break;
            }
            case 2: {
                tv_repeat_content.setText(R.string.alarm_mode_2);
                break;
            }
            case 3: {
                tv_repeat_content.setText(R.string.alarm_mode_3);
                break;
            }
        }
    }
    /**
     * Each call inflates a new dialog and overwrites the checkbox and row fields. So the
     * selectRepeatMode calls below always use the views of the dialog now showing.
     */
    @OnClick(R.id.rl_repeat) void repeatSelect() {
        repeatView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_repeat_dialog, null);
        repeatDialog = new Dialog(getActivity());
        repeatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        repeatDialog.setContentView(repeatView);
        Fonts.changeFont((ViewGroup)repeatView);

        iv_check_0 = (CheckBox)repeatView.findViewById(R.id.iv_check_0);
        iv_check_1 = (CheckBox)repeatView.findViewById(R.id.iv_check_1);
        iv_check_2 = (CheckBox)repeatView.findViewById(R.id.iv_check_2);
        iv_check_3 = (CheckBox)repeatView.findViewById(R.id.iv_check_3);

        rl_mode_0 = (RelativeLayout)repeatView.findViewById(R.id.rl_mode_0);
        rl_mode_1 = (RelativeLayout)repeatView.findViewById(R.id.rl_mode_1);
        rl_mode_2 = (RelativeLayout)repeatView.findViewById(R.id.rl_mode_2);
        rl_mode_3 = (RelativeLayout)repeatView.findViewById(R.id.rl_mode_3);

        // Checks the box for the current mode; the new layout starts with the other boxes as
        // inflated.
        initRepeatMode(mode);

        rl_mode_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode is read from the field when the row is clicked, not when the listener is
                // made. So origin is the mode in effect at that moment.
                selectRepeatMode(mode, 0);
            }
        });
        rl_mode_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRepeatMode(mode, 1);
            }
        });
        rl_mode_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRepeatMode(mode, 2);
            }
        });
        rl_mode_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               selectRepeatMode(mode, 3);
            }
        });

        repeatDialog.show();
    }

    /**
     * Only sets a box to checked and never clears one, so it relies on a freshly inflated dialog.
     */
    private void initRepeatMode(int mode) {
        switch (mode) {
            case 0: {
                iv_check_0.setChecked(true);
                break;
            }
            case 1: {
                iv_check_1.setChecked(true);
                break;
            }
            case 2: {
                iv_check_2.setChecked(true);
                break;
            }
            case 3: {
                iv_check_3.setChecked(true);
                break;
            }
        }
    }

    /**
     * Unchecks the box for origin and checks the one for target. It then commits target as the mode,
     * closes the dialog and refreshes the label.
     */
    private void selectRepeatMode(int origin, int target) {
        Log.d(TAG, "selectRepeatMode: " + origin + ". " + target);
        switch (origin) {
            case 0: {
                iv_check_0.setChecked(false);
                break;
            }
            case 1: {
                iv_check_1.setChecked(false);
                break;
            }
            case 2: {
                iv_check_2.setChecked(false);
                break;
            }
            case 3: {
                iv_check_3.setChecked(false);
                break;
            }
        }

        switch (target) {
            case 0: {
                iv_check_0.setChecked(true);
                break;
            }
            case 1: {
                iv_check_1.setChecked(true);
                break;
            }
            case 2: {
                iv_check_2.setChecked(true);
                break;
            }
            case 3: {
                iv_check_3.setChecked(true);
                break;
            }
        }

        // mode changes only in memory here. Preferences and the scheduled alarm change only when
        // save() runs.
        mode = target;
        repeatDialog.dismiss();
        updateRepeatText(mode);

        setButton();// change color of button
    }

    /**
     * Like repeatSelect, a new dialog and new checkbox fields are made on each call.
     */
    @OnClick(R.id.rl_tag) void tagSelect() {
        tagView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_tag_dialog, null);
        tagDialog = new Dialog(getActivity());
        tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tagDialog.setContentView(tagView);
        Fonts.changeFont((ViewGroup)tagView);

        iv_tag_check_0 = (CheckBox)tagView.findViewById(R.id.iv_tag_check_0);
        iv_tag_check_1 = (CheckBox)tagView.findViewById(R.id.iv_tag_check_1);
        iv_tag_check_2 = (CheckBox)tagView.findViewById(R.id.iv_tag_check_2);

        rl_tag_0 = (RelativeLayout)tagView.findViewById(R.id.rl_tag_0);
        rl_tag_1 = (RelativeLayout)tagView.findViewById(R.id.rl_tag_1);
        rl_tag_2 = (RelativeLayout)tagView.findViewById(R.id.rl_tag_2);

        rl_tag_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value passed as origin is the current repeat mode, read from the field at
                // click time.
                selectTagMode(mode, 0);
            }
        });
        rl_tag_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTagMode(mode, 1);
            }
        });
        rl_tag_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTagMode(mode, 2);
            }
        });

        tagDialog.show();
        // Runs after show and checks a box by comparing the label text with the three tag strings.
        // A label that matches none of them leaves every box unchecked.
        getAlarmTag();
    }

    private void getAlarmTag() {
        String tagName = tv_tag_content.getText().toString();

        Log.d(TAG, tagName);
        if (tagName.equals(getString(R.string.alarm_tag_0))) {
            iv_tag_check_0.setChecked(true);
        }

        if (tagName.equals(getString(R.string.alarm_tag_1))) {
            iv_tag_check_1.setChecked(true);
        }

        if (tagName.equals(getString(R.string.alarm_tag_2))) {
            iv_tag_check_2.setChecked(true);
        }
    }

    /**
     * Sets tag to the string for target and shows it in the label. The value reaches preferences
     * only when save() runs.
     */
    private void selectTagMode(int origin, int target) {
        Log.d(TAG, "selectTagMode: " + origin + ". " + target);
        // Only origin values 0 to 2 uncheck a box; other values do nothing here.
        switch (origin) {
            case 0: {
                iv_tag_check_0.setChecked(false);
                break;
            }
            case 1: {
                iv_tag_check_1.setChecked(false);
                break;
            }
            case 2: {
                iv_tag_check_2.setChecked(false);
                break;
            }
        }

        currTag = target;
        // A target outside 0 to 2 would leave tag as it was, though currTag still takes the value.
        switch (target) {
            case 0: {
                iv_tag_check_0.setChecked(true);
                tag = getString(R.string.alarm_tag_0);
                break;
            }
            case 1: {
                iv_tag_check_1.setChecked(true);
                tag = getString(R.string.alarm_tag_1);
                break;
            }
            case 2: {
                iv_tag_check_2.setChecked(true);
                tag = getString(R.string.alarm_tag_2);
                break;
            }
        }

        tagDialog.dismiss();
        tv_tag_content.setText(tag);

        setButton();// change color of button
    }

    @OnClick(R.id.rl_ring_tone) void pickRingTone() {
        ringView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_ring_dialog, null);
        ringDialog = new Dialog(getActivity());
        ringDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ringDialog.setContentView(ringView);
        Fonts.changeFont((ViewGroup)ringView);

        lv_alarm_ring = (ListView)ringView.findViewById(R.id.lv_alarm_ring);
        btn_ok = (Button)ringView.findViewById(R.id.btn_ok);
        btn_cancel = (Button)ringView.findViewById(R.id.btn_cancel);

        // The index is re-read from preferences each time the dialog opens. So a choice made
        // earlier and cancelled is not carried over to the next opening.
        ringIndex = SharedPreferencesManager.getInstance().getInt("alarm_ring_index", 0);
        ringAdapter = new RingToneAdapter(getActivity(), ringIndex);
        lv_alarm_ring.setAdapter(ringAdapter);

        // Single choice mode only sets the list's behaviour. The row marker shown comes from the
        // adapter map, which is updated in the click listener below.
        lv_alarm_ring.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        lv_alarm_ring.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in memory until OK commits it. Cancel leaves preferences as they were, but
                // ringIndex and ringName keep the last row clicked.
                ringIndex = position;
                RingToneAdapter.ViewHolder holder
                    = new RingToneAdapter.ViewHolder(parent);
                holder.iv.setClickable(false);
                // Clearing the map first keeps at most one marked row. The adapter is then told to
                // redraw.
                ringAdapter.map.clear();
                ringAdapter.map.put(position, true);
                ringAdapter.notifyDataSetChanged();
                Log.d(TAG, String.valueOf(position));
                // Position 0 is the follow-system entry. Every other position indexes the adapter's
                // ringList, and one less the RingtoneManager cursor, as AlarmActivity reads it.
                if (position != 0) {
                    try {
                        RingtoneManager rm = new RingtoneManager(getActivity());
                        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
                        // The cursor is fetched before getRingtone so the manager has its list of
                        // notification sounds to index into.
                        rm.getCursor();
                        Ringtone r = rm.getRingtone(position - 1);
                        r.play();
                        ringName = ringAdapter.ringList.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (position == 0) {
                    Uri myRingtoneUri
                        = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
                    // Previews the current default notification sound and stores the follow-system
                    // label instead of a sound name.
                    Ringtone ring = RingtoneManager.getRingtone(getActivity(), myRingtoneUri);
                    ring.play();
                    ringName = getString(R.string.follow_system);
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_ring_tone_content.setText(ringName);
                ringDialog.dismiss();
                // The reference is cleared after dismiss. A new dialog is built on each
                // pickRingTone call.
                ringDialog = null;

                // save to preferences
                SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                // Committed at once, unlike the other settings. So back() has to restore
                // originalIndex if the user leaves without saving.
                editor.putInt("alarm_ring_index", ringIndex);
                editor.commit();

                setButton();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. The label, the preferences and the save button are left
                // unchanged.
                ringDialog.dismiss();
                ringDialog = null;
            }
        });

        ringDialog.show();
    }
}
