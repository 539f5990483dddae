/*
 * Backs the multi-select list. It keeps RecordItemAndSelect rows in insertion order, each pairing
 * a record with its isSelect flag, and draws each row as a checkbox, mood icon, heart rate,
 * measuring status and date. The activity adds rows, flips flags through the check methods (which
 * refresh the list themselves) and removes rows, after which the caller must call
 * notifyDataSetChanged. getHRAverage feeds the activity's summary line.
 */
package com.landadex.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MultiRecordItemAdapter extends BaseAdapter{
    private static final String TAG = MultiRecordItemAdapter.class.getSimpleName();

    private ArrayList<RecordItemAndSelect> mRecordItem;
    private Context mContext;

    public MultiRecordItemAdapter(Context context) {
        mContext = context;
        mRecordItem = new ArrayList<RecordItemAndSelect>();
    }

    public void addItem(RecordItemAndSelect itemAndSelect) {
        mRecordItem.add(itemAndSelect);
    }

    /**
     * Removes by equals. When the row is absent, it returns false and leaves the list unchanged.
     */
    public boolean removeItem(RecordItemAndSelect item) {
        if (mRecordItem.contains(item)) {
            mRecordItem.remove(item);
            return true;
        }
        return false;
    }

    /**
     * Only the upper bound is checked; a position at or past the end returns false.
     */
    public boolean removeItem(int position) {
        if (position < getCount()) {
            mRecordItem.remove(position);
            return true;
        }
        return false;
    }

    /**
     * Each check method redraws the list straight away. A position outside the list throws from
     * getItem.
     */
    public void setItemChecked(int position) {
        Log.d(TAG, "setItemChecked: " + position);
        getItem(position).isSelect = true;
        this.notifyDataSetChanged();
    }

    public void setItemUnchecked(int position) {
        getItem(position).isSelect = false;
        this.notifyDataSetChanged();
    }

    public void setAllItemChecked() {
        for (RecordItemAndSelect itemAndSelect : mRecordItem) {
            itemAndSelect.isSelect = true;
        }
        this.notifyDataSetChanged();
    }

    public void setAllItemUnchecked() {
        for (RecordItemAndSelect itemAndSelect : mRecordItem) {
            itemAndSelect.isSelect = false;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Integer division truncates: rates 70 and 75 give 145 / 2 = 72. An empty list returns 0
     * instead of dividing by zero.
     */
    public int getHRAverage() {
        if (getCount() == 0) {
            return 0;
        } else {
            int sum = 0;
            for (RecordItemAndSelect itemAndSelect : mRecordItem) {
                sum += itemAndSelect.item.getHr();
            }
            return sum / getCount();
        }
    }

    @Override
    public int getCount() {
        return mRecordItem.size();
    }

    @Override
    public RecordItemAndSelect getItem(int position) {
        return mRecordItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // The ViewHolder constructor stores itself as the view's tag, so the getTag read below
        // works for both new and recycled views.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.record_multi_listitem, null);
            vh = new ViewHolder(convertView);
        }

        vh = (ViewHolder) convertView.getTag();

        RecordItemAndSelect itemAndSelect = getItem(position);
        vh.iv_check.setChecked(itemAndSelect.isSelect);
        // Codes outside 1–5 show no icon.
        switch (itemAndSelect.item.getEmoji()) {
            case 1:
                vh.iv_smile.setBackgroundResource(R.drawable.smile_laugh_gray);
                break;
            case 2:
                vh.iv_smile.setBackgroundResource(R.drawable.smile_happy_gray);
                break;
            case 3:
                vh.iv_smile.setBackgroundResource(R.drawable.smile_normal_gray);
                break;
            case 4:
                vh.iv_smile.setBackgroundResource(R.drawable.smile_sad_gray);
                break;
            case 5:
                vh.iv_smile.setBackgroundResource(R.drawable.smile_pill_gray);
                break;
            default:
                vh.iv_smile.setBackgroundResource(0);
                break;
        }

        // A rate below 100 is padded with a leading zero, so 72 shows as "072". The colour is red
        // below 60 and at 100 or above, and the light green resource otherwise.
        int rate = itemAndSelect.item.getHr();
        int defaultColor = mContext.getResources().getColor(R.color.green_light);
        if (rate < 100) {
            vh.tv_hr.setText("0" + rate);
            if (rate < 60) {
                vh.tv_hr.setTextColor(Color.RED);
            } else if (rate >= 60) {
                vh.tv_hr.setTextColor(defaultColor);
            }
        } else {
            vh.tv_hr.setText(rate + "");
            vh.tv_hr.setTextColor(Color.RED);
        }

        // Codes 1 to 5 pick a status label; any other code falls back to the normal label.
        switch (itemAndSelect.item.getMeasureStatus()) {
            case 1:
                vh.tv_style.setText(R.string.status_normal);
                break;
            case 2:
                vh.tv_style.setText(R.string.status_rest);
                break;
            case 3:
                vh.tv_style.setText(R.string.status_before);
                break;
            case 4:
                vh.tv_style.setText(R.string.status_after);
                break;
            case 5:
                vh.tv_style.setText(R.string.status_max);
                break;
            default:
                vh.tv_style.setText(R.string.status_normal);
                break;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        // The timestamp string is parsed as epoch milliseconds and shown in the device's default
        // locale and time zone. A non-numeric value throws NumberFormatException here.
        Date date = new Date(Long.parseLong(itemAndSelect.item.getTimeStamp()));
        vh.tv_test_time.setText(simpleDateFormat.format(date));
        return convertView;
    }

    /**
     * Keeps one row's views so that recycled rows skip the id lookups.
     */
    class ViewHolder {
        @Bind(R.id.iv_check) CheckBox iv_check;
        @Bind(R.id.iv_smile) ImageView iv_smile;
        @Bind(R.id.tv_style) TextView tv_style;
        @Bind(R.id.tv_test_time) TextView tv_test_time;
        @Bind(R.id.tv_hr) TextView tv_hr;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);
        }
    }
}
