/*
 * Shows two images for picking a measurement time of 30 or 180, inflated from
 * measure_select_time_2. onCreateView inflates the layout, binds the image fields and click
 * handlers through ButterKnife, and then applies Fonts to the tree. A tap swaps both images to
 * mark the choice and passes the value to the hosting MainActivity.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;

public class MeasureSelectTimeFragment2 extends Fragment {
    @Bind(R.id.iv_time_30s)
    ImageView iv_time_30s;
    @Bind(R.id.iv_time_3min)
    ImageView iv_time_3min;
    @OnClick(R.id.iv_time_30s)
    void timeSelect30s(){
        // The images change before the activity call, and the fragment must be attached to a
        // MainActivity or the cast fails.
        setPic(30);
        ((MainActivity) getActivity()).setMeasureTime(30);
    }
    @OnClick(R.id.iv_time_3min)
    void timeSelect3min(){
        setPic(180);
        ((MainActivity) getActivity()).setMeasureTime(180);
    }
    private View view;
    /**
     * Any value other than 30 picks the three-minute pair. For example, setPic(180) shows
     * time_30sec and time_3min_selected. Both images are set on every call, so exactly one appears
     * selected.
     */
    private void setPic(int time){
        if (time==30){
            iv_time_30s.setImageResource(R.drawable.time_30sec_selected);
            iv_time_3min.setImageResource(R.drawable.time_3min);
        }else {
            iv_time_30s.setImageResource(R.drawable.time_30sec);
            iv_time_3min.setImageResource(R.drawable.time_3min_selected);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.measure_select_time_2, container, false);
        // Binding must follow inflation, since setPic needs the fields filled before any tap.
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);
        return view;
    }
}
