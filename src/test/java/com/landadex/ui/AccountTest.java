/*
 * Robolectric tests of the account screens: agreeing on the first page, two-step registration with
 * an avatar and a hospital, login from the first page and from the login screen, empty-field and
 * server error messages, both password reset flows, and a restart within the saved login window.
 * Each test starts the app through the shared test base. Accounts are created on its fake server
 * with registerOnServer, and failNext makes one request path fail. Results are checked on the fake
 * server's user map, in RegUserManager's stored users, and on the views, dialogs, toasts and
 * intents the app produces.
 */
package com.landadex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class AccountTest extends AppTestCase {

    /**
     * The consent checkbox is ticked before OK is clicked, and every flow below that leaves the
     * first page starts here.
     */
    private FirstPageActivity agreedFirstPage() throws Exception {
        FirstPageActivity firstPage = startApp();
        ((CheckBox) firstPage.findViewById(R.id.text_firstpage_checkbox)).setChecked(true);
        click(firstPage, R.id.firstpage_btn_ok);
        return firstPage;
    }

    /** Registration's first step: the phone number is free and its password taken; the second opens. */
    private RegisterActivity secondStep(String phone) throws Exception {
        FirstPageActivity firstPage = agreedFirstPage();
        click(firstPage, R.id.btn_reg);
        final RegisterActivity register = launchNext(RegisterActivity.class);
        type(register, R.id.et_login_phone, phone);
        type(register, R.id.et_login_pw, "abc123");
        type(register, R.id.et_login_pw2, "abc123");
        click(register, R.id.btn_next);
        // The second step replaces the first step's views within the same activity, so the
        // appearance of the name field marks the change of step.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.findViewById(R.id.et_reg_name) != null;
            }
        });
        return register;
    }

    @Test
    public void aNewUserRegistersInTwoStepsWithHospitalAndAvatar() throws Exception {
        // Robolectric reports no camera unless told otherwise, and the avatar step takes the
        // camera option.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        final RegisterActivity register = secondStep("13811112222");
        type(register, R.id.et_reg_name, "周七");
        type(register, R.id.et_reg_height, "172");
        type(register, R.id.et_reg_weight, "60.5");
        type(register, R.id.et_reg_important_contact_phone, "13922223333");

        // the avatar: the camera's picture, then the crop's; what was typed stays
        click(register, R.id.reg_face);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_graph));
        // The camera answer is JPEG written to EXTRA_OUTPUT; the crop answer is PNG written to the
        // extra named "output". returnTo brings the register screen back to the front after each
        // one.
        answerWithPicture(register, MediaStore.EXTRA_OUTPUT, Bitmap.CompressFormat.JPEG);
        returnTo(register);
        answerWithPicture(register, "output", Bitmap.CompressFormat.PNG);
        returnTo(register);
        // The face is set only after the cropped picture has been handled, which can happen later,
        // so the test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.getRegUser().getFace() != null;
            }
        });

        // the hospital from the server's list
        click(register, R.id.rl_pickview);
        // The hospital list comes from the server, so the picker dialog appears only after that
        // call returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        LinearLayout pickerRoot = (LinearLayout) picker.findViewById(R.id.tv_finish).getParent().getParent();
        ((NumberPicker) pickerRoot.getChildAt(1)).setValue(1);
        click(picker.findViewById(R.id.tv_finish));
        assertEquals("第一人民医院", ((EditText) register.findViewById(R.id.xxxx)).getText().toString());

        click(register, R.id.btn_reg);
        // Registering starts the main screen directly, with the new user already current.
        launchNext(MainActivity.class);

        Map<String, Object> onServer = server.user("13811112222");
        assertEquals("周七", onServer.get("realName"));
        assertEquals("2", onServer.get("hospital"));
        assertTrue(onServer.get("face").toString().endsWith(".jpg"));
        // The local record is found by the user id the server assigned, which ties the two stores
        // together.
        RegUser stored = RegUserManager.getInstance(app).getUserByUserId(onServer.get("userId").toString());
        assertEquals("周七", stored.getRealName());
        assertEquals("2", stored.getHospital());
        assertEquals(172f, stored.getHeight(), 0.01);
        assertNotNull(stored.getLocalFace());
        assertEquals(stored.getUserId(), RegUserManager.getInstance(app).getCurrentUser().getUserId());
    }

    @Test
    public void aCancelledCropKeepsTheAvatarAsItWas() throws Exception {
        RegisterActivity register = secondStep("13811113333");
        click(register, R.id.reg_face_result);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album));
        // Choosing the album starts an ACTION_PICK for a result. The answer below is a file URI
        // under the app's files directory.
        ShadowActivity.IntentForResult album = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(register).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new java.io.File(app.getFilesDir(), "picked.jpg"))));
        // A picked picture leads straight to a crop request, which is then cancelled with no data
        // intent.
        ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(register).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idleFor(0);
        // After the cancel, the user's face and the avatar image are both still empty, as they
        // were before the album was opened.
        assertEquals(null, register.getRegUser().getFace());
        assertEquals(null, ((android.widget.ImageView) register.findViewById(R.id.reg_face_result)).getDrawable());
    }

    @Test
    public void aRegisteredUserLogsInOnTheFirstPageAndAWrongPasswordShowsTheServersMessage() throws Exception {
        registerOnServer("13822223333", "right1", "吴八", "13933334444");
        FirstPageActivity firstPage = agreedFirstPage();
        type(firstPage, R.id.mobile_number, "13822223333");
        type(firstPage, R.id.password, "wrong1");
        click(firstPage, R.id.btn_login);
        final FirstPageActivity page = firstPage;
        // The wrong password's text comes from the fake server's reply and appears asynchronously,
        // so the test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(page).contains("登录密码错误！");
            }
        });

        // Idling five seconds lets the error message pass before the second attempt.
        idleFor(5000);
        type(firstPage, R.id.password, "right1");
        click(firstPage, R.id.btn_login);
        launchNext(MainActivity.class);
        RegUser current = RegUserManager.getInstance(app).getCurrentUser();
        assertEquals("吴八", current.getRealName());
        assertNotNull(RegUserManager.getInstance(app).getUserByUserId(current.getUserId()));
    }

    @Test
    public void anEmptyFieldShowsTheAppsMessage() throws Exception {
        FirstPageActivity firstPage = agreedFirstPage();
        type(firstPage, R.id.mobile_number, "");
        type(firstPage, R.id.password, "");
        click(firstPage, R.id.btn_login);
        // Empty fields are caught on the page before any request: the app's own message shows and
        // no activity starts.
        assertTrue(shownTexts(firstPage).contains(firstPage.getString(R.string.login_add_1)));
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void aUserLogsInOnTheLoginScreen() throws Exception {
        registerOnServer("13833334444", "pass11", "郑九", "13944445555");
        FirstPageActivity firstPage = agreedFirstPage();
        click(firstPage, R.id.btn_reg);
        RegisterActivity register = launchNext(RegisterActivity.class);
        click(register, R.id.tv_login);
        LoginActivity login = launchNext(LoginActivity.class);
        type(login, R.id.et_login_phone, "13833334444");
        type(login, R.id.et_login_pw, "pass11");
        click(login, R.id.btn_login);
        launchNext(MainActivity.class);
        assertEquals("郑九", RegUserManager.getInstance(app).getCurrentUser().getRealName());
    }

    @Test
    public void anAlertOnAScreenLeftAtOnceLeavesTheNextScreensAlertsShowing() throws Exception {
        registerOnServer("13822224444", "taken1", "冯一", "13933335555");
        FirstPageActivity firstPage = agreedFirstPage();
        // Clicking login with empty fields raises the first page's alert.
        click(firstPage, R.id.btn_login);
        assertTrue(shownTexts(firstPage).contains(firstPage.getString(R.string.login_add_1)));
        click(firstPage, R.id.btn_reg);
        // The first page is destroyed while its alert is still up. The register screen launched
        // afterwards must still show its own server alert for the phone number that is already
        // taken.
        destroy(firstPage);
        idleFor(3000);
        final RegisterActivity register = launchNext(RegisterActivity.class);
        type(register, R.id.et_login_phone, "13822224444");
        type(register, R.id.et_login_pw, "abc123");
        type(register, R.id.et_login_pw2, "abc123");
        click(register, R.id.btn_next);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(register).contains("账号已注册！");
            }
        });
    }

    @Test
    public void forgetPasswordSetsANewPasswordThatTheNextLoginTakes() throws Exception {
        registerOnServer("13844445555", "old111", "钱十", "13955556666");
        FirstPageActivity firstPage = agreedFirstPage();
        click(firstPage, R.id.tv_forget_pw);
        final ForgetPassword forget = launchNext(ForgetPassword.class);
        type(forget, R.id.fp_mobile, "13844445555");
        type(forget, R.id.fp_contact, "13955556666");
        type(forget, R.id.password_1, "new222");
        type(forget, R.id.password_2, "new222");
        // a server in trouble: the loading view goes and the network error shows
        server.failNext("/WebApi/User/resetPassword");
        // The injected failure applies only to the next reset request, so the second click below
        // goes through.
        click(forget, R.id.fp_ensure);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(forget).contains(forget.getString(R.string.net_error));
            }
        });
        idleFor(5000);
        click(forget, R.id.fp_ensure);
        // The success intent is awaited by polling: each pass runs pending looper work and takes
        // the next started intent, stopping after 20 seconds of wall time.
        Intent back = null;
        long end = System.currentTimeMillis() + 20000;
        while (back == null && System.currentTimeMillis() < end) {
            idleFor(0);
            back = nextStartedActivity();
        }
        assertTrue(back.getBooleanExtra("change_password_success", false));
        assertEquals("new222", server.user("13844445555").get("password"));

        // The returned intent relaunches the first page, where the new password must now log in.
        FirstPageActivity again = launch(back);
        type(again, R.id.mobile_number, "13844445555");
        type(again, R.id.password, "new222");
        click(again, R.id.btn_login);
        launchNext(MainActivity.class);
    }

    @Test
    public void forgetPasswordDialogShowsThePasswordTheServerMade() throws Exception {
        registerOnServer("13855556666", "old333", "孙一", "13966667777");
        FirstPageActivity firstPage = agreedFirstPage();
        click(firstPage, R.id.btn_reg);
        click(launchNext(RegisterActivity.class), R.id.tv_login);
        LoginActivity login = launchNext(LoginActivity.class);
        click(login, R.id.tv_forget_pw);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_forget_pw_phone)).setText("13855556666");
        // a field left empty keeps the dialog; a failed request says so
        click(form.findViewById(R.id.btn_ok));
        // With both contact fields empty, OK leaves the dialog showing and sends nothing.
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.et_forget_pw_important_contact)).setText("孙二");
        ((EditText) form.findViewById(R.id.et_forget_pw_important_contact_phone)).setText("13966667777");
        server.failNext("/WebApi/User/backPwd");
        click(form.findViewById(R.id.btn_ok));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The network error arrives as a toast whose text lives in its custom view, so the
                // texts are searched inside that view.
                return ShadowToast.getLatestToast() != null
                        && shownTexts(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.net_error));
            }
        });

        click(login, R.id.tv_forget_pw);
        // The form is opened again, filled completely, and sent with no failure injected.
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_forget_pw_phone)).setText("13855556666");
        ((EditText) form.findViewById(R.id.et_forget_pw_important_contact)).setText("孙二");
        ((EditText) form.findViewById(R.id.et_forget_pw_important_contact_phone)).setText("13966667777");
        click(form.findViewById(R.id.btn_ok));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.et_pw_content) != null;
            }
        });
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_pw_content)).getText().toString();
        // The password is read from the fake server's record after the reset, so it is the one the
        // server generated; the shown text is used as the failure message.
        assertTrue(shown, shown.contains(server.user("13855556666").get("password").toString()));
    }

    @Test
    public void aRestartWithinTheSavedLoginWindowGoesStraightToTheMainScreen() throws Exception {
        registerOnServer("13866667777", "keep11", "李二", "13977778888");
        signIn("13866667777", "keep11");
        restartSignedIn();
        // The default 0 means the check passes only if a login time was actually stored.
        assertTrue(SharedPreferencesManager.getInstance().getLong("last_login_time", 0) > 0);
    }
}
