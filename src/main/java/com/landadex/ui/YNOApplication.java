/*
 * Keeps a static reference to the application object and initialises the networking library when
 * the process starts.
 */
package com.landadex.ui;

import android.app.Application;
import android.os.StrictMode;

import com.androidnetworking.AndroidNetworking;

public class YNOApplication extends Application {
	public static int ECG_MOD = 1;
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this onCreate has run.
		instance = this;
		AndroidNetworking.initialize(getApplicationContext());
		
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
	private static YNOApplication instance;
	public static YNOApplication getInstance() {
		return instance;
	}
	
}
