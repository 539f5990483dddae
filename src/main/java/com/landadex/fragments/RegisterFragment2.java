/*
 * Drives the second registration page, which collects gender, name, height, weight, birthday,
 * medical id card, emergency contact phone and hospital into the RegUser held by the hosting
 * RegisterActivity. Views are bound after inflation, and the first onResume resets the form to its
 * defaults. The birthday comes from a date wheel dialog. The hospital list is fetched by an HTTP
 * POST, stored as a title list plus a title-to-id map, and shown in an options picker. On the
 * register button, checkUp validates the inputs, then a short-circuit chain of check methods
 * copies each value into regUser, and only when every check passes is the activity's
 * registerInternet called.
 */
package com.landadex.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.landadex.account.RegUser;
import com.landadex.ecgapp.R;
import com.landadex.faceview.RoundedImageView;
import com.landadex.global.Fonts;
import com.landadex.ui.RegisterActivity;
import com.landadex.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every getActivity() cast below assumes the host is a RegisterActivity; any other host throws
 * ClassCastException at onCreate.
 */
public class RegisterFragment2 extends Fragment {

    private static final String TAG = RegisterFragment2.class.getSimpleName();

    @Bind(R.id.radio_gender)
    RadioGroup gender;
    @Bind(R.id.radio_1)
    RadioButton radioMale;
    @Bind(R.id.reg_face)
    RoundedImageView imgCover;
    @Bind(R.id.reg_face_result)
    RoundedImageView resultCover;
    @Bind(R.id.et_reg_name)
    EditText et_reg_name;
    @Bind(R.id.et_reg_height)
    EditText et_reg_height;
    @Bind(R.id.et_reg_weight)
    EditText et_reg_weight;
    @Bind(R.id.tv_reg_birthday)
    EditText tv_reg_birthday;
    @Bind(R.id.et_reg_medicalIdCard)
    EditText et_reg_medicalIdCard;
    @Bind(R.id.et_reg_important_contact_phone)
    EditText et_reg_important_contact_phone;
    /**
     * Only shows the chosen hospital title; the id that reaches regUser comes from hospitalIndex.
     */
    @Bind(R.id.xxxx)
    EditText et_reg_hospital;
    @Bind(R.id.btn_reg)
    Button btn_reg;

    /**
     * Both face views call the activity's same clickFace; the activity later returns the picture
     * through setFace.
     */
    @OnClick(R.id.reg_face)
    void clickFace() {
        ((RegisterActivity) getActivity()).clickFace();
    }

    @OnClick(R.id.reg_face_result)
    void clickFaceResult() {
        ((RegisterActivity) getActivity()).clickFace();
    }

