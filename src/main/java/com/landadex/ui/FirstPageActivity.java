/*
 * Login screen: it restores the last saved phone number and password, can log in on its own, and
 * shows a privacy-agreement overlay until the user accepts it. A login tap validates the fields,
 * saves them to shared preferences and posts them to the login endpoint. parseResult then merges
 * the returned user into RegUserManager's store and downloads the avatar when it is new or
 * changed, before opening MainActivity. Each path into MainActivity first records last_login_time
 * and finishes this activity. Each network failure removes the loading view and shows an alert.
 */
package com.landadex.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.AppConstant;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.FileUtil;
import com.landadex.utils.ToastTool;
import com.landadex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FirstPageActivity extends AppCompatActivity {

    private static final String TAG = "FirstPageActivity";

    private static final int RC_CAMERA_AND_LOCATION_AND_XFILE = 0x01;

    private Context mContext;
    private Handler mHandler;
    private RegUserManager rum;
    /**
     * Endpoint that loginIn posts the phone number, password and platform value to.
     */
    private static final String LoginURL = "https://www.heartapp.example/WebApi/User/login";
    @Bind(R.id.fp_register_note_view)
    FrameLayout register_note_view;
    @Bind(R.id.btn_reg)
    TextView btn_reg;
    @Bind(R.id.tv_forget_pw)
    TextView tv_forget_pw;
    @Bind(R.id.password_switch)
    ImageView eye;
    @Bind(R.id.password)
    EditText pwET;
    @Bind(R.id.mobile_number)
    EditText mobileET;
    @Bind(R.id.agreement_private)
    TextView textview_agreement_private;
    @Bind(R.id.text_firstpage_note)
    TextView textview_firstpage;
    @Bind(R.id.btn_login)
    Button ensureButton;
    @Bind(R.id.text_firstpage_checkbox)
    CheckBox readCheckBox;
    RelativeLayout lContainerLayout;
    /**
     * Read once in onCreate from the "auto_login" intent extra. When true, afterCheckPermission
     * starts a login as soon as saved credentials are restored.
     */
    private boolean auto_login;
    private Dialog dialog;
    private TextView et_pw_content;
    private Button btn_ok;
    private Button btn_copy;
    /**
     * isShow tracks whether the password is currently shown in plain text. keyboardShow is set by
     * the layout listener in listenKeyboard.
     */
    private boolean isShow, keyboardShow;
    private View view;
    /**
     * What value the handler switches on to show msg.obj as a login failure.
     */
    private static final int MSG_LOGIN_FAILED = 0x0561;

    int requestPermissionLen;

    /**
     * Proceeds only when the result count equals requestPermissionLen, the first result is granted
     * and the request code is 10000. Any other outcome shows the permission tip and closes the
     * screen 3000 ms later through mHandler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == requestPermissionLen && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 10000) {
            //权限授予，继续操作
            afterCheckPermission();
        } else {
            //权限拒绝，演示APP无法使用
            ToastTool.showToast(this, getResources().getString(R.string.permission_tips), Toast.LENGTH_SHORT);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the loading overlay only if CommonUtils still reports it as showing, so leaving
        // mid-request does not keep it around.
        if (CommonUtils.isLoading) {
            CommonUtils.removeLoadView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(R.layout.firstpage_view, null);
        setContentView(v);
        // Binding must come before initView and checkPermission, because afterCheckPermission
        // writes to mobileET, pwET and the agreement text views.
        ButterKnife.bind(this);
        auto_login = getIntent().getBooleanExtra("auto_login", false);
        Fonts.changeFont((ViewGroup) v);
        initView();
        // mContext has to be set before checkPermission, since an automatic login started there
        // uses it in its network callbacks.
        mContext = this;
        createHandler();
        checkPermission();
        findViewById(R.id.firstpage_btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void initView() {
    }

    public void setRegisterViewInvisible() {
        register_note_view.setVisibility(View.GONE);
    }

    public void gotoAboutPrivateFragment() {
        gotoAboutPrivate();
    }

    public void gotoAboutAgreementFragment() {
        gotoAboutAgreement();
    }

    /**
     * Each message first removes the loading view, then picks its action by msg.what. Messages
     * carrying an error text are expected to put it in msg.obj.
     */
    private void createHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonUtils.removeLoadView();
                switch (msg.what) {
                    case ForgetPasswordDialog.MSG_GET_NEW_PASSWORD_FAILED:
                        CommonUtils.AlertView(getApplicationContext(), msg.obj.toString());
                        break;
                    case AppConstant.MSG_NET_TIMEOUT:
                        CommonUtils.AlertView(FirstPageActivity.this, getString(R.string.check_net));
                        break;
                    case ForgetPasswordDialog.MSG_NEW_PASSWORD:
                        CommonUtils.AlertView(FirstPageActivity.this, msg.obj.toString());
                        break;
                    // what == 1 is the success path: it stores the login time, opens MainActivity
                    // and closes this screen.
                    case 1:
                        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                        editor.putLong("last_login_time", System.currentTimeMillis());
                        editor.commit();
                        Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case MSG_LOGIN_FAILED:
                        CommonUtils.AlertView(FirstPageActivity.this, msg.obj.toString());
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Both agreement screens are opened with finish(), so returning from them does not land back
     * on this instance.
     */
    private void gotoAboutAgreement() {
        startActivity(new Intent(this, AgreementActivity.class));
        finish();
    }

    private void gotoAboutPrivate() {
        startActivity(new Intent(this, PrivateActivity.class));
        finish();
    }

    /**
     * The overlay can only be dismissed with the checkbox ticked. Otherwise a centered toast is
     * shown and nothing is stored.
     */
    @OnClick(R.id.firstpage_btn_ok)
    void okProcess() {
        //注册协议
        if (!readCheckBox.isChecked()) {
            ToastUtils.toastCenter(this, "请您仔细阅读隐私政策及注册与服务条款！");
            return;
        }
        // Storing "1" under agree_privacy makes afterCheckPermission hide the overlay on every
        // later launch instead of rebuilding its links.
        SharedPreferencesManager.getInstance().edit().putString("agree_privacy", "1").commit();
        setRegisterViewInvisible();
    }

    @OnClick(R.id.btn_login)
    void login() {
        //登录
        if (!checkUp()) {
            return;
        }
        // Credentials are saved as soon as checkUp passes, before the server answers. A later
        // launch therefore refills both fields even when this login fails.
        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
        editor.putString("last_login_user_name", mobileET.getText().toString());
        editor.putString("last_login_user_pw", pwET.getText().toString());
        editor.commit();
        // Repeats the non-empty test on both fields before starting the network request.
        if (checkPhoneNum() && checkPassword()) {
            loginIn();
        }
    }


    @OnClick(R.id.btn_reg)
    void register() {
        //注册
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @OnClick(R.id.tv_forget_pw)
    void forgetPassWord() {
        Intent intent = new Intent(this, ForgetPassword.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.password_switch)
    void switchPasswordShown() {
        // isShow starts false, so the first tap drops the password variation and shows the text.
        // The second tap restores the masked input type.
        if (!isShow) {
            pwET.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            pwET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isShow = !isShow;
    }

    @OnClick(R.id.login_clear)
    void clear() {
        mobileET.setText("");
    }

    /**
     * All four checks are assigned before being combined, so each one runs and can report its own
     * problem. The method returns true only if all four pass.
     */
    private boolean checkUp() {
        boolean phoneNotEmpty = CommonUtils.isEmpty(mobileET.getText().toString(), this, getString(R.string.login_add_1));
        boolean passwordNotEmpty = CommonUtils.isEmpty(pwET.getText().toString(), this, getString(R.string.login_add_2));
        boolean phoneValid = CommonUtils.phoneNumberAndEmailConstraints(mobileET.getText().toString(), this);
        boolean passwordValid = CommonUtils.passWordConstraints(pwET.getText().toString(), this);

        return phoneNotEmpty && passwordNotEmpty && phoneValid && passwordValid;
    }

    /**
     * Goes straight to afterCheckPermission and requests no permissions here.
     */
    private void checkPermission() {
        afterCheckPermission();
    }

    /**
     * Restores the last saved user name and password into the fields. If both end up non-empty and
     * auto_login is set, it calls login(), which runs the same validation as a manual tap.
     */
    private void afterCheckPermission() {
        rum = RegUserManager.getInstance(this);
        String userName = SharedPreferencesManager.getInstance().getString("last_login_user_name", "");
        if (!"".equals(userName)) {
            mobileET.setText(userName);
        }
        String userPw = SharedPreferencesManager.getInstance().getString("last_login_user_pw", "");
        if (!"".equals(userPw)) {
            pwET.setText(userPw);
        }
        if (!CommonUtils.isEmpty(mobileET.getText().toString())
                && !CommonUtils.isEmpty(pwET.getText().toString())) {
            if (auto_login) {
                login();
            }
        }
        if (getIntent().getBooleanExtra("change_password_success", false)) {
            CommonUtils.AlertSuccess(this, getString(R.string.change_password_success));
        }

        // The agreement text is wrapped so two character ranges become tappable links, opening
        // AgreementActivity and PrivateActivity.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(textview_agreement_private.getText());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoAboutAgreement();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoAboutPrivate();
            }
        };
        // The ranges 0–7 and 9–14 must lie inside the layout text's length. SpannableStringBuilder
        // throws IndexOutOfBoundsException for spans past the end.
        ssb.setSpan(clickableSpan1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan2, 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview_agreement_private.setText(ssb);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text view to the ClickableSpans. Without
        // it the links do not react.
        textview_agreement_private.setMovementMethod(LinkMovementMethod.getInstance());
        textview_agreement_private.setText(ssb);

        // The default "0" means the agreement has not yet been accepted, so the overlay stays and
        // its text gets links. Any other stored value hides the overlay right away.
        String sb = SharedPreferencesManager.getInstance().getString("agree_privacy", "0");
        if (sb.equals("0")) {
            SpannableStringBuilder ssb1 = new SpannableStringBuilder();
            ssb1.append(textview_firstpage.getText());
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoAboutAgreementFragment();
                }
            };
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoAboutPrivateFragment();
                }
            };
            // As with the agreement line, ranges 111–120 and 121–126 depend on the length of the
            // overlay text in the layout. Shorter text makes setSpan throw.
            ssb1.setSpan(clickableSpan3, 111, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb1.setSpan(clickableSpan4, 121, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview_firstpage.setText(ssb1);
            ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 111, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#78AA84")), 121, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview_firstpage.setMovementMethod(LinkMovementMethod.getInstance());
            textview_firstpage.setText(ssb1);
        } else {
            setRegisterViewInvisible();
        }
    }

    /**
     * Shows the loading view, then posts the phone number, password and platform "4". The response
     * is handed to parseResult.
     */
    private void loginIn() {
        CommonUtils.addLoadView(this);
        AndroidNetworking.post(LoginURL).addBodyParameter("phoneNumber", mobileET.getText().toString())
                .addBodyParameter("password", pwET.getText().toString()).addBodyParameter("platform", "4")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // parseResult has its own catch, so this catch only handles what escapes it.
                // Either way the loading view is removed and the message shown.
                try {
                    parseResult(response);
                } catch (Exception e) {
                    CommonUtils.removeLoadView();
                    CommonUtils.AlertView(mContext, e.getMessage());
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.d("123456789", anError.toString());
                CommonUtils.removeLoadView();
                CommonUtils.AlertView(mContext, anError.getMessage());
            }
        });
    }

    /**
     * flag 0 is treated as success. "result" holds a JSON string that Gson turns into a RegUser.
     * Any other flag shows the server's "message" field.
     */
    private void parseResult(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("flag") == 0) {
                String result = jsonObject.getString("result");
                RegUser user = new Gson().fromJson(result, RegUser.class);
                //获取数据库的user，没有则为null
                RegUser own = rum.getUserByUserId(user.getUserId());
                // For a user already stored locally, profile fields and the token are copied onto
                // the stored record. The avatar is handled separately so a saved local image is
                // kept when the URL has not changed.
                if (own != null) {
                    //更新除头像以外的信息
                    own.setMedicalIdCard(user.getMedicalIdCard());
                    own.setGender(user.getGender());
                    own.setRealName(user.getRealName());
                    own.setWeight(user.getWeight());
                    own.setHeight(user.getHeight());
                    own.setBirthday(user.getBirthday());
                    own.setImportantContact(user.getImportantContact());
                    own.setImportantPhone(user.getImportantPhone());
                    own.setToken(user.getToken());
                    own.setHospital(user.getHospital());

                    // Only avatar URLs containing the app's host count as a real image. A null
                    // face or any other value skips straight to MainActivity.
                    if (user.getFace() != null && user.getFace().contains("https://www.heartapp.example")) {
                        // Same URL as stored means the local file is current, so navigation
                        // happens at once without a download.
                        if (user.getFace().equals(own.getFace())) {
                            //头像未改变
                            Log.d("123456789", "has face");
                            SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                            editor.putLong("last_login_time", System.currentTimeMillis());
                            editor.commit();

                            Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            CommonUtils.removeLoadView();
                        } else {
                            //服务器头像改变
                            Log.d("123456789", "has face-d");
                            Log.d(TAG, "in");
                            own.setFace(user.getFace());
                            // The saved file name comes from the phone number, not from the URL.
                            // For example, phone 123 gives getHeadPhotoDir() + "123.jpg", whatever
                            // the URL's last segment is.
                            String urls[] = user.getFace().split("/");
                            int len = urls.length;
                            String file_name = urls[len - 1];
                            Log.d(TAG, "user not null");
                            String localPath = FileUtil.getHeadPhotoDir() + user.getPhoneNumber() + ".jpg";
                            downloadFile(user.getFace(), FileUtil.getHeadPhotoDir(),
                                    user.getPhoneNumber() + ".jpg");
                            own.setLocalFace(localPath);
                        }
                    } else {
                        //没有头像，直接进入主页
                        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                        editor.putLong("last_login_time", System.currentTimeMillis());
                        editor.commit();

                        Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        CommonUtils.removeLoadView();
                    }
                    // These run even after finish() in the branches above, because finish() does
                    // not stop the method. The stored profile and current user are updated on
                    // every path for an existing user.
                    rum.updateProfileByUserId(own);
                    rum.setCurrentUser(own);
                } else {
                    //添加新的用户
                    if (user.getFace() != null && !"".equals(user.getFace())
                            && user.getFace().contains("https://www.heartapp.example")) {
                        //有头像
                        Log.d("123456789", "no face-d");
                        Log.d(TAG, "out");
                        String urls[] = user.getFace().split("/");
                        int len = urls.length;
                        String file_name = urls[len - 1];
                        Log.d(TAG, "user null");
                        String localPath = FileUtil.getHeadPhotoDir() + user.getPhoneNumber() + ".jpg";
                        downloadFile(user.getFace(), FileUtil.getHeadPhotoDir(),
                                user.getPhoneNumber() + ".jpg");
                        // For a new user, the local avatar path is set before addProfile, so the
                        // stored record already points at the file being downloaded.
                        user.setLocalFace(localPath);
                    } else {
                        Log.d("123456789", "no face");
                        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                        editor.putLong("last_login_time", System.currentTimeMillis());
                        editor.commit();

                        Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                        startActivity(intent);

                        finish();

                        CommonUtils.removeLoadView();
                    }
                    rum.addProfile(user);
                    // The current user is read back from the store after adding, rather than using
                    // the Gson object directly.
                    RegUser currentUser = rum.getUserByUserId(user.getUserId());
                    //更新currentUser
                    rum.setCurrentUser(currentUser);
                }
            } else {
                Log.d("123456789", "else");
                CommonUtils.removeLoadView();
                CommonUtils.AlertView(this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            // Catches JSON errors (missing flag, result or message) and failures from Gson or the
            // store. It removes the loading view and alerts with the exception message.
            Log.d("123456789", "exception");
            CommonUtils.removeLoadView();
            CommonUtils.AlertView(this, e.getMessage());
        }
    }

    /**
     * Saves the file at path + filename. This screen goes to MainActivity only once the download
     * completes, so the loading view stays until then.
     */
    private void downloadFile(String url, String path, String filename) {
        AndroidNetworking.download(url, path, filename)
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    // Progress is reported but not used.
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    // Finishes login the same way as the no-download paths: it records
                    // last_login_time, opens MainActivity and closes this screen.
                    @Override
                    public void onDownloadComplete() {
                        SharedPreferences.Editor editor = SharedPreferencesManager.getInstance().edit();
                        editor.putLong("last_login_time", System.currentTimeMillis());
                        editor.commit();

                        Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                        CommonUtils.removeLoadView();
                    }

                    // A failed avatar download keeps the user on this screen with an alert, even
                    // though the profile was already saved in parseResult.
                    @Override
                    public void onError(ANError appError) {
                        CommonUtils.removeLoadView();
                        CommonUtils.AlertView(FirstPageActivity.this, appError.getErrorDetail());
                    }
                });
    }

    /**
     * Shows nPW in a dialog. The dialog, its view and its buttons are kept in fields, so a second
     * call replaces the references from the first.
     */
    protected void showNewPWDialog(final String nPW) {
        view = LayoutInflater.from(this).inflate(R.layout.new_password_dialog, null);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Fonts.changeFont((ViewGroup) view);

        et_pw_content = (TextView) view.findViewById(R.id.et_pw_content);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_copy = (Button) view.findViewById(R.id.btn_copy);
        // The text shown is the new-password label, then nPW, then a line break and the reminder
        // string.
        et_pw_content.setText(getString(R.string.new_pw_is) + nPW + "\n" + getString(R.string.new_pw_alert));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Copy puts the password on the clipboard and closes the dialog in one tap.
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(nPW);
                dialog.dismiss();
            }
        });
        //show
        dialog.show();
    }

    /**
     * Only tests for an empty string. Format rules are applied earlier in checkUp.
     */
    private boolean checkPassword() {

        return !pwET.getText().toString().equals("");
    }

    private boolean checkPhoneNum() {

        return !mobileET.getText().toString().equals("");
    }

    /**
     * Returns a new list on each call, with the password field first and the phone field second.
     */
    private List<EditText> editTextList() {
        List<EditText> editTextArrayList = new ArrayList<EditText>();
        editTextArrayList.add(pwET);
        editTextArrayList.add(mobileET);
        return editTextArrayList;
    }

    /**
     * Uses a global layout listener, which fires on each layout pass, to infer whether the soft
     * keyboard is open.
     */
    private void listenKeyboard(final View decorView) {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as open when the root height minus the visible frame height
                // exceeds 500 px. For example, a 1920 px root with a 1000 px visible frame gives
                // 920, so keyboardShow becomes true.
                if (decorView.getRootView().getHeight() - (rect.bottom - rect.top) > 500) {
                    Log.d("uncover", "500");
                    if (!keyboardShow) {
                        keyboardShow = true;
                    }

                } else {
                    if (keyboardShow) {
                        keyboardShow = false;
                    }
                    Log.d("uncover", "400");
                }
            }
        });
    }
}
