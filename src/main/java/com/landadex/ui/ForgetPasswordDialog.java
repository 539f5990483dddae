/*
 * A dialog that asks for a phone number and two emergency-contact entries, then requests a new
 * password from the server. OK checks that no field is empty, starts a form POST on a worker
 * thread and dismisses the dialog. The worker reports to the Handler given by the caller:
 * MSG_NEW_PASSWORD carries the new password string, and MSG_GET_NEW_PASSWORD_FAILED carries an
 * error text. Without a handler the request is still sent, but its result is dropped. After OK or
 * Cancel the dialog reference is set to null, so show() does nothing from then on.
 */
package com.landadex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.utils.DialogUtils;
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

public class ForgetPasswordDialog {
    /**
     * Set to null once the dialog is dismissed; show, buttonOK and buttonCancel all test for null
     * before using it.
     */
    private Dialog dialog;
    private View view;

    private EditText et_forget_pw_phone;
    private EditText et_forget_pw_important_contact;
    private EditText et_forget_pw_important_contact_phone;
    private Button btn_ok;
    private Button btn_cancel;

    private static final String URL = "https://www.ecg-service.example/WebApi/User/backPwd";
    private static final String TAG = ForgetPasswordDialog.class.getSimpleName();
    /**
     * Same values as the codes in ForgetPassword, so a handler can treat results from either
     * source alike.
     */
    public static final int MSG_NEW_PASSWORD = 2601;
    public static final int MSG_GET_NEW_PASSWORD_FAILED = 2602;
    /**
     * Supplied by the caller on the main thread in the two-argument constructor, and null in the
     * one-argument one.
     */
    private Handler mHandler;
    private Context mContext;

    private void buttonOK() {
        // a field left empty keeps the dialog and what was typed
        if (dialog != null && checkPhoneNum() && checkContact() && checkContactPhone()) {
            // The request thread starts before the dismiss, and the dialog is then dropped, so
            // this object cannot be shown again.
            handleSendMsg();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Closes the dialog without sending anything, and leaves it unusable like OK does.
     */
    private void buttonCancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Inflates the layout, sets it as the dialog's content, applies fonts and wires the buttons.
     * The handler is stored last; nothing reads it until a click.
     */
    public ForgetPasswordDialog(Context context, Handler handler) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.forget_password_dialog, null);

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Fonts.changeFont((ViewGroup) view);
        initView();
        mHandler = handler;
    }

    /**
     * Builds the same dialog with no handler, so failed() and the success path send nothing.
     */
    public ForgetPasswordDialog(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.forget_password_dialog, null);

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Fonts.changeFont((ViewGroup) view);
        initView();
        mHandler = null;
    }

    /**
     * Looks up the five views in the inflated layout; the buttons call buttonOK and buttonCancel.
     */
    private void initView() {
        et_forget_pw_phone = (EditText)view.findViewById(R.id.et_forget_pw_phone);
        et_forget_pw_important_contact = (EditText)view.findViewById(R.id.et_forget_pw_important_contact);
        et_forget_pw_important_contact_phone = (EditText)view.findViewById(R.id.et_forget_pw_important_contact_phone);
        btn_ok = (Button)view.findViewById(R.id.btn_ok);
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonOK();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCancel();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /** A request that got no answer reaches the caller as a failure with the network error. */
    private void failed() {
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_GET_NEW_PASSWORD_FAILED, mContext.getString(R.string.net_error)).sendToTarget();
        }
    }

    /**
     * All three checks compare the raw text with the empty string, so input made only of spaces
     * counts as filled.
     */
    private boolean checkContactPhone() {
        return !(et_forget_pw_important_contact_phone.getText().toString()
                .equals(""));
    }

    private boolean checkContact() {
        return !(et_forget_pw_important_contact.getText().toString()
                .equals(""));
    }

    private boolean checkPhoneNum() {
        return !(et_forget_pw_phone.getText().toString()
                .equals(""));
    }

    /**
     * Repeats the emptiness checks that buttonOK already ran, so a direct call still cannot send
     * empty fields.
     */
    private void handleSendMsg() {
        if (!checkPhoneNum() || !checkContact() || !checkContactPhone()) {
            return;
        }
        // Unlike the activity, no loading view is shown while the request runs.
        if (HttpTools.hasInternet(mContext)) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);   //设置可以访问https请求
                    HttpPost httpPost = new HttpPost(URL);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Field text is sent as typed, without the space removal the activity applies.
                    params.add(new BasicNameValuePair("phoneNumber", et_forget_pw_phone
                            .getText().toString()));
                    params.add(new BasicNameValuePair("importantContact",
                            et_forget_pw_important_contact.getText().toString()));
                    params.add(new BasicNameValuePair("importantPhone",
                            et_forget_pw_important_contact_phone.getText()
                                    .toString()));
                    params.add(new BasicNameValuePair("platform", "4"));
                    HttpResponse response;
                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(params,
                                HTTP.UTF_8));
                        response = new DefaultHttpClient().execute(httpPost);
                        if (response.getStatusLine().getStatusCode() == 200) {

                            String strResult = EntityUtils
                                    .toString(response.getEntity());
                            JSONObject jsonObject = new JSONObject(strResult);
                            int flag = jsonObject.getInt("flag");
                            if (flag == 0) {
                                // On success the new password is read from result.newPwd; if it is
                                // missing, the JSON call throws and the request ends in failed().
                                String newPwd = jsonObject.getJSONObject("result")
                                        .getString("newPwd");
                                if (mHandler != null) {
                                    Message msg = new Message();
                                    msg.what = MSG_NEW_PASSWORD;
                                    // The handler receives the new password as a String in
                                    // msg.obj.
                                    msg.obj = newPwd;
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
            // With no connection the user is told directly, and the handler gets no message.
            DialogUtils.netErrorDialog(mContext, mContext.getString(R.string.with_out_net));
        }
    }
}
