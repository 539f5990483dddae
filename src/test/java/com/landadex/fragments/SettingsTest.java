/*
 * Robolectric tests that drive the settings tab of the main activity by clicking view ids, then
 * check text views, the fragment on show, dialogs, started intents and stored state. Each test
 * signs a user in through helpers of the shared test base, which also supplies the fake server,
 * the click and idle helpers and the intent queue read by nextStartedActivity. The first test
 * walks the settings pages and a process restart, the second edits and saves the profile with a
 * camera avatar, and the third deletes the account. Each step depends on the screen the previous
 * click left.
 */
package com.landadex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveVersionTwo;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.FirstPageActivity;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import sensor.EcgSensor;

public class SettingsTest extends AppTestCase {

    /**
     * Reads the current text of the view found by id. The cast throws ClassCastException if the id
     * names a view that is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Joins all texts that shownTexts finds under the latest dialog's decor view, one per line, so
     * a single contains() check searches the whole dialog. A dialog must have been shown first.
     */
    private static String latestDialogTexts() {
        return String.join("\n", shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void settingsShowTheUserAndLeadToEachOfItsPages() throws Exception {
        // The sensor is built with a fixed address so the signed-in session has a device, which
        // the measurement steps below use.
        final MainActivity main = signInWithSensor(new EcgSensor("00:11:22:33:00:11"), "13400000001", "set111");
        click(main, R.id.rb_settings);
        // The expected name and age come from the account that signInWithSensor sets up; nothing
        // on this page is typed.
        assertEquals("测量者", text(main, R.id.tv_name));
        assertEquals("46岁", text(main, R.id.tv_age));

        // the scale: x5, and a new measurement draws with it
        click(main, R.id.rl_scale);
        // One click on the scale row moves the label to x5.
        assertEquals("x5", text(main, R.id.tv_scale_content));
        click(main, R.id.rb_measure);
        click(main, R.id.iv_location1);
        click(main, R.id.iv_time_30s);
        // Idling lets the posted work run, so the measure fragment and its wave view exist before
        // reflection reads them.
        idleFor(100);
        assertTrue(shown(main) instanceof MeasureFragment);
        // maxValue is declared on the superclass of DrawWaveVersionTwo, so getDeclaredField is
        // called on getSuperclass(). setAccessible then lifts the access check on the field.
        Field maxValue = DrawWaveVersionTwo.class.getSuperclass().getDeclaredField("maxValue");
        maxValue.setAccessible(true);
        // The wave view's range is compared with a fixed expected value, which ties the chosen
        // scale to how the strip draws.
        assertEquals(41972, maxValue.getInt(main.findViewById(R.id.measure_two)));
        // The result item's scale reads 0 even though the label shows x5, so the label and the
        // stored value are checked separately.
        assertEquals(0, main.getResultItem().getScale());
        click(main, R.id.end_measure);
        click(main, R.id.rb_settings);
        click(main, R.id.rl_scale);
        // ECG_MOD is a static on the application class. A value set here stays for any later check
        // in the same process.
        assertEquals(1, YNOApplication.ECG_MOD);

        click(main, R.id.rl_contact_us);
        assertTrue(latestDialogTexts().contains(main.getString(R.string.contact_us_content)));
        // Each info dialog is dismissed before the next row is clicked, so the next
        // latestDialogTexts reads only the new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.rl_wechat);
        assertTrue(latestDialogTexts().contains("sampleaccount"));
        ShadowDialog.getLatestDialog().dismiss();

        // about, its help and privacy pages, and back
        click(main, R.id.rl_about_us);
        assertTrue(shown(main) instanceof SettingsAboutFragment);
        assertEquals("1.0.0", text(main, R.id.tv_version));
        click(main, R.id.rl_about_help);
        assertTrue(shown(main) instanceof SettingsAboutHelpFragment2);
        // The help page loads a bundled asset into the WebView; the shadow records the last URL
        // instead of rendering it.
        assertEquals("file:///android_asset/htm/help_en.htm",
                shadowOf((WebView) main.findViewById(R.id.wv_help)).getLastLoadedUrl());
        // Each back press pops one level: help back to about, privacy back to about, then about
        // back to the settings main page, where the bottom tabs must be visible again.
        click(main, R.id.iv_back);
        assertTrue(shown(main) instanceof SettingsAboutFragment);
        click(main, R.id.rl_about_private);
        assertTrue(shown(main) instanceof SettingsAboutPrivateFragment);
        click(main, R.id.iv_back);
        assertTrue(shown(main) instanceof SettingsAboutFragment);
        click(main, R.id.iv_back);
        assertTrue(shown(main) instanceof SettingsMainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs).getVisibility());

        click(main, R.id.rl_favo);
        // The rate row starts a view intent for this package's store page. nextStartedActivity
        // takes the next queued intent, so it is read before anything else is started.
        assertEquals(Uri.parse("market://details?id=com.landadex.ecgapp"), nextStartedActivity().getData());

        // Android brings the main screen back in a new process: it still knows the user
        restartProcess();
        // setup() runs create, start, resume and visible on the rebuilt activity, so its views
        // accept clicks at once.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(restored, R.id.rb_settings);
        assertEquals("测量者", text(restored, R.id.tv_name));

        // Logging out finishes the main activity and starts the first page. The default "x" makes
        // a missing key fail, so only a stored empty password passes.
        click(restored, R.id.fp_ensure);
        assertTrue(restored.isFinishing());
        assertEquals(FirstPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesManager.getInstance().getString("last_login_user_pw", "x"));
    }

    @Test
    public void theProfileIsEditedWithItsPickersAndANewAvatarAndSaved() throws Exception {
        // Robolectric's package manager reports no camera until told otherwise, and the avatar
        // step below takes the camera option.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        registerOnServer("13400000002", "set222", "秦二", "13900005555");
        final MainActivity main = signIn("13400000002", "set222");
        click(main, R.id.rb_settings);
        click(main, R.id.rl_user);
        // The hospital name in the xxxx view appears only after the page has loaded it, so the
        // test polls instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.xxxx).equals("示例医院");
            }
        });
        assertEquals("秦二", text(main, R.id.et_reg_name));

        ((EditText) main.findViewById(R.id.et_reg_name)).setText("");
        // Saving with an empty name must show the app's required-name message instead of saving.
        click(main, R.id.tv_save);
        assertTrue(shownTexts(main).contains(main.getString(R.string.register_real_name_2)));
        // Idling five seconds moves the clock past the message before the fields are edited again.
        idleFor(5000);

        ((EditText) main.findViewById(R.id.et_reg_name)).setText("秦新");
        ((EditText) main.findViewById(R.id.et_reg_height)).setText("181");
        click(main, R.id.rl_birthday);
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so updateDate(1990, 2, 7) is 7 March, which the
        // page formats as 1990-03-07.
        calendar.updateDate(1990, 2, 7);
        click(calendar.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-03-07", text(main, R.id.tv_reg_birthday));
        click(main, R.id.rl_pickview);
        // The hospital picker opens asynchronously; the presence of its tv_finish button marks
        // that it is the latest dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null;
            }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((LinearLayout) picker.findViewById(R.id.tv_finish).getParent().getParent()).getChildAt(1)).setValue(2);
        click(picker.findViewById(R.id.tv_finish));
        assertEquals("中心医院", text(main, R.id.xxxx));

        // a new avatar from the camera, cropped and uploaded
        click(main, R.id.reg_face_result);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_graph));
        // Two answers are given: the first for the camera capture and the second for the crop that
        // follows. Both write JPEG data to the EXTRA_OUTPUT location.
        answerWithPicture(main, MediaStore.EXTRA_OUTPUT, Bitmap.CompressFormat.JPEG);
        answerWithPicture(main, MediaStore.EXTRA_OUTPUT, Bitmap.CompressFormat.JPEG);
        final RegUserManager users = RegUserManager.getInstance(main);
        // The avatar upload finishes asynchronously, and the current user's face is set only when
        // it has, so the test waits for a non-empty value.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return users.getCurrentUser().getFace() != null && !users.getCurrentUser().getFace().isEmpty();
            }
        });

        click(main, R.id.tv_save);
        // A successful save returns to the settings main page, which then shows the new name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(main) instanceof SettingsMainFragment;
            }
        });
        assertEquals("秦新", text(main, R.id.tv_name));
        RegUser stored = users.getUserByUserId(users.getCurrentUser().getUserId());
        assertEquals("秦新", stored.getRealName());
        assertEquals(181f, stored.getHeight(), 0.01);
        assertEquals("1990-03-07", stored.getBirthday());
        // The page showed a hospital name for wheel value 2, while the local record and the server
        // both hold the id string "3".
        assertEquals("3", stored.getHospital());
        assertNotNull(stored.getLocalFace());
        java.util.Map<String, Object> onServer = server.user("13400000002");
        assertEquals("秦新", onServer.get("realName"));
        assertEquals("1990-03-07", onServer.get("birthday"));
        assertEquals(181.0, ((Number) onServer.get("height")).doubleValue(), 0.01);
        assertEquals("3", onServer.get("hospital"));
        assertTrue(onServer.get("face").toString().endsWith(".jpg"));
        // a weight with two decimals, as the server may hold one, shows as it is
        users.getCurrentUser().setWeight(60.05f);
        click(main, R.id.rl_user);
        assertEquals("60.05", text(main, R.id.et_reg_weight));
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServerAndThePhone() throws Exception {
        registerOnServer("13400000003", "set333", "秦三", "13900006666");
        final MainActivity main = signIn("13400000003", "set333");
        String userId = RegUserManager.getInstance(main).getCurrentUser().getUserId();
        click(main, R.id.rb_settings);
        click(main, R.id.del_user);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launchNext(FirstPageActivity.class);
        // After deletion neither the fake server nor the local store has the user, looked up by
        // the id saved before the delete.
        assertEquals(null, server.user("13400000003"));
        assertEquals(null, RegUserManager.getInstance(app).getUserByUserId(userId));
        assertTrue(main.isFinishing());
    }
}
