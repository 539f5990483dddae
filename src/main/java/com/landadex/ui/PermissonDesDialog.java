/*
 * Yes/no dialog shown before permissions are requested. Its left-aligned Chinese message explains
 * that Bluetooth and location access are needed to connect the ECG recorder and storage access to
 * save measured data.
 */
package com.landadex.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.landadex.comm.YesNoDialog;
import com.landadex.ecgapp.R;

public class PermissonDesDialog extends YesNoDialog {

    public PermissonDesDialog(Context context) {
        super(context);
        TextView mMessage = (TextView) findViewById(R.id.message);
        mMessage.setGravity(Gravity.LEFT);
        String msg = "为了更好的使用体验，应用即将申请下列权限：\n\n"
        + "1、使用蓝牙心电记录仪，需要蓝牙连接，需要申请使用该设备的蓝牙、定位相关权限；\n\n"
        + "2、为了记录测量的心电数据，需要申请使用该设备的存储读写相关权限；\n";
        setMessage(msg);
    }
}
