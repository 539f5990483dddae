/*
 * Shows one ECG measurement record taken from MainActivity. It displays the time, heart rate, user
 * name and age, location, a horizontal strip of wave images with a background, and two rows of
 * toggle buttons whose states are kept as '0'/'1' strings for eight symptoms and five history
 * items. onCreateView inflates and binds the layout, then runs fillBaseInfo and fillSelectedInfo;
 * onResume runs both again and attaches the scroll listener that adds more images as the strip
 * nears its end. save() copies the current choices into the record. It either opens
 * MeasureSaveDialog at once for a filled record, or hands mHandler to UploadZips, whose message 3
 * stores the record and opens the dialog and whose message 4 reports failure.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveVersionFour;
import com.landadex.ecg.ObservableScrollView;
import com.landadex.ecg.ScrollViewListener;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.MeasureSaveDialog;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.HttpTools;
import com.landadex.utils.ImageUtils;
import com.landadex.utils.PlayECG;
import com.landadex.utils.UploadZips;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MeasureResultFragment2 extends Fragment {

    /**
     * Root of the per-record image folders, which have the form basePath/userId/timeStamp/tmp. It
     * is computed once when the class loads, so YNOApplication must already exist by then.
     */
    public static final String basePath = YNOApplication.getInstance().getFilesDir().getAbsolutePath();
    @Bind(R.id.hs_view)
    ObservableScrollView horizontalScrollView;
    @Bind(R.id.position)
    TextView position;
    @Bind(R.id.mrf_scrollview)
    ScrollView scrollView;
    @Bind(R.id.tv_measure_time)
    TextView tv_measure_time;
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    @Bind(R.id.tv_save)
    TextView tv_save;
    @Bind(R.id.measure_name)
    TextView name;
    @Bind(R.id.measure_age)
    TextView age;

    @Bind(R.id.measure_time_period)
    TextView tp;

    @Bind(R.id.measure_time)
    TextView time;
    @Bind(R.id.measure_comment)
    EditText measureContent;
    @Bind(R.id.tv_hr)
    TextView tv_hr;
    @Bind(R.id.imageContainer)
    LinearLayout imageContainer;
    @Bind(R.id.wavebackground)
    ImageView waveBackground;
    @Bind(R.id.wave_view)
    DrawWaveVersionFour waveView;
    @Bind(R.id.mr_1)
    TextView mr_1;
    @Bind(R.id.mr_2)
    TextView mr_2;
    @Bind(R.id.mr_3)
    TextView mr_3;
    @Bind(R.id.mr_4)
    TextView mr_4;
    @Bind(R.id.mr_5)
    TextView mr_5;
    @Bind(R.id.mr_6)
    TextView mr_6;
    @Bind(R.id.mr_7)
    TextView mr_7;
    @Bind(R.id.mr_8)
    TextView mr_8;
    @Bind(R.id.measure_result_next)
    TextView shareOrFeedback;
    /**
     * Root of the inflated layout. The keyboard listener measures the window through this view.
     */
    private View view;
    @Bind(R.id.iv_hr_seek_bar)
    ImageView iv_hr_seek_bar;
    @Bind(R.id.wave_layout)
    RelativeLayout wave_layout;
    @Bind(R.id.mh_1)
    TextView mh1;
    @Bind(R.id.mh_2)
    TextView mh2;
    @Bind(R.id.mh_3)
    TextView mh3;
    @Bind(R.id.mh_4)
    TextView mh4;
    @Bind(R.id.mh_5)
    TextView mh5;
    /**
     * The record shown and edited, taken from MainActivity in onCreateView. Its filled value, 1 or
     * 0, chooses between the review path and the first-save path in save, setNameAndAge,
     * fillSelectedInfo and onResume.
     */
    private RecordItem recordItem;
    /**
     * Index of the next wave image for loadAfter to add. hrListener resets it to 12 and each load
     * advances it by 11, so the first load requests images 12 through 22 and the second 23 through
     * 33.
     */
    private int initNumber = 12;

    /**
     * Becomes true once the upload handler gets message 3, which stops save() from uploading the
     * same record again. Message 4 and onCreate set it back to false.
     */
    private boolean isSaved;

    private int symptom = -1;
    private int history = -1;
    /**
     * Holds one character per symptom button, mr_1 through mr_8, where '1' means selected. It is
     * stored on the record as this string, so its length of 8 must match the button list.
     */
    private StringBuilder symptomString = new StringBuilder("00000000");
    /**
     * Uses the same scheme for the five history buttons, mh1 through mh5.
     */
    private StringBuilder historyString = new StringBuilder("00000");

    private int currEmoji = -1;


    private int leftEdge = 0;

    /**
     * Filled by getSeekbarLeftEdge as an integer resource divided by 10 in float arithmetic, so a
     * resource value of 15 gives 1.5.
     */
    private float density = 0;


    /**
     * Guards loadAfter in the scroll listener. It stays true for 2000 ms after each load, so a
     * burst of scroll events near the end adds only one batch.
     */
    private boolean loading;

    private Handler mHandler;

    private PlayECG mPlayECG = null;

    private int currStatus = -1;

    /**
     * Shows symptom button index as unselected and writes '0' at that index. The final
     * setBackground call replaces the white color set two lines earlier with the measure_btn
     * drawable.
     */
    private void clearSingleS(List<TextView> mrList, int index) {
        TextView mr = mrList.get(index);
        mr.setBackgroundColor(Color.parseColor("#ffffff"));
        mr.setTextColor(Color.parseColor("#000000"));
        mr.setBackground(getResources().getDrawable(R.drawable.measure_btn));
        symptomString.setCharAt(index,'0');
    }

    /**
     * Marks symptom button index as selected: green background, white text and '1' in
     * symptomString. The background becomes a flat color, which clearSingleS later replaces with
     * the drawable again.
     */
    private void clickSingleS(List<TextView> mrList, int index) {
        TextView mr = mrList.get(index);
        mr.setBackgroundColor(Color.parseColor("#5dac81"));
        mr.setTextColor(Color.parseColor("#ffffff"));
        symptomString.setCharAt(index,'1');
    }

    /**
     * Toggles one symptom: it reads the current flag at index and calls clickSingleS for '0' or
     * clearSingleS for anything else. For example, with 00100000, index 2 turns back to 0, while
     * index 0 gives 10100000. The list order mr_1 to mr_8 is what ties each index to its button.
     */
    private void clearSymptom(int index) {
        List<TextView> mrList = new ArrayList<>();
        mrList.add(mr_1);
        mrList.add(mr_2);
        mrList.add(mr_3);
        mrList.add(mr_4);
        mrList.add(mr_5);
        mrList.add(mr_6);
        mrList.add(mr_7);
        mrList.add(mr_8);

        if ((symptomString.charAt(index) + "").equals("0")) {
            clickSingleS(mrList, index);
        } else {
            clearSingleS(mrList, index);
        }
    }

    /**
     * symptom1Click through symptom8Click pass indexes 0 through 7, so each button toggles its own
     * character in symptomString.
     */
    @OnClick(R.id.measure_1)
    void symptom1Click() {
        clearSymptom(0);
    }

    @OnClick(R.id.measure_2)
    void symptom2Click() {
        clearSymptom(1);
    }

    @OnClick(R.id.measure_3)
    void symptom3Click() {
        clearSymptom(2);
    }

    @OnClick(R.id.measure_4)
    void symptom4Click() {
        clearSymptom(3);
    }

    @OnClick(R.id.measure_5)
    void symptom5Click() {
        clearSymptom(4);
    }

    @OnClick(R.id.measure_6)
    void symptom6Click() {
        clearSymptom(5);
    }

    @OnClick(R.id.measure_7)
    void symptom7Click() {
        clearSymptom(6);
    }

    @OnClick(R.id.measure_8)
    void symptom8Click() {
        clearSymptom(7);
    }

    /**
     * Each history button toggles its own character in historyString through clearStatus, using
     * the same on/off scheme as the symptom buttons.
     */
    @OnClick(R.id.measure_11)
    void history1Click() {
        clearStatus(0);
    }

    @OnClick(R.id.measure_21)
    void history2Click() {
        clearStatus(1);
    }

    @OnClick(R.id.measure_31)
    void history3Click() {
        clearStatus(2);
    }

    @OnClick(R.id.measure_41)
    void history4Click() {
        clearStatus(3);
    }

    @OnClick(R.id.measure_51)
    void history5Click() {

        clearStatus(4);
    }

    @OnClick(R.id.wave_layout)
    void switchPlaying() {
    }

    /**
     * new Handler() binds to the looper of the calling thread. fillBaseInfo runs from lifecycle
     * callbacks on the main thread, so handleMessage can touch views and dialogs directly.
     */
    private void createHandler() {
        mHandler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Messages 1 and 2 are accepted but change nothing.
                    case 1:
                        break;
                    case 2:
                        break;
                    // Success: the record is marked saved and stored locally as filled. Then the
                    // loading view is removed, the selection strings are cleared, and
                    // MeasureSaveDialog opens for the now-filled record.
                    case 3:
                        isSaved = true;
                        saveItem();

                        CommonUtils.removeLoadView();
                        // Clearing the strings is safe at this point because save() already copied
                        // them into recordItem as separate strings before the upload started.
                        copyStringToBuilder(symptomString, "00000000");
                        copyStringToBuilder(historyString, "00000");

                        new MeasureSaveDialog((MainActivity) getActivity(), recordItem, (MainActivity) getActivity(), false, false, true).show();

                        break;
                    // Failure: isSaved goes back to false so a later save() retries the upload.
                    // The loading view is removed before the alert so the alert is not hidden
                    // behind it.
                    case 4:
                        isSaved=  false;
                        CommonUtils.removeLoadView();
                        CommonUtils.AlertView(getActivity(), "upload failed");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Records whether the last layout pass judged the keyboard visible, so the scroll to the
     * bottom happens once each time the keyboard appears and not on every layout pass.
     */
    private boolean keyboardShow;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Infers the soft keyboard from the gap between the root view's height and the visible window
     * frame. For example, a root of 1920 with a visible frame of 1100 leaves a gap of 820, which
     * is above 500. On the first such layout the outer ScrollView scrolls to the bottom so the
     * comment box is visible.
     */
    private void listenKeyboard() {
        // one listener at a time: this runs again on every resume
        view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int heightDifference = screenHeight - (rect.bottom - rect.top);
                if (heightDifference > 500) {
                    Log.d("uncover", "500");

                    if (!keyboardShow) {
                        keyboardShow = true;
                        scrollView.fullScroll(View.FOCUS_DOWN);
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

    private void uncoverComment() {
        measureContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    },350);
                    Log.d("uncoverComment", "1");
                } else {
                    Log.d("uncoverComment", "0");
                }
            }
        });
    }

    /**
     * Copies the comment and both selection strings into recordItem first, so both branches below
     * work with the current choices. A filled record clears the inputs and opens
     * MeasureSaveDialog. An unfilled record starts the upload, unless an earlier upload has
     * already succeeded.
     */
    @OnClick(R.id.measure_result_next)
    void save() {
        recordItem.setComment(measureContent.getText().toString());
        recordItem.setSymptom(String.valueOf(symptomString));
        recordItem.setHistory(String.valueOf(historyString));

        if (checkItem(recordItem) >= 0) {
            if (recordItem.getFilled() == 1) {
                measureContent.setText("");
                copyStringToBuilder(symptomString, "00000000");
                copyStringToBuilder(historyString, "00000");
                Log.d("testitem_feed", recordItem.toString());

                // The two dialog calls differ only in their first boolean, which is true when the
                // record's feedback value is 1.
                if (recordItem.getFeedback() == 1) {
                    new MeasureSaveDialog((MainActivity) getActivity(), recordItem, (MainActivity) getActivity(), true, true, false).show();
                } else {
                    new MeasureSaveDialog((MainActivity) getActivity(), recordItem, (MainActivity) getActivity(), false, true, false).show();

                }
            } else {
                if (!isSaved) {
                    updateItem();
                }


            }


        }

    }


    private int checkItem(RecordItem theItem) {

        return 1;
    }


    /**
     * Without a network connection it shows an alert and returns, leaving isSaved false so a later
     * save() can try again. Otherwise it starts UploadZips with the current mHandler and shows the
     * loading view, which the handler's message 3 or 4 removes.
     */
    private void updateItem() {
        if (!HttpTools.hasInternet(getActivity())) {
            CommonUtils.AlertView(getActivity(), getString(R.string.network_error));
            return;
        }


        Log.d("testItem", recordItem.toString());


        RecordItemManager mRecordItemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
        UploadZips mUploadZips = new UploadZips(YNOApplication.getInstance(), mHandler);
        mUploadZips.uploadOne(recordItem);
        CommonUtils.addLoadView(getActivity());
    }


    /**
     * Sets filled to 1 before writing. It then deletes any stored row with this record's timestamp
     * and adds the record, so the timestamp serves as the key being replaced.
     */
    private void saveItem() {
        recordItem.setFilled(1);
        RecordItemManager mRecordItemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
        mRecordItemManager.deleteRecordItemByTimeStamp(recordItem.getTimeStamp());
        mRecordItemManager.addRecordItem(recordItem);


    }


    /**
     * Resets the record's history and symptom strings to all zeros but leaves its comment
     * untouched. It then hands the record back to MainActivity before switching to
     * MeasureResultFragment.
     */
    @OnClick(R.id.tv_delete)
    void previous() {
        recordItem.setHistory("00000");
        recordItem.setSymptom("00000000");
        ((MainActivity) getActivity()).setResultItem(recordItem);
        ((MainActivity) getActivity()).gotoMeasureResultFragment();
    }


    /**
     * Deletes the record's wave data and wave images, then its stored row by timestamp, and
     * finally returns to the main fragment with argument 0.
     */
    @OnClick(R.id.tv_save)
    void delete() {
        ImageUtils.deleteWaveData(recordItem);
        ImageUtils.deleteWaveImage(recordItem);
        RecordItemManager mRecordItemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
        mRecordItemManager.deleteRecordItemByTimeStamp(recordItem.getTimeStamp());
        ((MainActivity) getActivity()).backToMainFragment(0);
    }

    private void getSeekbarLeftEdge() {

        Resources r = getActivity().getResources();
        leftEdge = (int) r.getDimensionPixelSize(R.dimen.measure_result_seekbar_left);
        density = (float) r.getInteger(R.integer.hr_seek_bar_density) / 10;
    }

    private void clipImage() {

        final String sourcepath = basePath + "/" + recordItem.getUserId() + "/" + recordItem.getTimeStamp() + "/tmp";

        final File scrFile = new File(sourcepath);
        ExecutorService executorService = Executors.newCachedThreadPool();

        if (scrFile.listFiles() != null) {
            for (final File childFile : scrFile.listFiles()) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inSampleSize = 1;
                        Bitmap newBitmap = BitmapFactory.decodeFile(childFile.getAbsolutePath(), opt);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(newBitmap, 400, 400, true);
                        Log.d("xxxxxx", childFile.getName());
                        String tag = childFile.getName().replace(".png", "");
                        Log.d("xxxxxx", tag);
                        ImageUtils.bitmapToImage(scaledBitmap, tag, recordItem.getUserId(), recordItem.getTimeStamp());
                    }
                });
            }
            executorService.shutdown();
            try {
                executorService.awaitTermination(4, TimeUnit.MINUTES);
                ImageUtils.imageViewLoadImage2(getActivity(), recordItem.getUserId(), recordItem.getTimeStamp(), imageContainer);
                ImageUtils.imageBackgroundLoadImage(recordItem.getScale(), waveBackground);
                Log.d("bear_xxx", "done");
            } catch (Exception e) {
            }


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSaved = false;
        Log.d(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        view = inflater.inflate(R.layout.measure_result_fragment2, container,
                false);

        ButterKnife.bind(this, view);//must be placed before other methods executed
        Fonts.changeFont((ViewGroup) view);

        // MainActivity must already hold the record from setResultItem, because both fill methods
        // below dereference recordItem at once.
        recordItem = ((MainActivity) getActivity()).getResultItem();
        Log.d("testitemMF2createview", recordItem.toString());

        // onResume runs both fill steps again, so on first display the views are filled twice and
        // the handler and keyboard listener are created twice.
        fillBaseInfo();
        fillSelectedInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // an unfilled item keeps the choices made on it, as its buttons still show them
        if (recordItem.getFilled() == 1) {
            copyStringToBuilder(symptomString, "00000000");
            copyStringToBuilder(historyString, "00000");
        }
        fillBaseInfo();
        fillSelectedInfo();

        // hrListener resets initNumber to 12 and installs a new scroll listener, so after each
        // resume image paging restarts from index 12.
        hrListener();


    }

    /**
     * Shows the legend at the record's scale and sets the wave range according to ECG_MOD. Any
     * mode other than 1 uses 41972 and -41972, mode 1 uses half of that, 20986 and -20986, and 615
     * is passed in both cases.
     */
    public void setUpDrawWaveView() {

        waveView.setShowLegend(true, recordItem.getScale());
        if (YNOApplication.ECG_MOD != 1) {
            waveView.setValue(615, 41972, -41972);
        } else {
            waveView.setValue(615, 20986, -20986);
        }
    }

    public void updateWaveView(int value) {
        if (waveView != null) {
            waveView.updateData(value);
        }
    }

    /**
     * Moves the update onto the UI thread so callers on other threads can feed values. It calls
     * getActivity(), so the fragment must still be attached when this runs.
     */
    private void updateWaveViewInUIThread(final int value) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateWaveView(value);
            }
        });
    }


    private void clearSingle(List<TextView> mhList, int index) {
        TextView mr = mhList.get(index);
        mr.setBackgroundColor(Color.parseColor("#ffffff"));
        mr.setTextColor(Color.parseColor("#000000"));
        mr.setBackground(getResources().getDrawable(R.drawable.measure_btn));
        historyString.setCharAt(index,'0');
    }

    private void clickSingle(List<TextView> mhList, int index) {
        TextView mr = mhList.get(index);
        mr.setBackgroundColor(Color.parseColor("#5dac81"));
        mr.setTextColor(Color.parseColor("#ffffff"));
        historyString.setCharAt(index,'1');
    }

    /**
     * Toggles history flag index in the same way clearSymptom toggles symptoms, with the list
     * order mh1 to mh5 mapping indexes 0 to 4.
     */
    private void clearStatus(int index) {
        List<TextView> mhList = new ArrayList<>();
        mhList.add(mh1);
        mhList.add(mh2);
        mhList.add(mh3);
        mhList.add(mh4);
        mhList.add(mh5);

        if ((historyString.charAt(index) + "").equals("0")) {
            clickSingle(mhList, index);
        } else {
            clearSingle(mhList, index);
        }
    }

    /**
     * Empties the comment box on every pause. On resume, fillSelectedInfo puts back the stored
     * comment of a filled record, while an unfilled record comes back with an empty box.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        measureContent.setText("");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayECG != null) {
            mPlayECG.stop();
        }
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    /**
     * Subtracts the birth year, taken from the first four characters of birthday, from the current
     * year and ignores month and day. birthday must start with four digits, otherwise substring or
     * Integer.valueOf throws.
     */
    private String getAge(String birthday) {
        Calendar ca = Calendar.getInstance();
        String year = birthday.substring(0, 4);
        int currYear = ca.get(Calendar.YEAR);
        int age = currYear - Integer.valueOf(year);
        return String.valueOf(age);
    }

    private static final String TAG = MeasureResultFragment2.class
            .getSimpleName();

    /**
     * Fills the text fields first, then reads resources, sets up the wave view, builds a new
     * handler and registers the keyboard listener. Calling it again on resume replaces mHandler,
     * and listenKeyboard swaps out its previous listener instead of adding a second one.
     */
    private void fillBaseInfo() {

        setTv_measure_time();
        setTv_hr();
        settimePeriod();
        setNameAndAge();
        getSeekbarLeftEdge();
        setUpDrawWaveView();
        createHandler();
        listenKeyboard();


    }

    /**
     * For an unfilled record (filled 0), it takes name and age from the currently registered user
     * and writes them into the record, so they get stored with it. A filled record shows its own
     * saved values instead, so later profile changes do not alter old results.
     */
    private void setNameAndAge() {

        RecordItem resultItem = recordItem;

        if (resultItem.getFilled() == 0) {
            RegUser currUser = RegUserManager.getInstance(
                    YNOApplication.getInstance()).getCurrentUser();
            name.setText(currUser.getRealName());
            age.setText(getAge(currUser.getBirthday()) + getString(R.string.user_age_unit));
            resultItem.setUserName(currUser.getRealName());
            resultItem.setUserAge(getAge(currUser.getBirthday()));
        } else {

            name.setText(resultItem.getUserName());
            age.setText(resultItem.getUserAge() + getString(R.string.user_age_unit));
        }

    }

    private void settimePeriod() {
        tp.setText(String.valueOf(recordItem.getMeasureTimeLength()));
    }

    /**
     * Reads the timestamp as epoch milliseconds and shows it as yyyy/MM/dd HH:mm in the default
     * locale in both time views. String.valueOf followed by parseLong accepts the timestamp
     * whatever its type, but throws if its text is not a plain integer.
     */
    private void setTv_measure_time() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        long lt = Long.parseLong(String.valueOf(recordItem.getTimeStamp()));
        Date date = new Date(lt);
        String res = formatter.format(date);
        tv_measure_time.setText(res);
        time.setText(res);
    }

    /**
     * Adds one leading zero to heart rates below 100: 72 shows as 072 and 135 as 135, while a
     * single-digit rate such as 8 shows as 08.
     */
    private void setTv_hr() {
        int hr = recordItem.getHr();
        if (hr < 100) {
            tv_hr.setText("0" + hr);
        } else {
            tv_hr.setText(hr + "");
        }
    }

    /**
     * Overwrites target in place, one character at a time, so the fields keep the same builder
     * objects. source must be no longer than target, or setCharAt throws, and a shorter source
     * leaves the rest of target unchanged.
     */
    private void copyStringToBuilder(StringBuilder target, String source) {
        for (int i = 0; i < source.length(); i++) {
            target.setCharAt(i, source.charAt(i));
        }

    }


    /**
     * Applies the selected style only where the flag is '1'. Where the flag is '0', the button
     * keeps whatever look it already has.
     */
    private void updateSymptomView() {
        List<TextView> mrList = new ArrayList<>();
        mrList.add(mr_1);
        mrList.add(mr_2);
        mrList.add(mr_3);
        mrList.add(mr_4);
        mrList.add(mr_5);
        mrList.add(mr_6);
        mrList.add(mr_7);
        mrList.add(mr_8);
        for (int i = 0; i < symptomString.length(); i++) {
            if (symptomString.charAt(i) == '1') {
                clickSingleS(mrList, i);
            }
        }
    }

    private void updateHistoryView() {
        List<TextView> historyList = new ArrayList<>();
        historyList.add(mh1);
        historyList.add(mh2);
        historyList.add(mh3);
        historyList.add(mh4);
        historyList.add(mh5);
        for (int i = 0; i < historyString.length(); i++) {
            if (historyString.charAt(i) == '1') {
                clickSingle(historyList, i);
            }
        }
    }

    private void updateSelctedView() {
        updateSymptomView();
        updateHistoryView();
    }

    /**
     * Shows the location and, in both branches, loads the image strip and the background. Only a
     * filled record gets back its saved flags, comment and button styles, and has its two bottom
     * buttons relabeled for review.
     */
    private void fillSelectedInfo() {

        Log.d(TAG, String.valueOf(recordItem.getFilled()));
        position.setText(recordItem.getLocationString());

        if (recordItem.getFilled() == 1) {
            // The saved strings are copied into the existing builders, so they can be at most 8
            // and 5 characters long.
            copyStringToBuilder(symptomString, recordItem.getSymptom());
            copyStringToBuilder(historyString, recordItem.getHistory());
            Log.d(TAG, recordItem.getComment());
            measureContent.setText(recordItem.getComment());
            Log.d(TAG, measureContent.getText().toString());
            measureContent.setText("xxx");
            measureContent.setText(recordItem.getComment());
            updateSelctedView();
            tv_delete.setText(R.string.previous_step_history);
            shareOrFeedback.setText(R.string.feedback_or_share);
            ImageUtils.imageViewLoadImage2(getActivity(), recordItem.getUserId(), recordItem.getTimeStamp(), imageContainer);
            ImageUtils.imageBackgroundLoadImage(recordItem.getScale(), waveBackground);

        } else {
            ImageUtils.imageViewLoadImage2(getActivity(), recordItem.getUserId(), recordItem.getTimeStamp(), imageContainer);
            ImageUtils.imageBackgroundLoadImage(recordItem.getScale(), waveBackground);
        }
    }

    /**
     * On a forward scroll that brings the right edge within 100 px of the end of the strip, it
     * loads the next batch of images starting at initNumber. For example, a strip 4000 px wide in
     * a view 1080 px wide scrolled to 2850 gives 4000 <= 1080 + 2850 + 100 = 4030, so a load
     * starts and initNumber moves on by 11.
     */
    private void hrListener() {
        initNumber = 12;
        horizontalScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                View view = imageContainer;
                int totalWidth = imageContainer.getWidth();
                boolean forward = true;
                if (x - oldx > 0) {
                    forward = true;
                } else {
                    forward = false;
                }

                final int everyItemWidth = imageContainer.getWidth() / 12;
                int scroll = scrollView.getScrollX();
                // A scroll position of 0 is the left edge, and nothing loads from there.
                if (scroll == 0) {
                    return;
                }
                Log.e("bear_x", String.valueOf(scroll / everyItemWidth));


                int scrollViewMeasuredWidth = scrollView.getWidth();

                if (forward) {
                    if ((totalWidth <= scrollViewMeasuredWidth + scroll + 100)) {
                        Log.e("bear_in", "load");
                        if (!loading) {
                            loadAfter(initNumber, recordItem.getUserId(), recordItem.getTimeStamp(), forward, (LinearLayout) view);

                            initNumber += 11;

                            loading = true;
                            // The delayed reset is posted on the thread that delivered the scroll
                            // event, which is the main thread, so loading is cleared there 2000 ms
                            // later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                }
                            }, 2000);
                        }
                    }
                }
                Log.e("xxxxxxx", String.valueOf(scroll));



            }
        });
    }

    /**
     * Counts the files in basePath/userId/stamp/tmp and builds image views from start up to start
     * + 10 or, near the end, up to the file count itself. With 30 files, start 12 gives 12 to 22
     * and start 23 gives 23 to 30. Views are appended after the existing children only when
     * forward is true, and nothing happens when the folder cannot be listed.
     */
    private void loadAfter(int start, String userId, String stamp, boolean forward, LinearLayout container) {
        List<ImageView> list = new ArrayList<>();


        String strPath = basePath + "/" + userId + "/" + stamp + "/tmp";
        File imagePath = new File(strPath);
        if (imagePath.listFiles() != null) {
            int length = imagePath.listFiles().length;
            int end = start + 11;

            if (end < length) {
                for (int i = start; i < end; i++) {
                    list.add(getImageView(strPath, i));
                }
            } else {
                for (int i = start; i < length + 1; i++) {
                    list.add(getImageView(strPath, i));
                }
            }
            if (forward) {
                for (int j = 0; j < list.size(); j++) {
                    container.addView(list.get(j), container.getChildCount());
                }
            }
        }

    }

    /**
     * Decodes the file named i.png under strPath at full size and tags the view with i. The width
     * wraps the image and the height fills the container, and adjustViewBounds keeps the bitmap's
     * aspect ratio within those bounds.
     */
    private ImageView getImageView(String strPath, int i) {
        ImageView mImageView = new ImageView(getActivity());
        mImageView.setAdjustViewBounds(true);
        File image = new File(strPath + "/" + String.valueOf(i) + ".png");
        mImageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        mImageView.setTag(String.valueOf(i));
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.e("bear_xx", String.valueOf(i));

        return mImageView;
    }
}