    /**
     * Shared with the activity; the check methods write into it before registerInternet is called.
     */
    private RegUser regUser = null;
    private boolean isSetGender = false;
    private View view;
    private OptionsPickerView pvCustomOptions;
    /**
     * Hospital titles in server order, so a picker index is also an index into this list.
     */
    private ArrayList<String> cardItem = new ArrayList<>();
    /**
     * Maps each title to its id; with duplicate titles the later id overwrites the earlier one, so
     * both entries in cardItem resolve to the last id.
     */
    private Map<String, String> dic = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so that regUser already exists when onCreateView calls setHospital.
        regUser = ((RegisterActivity) getActivity()).getRegUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.register_fragment_2, container, false);
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);

        // Records the touch-down and touch-up positions in the x1..y2 fields.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                // Example: down at y=300 and up at y=250 gives 50 > 40, so the keyboard hides; a
                // downward swipe gives a negative difference and does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    // an upward swipe hides the soft keyboard
                    if (y1 - y2 > 40 && v != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Consuming ACTION_DOWN is what makes the root view receive the matching
                // ACTION_UP.
                return true;
            }
        });
        view.clearFocus();

        // Defaults the birthday to today in yyyy-MM-dd, the same format the date wheel writes.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateFormat = sdf.format(date);
        tv_reg_birthday.setText(dateFormat);

        // Same id "1" as the default hospitalIndex, so regUser holds a hospital even if the picker
        // is never opened.
        regUser.setHospital("1");
        return view;
    }

    private DatePickerDialog dpd;
    private int year, month, day;

    /**
     * Used only by the DatePickerDialog from systemCalendar. It stores the date and writes it
     * slash-separated without zero padding, so year 1990, monthOfYear 2, day 7 shows "1990/3/7".
     */
    private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The qualified name is needed because the parameter year hides the field.
            RegisterFragment2.this.year = year;
            // DatePicker months start at 0, hence the +1.
            month = monthOfYear + 1;
            day = dayOfMonth;

            String tempDate = year + "/" + month + "/" + day;
            tv_reg_birthday.setText(tempDate);
        }
    };

    @OnClick(R.id.rl_birthday)
    void birthdayClick() {
        customCalendar();
    }

    /**
     * Builds a new wheel dialog on each click. A chosen 7 March 1990 is written as "1990-03-07".
     * The soft keyboard is hidden after the dialog is shown.
     */
    private void customCalendar() {
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String timestring = sdf.format(date);
                tv_reg_birthday.setText(timestring);
            }
        }).build();

        pvTime.show();

        //隐藏软键盘
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * The dialog is created once and cached in dpd, so later calls reopen the same instance with
     * its last selection.
     */
    private void systemCalendar() {
        if (dpd == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, datelistener, year, month, day);
        }
        dpd.show();
    }

    /**
     * radio_1 maps to 0 and any other state, including nothing checked, maps to 1; it always
     * returns true, so it never blocks registration.
     */
    private boolean checkGender() {

        if (gender.getCheckedRadioButtonId() == R.id.radio_1) {
            regUser.setGender(0);   //男
        } else {
            regUser.setGender(1);   //女
        }
        return true;
    }

    private boolean isLoadingHospital = false;
    /**
     * Shows a loading overlay and requests the hospital list. Every outcome removes the overlay:
     * success, a parse exception, and a network error.
     */
    @OnClick(R.id.rl_pickview)
    void hospitalClick() {
        Log.d(TAG, "click");
        isLoadingHospital = true;

        CommonUtils.addLoadView(getActivity());

        Log.d(TAG, "in");
        AndroidNetworking.post("https://www.heart-records.example/WebApi/Hospital/getList")
                .addBodyParameter("pageSize", "0")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects "result" to be an array of objects that each have "title"
                            // and "id"; a missing key throws into the catch below.
                            JSONArray array= response.getJSONArray("result");
                            // Cleared before refilling so that repeated clicks don't append
                            // duplicate entries.
                            cardItem.clear();
                            dic.clear();
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject jo=array.getJSONObject(i);
                                cardItem.add(jo.getString("title"));
                                dic.put(jo.getString("title"),jo.getString("id"));
                            }
                            // The picker is rebuilt on every successful response, so it always
                            // shows the latest list.
                            initCustomOptionPicker();
                            pvCustomOptions.show();
                            CommonUtils.removeLoadView();
                        }
                        catch (Exception e)
                        {
                            CommonUtils.removeLoadView();
                            Log.d(TAG, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        CommonUtils.removeLoadView();
                    }
                });
    }

    /**
     * Each result goes into its own local before they are combined, so all nine helpers run and
     * each gets the activity even after an earlier one fails. Nothing here writes to regUser.
     */
    private boolean checkUp() {
        boolean name = CommonUtils.isEmpty(et_reg_name.getText().toString(), getActivity(), getString(R.string.register_real_name_2));
        boolean birth = CommonUtils.isEmpty(tv_reg_birthday.getText().toString(), getActivity(), getString(R.string.register_birthday_2));
        boolean height = CommonUtils.isEmpty(et_reg_height.getText().toString(), getActivity(), getString(R.string.register_height_2));
        boolean weight = CommonUtils.isEmpty(et_reg_weight.getText().toString(), getActivity(), getString(R.string.register_weight_2));
        boolean phone = CommonUtils.isEmpty(et_reg_important_contact_phone.getText().toString(), getActivity(), getString(R.string.register_full_label_hint_7));

        boolean nameC = CommonUtils.realNameConstraint(et_reg_name.getText().toString(), getActivity());
        boolean phoneC = CommonUtils.emergencyPhoneNumber(et_reg_important_contact_phone.getText().toString(), getActivity());
        boolean heightC = CommonUtils.DecimalEdit(et_reg_height.getText().toString(), getActivity(),true);
        boolean weightC = CommonUtils.DecimalEdit(et_reg_weight.getText().toString(), getActivity(),false);

        return name && birth && height && weight && phone && nameC && phoneC && heightC && weightC;
    }

    @OnClick(R.id.btn_reg)
    void registerClick() {
        Log.d(TAG, "btn_reg click");

        // Stops before any check method runs, so regUser is left untouched when the basic
        // validation fails.
        if (checkUp() == false)
            return;

        // && stops at the first false, so later setters don't run; checkGender and checkMedicalId
        // always return true and are reached only when the earlier checks pass.
        if (checkName() && checkHeight() && checkWeight() && checkBirthday() && checkImportantContactPhone() &&
                checkHospital()&&checkGender()&& checkMedicalId()) {

            ((RegisterActivity) getActivity()).registerInternet();

        } else
            Log.d(TAG, "btn_reg check fail");
    }

    /**
     * Returns false on empty text without a toast; checkUp has already tested this field for
     * emptiness.
     */
    private boolean checkImportantContactPhone()
    {
        String phone = et_reg_important_contact_phone.getText().toString();
        if (phone.equals("")) {
            return false;
        }
        regUser.setImportantPhone(phone);
        return true;
    }

    /**
     * Fails only while the text equals the R.string.birthday placeholder; the form normally starts
     * with today's date, so this passes unless the text was set to that string.
     */
    private boolean checkBirthday()
    {
        String birthday = tv_reg_birthday.getText().toString();
        if (birthday.equals( getString(R.string.birthday) )) {
            Toast.makeText(getActivity(), "请选择生日", Toast.LENGTH_LONG).show();
            return false;
        }
        regUser.setBirthday(birthday);
        return true;
    }

    /**
     * Title of the current hospital choice and its id; the picker overwrites both.
     */
    private String hospital="示例医院";
    private String hospitalIndex="1";
    /**
     * Passes as long as a title is set, which the default ensures, and stores the id, not the
     * title.
     */
    private boolean checkHospital()
    {
        if (hospital.equals("")) {
            Toast.makeText(getActivity(), "请选择医院", Toast.LENGTH_LONG).show();
            return false;
        }

        regUser.setHospital(hospitalIndex);
        return true;
    }

    /**
     * The medical id card is optional: an empty string is stored as is.
     */
    private boolean checkMedicalId()
    {
        String medicalId=et_reg_medicalIdCard.getText().toString();
        regUser.setMedicalIdCard(medicalId);
        return true;
    }

    private boolean checkName() {
        String name = et_reg_name.getText().toString();
        if (name.equals("")) {
            Toast.makeText(getActivity(), "请输入名字", Toast.LENGTH_LONG).show();
            return false;
        }
        regUser.setRealName(name);
        return true;
    }

    private boolean checkImportantContact() {
        return true;
    }

    /**
     * Accepts numbers from 0 to 3000 inclusive: "175.5" stores 175.5, while "3001" is rejected
     * with a toast.
     */
    private boolean checkHeight() {
        if (et_reg_height.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入身高", Toast.LENGTH_LONG).show();
            return false;
        }
        if (CommonUtils.isNumber(et_reg_height.getText().toString())) {
            float height = Float.parseFloat(et_reg_height.getText().toString());
            if (height < 0 || height > 3000) {
                Toast.makeText(getActivity(), "请输入身高", Toast.LENGTH_LONG).show();
                return false;
            }
            regUser.setHeight(height);
            return true;
        }
        Toast.makeText(getActivity(), "请输入数字", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Accepts numbers from 0 to 1000000 inclusive; non-numeric text fails after the emptiness
     * check.
     */
    private boolean checkWeight() {

        if (et_reg_weight.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入体重", Toast.LENGTH_LONG).show();
            return false;
        }
        if (CommonUtils.isNumber(et_reg_weight.getText().toString())) {
            float Weight = Float.parseFloat(et_reg_weight.getText().toString());
            if (Weight < 0 || Weight > 1000000) {
                Toast.makeText(getActivity(), "请输入正确体重", Toast.LENGTH_LONG).show();
                return false;
            }
            regUser.setWeight(Weight);
            return true;
        }
        Toast.makeText(getActivity(), "input number", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Public so the activity can deliver the face picture. INVISIBLE hides the placeholder but
     * keeps its layout space, and the bitmap appears in resultCover.
     */
    public void setFace(Bitmap bitmap) {
        imgCover.setVisibility(View.INVISIBLE);
        resultCover.setImageBitmap(bitmap);
    }

    /**
     * Touch positions in pixels relative to the root view, written by the touch listener in
     * onCreateView.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Must run after cardItem and dic are filled. The dialog has a custom layout and can't be
     * dismissed by touching outside; only the finish and cancel views close it.
     */
    private void initCustomOptionPicker() {
        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes cardItem. For example, with cardItem [A, B] and dic {A→"3",
                // B→"7"}, choosing index 1 shows B and sets hospitalIndex and the regUser hospital
                // to "7".
                String tx =  cardItem.get(options1);
                et_reg_hospital.setText(tx);

                hospital = tx;

                hospitalIndex = dic.get(hospital);
                regUser.setHospital(dic.get(hospital));

                isLoadingHospital = false;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the current wheel position to the select
                                // listener above; the dialog is then closed.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog without a selection, so the previous hospital
                                // and id stay in place.
                                pvCustomOptions.dismiss();
                                isLoadingHospital = false;
                            }
                        });

                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloads the same cardItem list into the wheel without fetching
                                // again.
                                pvCustomOptions.setPicker(cardItem);
                            }
                        });
                    }
                }).isDialog(true)
                .setOutSideCancelable(false)
                .build();

        // Loads the data into the newly built picker before hospitalClick shows it.
        pvCustomOptions.setPicker(cardItem);//添加数据
    }

    /**
     * Lists the editable inputs in form order, leaving out the medical id card field.
     */
    private List<EditText> editTextList() {
        List<EditText> list = new ArrayList<EditText>();
        list.add(et_reg_name);
        list.add(tv_reg_birthday);
        list.add(et_reg_height);
        list.add(et_reg_weight);
        list.add(et_reg_important_contact_phone);
        list.add(et_reg_hospital);
        return list;
    }

    /**
     * Stays true for the life of this fragment instance; a newly created instance starts as false
     * and resets again.
     */
    private boolean formShown;

    @Override
    public void onResume() {
        // Clears the text and restores the defaults when the form first shows; a return from the
        // camera or crop screen keeps what was typed.
        super.onResume();
        if (formShown) {
            return;
        }
        formShown = true;
        // The medical id card field isn't cleared here and keeps any earlier text.
        et_reg_name.setText("");
        et_reg_height.setText("");
        et_reg_weight.setText("");
        et_reg_important_contact_phone.setText("");
        // Male is the default, so checkGender gives 0 unless the user changes it.
        radioMale.setChecked(true);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateFormat = sdf.format(date);
        tv_reg_birthday.setText(dateFormat);
        // Restores the default title and id "1", matching the hospital set in onCreateView.
        hospital="示例医院";
        hospitalIndex="1";
        et_reg_hospital.setText("示例医院");
    }
}
