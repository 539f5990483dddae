/*
 * Shows the location picked on the previous page and lets the user pick a measurement time, plus a
 * V2 to V6 lead when that location is 4. initView reads the location from MainActivity and hides
 * the lead row for locations 1 to 3. A lead click redraws all five lead views through clearStatus
 * and reports the lead's location and name. A time click passes 30 or 180 to MainActivity, but
 * when no device address is saved it first opens DeviceActivity and applies the time in
 * onActivityResult.
 */
package com.landadex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.DeviceActivity;
import com.landadex.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MeasureSelectTimeFragment1 extends Fragment {
    private View view;
    /**
     * Time in seconds, 30 or 180, kept while DeviceActivity is open so that onActivityResult can
     * apply it.
     */
    private int time;
    @Bind(R.id.iv_time_30s)
    TextView iv_time_30s;
    @Bind(R.id.iv_time_3min)
    TextView iv_time_3min;
    @Bind(R.id.iv_location_time)
    ImageView iv_location_time;
    @Bind(R.id.tv_location_note)
    TextView tv_location_note;

    @OnClick(R.id.measure_11)
    void lead1Click() {
        clearStatus(0);
    }

    @OnClick(R.id.measure_21)
    void lead2Click() {
        clearStatus(1);
    }

    @OnClick(R.id.measure_31)
    void lead3Click() {
        clearStatus(2);
    }

    @OnClick(R.id.measure_41)
    void lead4Click() {
        clearStatus(3);
    }

    @OnClick(R.id.measure_51)
    void lead5Click() {
        clearStatus(4);
    }

    /**
     * Returns the lead at pos to the measure_btn drawable with black text; that drawable replaces
     * the white colour set just before it.
     */
    private void clearSingle(List<TextView> mhview, int pos) {
        TextView textView = mhview.get(pos);
        int color = Color.parseColor("#ffffff");
        textView.setBackgroundColor(color);
        int textColor = Color.parseColor("#000000");
        textView.setTextColor(textColor);
        textView.setBackground(getResources().getDrawable(R.drawable.measure_btn));
    }

    private void clickSingle(List<TextView> mhview, int pos) {
        TextView textView = mhview.get(pos);
        int color = Color.parseColor("#5dac81");
        textView.setBackgroundColor(color);
        int textColor = Color.parseColor("#ffffff");
        textView.setTextColor(textColor);
        // Lead positions 0 to 4 map to locations 4 to 8 and names V2 to V6; for example, mh3 at
        // pos 2 gives location 6 and V4.
        int location = pos + 4;
        switch (pos) {
            case 0:
                df_string = "V2";
                break;
            case 1:
                df_string = "V3";
                break;
            case 2:
                df_string = "V4";
                break;
            case 3:
                df_string = "V5";
                break;
            case 4:
                df_string = "V6";
                break;
        }
        // The pick reaches MainActivity only while the lead row is shown, which initView allows
        // for location 4 or any value outside 1 to 3.
        if (hidden_view.getVisibility() != View.GONE) {
            ((MainActivity) getActivity()).setMeasureLocation(location);
            ((MainActivity) getActivity()).setMeasureLocationString(df_string);
        }
    }

    private void clearStatus(int pos) {
        // The list order mh1 to mh5 makes each index equal the pos passed by lead1Click to
        // lead5Click.
        List<TextView> list = new ArrayList<TextView>();
        list.add(mh1);
        list.add(mh2);
        list.add(mh3);
        list.add(mh4);
        list.add(mh5);
        for (int i = 0; i < list.size(); i++) {
            clearSingle(list, i);
        }
        clickSingle(list, pos);
    }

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

    @Bind(R.id.hidden_view)
    LinearLayout hidden_view;
    @OnClick(R.id.iv_time_30s)
    void timeSelect30s()
    {
        // With no saved device address, DeviceActivity opens under request code 1 and the time
        // waits in the field; otherwise the time goes to MainActivity at once.
        if(SharedPreferencesManager.getInstance().getString("device_address", "").equals("")){
            Intent intent = new Intent(getActivity(), DeviceActivity.class);
            startActivityForResult(intent, 1);
            // The field is set after the launch, which is enough because the result only arrives
            // later through onActivityResult.
            time = 30;
        }
        else {

            ((MainActivity) getActivity()).setMeasureTime(30);
        }
    }
    private String df_string;
    @OnClick(R.id.iv_time_3min)
    void timeSelect3min()
    {
        if(SharedPreferencesManager.getInstance().getString("device_address", "").equals("")){
            Intent intent = new Intent(getActivity(), DeviceActivity.class);
            startActivityForResult(intent, 1);
            time = 180;
        }
        else
        {

            ((MainActivity) getActivity()).setMeasureTime(180);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DeviceActivity answers RESULT_OK once a device is picked and saved. The time is applied
        // only if a device address was saved in the meantime.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(!SharedPreferencesManager.getInstance().getString("device_address", "").equals(""))
                ((MainActivity) getActivity()).setMeasureTime(time);
        }
    }

    @OnClick(R.id.iv_back)
    void back()
    {
        ((MainActivity) getActivity()).backToMainFragment(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.measure_select_time_1, container, false);
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);
        initView();
        // Until a lead is clicked, the lead name holds the check_box_v2 string; it is set after
        // initView, which does not read it.
        df_string = getString(R.string.check_box_v2);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setPic(int time) {
    }

    private void initView() {

        int location = ((MainActivity) getActivity()).getMeasureLocation();
        // Locations 1 to 3 hide the lead row and location 4 keeps it. Any other value changes
        // neither the image, the note nor the visibility, so the layout's defaults stay.
        switch (location) {
            case 1:
                hidden_view.setVisibility(View.GONE);
                iv_location_time.setImageResource(R.drawable.measure_1_1);
                tv_location_note.setText(getString(R.string.choose_measure_select_note_1));
                break;
            case 2:
                hidden_view.setVisibility(View.GONE);
                iv_location_time.setImageResource(R.drawable.measure_22);
                tv_location_note.setText(getString(R.string.choose_measure_select_note_2));
                break;
            case 3:
                hidden_view.setVisibility(View.GONE);
                iv_location_time.setImageResource(R.drawable.measure_44);
                tv_location_note.setText(getString(R.string.choose_measure_select_note_3));
                break;
            case 4:
                iv_location_time.setImageResource(R.drawable.measure_docter_1);
                tv_location_note.setText(getString(R.string.choose_measure_select_note_4));
                break;
        }
    }


}
