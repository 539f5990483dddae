/*
 * A screen for resetting a password. The user enters a phone number, an emergency contact phone
 * and the new password twice. A tap on the confirm button runs handleSendMsg, which validates the
 * input and then posts a form to the reset endpoint on a worker thread. The worker reports back
 * through mHandler on the main thread, which removes the loading view and then either shows the
 * server's or the network error, or returns to FirstPageActivity with a success flag. onCreate
 * must bind the views and create the handler before any click can start a request.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.HttpTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForgetPassword extends Activity {

    private static final String TAG = ForgetPassword.class.getSimpleName();

    @Bind(R.id.fp_mobile)
    EditText et_forget_pw_phone;

    @Bind(R.id.fp_contact)
    EditText et_forget_pw_important_contact_phone;

    @Bind(R.id.password_1)
    EditText password1;
    @Bind(R.id.password_2)
    EditText password2;
    @Bind(R.id.fp_ensure)
    Button ensureButton;
    /**
     * Root of the inflated layout, kept so that listenKeyboard can measure the visible window
     * frame against the root view height.
     */
    private View view;
    /**
     * Reset endpoint that receives the phone, new password, contact phone and platform fields as a
     * UTF-8 form POST.
     */
    private static  final String URL="https://www.ecg-service.example/WebApi/User/resetPassword";
    /**
     * These message codes have the same values as those in ForgetPasswordDialog, and the handler
     * built in createHandler switches on them.
     */
    public static final int MSG_NEW_PASSWORD = 2601;
    public static final int MSG_GET_NEW_PASSWORD_FAILED = 2602;
    /**
     * Created in onCreate on the main thread; the worker thread checks it for null before sending
     * a result.
     */
    private Handler mHandler;
    @Bind(R.id.ScrollView)
    ScrollView scrollView;

    @OnClick(R.id.fp_ensure)
    void ensure() {
        handleSendMsg();
    }


    /**
     * Records whether the keyboard was last judged open, so the scroll to the bottom happens once
     * per opening rather than on every layout pass.
     */
    private boolean keyboardShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated root is kept in a field instead of passing a layout id to setContentView,
        // so that listenKeyboard can use it later.
        view = LayoutInflater.from(this).inflate(R.layout.activity_forget_password,null);
        setContentView(view);
        // Must come after setContentView, because the binder finds the views by id in the content
        // that is already set.
        ButterKnife.bind(this);
        // The handler is created here on the main thread, so results posted from the worker run on
        // the UI thread.
        createHandler();

    }

    /**
     * Infers whether the soft keyboard is open from how much of the root view the visible window
     * frame leaves out, and on opening scrolls the form to its bottom.
     */
    private void listenKeyboard() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Example: a root height of 1920 with a visible frame from 0 to 1000 gives 920,
                // which is above 500, so the keyboard counts as open.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > 500) { //软键盘已弹出
                    Log.d("uncover",500+"");
                    // Only the first layout pass after the keyboard opens scrolls; later passes
                    // while it stays open leave the scroll position alone.
                    if (!keyboardShow) {
                        keyboardShow = true;
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    }
                } else { //软件盘隐藏

                    // Resetting the flag lets the next opening of the keyboard scroll again.
                    if(keyboardShow){
                        keyboardShow =false;

                    }
                    Log.d("uncover",400+"");

                }
            }
        });
    }

    /**
     * Opens the first page and finishes this activity, so it does not stay on the back stack.
     */
    @OnClick(R.id.ib_back)
    void back() {

        Intent intent = new Intent(this, FirstPageActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * Shows a dialog with the given message
     *
     * @param message
     */
    private void alertView(String message) {

        // The OK button leaves for the first page and finishes this screen, while Cancel only
        // closes the dialog and keeps the form.
        new AlertDialog.Builder(this)
                .setTitle("reset password successfully")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(ForgetPassword.this, FirstPageActivity.class);
                        ForgetPassword.this.startActivity(intent);
                        finish();
                    }
                }).show();
    }

    /**
     * Handle the response message from the service
     */
    private void createHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // The loading view is removed for every message, including codes this switch
                // ignores.
                CommonUtils.removeLoadView();
                switch (msg.what) {
                    case MSG_GET_NEW_PASSWORD_FAILED:
                        // msg.obj must be non-null here; both senders of this code supply a
                        // string, the server message or the network error text.
                        CommonUtils.AlertView(ForgetPassword.this, msg.obj.toString());

                        break;
                    case MSG_NEW_PASSWORD:
                        Intent intent = new Intent(ForgetPassword.this, FirstPageActivity.class);
                        // The next screen receives change_password_success as true, and this
                        // activity is finished.
                        intent.putExtra("change_password_success", true);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /** A request that got no answer ends the loading view with the network error. */
    private void failed() {
        // Uses obtainMessage, so the network error text travels as msg.obj, where the failure case
        // of the handler reads it.
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_GET_NEW_PASSWORD_FAILED, getString(R.string.net_error)).sendToTarget();
        }
    }

    /**
     * True for any non-empty text; the text is not trimmed, so a field holding only spaces passes.
     */
    private boolean checkContactPhone() {
        return !(et_forget_pw_important_contact_phone.getText().toString()
                .equals(""));
    }


    /**
     * Compares the two passwords after each goes through CommonUtils.removeSpace, and shows an
     * alert when they differ.
     */
    private boolean passwordEqual(){
        if(!(CommonUtils.removeSpace(password1.getText().toString()).equals(CommonUtils.removeSpace(password2.getText().toString())))){
            CommonUtils.AlertView(ForgetPassword.this, getString(R.string.please_input_same_password));
            return false;
        }
        return true;
    }
    /**
     * Unlike the other checks, an empty phone number is reported with a long toast rather than an
     * alert.
     */
    private boolean checkPhoneNum() {
        if(et_forget_pw_phone.getText().toString().equals("")){
            Toast.makeText(ForgetPassword.this,"please input phone number",Toast.LENGTH_LONG).show();
            return false;
        }else{
            return true;
        }
    }
    /**
     * The results are joined with &&, so passwordEqual() runs only when all eight earlier checks
     * passed, and its mismatch alert never shows together with an earlier failure.
     */
    private boolean checkUp(){
        // every check runs so each one can report its own problem
        boolean phoneNotEmpty = CommonUtils.isEmpty(et_forget_pw_phone.getText().toString(), this, getString(R.string.login_add_1));

        boolean contactNotEmpty = CommonUtils.isEmpty(et_forget_pw_important_contact_phone.getText().toString(), this,
                getString(R.string.register_full_label_hint_7));

        boolean password1NotEmpty = CommonUtils.isEmpty(password1.getText().toString(), this, getString(R.string.login_add_4));
        boolean password2NotEmpty = CommonUtils.isEmpty(password2.getText().toString(), this, getString(R.string.login_add_5));

        // These validators receive the activity as a context, which they also get when reporting a
        // problem.
        boolean phoneValid = CommonUtils.phoneNumberAndEmailConstraints(et_forget_pw_phone.getText().toString(), this);
        boolean contactValid = CommonUtils.emergencyPhoneNumber(et_forget_pw_important_contact_phone.getText().toString(), this);
        boolean password1Valid = CommonUtils.passWordConstraints(password1.getText().toString(), this);
        boolean password2Valid = CommonUtils.passWordConstraints(password2.getText().toString(), this);

        return phoneNotEmpty && contactNotEmpty && password1NotEmpty && password2NotEmpty && phoneValid
                && contactValid && password1Valid && password2Valid && passwordEqual();
    }
    /**
     * Runs the checks in order: all validation in checkUp, then the plain empty-field checks.
     * After that it either starts the request on a worker thread or shows the no-network alert.
     */
    private void handleSendMsg() {

        if(!checkUp()){
            return;
        }
        // Repeats the emptiness checks on the raw text; checkPhoneNum shows its own toast, but
        // checkContactPhone fails silently.
        if (!checkPhoneNum() || !checkContactPhone()) {
            return;
        }
        if (HttpTools.hasInternet(this)) {
            // The loading view is added before the thread starts, and every outcome of the thread
            // reaches the handler, which removes it.
            CommonUtils.addLoadView(this);
            // The HTTP call runs off the main thread, because Android forbids network access on
            // the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);   //设置可以访问https请求
                    HttpPost httpPost = new HttpPost(URL);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("userphone", CommonUtils.removeSpace(et_forget_pw_phone.getText().toString())));
                    // The new password is taken from password2; checkUp has already made sure it
                    // equals password1 after space removal.
                    params.add(new BasicNameValuePair("newpwd",CommonUtils.removeSpace(password2.getText().toString())));
                    params.add(new BasicNameValuePair("importantcontact",CommonUtils.removeSpace(et_forget_pw_important_contact_phone.getText().toString())));
                    // The platform field is always sent as the same fixed value.
                    params.add(new BasicNameValuePair("platform", "4"));
                    Log.d(TAG, "" + CommonUtils.removeSpace(et_forget_pw_phone.getText().toString()));
                    Log.d(TAG, "" + CommonUtils.removeSpace(et_forget_pw_important_contact_phone.getText().toString()));
                    HttpResponse response;
                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(params,
                                HTTP.UTF_8));
                        response = new DefaultHttpClient().execute(httpPost);
                        // Only a 200 response is parsed; any other status is logged and reported
                        // through failed().
                        if (response.getStatusLine().getStatusCode() == 200) {

                            String strResult = EntityUtils
                                    .toString(response.getEntity());
                            Log.d(TAG, "" + strResult);
                            JSONObject jsonObject = new JSONObject(strResult);
                            // getInt throws if flag is missing or not a number, and that exception
                            // lands in the last catch and then in failed(). A flag of 0 means
                            // success, and any other value sends the server's message as the
                            // error.
                            int flag = jsonObject.getInt("flag");
                            if (flag == 0) {
                                if (mHandler != null) {
                                    Message msg = new Message();
                                    msg.what = MSG_NEW_PASSWORD;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                String errorMessage = jsonObject
                                        .getString("message");
                                if (mHandler != null) {

                                    Message msg = new Message();
                                    msg.what = MSG_GET_NEW_PASSWORD_FAILED;
                                    msg.obj = errorMessage;
                                    mHandler.sendMessage(msg);

                                }
                                Log.d(TAG, "getPW error: " + errorMessage);
                            }

                        } else {

                            Log.d(TAG, "Error Response: " + response.getStatusLine().toString());
                            failed();
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        failed();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed();
                    }
                }
            }).start();
        } else {
            // Without a connection no loading view was added, so an alert alone is enough.
            CommonUtils.AlertView(this, getString(R.string.with_out_net));
        }
    }

    /**
     * Collects only the phone and contact fields; the two password fields are not included.
     */
    private List<EditText> editTextList(){

        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(et_forget_pw_phone);

        editTexts.add(et_forget_pw_important_contact_phone);

        return editTexts;
    }
}
