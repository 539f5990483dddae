/*
 * Lists the current user's stored recordings with a checkbox on each row, lets the user select
 * some or all of them, and then either deletes the selected ones locally or sends their timestamps
 * to a server as feedback. init loads rows from RecordItemManager into the adapter. The row click
 * listener and the select-all toggle change the adapter's isSelect flags, and both buttons read
 * those flags back. Feedback is sent on a worker thread, which reports its outcome through
 * mHandler so that dialogs appear on the main thread. Leaving through cancel or back sets result
 * code 3001.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.AppConstant;
import com.landadex.global.Fonts;
import com.landadex.utils.DialogUtils;
import com.landadex.utils.HttpTools;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MultiRecordActivity extends Activity {

    private static final String TAG = MultiRecordActivity.class.getSimpleName();

    @Bind(R.id.btn_feedback) Button btn_feedback;
    @Bind(R.id.btn_delete) Button btn_delete;
    @Bind(R.id.tv_all) TextView tv_all;
    @Bind(R.id.multiListView) ListView multiListView;
    @Bind(R.id.tv_record_times) TextView tv_record_times;
    @Bind(R.id.tv_record_ava) TextView tv_record_ava;

    /**
     * Read once in init. Its id selects which rows are shown, and its token and id go into each
     * feedback request.
     */
    RegUser user;

    /**
     * Holds the rows and their selection flags. The buttons read it to decide what to delete or
     * send.
     */
    MultiRecordItemAdapter adapter;
    RecordItemManager mRecordItemManager;

    /**
     * True while tv_all offers "select all". allAction flips it on each tap, so the label and the
     * action alternate.
     */
    private boolean isSelectAll = true;

    @OnClick(R.id.tv_cancel)
    void cancel() {
        // Same result code as onBackPressed, so the caller sees one outcome whichever way the
        // screen is left.
        setResult(3001);
        finish();
    }

    @OnClick(R.id.tv_all)
    void allAction() {
        // The toggle follows this stored flag, not the rows' actual state, so checking rows one by
        // one does not change what the next tap does.
        if (isSelectAll) {
            adapter.setAllItemChecked();
            tv_all.setText(getString(R.string.unselect_all));
            isSelectAll = false;
        } else {
            adapter.setAllItemUnchecked();
            tv_all.setText(getString(R.string.all));
            isSelectAll = true;
        }
    }

    @OnClick(R.id.btn_feedback)
    void multiFeedBack() {

        // Checked up front so the user sees a plain no-network dialog instead of the timeout
        // message from sendFeedback.
        if (!HttpTools.hasInternet(this)) {
            alertMsg(getString(R.string.no_network));
            return;
        }

        StringBuffer timeStampBuffer = new StringBuffer();
        boolean haveSelected = false;

        // Appends each selected row's timestamp plus a comma. For example, rows stamped
        // 1500000000000 and 1500000300000 give "1500000000000,1500000300000," before trimming.
        for (int i = 0; i <  adapter.getCount(); i++) {
            RecordItemAndSelect itemAndSelect = adapter.getItem(i);
            if (itemAndSelect.isSelect) {
                haveSelected = true;
                timeStampBuffer.append(itemAndSelect.item.getTimeStamp() + ",");
            }
        }

        // The trailing comma is stripped and a request sent only when something was selected. On
        // an empty buffer, substring(0, -1) would throw.
        if (haveSelected) {
            String timeStamp = timeStampBuffer.toString();
            sendFeedback(timeStamp.substring(0, timeStamp.length() - 1));
        }
    }

    @OnClick(R.id.btn_delete)
    void multiDelete() {
        // Walks by index while removing. After removeItem(i), the next row slides into slot i, so
        // i-- makes the loop look at that slot again. With rows A, B, C where A and B are
        // selected, i=0 removes A, B moves to 0, and i-- followed by ++ returns to 0 and removes
        // B.
        for (int i = 0; i < adapter.getCount(); ++i) {
            RecordItemAndSelect itemAndSelect = adapter.getItem(i);
            if (itemAndSelect.isSelect) {
                int deleteId = itemAndSelect.item.getId();
                adapter.removeItem(i);
                // The id was read before the adapter removal; the manager then deletes the
                // recording's files and its database row.
                mRecordItemManager.deleteFiles(itemAndSelect.item);
                mRecordItemManager.deleteRecordItemById(deleteId);
                i--;
            }
        }
        // One refresh after the loop; updateStat then recomputes the count and the average from
        // the rows that remain.
        adapter.notifyDataSetChanged();
        updateStat();

    }

    private void alertMsg(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.record_multi_activity, null);
        setContentView(view);
        // Binding must follow setContentView so the finder can see the views, and init, which uses
        // multiListView, must follow binding.
        ButterKnife.bind(this);
        Fonts.changeFont((ViewGroup) view);

        // init fills the adapter before updateStat reads its count and average.
        init();
        updateStat();
        // mHandler stays null until this call; sendFeedback's failure paths check for that.
        createHandler();
    }

    private Handler mHandler;

    private void createHandler() {
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Shows dialogs on the main thread for results posted by the send thread, while the
                // screen is still there.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_SEND_FEEDBACK_SUCCESS:
                        alertMsg(getString(R.string.send_feedback_success));
                        break;

                    // A non-zero flag from the server: obj holds its message text.
                    case MSG_SEND_FEEDBACK_FAILED:
                        DialogUtils.netTimeoutDialog(MultiRecordActivity.this,
                                getString(R.string.feedback_send_failed2) + msg.obj);
                        break;
                    case AppConstant.MSG_NET_TIMEOUT:
                        DialogUtils.netTimeoutDialog(MultiRecordActivity.this,
                                getString(R.string.feedback_send_failed));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Reads every stored row of the current user, wraps each one as unselected, and attaches the
     * adapter to the list. Tapping a row flips its flag.
     */
    private void init() {

        user = RegUserManager.getInstance(this).getCurrentUser();
        adapter = new MultiRecordItemAdapter(this);

        mRecordItemManager = RecordItemManager.getInstance(this);
        // When the count is 0 the loop is skipped, but the cursor is still closed below.
        Cursor cursor = mRecordItemManager.queryAllItemsByUserId(user.getUserId());
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                // getRecordItemByCursor reads the cursor's current row, so moveToNext has to
                // follow each read.
                adapter.addItem(new RecordItemAndSelect(mRecordItemManager.getRecordItemByCursor(cursor), false));
                cursor.moveToNext();
            }
        }
        cursor.close();

        multiListView.setAdapter(adapter);
        multiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flipping the flag through the adapter also calls notifyDataSetChanged, so the
                // checkbox redraws.
                if (adapter.getItem(position).isSelect) {
                    adapter.setItemUnchecked(position);
                } else {
                    adapter.setItemChecked(position);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        setResult(3001);
        finish();
    }

    private void updateStat() {
        // For 3 rows this gives near + " 3 " + measure_times. The average comes from getHRAverage,
        // which is 0 for an empty list.
        String str = getString(R.string.near) + " " + adapter.getCount() + " " + getString(R.string.measure_times);
        tv_record_times.setText(str);
        str = getString(R.string.average) + adapter.getHRAverage();
        tv_record_ava.setText(str);
    }


    /**
     * Codes posted to mHandler: 6201 means success and 6202 means a failure reported by the
     * server.
     */
    private static final int MSG_SEND_FEEDBACK = 6200;
    private static final int MSG_SEND_FEEDBACK_SUCCESS = MSG_SEND_FEEDBACK + 1;
    private static final int MSG_SEND_FEEDBACK_FAILED = MSG_SEND_FEEDBACK + 2;

    private static final String URL = "https://api.heartlog.example/WebApi/User/submitDataFeedback";
    /**
     * Posts the comma-separated timestamps with the user's token and id, status "1" and platform
     * "4" from a new thread. The JSON reply's flag decides which message the handler gets.
     */
    public void sendFeedback(final String timeStamp) {

        if (HttpTools.hasInternet(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpPost httpRequest = new HttpPost(URL);
                    HttpClient httpClient = new DefaultHttpClient();
                    List<NameValuePair> params = new ArrayList<>();

                    params.add(new BasicNameValuePair("token", user.getToken()));
                    params.add(new BasicNameValuePair("userId", user.getUserId()));
                    params.add(new BasicNameValuePair("detectTime", timeStamp));
                    params.add(new BasicNameValuePair("status", "1"));
                    params.add(new BasicNameValuePair("platform", "4"));

                    Log.d(TAG, "mulit time Stamp: " + timeStamp);

                    try {
                        // Form fields are sent URL-encoded as UTF-8.
                        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                        // set connection time out
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
                        // Both the connect wait and the read wait are capped at 2000 ms, so a slow
                        // server ends in the timeout branch instead of holding the thread.
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
                        HttpResponse httpResponse = httpClient.execute(httpRequest);

                        // Only HTTP 200 has its body parsed; any other status is shown as a
                        // timeout.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String strRsp = EntityUtils.toString(httpResponse.getEntity());
                            Log.d(TAG, strRsp + "");
                            JSONObject jsonObject = new JSONObject(strRsp);
                            int flag = jsonObject.getInt("flag");
                            Log.d(TAG, "reg flag: " + flag);
                            // A flag of 0 means success. Any other value must come with a
                            // "message" string, which the handler appends to its failure text.
                            if (flag == 0) {
                                mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_SUCCESS);
                            } else {
                                String errMsg = jsonObject.getString("message");
                                Message msg = new Message();
                                msg.what = MSG_SEND_FEEDBACK_FAILED;
                                msg.obj = errMsg;
                                Log.d(TAG, "Send feedback: " + errMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                            }
                            Log.d(TAG, "Error Response: " + httpResponse.getStatusLine().toString());
                        }
                    } catch (ConnectTimeoutException e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                        }
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                        }
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                        }
                        e.printStackTrace();
                    } catch (IOException e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
                        }
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // When there is no network at call time, a timeout is reported and no thread is
            // started.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(AppConstant.MSG_NET_TIMEOUT);
            }
        }
    }
}
