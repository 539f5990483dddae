/*
 * Lists the current user's stored records in a swipe list, newest first, with a line giving the
 * record count. Swiping a row offers two actions. Delete removes the row, the record's files and
 * its database entry, then recounts. Feedback sends a message to mHandler, whose handler calls
 * sendFeedback. sendFeedback posts the user's token, id and the record's timestamp from a worker
 * thread and reports the outcome back through mHandler as messages that the UI thread shows as
 * dialogs. The list is reloaded from RecordItemManager in onCreateView, in onResume and when the
 * multi-select activity returns result 3001.
 */
package com.landadex.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.MultiRecordActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.DialogUtils;
import com.landadex.utils.HttpTools;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RecordMainFragment extends Fragment {

	private static final String TAG = RecordMainFragment.class.getSimpleName();
	private View view;
	/**
	 * Filled by ButterKnife.bind in onCreateView, so these four views are null before that call.
	 */
	@Bind(R.id.listView)
	SwipeMenuListView listView;
	@Bind(R.id.tv_record_times)
	TextView tv_record_times;
	@Bind(R.id.navigation_title)
	TextView title;
	
	@Bind(R.id.iv_back)
    ImageView button;
	
	/**
	 * Holds the rows shown in listView; loadData refills it and updateStat reads its count.
	 */
	RecordItemAdapter adapter;
	RecordItemManager mRecordItemManager;
	/**
	 * Read once in onCreateView; sendFeedback takes the token and user id from this object.
	 */
	RegUser user;
	private static final String URL = "https://www.heartlog.example/WebApi/Heart/feedBack"; //反馈接口
	/**
	 * Resolved once in onCreateView and used as the backgrounds of the delete and feedback swipe
	 * items.
	 */
	int green_light, white_gray;
	
	@OnClick(R.id.iv_back)
	void onBack() {
		((MainActivity)getActivity()).gotoHomeFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the system attaches it
		// to the container.
		view = inflater.inflate(R.layout.record_fragment_main, container, false);
		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);
		
		green_light = getActivity().getResources().getColor(R.color.green_light);
		white_gray = getActivity().getResources().getColor(R.color.white_gray);
		
		adapter = new RecordItemAdapter(getActivity());
		user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
		mRecordItemManager = RecordItemManager
				.getInstance(YNOApplication.getInstance());
		// Needs adapter and mRecordItemManager, which are set on the lines just above it.
		loadData();
		String current_user = ((MainActivity) getActivity()).getCurrentUser();
		
		
		title.setText(current_user + getString(R.string.history_title_content));
		
		setUpListView();
		updateStat();
		createHandler();
		return view;
	}
	
	/**
	 * Built on the UI thread in onCreateView, so handleMessage runs there while the feedback
	 * worker thread posts results into it.
	 */
	private Handler mHandler;
	private void createHandler() {
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The cases below call getActivity() and getString(), so messages arriving once
				// the fragment is detached or removed are dropped; a sent feedback is still stored.
				if(!RecordMainFragment.this.isAdded()) {
					if (msg.what == MSG_SEND_FEEDBACK_SUCCESS) adapter.saveStateFeedBack((RecordItem) msg.obj);
					return;
				}
				switch (msg.what) {
				// Sent by the swipe menu's feedback item. sendFeedback itself only checks
				// connectivity and starts the worker thread.
				case MSG_SEND_FEEDBACK:
					sendFeedback((RecordItem)msg.obj);
					break;
				case MSG_SEND_FEEDBACK_SUCCESS:
					// the row shows the record as sent
					adapter.saveStateFeedBack((RecordItem) msg.obj);
					adapter.notifyDataSetChanged();
					alertMsg(R.string.send_feedback_success);
					break;
				case MSG_SEND_FEEDBACK_FAILED:
					// For this message msg.obj is the server's "message" string, which is appended
					// to the failure text.
					String failed = getString(R.string.feedback_send_failed2) + msg.obj.toString();
					DialogUtils.netTimeoutDialog(getActivity(), failed);
					break;
				case MSG_SEND_FEEDBACK_FAILED_NET_ERROR:
					DialogUtils.netTimeoutDialog(getActivity(), getString(R.string.feedback_send_failed));
					break;
				}
				super.handleMessage(msg);
				
			}
			
		};
	}
	
	/**
	 * The OK button has a null listener, so it only dismisses the dialog.
	 */
	private void alertMsg(int strId) {
		new AlertDialog
		.Builder(getActivity())
		.setMessage(getString(strId))
		.setPositiveButton(R.string.btn_ok, null)
		.show();
	}

	/**
	 * Rebuilds the adapter from the database for the user id that MainActivity reports. Callers
	 * must call notifyDataSetChanged themselves, as onResume and onActivityResult do. With no rows
	 * the adapter is left empty.
	 */
	private void loadData() {
		adapter.removeAll();
		String userId = ((MainActivity) getActivity()).getCurrentUserId();
		Cursor cursor = mRecordItemManager.queryAllItemsByUserId(userId);
		List<RecordItem> list = new ArrayList<RecordItem>();
		int count = cursor.getCount();
		// moveToFirst is only needed when rows exist. Each pass converts the current row and then
		// advances one row.
		if (count > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				RecordItem item = mRecordItemManager.getRecordItemByCursor(cursor);
				list.add(item);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		// newest records first
		Collections.sort(list, new Comparator<RecordItem>() {
			@Override
			public int compare(RecordItem lhs, RecordItem rhs) {
				// Timestamps are strings parsed as numbers, so "999" sorts below "1000". For
				// "1500" against "1200" the result is negative, which puts "1500" first. A
				// timestamp that is not a number throws NumberFormatException.
				return Long.valueOf(rhs.getTimeStamp()).compareTo(Long.valueOf(lhs.getTimeStamp()));
			}
		});
		
		adapter.addAll(list);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		loadData();
		adapter.notifyDataSetChanged();
	}

	private void setUpListView() {

		final View parent = (View) button.getParent();
		// Posted so that it runs after layout, when getHitRect returns the button's real bounds.
		// The hit area grows by 100 pixels on each side.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				button.getHitRect(rect);
				rect.top -= 100;    // increase top hit area
				rect.left -= 100;   // increase left hit area
				rect.bottom += 100; // increase bottom hit area
				rect.right += 100;  // increase right hit area
				parent.setTouchDelegate(new TouchDelegate(rect, button));
			}
		});

		listView.setAdapter(adapter);

		// Every row gets the same two items. Their order, delete first and feedback second, gives
		// the index values that the click switch below relies on.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				openItem.setBackground(new ColorDrawable(white_gray));
				// 90 dp converted to pixels for the current screen density.
				openItem.setWidth(dp2px(90));
				openItem.setTitle(getString(R.string.delete) + "\n" + getString(R.string.record));
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem feedbackItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				feedbackItem.setBackground(new ColorDrawable(green_light));
				feedbackItem.setWidth(dp2px(90));
				feedbackItem.setTitle(getString(R.string.need) + "\n" + getString(R.string.feedback));
				feedbackItem.setTitleSize(15);
				feedbackItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(feedbackItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// The item is read before removeItem, because removal shifts the positions of
					// the rows that follow.
					RecordItem item = adapter.getItem(position);
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
					mRecordItemManager.deleteFiles(item);
					mRecordItemManager.deleteRecordItemById(item.getId());
					// Refreshes the count line after the row is gone.
					updateStat();
					break;
				case 1:
					// Feedback is routed through mHandler rather than called directly. The
					// MSG_SEND_FEEDBACK case then calls sendFeedback with the record.
					Message message=new Message();
					message.what=MSG_SEND_FEEDBACK;
					message.obj=adapter.getItem(position);
					mHandler.sendMessage(message);
					break;
					
				}
				return false;
			}
		});

		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {
			}

			@Override
			public void onMenuClose(int position) {
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// a long press chooses several records at once; onActivityResult reloads the list
				startActivityForResult(new Intent(getActivity(), MultiRecordActivity.class), 3000);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((MainActivity)getActivity()).setContentForRecordDetailFragment(adapter.getItem(position));
			}
		});
	}

	/**
	 * For example, at density 2.0 a value of 90 dp becomes 180 px; any fraction is dropped by the
	 * int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: " + requestCode + " ," + resultCode);
		// Only request 3000 from the long press with result code 3001 reloads the list. Any other
		// result, including a cancel, leaves it unchanged.
		if (requestCode == 3000 && resultCode == 3001) {
			loadData();
			adapter.notifyDataSetChanged();
			updateStat();
		}
	}
	
	/**
	 * These codes only need to differ from one another within mHandler's switch.
	 */
	private static final int MSG_SEND_FEEDBACK=6100;
	private static final int MSG_SEND_FEEDBACK_SUCCESS=6101;
	private static final int MSG_SEND_FEEDBACK_FAILED=6102;
	private static final int MSG_SEND_FEEDBACK_FAILED_NET_ERROR=6103;

	
	/**
	 * Uses the singular string only when exactly one record exists. For example, 1 gives near + "
	 * 1 " + measure_time, while 0 or 2 use measure_times.
	 */
	private void updateStat() {
		if(adapter.getCount() == 1) {
			String record = getString(R.string.near) + " " + adapter.getCount()
					+ " " + getString(R.string.measure_time);
			tv_record_times.setText(record);
		} else {
			String record = getString(R.string.near) + " " + adapter.getCount()
					+ " " + getString(R.string.measure_times);
			tv_record_times.setText(record);
		}
		
		String hr = "" + adapter.getHRAverage() ; 
	}
	
	
	/**
	 * 
	 * 发送反馈意见：调用后台接口
	 */
	public void sendFeedback(final RecordItem item){
		// Without a connection no thread is started; the failure message goes straight to
		// mHandler.
		if(HttpTools.hasInternet(getActivity())){
			// The request runs off the UI thread, since Android does not allow network calls on
			// the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final HttpPost post = new HttpPost(URL);
					HttpClient client = new DefaultHttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					// Sent as a UTF-8 form body with four fields, one of them the record's
					// detection timestamp.
					params.add(new BasicNameValuePair("token", user.getToken()));
					params.add(new BasicNameValuePair("userId", user.getUserId()));
					params.add(new BasicNameValuePair("detectTime", item.getTimeStamp()));
					params.add(new BasicNameValuePair("platform", "4"));
					
					try {
						post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						// Waits 2000 ms to connect and 4000 ms (2*2000) for data before timing
						// out.
						client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2*1000);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2*2000);
						
						HttpResponse response = client.execute(post);
						// Only a 200 response is parsed. Any other status is reported as a network
						// error.
						if (response.getStatusLine().getStatusCode() == 200) {
							String backstr = EntityUtils.toString(response
									.getEntity());
							Log.d(TAG, "" + backstr);
							// A body that is not JSON, or that has no "flag", throws a
							// JSONException. The final catch handles it as a network error.
							JSONObject json = new JSONObject(backstr);
							int reg_flag = json.getInt("flag"); // 0 success
							Log.d(TAG, "reg flag: " + reg_flag);
							if(reg_flag == 0) {
								// The record goes along as msg.obj so that the handler can mark
								// that record as sent.
								mHandler.obtainMessage(MSG_SEND_FEEDBACK_SUCCESS, item).sendToTarget();
							}else{
								String message =json.getString("message");
								Log.d(TAG, "Send feedback: " + message);
								
								Message msg = new Message();
								msg.what = MSG_SEND_FEEDBACK_FAILED;
								msg.obj =message;
								
								if(mHandler!=null)
									mHandler.sendMessage(msg);
							}

						}else{
							mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
							Log.d(TAG, "Error Response: "+response.getStatusLine().toString());
						}
					} catch (ConnectTimeoutException e) {
						if(mHandler!=null)
							mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
						e.printStackTrace();
					}catch (SocketTimeoutException e) {
						if(mHandler!=null)
							mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
						e.printStackTrace();
					}catch(ClientProtocolException e){
						mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
						e.printStackTrace();
					}catch(IOException e){
						mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
						e.printStackTrace();
					}catch(Exception e){
						mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
						e.printStackTrace();
					} finally {
						// releases the connection, also when the body was not read
						client.getConnectionManager().shutdown();
					}
				}
			}).start();
		}else{
			mHandler.sendEmptyMessage(MSG_SEND_FEEDBACK_FAILED_NET_ERROR);
		}
		
	}
	
}
