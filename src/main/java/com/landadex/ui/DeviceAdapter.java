/*
 * Backs the device list with an in-memory list of Bluetooth devices and shows each one as a row
 * joining the device name with the last four hex digits of its address. Rows are reused through a
 * ViewHolder stored as the row view's tag.
 */
package com.landadex.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private final static String TAG = "DeviceAdapter";
	private Context mContext;
	private ArrayList<BluetoothDevice> mDevices= null; 
	
	public DeviceAdapter(Context context){
		this.mContext = context;
		mDevices = new ArrayList<BluetoothDevice>();

	}

	/**
	 * Skips a device already listed, using BluetoothDevice equality; callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void addDevice(BluetoothDevice device){
		if(! mDevices.contains(device))
			mDevices.add(device);
	}
	
	public void clear(){
		mDevices.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(List<BluetoothDevice> list){
		mDevices.clear();
		mDevices.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public BluetoothDevice getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(contentView == null){
			contentView = View.inflate(mContext, R.layout.device_item, null);
			viewHolder = new ViewHolder(contentView);
		}else{
			viewHolder  = (ViewHolder) contentView.getTag();
		}
		
		BluetoothDevice device = mDevices.get(position);  
		String address = device.getAddress();
		// Example: 00:11:22:33:44:55 becomes 001122334455, and its last four characters, 4455, are
		// appended to the name.
		address = address.replace(":", "");
		int length = address.length();
		address = address.substring(length-4);
		viewHolder.suffix.setText(device.getName()+address);

		return contentView;
	}


	/**
	 * Created only for a freshly inflated row; it sets itself as that row's tag so later getView
	 * calls can read it back.
	 */
	class ViewHolder {

		@Bind(R.id.device_suffix)
		TextView suffix;
		@Bind(R.id.radio_click)
		ImageView imageView;

		public ViewHolder(View view) {
			ButterKnife.bind(this,view);
			view.setTag(this);
		}
		
	}
}
