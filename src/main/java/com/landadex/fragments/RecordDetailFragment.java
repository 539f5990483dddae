/*
 * Shows one stored ECG record: its measure time, heart rate, mood icon, measure status and
 * comment, a heart rate marker on a scale, and a wave replayed from the record's data file.
 * onCreateView binds the views, reads the record and the current user, fills in the widgets and
 * starts playback. Each played sample is pushed through the UI thread into the wave view; tapping
 * the wave toggles playback and onStop halts it. The plus button opens a small menu to delete the
 * record or send feedback. Feedback is posted on a worker thread, and its outcome goes back to a
 * Handler on the UI thread, which shows a dialog.
 */
package com.landadex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveView;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.DialogUtils;
import com.landadex.utils.HttpTools;
import com.landadex.utils.IECGPlay;
import com.landadex.utils.PlayECG;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RecordDetailFragment extends Fragment {
    private static final String TAG = RecordDetailFragment.class.getSimpleName();

    private View view;
    /**
     * Code of the highlighted mood icon, 0 when none. Only setPic writes it, and setPic takes the
     * earlier code from its caller rather than reading this field.
     */
    private int currEmoji = 0;

    @Bind(R.id.tv_measure_time) TextView tv_measure_time;
    @Bind(R.id.tv_hr) TextView tv_hr;
    @Bind(R.id.et_measure_comments) TextView et_measure_comments;
    @Bind(R.id.iv_emoji_laugh) ImageView iv_emoji_laugh;
    @Bind(R.id.iv_emoji_happy) ImageView iv_emoji_happy;
    @Bind(R.id.iv_emoji_normal) ImageView iv_emoji_normal;
    @Bind(R.id.iv_emoji_sad) ImageView iv_emoji_sad;
    @Bind(R.id.iv_emoji_pill) ImageView iv_emoji_pill;

    @Bind(R.id.iv_status_normal) ImageView iv_status_normal;
    @Bind(R.id.iv_status_rest) ImageView iv_status_rest;
    @Bind(R.id.iv_status_before) ImageView iv_status_before;
    @Bind(R.id.iv_status_after) ImageView iv_status_after;
    @Bind(R.id.iv_status_max) ImageView iv_status_max;
    @Bind(R.id.tv_status_normal) TextView tv_status_normal;
    @Bind(R.id.tv_status_rest) TextView tv_status_rest;
    @Bind(R.id.tv_status_before) TextView tv_status_before;
    @Bind(R.id.tv_status_after) TextView tv_status_after;
    @Bind(R.id.tv_status_max) TextView tv_status_max;

    @Bind(R.id.wave_layout) LinearLayout wave_layout;
    /**
     * Created in setUpDrawWaveView and added to wave_layout; it stays null before that, which
     * updateWaveView checks.
     */
    DrawWaveView waveView = null;
    private PlayECG mPlayECG = null;

    /**
     * Returns to the main screen through the hosting MainActivity; the cast throws if the fragment
     * sits in any other activity.
     */
    @OnClick(R.id.iv_back)
    void back() {
        ((MainActivity) getActivity()).backToMainFragment(0);
    }

    /**
     * Codes 1 to 5 map to the laugh, happy, normal, sad and pill icons. The icon for prevEmoji is
     * turned gray first, then the icon for emoji is turned green, so a change from 2 to 4 grays
     * happy and greens sad. A code of 0 or anything else touches no icon, which is why the first
     * call passes 0 as the previous code.
     */
    private void setPic(int prevEmoji, int emoji) {
        switch (prevEmoji) {
            case 0:
                break;
            case 1:
                iv_emoji_laugh.setImageResource(R.drawable.smile_laugh_gray_big);
                break;
            case 2:
                iv_emoji_happy.setImageResource(R.drawable.smile_happy_gray_big);
                break;
            case 3:
                iv_emoji_normal.setImageResource(R.drawable.smile_normal_gray_big);
                break;
            case 4:
                iv_emoji_sad.setImageResource(R.drawable.smile_sad_gray_big);
                break;
            case 5:
                iv_emoji_pill.setImageResource(R.drawable.smile_pill_gray_big);
                break;
            default:
                break;
        }
        currEmoji = emoji;
        switch (emoji) {
            case 0:
                break;
            case 1:
                iv_emoji_laugh.setImageResource(R.drawable.smile_laugh_green_big);
                break;
            case 2:
                iv_emoji_happy.setImageResource(R.drawable.smile_happy_green_big);
                break;
            case 3:
                iv_emoji_normal.setImageResource(R.drawable.smile_normal_green_big);
                break;
            case 4:
                iv_emoji_sad.setImageResource(R.drawable.smile_sad_green_big);
                break;
            case 5:
                iv_emoji_pill.setImageResource(R.drawable.smile_pill_green_big);
                break;
            default:
                break;
        }
    }

    /**
     * Follows the same two-step pattern as setPic for the measure status. The old status's icon
     * goes gray and its label is hidden, then the new status's icon goes green and its label is
     * shown. Codes 1 to 5 are normal, rest, before sport, after sport and max; 0 or any other code
     * changes nothing. No field keeps the current status, so callers must pass the previous one.
     */
    private void setStatusPic(int prevStatus, int status) {
        switch (prevStatus) {
            case 0:
                break;
            case 1:
                iv_status_normal.setImageResource(R.drawable.status_nomal_gray);
                tv_status_normal.setVisibility(View.INVISIBLE);
                break;
            case 2:
                iv_status_rest.setImageResource(R.drawable.status_rest_gray);
                tv_status_rest.setVisibility(View.INVISIBLE);
                break;
            case 3:
                iv_status_before.setImageResource(R.drawable.status_before_sport_gray);
                tv_status_before.setVisibility(View.INVISIBLE);
                break;
            case 4:
                iv_status_after.setImageResource(R.drawable.status_after_sport_gray);
                tv_status_after.setVisibility(View.INVISIBLE);
                break;
            case 5:
                iv_status_max.setImageResource(R.drawable.status_max_gray);
                tv_status_max.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        switch (status) {
            case 1:
                iv_status_normal.setImageResource(R.drawable.status_nomal_green);
                tv_status_normal.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_status_rest.setImageResource(R.drawable.status_rest_green);
                tv_status_rest.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_status_before.setImageResource(R.drawable.status_before_sport_green);
                tv_status_before.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_status_after.setImageResource(R.drawable.status_after_sport_green);
                tv_status_after.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_status_max.setImageResource(R.drawable.status_max_green);
                tv_status_max.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles replay of the record's wave by asking the player whether it is running. mPlayECG is
     * created in onCreateView.
     */
    @OnClick(R.id.wave_layout)
    void switchPlaying() {
        if(mPlayECG.isPlaying()) {
            mPlayECG.stop();
        } else {
            mPlayECG.play();
        }
    }

    /**
     * Adds a fresh wave view that fills wave_layout and sets its drawing range from
     * YNOApplication.ECG_MOD. When the mode is 1, both limits passed are half as far from zero as
     * in any other mode. A second call would add a second view to the layout.
     */
    public void setUpDrawWaveView() {
        waveView = new DrawWaveView(getActivity().getApplicationContext());
        wave_layout.addView(waveView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (YNOApplication.ECG_MOD != 1) {
            waveView.setValue(615, 41972, -41972);
        } else {
            waveView.setValue(615, 20986, -20986);
        }
    }

    public void updateWaveView(int data) {
        if (null != waveView) {
            waveView.updateData(data);
        }
    }

    /**
     * The player's show callback goes through here, so the wave view is only touched on the UI
     * thread. runOnUiThread runs the update at once when already on that thread and otherwise
     * posts it.
     */
    private void updateWaveViewInUIThread(final int data){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateWaveView(data);
            }
        });
    }

    /**
     * The null check covers a stop that happens before onCreateView has built the player.
     */
    @Override
    public void onStop () {
        super.onStop();
        if (null != mPlayECG) {
            mPlayECG.stop();
        }
    }

    /**
     * Pixel x of the heart rate scale's start, and pixels per beat per minute. Both stay 0 until
     * getSeekbarLeftEdge reads them.
     */
    private int leftEdge = 0;
    private float density = 0;
    /**
     * density is an integer resource divided by 10, so the resource carries one decimal place: a
     * value of 25 gives 2.5 pixels per beat.
     */
    private void getSeekbarLeftEdge() {
        Resources res = getActivity().getResources();
        leftEdge = res.getDimensionPixelSize(R.dimen.measure_result_seekbar_left);
        density = res.getInteger(R.integer.hr_seek_bar_density)/10.0f;
    }

    /**
     * Places the vertical marker on the heart rate scale. The rate is clamped to 20..140, then x =
     * leftEdge + (hr - 20) * density. With leftEdge 100 and density 2.5, a rate of 80 gives 100 +
     * 60 * 2.5 = 250, and a rate of 180 is treated as 140, giving 400.
     */
    private void setSeekbarHR(int hr) {
        if (hr > 140) {
            hr = 140;
        }
        if (hr < 20) {
            hr = 20;
        }
        iv_hr_seek_vbar.setX(leftEdge + (hr - 20)*density);
    }

    @Bind(R.id.iv_hr_seek_bar) ImageView iv_hr_seek_bar;
    @Bind(R.id.iv_hr_seek_vbar) ImageView iv_hr_seek_vbar;

    RecordItemManager mRecordItemManager;
    /**
     * Logged-in user whose token and id go into the feedback request.
     */
    private RegUser user;

    @Bind(R.id.iv_plus) ImageView iv_plus;

    /**
     * what codes for mHandler: one requests a send, and the other three are outcomes posted back
     * by the worker thread.
     */
    private final static int MSG_SEND_FEEDBACK = 6108;
    private final static int MSG_SEND_FEEDBACK_SUCCESS = 6107;
    private final static int MSG_SEND_FEEDBACK_FAILED = 6106;
    private final static int MSG_SEND_FEEDBACK_FAILED_NET_ERROR = 6105;

    private static final String URL = "https://www.ecg-service.example/WebApi/User/submitDataFeedback";

    private Dialog opDialog;
    private View opView;
    private LinearLayout ll_needfeedback, ll_delete;
    /**
     * The record on screen, taken from MainActivity in onCreateView; the menu actions act on it.
     */
    private RecordItem recordItem;
    private Handler mHandler;

    /**
     * Builds a new menu dialog on each tap, with two rows. Feedback dismisses the menu and sends
     * feedback for the shown record. Delete removes the record's files, then its stored entry by
     * id, then returns to the main screen, because the record this fragment shows is gone.
     */
    @OnClick(R.id.iv_plus)
    void plusClick() {
        opView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_record_op, null);
        opDialog = new Dialog(getActivity());
        opDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opDialog.setContentView(opView);
        Fonts.changeFont(((ViewGroup)opView));
        ll_needfeedback = (LinearLayout) opView.findViewById(R.id.ll_needfeedback);
        ll_delete = (LinearLayout) opView.findViewById(R.id.ll_delete);
        ll_needfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opDialog.dismiss();
                sendFeedback(recordItem);
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opDialog.dismiss();
                mRecordItemManager.deleteFiles(recordItem);
                mRecordItemManager.deleteRecordItemById(recordItem.getId());
                ((MainActivity) getActivity()).backToMainFragment(0);
            }
        });

        // place the menu dialog next to the plus button
        Window window = opDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the screen's top-left corner,
        // which matches the coordinates from getLocationOnScreen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        int[] location = new int[2];
        iv_plus.getLocationOnScreen(location);
        // the menu is not laid out yet, so its width comes from measuring it
        opView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the menu's right edge 20 px right of the button's left edge. For a button at x 1000
        // and a menu 300 px wide, lp.x = 1000 - 300 + 20 = 720; the menu's top lines up with the
        // button's top.
        lp.x = location[0] - opView.getMeasuredWidth() + 20;
        lp.y = location[1];
        Log.d(TAG, "x: " + lp.x + "  lp.y: " + lp.y);
        window.setAttributes(lp);
        opDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. The fields are bound before any widget is filled, and recordItem and
     * user are read before they are used. getSeekbarLeftEdge runs before setSeekbarHR so that
     * leftEdge and density are set. createHandler runs before anything can send feedback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.record_detail_fragment, container, false);
        ButterKnife.bind(this, view);
        Fonts.changeFont(((ViewGroup)view));
        mRecordItemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
        recordItem = ((MainActivity) getActivity()).getContentForRecordDetailFragment();
        user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        // The time stamp is a string of epoch milliseconds; a non-numeric value makes parseLong
        // throw.
        Date date = new Date(Long.parseLong(recordItem.getTimeStamp()));
        tv_measure_time.setText(sdf.format(date));
        int hr = recordItem.getHr();
        // Rates below 100 get one leading zero: 72 shows as 072 but 5 shows as 05, so only rates
        // from 10 to 99 end up with three digits.
        if(hr < 100)  {
            tv_hr.setText("0" + hr);
        } else {
            tv_hr.setText("" + hr);
        }

        // Passes 0 as the previous code because nothing is highlighted yet in a fresh layout.
        setPic(0, recordItem.getEmoji());
        et_measure_comments.setText(recordItem.getComment());
        setUpDrawWaveView();
        getSeekbarLeftEdge();
        setSeekbarHR(recordItem.getHr());
        setStatusPic(0, recordItem.getMeasureStatus());
        createHandler();

        // Each sample the player reports is handed to the UI thread for drawing, and replay starts
        // as soon as the view is created.
        mPlayECG = new PlayECG(recordItem.getDataPath(), new IECGPlay() {
            @Override
            public void show(int data) {
                updateWaveViewInUIThread(data);
            }
        });
        mPlayECG.play();

        return view;
    }

    /**
     * Handler() binds to the looper of the thread that creates it. Called from onCreateView, that
     * is the UI thread, so handleMessage can show dialogs.
     */
    private void createHandler() {
        mHandler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                // Replies can arrive after the fragment has been detached or removed. They are
                // dropped then, because getActivity() and getString() need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_SEND_FEEDBACK_FAILED_NET_ERROR: {
                        DialogUtils.netTimeoutDialog(getActivity(), getString(R.string.feedback_send_failed));
                        break;
                    }
                    case MSG_SEND_FEEDBACK_FAILED: {
                        // For a refusal from the server, msg.obj holds the server's message text,
                        // which is appended to the localized prefix.
                        DialogUtils.netTimeoutDialog(getActivity(), getString(R.string.feedback_send_failed2) + msg.obj.toString());
                        break;
                    }
                    case MSG_SEND_FEEDBACK_SUCCESS: {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.send_feedback_success))
                                .setPositiveButton(R.string.btn_ok, null)
                                .show();
                        break;
                    }
                    // Lets code that holds the handler start a send by posting the record as
                    // msg.obj.
                    case MSG_SEND_FEEDBACK: {
                        RecordItem recordItem = (RecordItem) msg.obj;
                        sendFeedback(recordItem);
                        break;
                    }
                    default: break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * With no connection, it reports a network error at once. Otherwise a new thread posts the
     * user's token and id, the record's time stamp and fixed status and platform values as a UTF-8
     * form. It waits at most 2 s to connect and 4 s for data. HTTP 200 with JSON flag 0 means
     * success, and any other flag sends the JSON message as a failure. Any other status, or any
     * exception, counts as a network error. Each result goes to mHandler, which shows it on the UI
     * thread.
     */
    public void sendFeedback(final RecordItem recordItem) {
        if (HttpTools.hasInternet(getActivity())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                    sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    HttpPost httpPost = new HttpPost(URL);
                    HttpClient httpClient = new DefaultHttpClient();

                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("token", user.getToken()));
                    params.add(new BasicNameValuePair("userId", user.getUserId()));
                    params.add(new BasicNameValuePair("detectTime", recordItem.getTimeStamp()));
                    params.add(new BasicNameValuePair("status", "1"));
                    params.add(new BasicNameValuePair("platform", "4"));

                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
                        HttpResponse response = httpClient.execute(httpPost);

                        if (response.getStatusLine().getStatusCode() == 200) {
                            String resp = EntityUtils.toString(response.getEntity());
                            Log.d(TAG, "" + resp);
                            JSONObject result = new JSONObject(resp);
                            int flag = result.getInt("flag");    //0-success > 0-failed
                            Log.d(TAG, "reg flag: " + flag);
                            if (flag == 0) {
                                mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_SUCCESS);
                            } else {
                                String data = result.getString("message");
                                Log.d(TAG, "Send feedback: " + data);
                                Message msg = new Message();
                                msg.what = RecordDetailFragment.MSG_SEND_FEEDBACK_FAILED;
                                msg.obj = data;
                                if (mHandler != null)
                                    mHandler.sendMessage(msg);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                            Log.d(TAG, "Error Response: " + response.getStatusLine().toString());
                        }
                    } catch (ConnectTimeoutException e) {
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } finally {
                        // Releases the client's connections whatever the outcome, since each send
                        // builds its own client.
                        httpClient.getConnectionManager().shutdown();
                    }

                }
            };
            // Each send runs on its own new thread because Android does not allow network calls on
            // the UI thread.
            new Thread(runnable).start();
        } else {
            mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
        }
    }

}
