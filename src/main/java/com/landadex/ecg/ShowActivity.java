/*
 * An Activity whose onCreate only calls the superclass, so it sets no content view and holds no
 * state.
 */
package com.landadex.ecg;

import android.app.Activity;
import android.os.Bundle;

public class ShowActivity extends Activity {

	/** TAG*/
	private static final String TAG = "ShowActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
