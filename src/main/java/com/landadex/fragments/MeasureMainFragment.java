/*
 * Lets the user pick one of four body locations for a measurement, and waits for a Bluetooth
 * connection while the page shows. Each location click first restores all four default images,
 * then either turns the clicked location off or highlights it, recolours the next button and
 * reports the pick to MainActivity through next(). When onCreateView finds MainActivity not
 * connected, it shows a loading view and starts mStatusChecker, which reruns connectBle every 250
 * ms on mmHandler until the connection appears or 13 checks pass. onPause removes the pending poll
 * and onResume restarts an interrupted one; mmHandler and count are the state they share.
 */
package com.landadex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.AppState;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;

public class MeasureMainFragment extends Fragment {
    private View view;
    /**
     * Holds the picked location, 1 to 4, or -1 when none is picked. clickable is true exactly when
     * this is not -1.
     */
    private int currentId = -1;
    private boolean clickable = false;
    @Bind(R.id.ib_back)
    ImageButton button;
    @Bind(R.id.power)
    TextView powerView;
    @Bind(R.id.iv_location1)
    ImageView iv_location1;
    @Bind(R.id.iv_location2)
    ImageView iv_location2;
    @Bind(R.id.iv_location3)
    ImageView iv_location3;
    @Bind(R.id.iv_location4)
    ImageView iv_location4;
    @Bind(R.id.measure_next)
    TextView tv_next;

    /**
     * Forwards the pick only when one is held, so a deselect sends nothing to MainActivity.
     */
    private void next() {
        if (clickable) {
            ((MainActivity) getActivity()).setMeasureLocation(currentId);
        }
    }

    @OnClick(R.id.ib_back)
    void onBack()
    {
        // Back returns to the main page of the tab that is showing, for tab 0 or 2 only; any other
        // tab value makes the button do nothing.
        int flag = ((MainActivity)getActivity()).tabAdapter
                .getCurrentTab();
        if(flag==0){
            ((MainActivity)getActivity()).backToMainFragment(0);
        }
        if(flag==2){
            ((MainActivity)getActivity()).backToMainFragment(2);
        }

    }

    /**
     * Restores the unpicked image on all four locations, so at most one shows as picked after each
     * click handler runs.
     */
    private void reset() {
        iv_location1.setImageResource(R.drawable.measure_1);
        iv_location2.setImageResource(R.drawable.measure_2);
        iv_location3.setImageResource(R.drawable.measure_4);
        iv_location4.setImageResource(R.drawable.doctor_position);
    }

    @OnClick(R.id.measure_next)
    void onNext() {
    }

    @OnClick(R.id.iv_location1)
    void location1Click() {
        reset();
        // A second click on the picked location turns it off, returning currentId to -1 and
        // greying the next button; any other click picks location 1 and colours the button with
        // colorPrimary. Example: picking 1 and then clicking 1 again leaves currentId at -1 and
        // clickable false.
        if (currentId == 1) {
            currentId = -1;
            clickable = false;
            int color = Color.parseColor("#aaaaaa");
            tv_next.setBackgroundColor(color);
        } else {
            iv_location1.setImageResource(R.drawable.measure_1_2);
            clickable = true;
            currentId = 1;
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        }
        ((MainActivity) getActivity()).setMeasureLocationString(getString(R.string.choose_measure_1));
        next();
    }

    @OnClick(R.id.iv_location2)
    void location2Click() {
        reset();
        int color;
        if (currentId == 2) {
            currentId = -1;
            clickable = false;
            color = Color.parseColor("#aaaaaa");
            tv_next.setBackgroundColor(color);
        } else {
            clickable = true;
            iv_location2.setImageResource(R.drawable.measure_2_2);
            currentId = 2;
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        }
        ((MainActivity) getActivity()).setMeasureLocationString(getString(R.string.choose_measure_2));
        next();
    }

