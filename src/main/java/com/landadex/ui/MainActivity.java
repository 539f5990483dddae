package com.landadex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.landadex.ecgapp.R;

/**
 * The main screen: a content area above the tab bar.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
    }
}
