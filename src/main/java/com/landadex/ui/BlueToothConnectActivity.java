/*
 * Shows a Bluetooth on/off switch whose starting state comes from the "open" intent extra. Tapping
 * turns the adapter off directly or asks the system to turn it on, and onActivityResult corrects
 * the state if the user declines. The return button finishes with RESULT_OK for the caller, the
 * back button without setting a result.
 */
package com.landadex.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;

public class BlueToothConnectActivity  extends AppCompatActivity {

    private static int REQUEST_ENABLE = 9;  //自行定义一个唯一的大于0标志码，用于操作结果请求

    private static int REQUEST_DISABLE = 10;
    /**
     * Mirrors the switch; it is flipped in swichButton before the enable request has an answer.
     */
    private  boolean isOn;
    private BluetoothAdapter bluetoothAdapter;
    @Bind(R.id.bluetooth_on_off)  ImageView bluetooth_on_off;


    /**
     * Turning off is immediate, but turning on only launches the system request, so the on image
     * is set later in onActivityResult.
     */
    @OnClick(R.id.bluetooth_on_off) void swichButton(){
        if(isOn){
            bluetoothAdapter.disable();
            bluetooth_on_off.setImageResource(R.drawable.off);
        }else {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enabler, REQUEST_ENABLE); //设置为打开ACTION
        }

        // Flipped in both branches; if the user refuses the enable request, onActivityResult sets
        // it back to false.
        isOn = !isOn;
    }

    @OnClick(R.id.bluetooth_return_main) void returnMain(){

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK,intent);
        finish();
    }


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_bluetooth, null);
        setContentView(view);
        ButterKnife.bind(this);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initBlueTooth();
        // Widens the tap area by giving the parent a TouchDelegate. Posting waits until layout is
        // done, since the hit rectangle is empty before that; each side grows by 100 pixels, so a
        // 50 by 50 box becomes 250 by 250.
        final View parent = (View) bluetooth_on_off.getParent();  // button: the view you want to enlarge hit area
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                bluetooth_on_off.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , bluetooth_on_off));
            }
        });
    }

    private void initBlueTooth(){
        // A missing extra means off; the layout's image is kept for off and only the on image is
        // set here.
        isOn = getIntent().getBooleanExtra("open", false);
        if(isOn){
            bluetooth_on_off.setImageResource(R.drawable.on);
        }
    }

    @OnClick(R.id.ib_back) void back(){
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data ){
        Log.d("woxxxxx",String.valueOf(requestCode));
        Log.d("woxxxxx",String.valueOf(resultCode));
        //这句就是判断是否是我们所需要处理的取消选择蓝牙对话框的回调
        if(requestCode == REQUEST_ENABLE) {
            if(resultCode == Activity.RESULT_OK){
                bluetooth_on_off.setImageResource(R.drawable.on);
            } else {
                isOn = false;
            }
        }else if(requestCode == REQUEST_DISABLE) {

        }

    }


}
