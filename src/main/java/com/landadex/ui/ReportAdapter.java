/*
 * Adapts a list of report items for an Android list view, one row per item. The list starts empty
 * and is replaced through setData or emptied through clear; both tell the view to redraw. getView
 * fills four text fields of a report_item row from the item at that position, reusing a recycled
 * row when one is given.
 */
package com.landadex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landadex.account.ReportItem;
import com.landadex.ecgapp.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

	private List<ReportItem> data;
	private final Context mContext;

	public ReportAdapter(Context context) {
		mContext = context;
		data = new ArrayList<ReportItem>();
	}
	
	/**
	 * The given list is kept by reference rather than copied, so a later clear() also empties the
	 * caller's list.
	 */
	public void setData(List<ReportItem> newData) {
		data = newData;
		notifyDataSetChanged();
	}
	
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ReportItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = convertView;

		// Rows are inflated only when the list view has no recycled row to hand back; a reused row
		// keeps its old texts until the four setText calls below overwrite them.
		if (view == null) {
			view = mInflater.inflate(R.layout.report_item, null);
		}
		ReportItem item = this.getItem(position);
	    TextView tvFeedbackTime = (TextView)view.findViewById(R.id.tv_feedback_time);
	    tvFeedbackTime.setText(item.detectTime);
	    
	    TextView tvFeedbackHR = (TextView)view.findViewById(R.id.tv_feedback_rate);
	    tvFeedbackHR.setText(item.heartRate);
	    
	    TextView tvFeedbackTotalTime = (TextView)view.findViewById(R.id.tv_feedback_measure_totaltime);
	    // The duration gets a seconds suffix, and the next field gets a lead suffix after the
	    // method value.
	    tvFeedbackTotalTime.setText(item.detectTimeLength + "秒");
	    
	    TextView tvFeedbackMethod = (TextView)view.findViewById(R.id.tv_feedback_measure_method);
	    tvFeedbackMethod.setText(item.detectMethod + "导联");
	    
		return view;
	}
}
