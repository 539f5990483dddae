/*
 * Backs a swipe-menu list of heart-rate records held in memory, drawing each row with a mood icon
 * and label, a colored heart rate, a formatted time and a background that shows whether feedback
 * was sent. Tapping a row posts the record's time stamp with the current user's credentials to a
 * feedback endpoint. On any response the row is greyed, made unclickable, and the stored record is
 * replaced by one marked as sent. getView hands the row position to the click handler through the
 * layout's tag.
 */
package com.landadex.fragments;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

class RecordItemAdapter extends BaseSwipListAdapter{

	private static final String URL = "https://www.heartservice.example/WebApi/Heart/feedBack";

	private Context mContext;
	/**
	 * None of the methods that change this list notify the list view, so a caller refreshes the
	 * view after them.
	 */
	private ArrayList<RecordItem> mRecordItem;

	public RecordItemAdapter(Context c) {
		mContext = c;
		mRecordItem = new ArrayList<>();
	}

	public void addAll(List<RecordItem> items){
		mRecordItem.addAll(items);
	}
	
	/**
	 * contains goes by RecordItem.equals. A new item goes to index 0 so it shows as the top row,
	 * while addAll appends at the end.
	 */
	public void addItem(RecordItem item) {
		if(mRecordItem.contains(item)){
			return;
		}
		
		mRecordItem.add(0, item);
	}
	
	public void removeAll() {
		if(mRecordItem.size() > 0){
			
			mRecordItem.removeAll(mRecordItem);
		}
	}

