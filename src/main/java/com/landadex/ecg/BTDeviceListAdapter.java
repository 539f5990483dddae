package com.landadex.ecg;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.landadex.ui.DeviceAdapter;

/**
 * The device list of the scan dialogs: DeviceAdapter's rows, read back by position.
 */
public class BTDeviceListAdapter extends DeviceAdapter {

    public BTDeviceListAdapter(Context context) {
        super(context);
    }

    public BluetoothDevice getDevice(int position) {
        return getItem(position);
    }
}