    @OnClick(R.id.iv_location3)
    void location3Click() {
        reset();
        int color;
        if (currentId == 3) {
            currentId = -1;
            clickable = false;
            color = Color.parseColor("#aaaaaa");
            tv_next.setBackgroundColor(color);
        } else {
            clickable = true;
            iv_location3.setImageResource(R.drawable.measure_4_2);
            currentId = 3;
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        ((MainActivity) getActivity()).setMeasureLocationString(getString(R.string.choose_measure_3));
        next();
    }

    @OnClick(R.id.iv_location4)
    void location4Click() {
        reset();
        int color;
        // Same toggle as location1Click with id 4, but this handler sends no location text to
        // MainActivity.
        if (currentId == 4) {
            currentId = -1;
            clickable = false;
            color = Color.parseColor("#aaaaaa");
            tv_next.setBackgroundColor(color);
        } else {
            clickable = true;
            iv_location4
                    .setImageResource(R.drawable.doctor_position_2);
            currentId = 4;
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        next();
    }

    private int currLocation = 0;

    /**
     * Unhighlights image id, then highlights location and records it in currLocation. A value outside 1
     * to 4 skips the matching step.
     */
    private void setPic(int id, int location) {
        switch (id) {
            case 1:
                iv_location1
                        .setImageResource(R.drawable.location1);
                break;
            case 2:
                iv_location2
                        .setImageResource(R.drawable.location2);
                break;
            case 3:
                iv_location3
                        .setImageResource(R.drawable.location_v4);
                break;
            case 4:
                iv_location4
                        .setImageResource(R.drawable.location_dr_suggest);
                break;
        }
        currLocation = location;
        switch (location) {
            case 1:
                iv_location1
                        .setImageResource(R.drawable.location1_selected);
                break;
            case 2:
                iv_location2
                        .setImageResource(R.drawable.location2_selected);
                break;
            case 3:
                iv_location3
                        .setImageResource(R.drawable.location_v4_selected);
                break;
            case 4:
                iv_location4
                        .setImageResource(R.drawable.location_dr_suggest_selected);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the poll counter so the 13-check limit counts from this resume; a wait for the
        // connection that onPause cut off goes on.
        boolean waiting = count > 0 && count < 13;
        count = 0;
        // mmHandler is null once a connection was found, so no poll restarts then. Stopping first
        // keeps a single loop, because the first resume after onCreateView already has one poll
        // pending.
        if (waiting && mmHandler != null) {
            stopRepeatingTask();
            startRepeatingTask();
        }
        Activity ac = getActivity();
        if (ac instanceof MainActivity) {
            String power = ((MainActivity) ac).showBlePower();
            // An empty or null power string hides the label; otherwise the power is shown after a
            // battery label.
            if (TextUtils.isEmpty(power))
                powerView.setVisibility(View.INVISIBLE);
            else {
                powerView.setText("设备电量：" + power);
                powerView.setVisibility(View.VISIBLE);
            }
        } else
            powerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending poll so connectBle does not run while the fragment is paused.
        stopRepeatingTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.setMeasuring(false);
        // The handler binds to the thread running onCreate, the main thread, so every poll runs
        // there and can call into MainActivity.
        mmHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.measure_fragment_main, container, false);
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);
        currLocation = ((MainActivity) getActivity()).getMeasureLocation();
        int location = currLocation;
        // the new view shows no place picked, so the pick kept from the last visit goes too
        currentId = -1;
        clickable = false;


        final View parent = (View) button.getParent();  // button: the view you want to enlarge hit area
        // Posting defers reading the hit rect until after layout, when the button has its real
        // bounds; read earlier, the rect would be empty. The rect, in the parent's coordinates,
        // grows 100 px on every side, and the parent passes on only touches that fall inside its
        // own bounds.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                button.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate(new TouchDelegate(rect, button));
            }
        });
        // When no device is connected yet, a loading view is shown and polling begins at once; the
        // first connectBle runs synchronously here with count 0.
        if (!((MainActivity) getActivity()).isConnected) {
            ((MainActivity) getActivity()).createImageLoadViewBT();
            startRepeatingTask();
        }
        return view;
    }

    private Handler mmHandler;
    private int count;
    /**
     * Delay between polls in milliseconds; with 13 checks the wait lasts about 13 × 250 = 3250 ms.
     */
    private int mInterval = 250;
    Runnable mStatusChecker = new Runnable() {
        public void run() {
            try {
                // count is raised in finally so it advances even when connectBle throws, and the
                // next run is posted while mmHandler is set. The loop therefore ends only when
                // stopRepeatingTask removes the pending post or connectBle clears mmHandler.
                connectBle();
            } finally {
                count++;
                Log.d("connectBle", String.valueOf(count));
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                if (mmHandler != null)
                    mmHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };


    // Polls the connection state; gives up and returns to the main page after 13 checks
    private void connectBle() {
        // Runs with count 0 to 12 check the connection, 13 checks in all. The run with count 13
        // removes the loading view and returns to main page 0; later runs match neither branch.
        if (count == 13) {
            ((MainActivity) getActivity()).removeImageLoadViewBT();
            ((MainActivity) getActivity()).backToMainFragment(0);
        } else if (mmHandler != null && count < 13 && ((MainActivity) getActivity()).isConnected == true) {
            // The pending post is removed before mmHandler is cleared, because stopRepeatingTask
            // does nothing once mmHandler is null; clearing it also stops the finally block from
            // posting again.
            stopRepeatingTask();
            ((MainActivity) getActivity()).removeImageLoadViewBT();
            mmHandler = null;
        }

    }

    void startRepeatingTask() {
        // Calls run directly, so the first check happens before this returns and later checks
        // follow on mmHandler.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        if (mmHandler != null)
            mmHandler.removeCallbacks(mStatusChecker);
    }
}