	public boolean removeItem(RecordItem item) {
		if(mRecordItem.contains(item)){
			mRecordItem.remove(item);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only an upper bound is checked: in a 3-item list, position 3 returns false with no change.
	 */
	public boolean removeItem(int position) {
		if(position < getCount()){
			mRecordItem.remove(position);
			return true;
		}
		
		return false;
	}
	
	/**
	 * The mean is truncated by integer division: rates 70, 71 and 73 sum to 214, and 214 / 3 gives
	 * 71. An empty list gives 0 instead of dividing by zero.
	 */
	public int getHRAverage() {
		if(getCount() == 0){
			return 0;
		}
		
		int hr = 0;
		for (RecordItem item : mRecordItem) {
			hr += item.getHr();
		}
		
		return hr / getCount();
	}
	
	
	
	@Override
	public int getCount() {
		return mRecordItem.size();
	}

	@Override
	public RecordItem getItem(int position) {
		return mRecordItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when addItem inserts at the front.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The ViewHolder constructor binds the views and stores itself as the row's tag, so the
		// instance need not be kept and the tag read below always holds a holder. A recycled row
		// already carries one.
		if (view == null) {
			view = inflater.inflate(R.layout.record_listitem, root, false);
			new ViewHolder(view);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		final RecordItem item = getItem(position);
		Log.e("RecordMainFragment", item.toString() + "xxxx" + position + "yyyy");

		// the row position is read back in right_click
		holder.layout.setTag(String.valueOf(position));
		
		int emoji = item.getEmoji();
		Log.e("fuck",String.valueOf(emoji));
		// Codes 1 to 5 each pick a drawable and 0 hides the icon. Any other code leaves the icon
		// as the recycled row last had it.
		switch (emoji) {
		case 0:
			holder.iv_smile.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.iv_smile.setVisibility(View.VISIBLE);
			holder.iv_smile.setImageResource(R.drawable.feeling_2);
			break;
		case 2:
			holder.iv_smile.setVisibility(View.VISIBLE);
			holder.iv_smile.setImageResource(R.drawable.normal);
			break;
		case 3:
			holder.iv_smile.setVisibility(View.VISIBLE);
			holder.iv_smile.setImageResource(R.drawable.history_average);
			break;
		case 4:
			holder.iv_smile.setVisibility(View.VISIBLE);
			holder.iv_smile.setImageResource(R.drawable.history_pain);
			break;
		case 5:
			holder.iv_smile.setVisibility(View.VISIBLE);
			holder.iv_smile.setImageResource(R.drawable.terrible);
			break;
		}

		int hr = item.getHr();
		
		int green_color = mContext.getResources().getColor(R.color.green_light);
		// Rates under 100 get a leading zero to show three digits: 72 shows as 072 in green and 58
		// as 058 in red. Rates of 100 and up show as they are, in red, so only 60 to 99 is green.
		if (hr < 100) {
			holder.tv_hr.setText("0" + hr);
			if (hr < 60) {
				holder.tv_hr.setTextColor(Color.RED);
			}else if(hr >= 60){
				
				holder.tv_hr.setTextColor(green_color);
			}
		} else {
			
			holder.tv_hr.setText(hr + "");
			holder.tv_hr.setTextColor(Color.RED);
		}

		// The same code picks the label. An unknown code gets a default label but keeps whatever
		// visibility the recycled row had.
		switch (item.getEmoji()) {
		case 0:
			holder.tv_style.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.tv_style.setVisibility(View.VISIBLE);
			holder.tv_style.setText(R.string.home_good);
			break;
		case 2:
			holder.tv_style.setVisibility(View.VISIBLE);
			holder.tv_style.setText(R.string.home_normal);
			break;
		case 3:
			holder.tv_style.setVisibility(View.VISIBLE);
			holder.tv_style.setText(R.string.home_average);
			break;
		case 4:
			holder.tv_style.setVisibility(View.VISIBLE);
			holder.tv_style.setText(R.string.home_not_good);
			break;
		case 5:
			holder.tv_style.setVisibility(View.VISIBLE);
			holder.tv_style.setText(R.string.home_terrible);
			break;
		default:
			holder.tv_style.setText(R.string.status_normal);
			break;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		// The time stamp string holds epoch milliseconds, and a non-numeric one makes parseLong
		// throw.
		Date date = new Date(Long.parseLong(item.getTimeStamp()));
		holder.tv_test_time.setText(sdf.format(date));
		
		// Both states set clickability explicitly because a recycled row keeps its last state. A
		// feedback value other than 0 or 1 leaves background and clickability as they were.
		if(item.getFeedback() == 1){
			holder.layout.setBackgroundColor(Color.parseColor("#cc393a46"));
			holder.layout.setClickable(false);
		}
		
		if(item.getFeedback() == 0){
			holder.layout.setBackgroundColor(Color.parseColor("#5dac81"));
			holder.layout.setClickable(true);
		}

		return view;
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}


	/**
	 * Holds a row's views, bound through ButterKnife, and sends feedback when the row's right-hand
	 * layout is tapped.
	 */
	class ViewHolder{

		@Bind(R.id.home_right)
		LinearLayout layout;
		@Bind(R.id.iv_smile)
		ImageView iv_smile;
		@Bind(R.id.tv_style)
		TextView tv_style;
		@Bind(R.id.tv_test_time)
		TextView tv_test_time;
		@Bind(R.id.tv_hr)
		TextView tv_hr;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			view.setTag(this);
		}

		@OnClick(R.id.home_right)
		void right_click(final View view){
			// The tag is the position getView last stored, so the click acts on the item currently
			// drawn in this row.
			int position = Integer.valueOf(layout.getTag().toString());
			final RecordItem item = mRecordItem.get(position);
			final RegUser current = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
			// The load view stays until one of the two callbacks removes it.
			CommonUtils.addLoadView(mContext);
			// The record is identified to the server by its time stamp. The platform is sent as
			// the fixed value "4".
			AndroidNetworking.post(URL)
					.addBodyParameter("token", current.getToken())
					.addBodyParameter("userId", current.getUserId())
					.addBodyParameter("detectTime", item.getTimeStamp())
					.addBodyParameter("platform", "4")
					.setPriority(Priority.MEDIUM)
					.build()
					.getAsJSONObject(new JSONObjectRequestListener() {
						@Override
						public void onResponse(JSONObject response) {
							// A missing message is swallowed, so every response, whatever its
							// content, goes on to close the load view and mark the row sent.
							String message = "";
							try {
								message = response.getString("message");
							}catch (Exception e){

							}
							CommonUtils.removeLoadView();
							CommonUtils.AlertView(mContext,message);
							// view is the tapped layout, so it is changed directly without waiting
							// for getView to redraw the row.
							view.setBackgroundColor(Color.parseColor("#cc393a46"));
							view.setClickable(false);
							saveStateFeedBack(item);

						}

						@Override
						public void onError(ANError anError) {
							// On failure the row keeps its unsent look and stays clickable, so the
							// user can tap again.
							CommonUtils.removeLoadView();
							CommonUtils.AlertView(mContext,mContext.getString(R.string.network_error));
						}
					});
		}
	}

	/**
	 * The time stamp serves as the key: the stored copy is deleted before the updated item is
	 * re-added, so one copy remains. The item in the list is updated too, so redraws show it as
	 * sent, and takes the new row's id, which a later delete goes by.
	 */
	void saveStateFeedBack(RecordItem item){

		RecordItemManager itemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
		itemManager.deleteRecordItemByTimeStamp(item.getTimeStamp());
		item.setFeedback(1);
		itemManager.addRecordItem(item);
		item.setId(itemManager.getRecordItemByTimeStamp(item.getTimeStamp()).getId());
	}
}
