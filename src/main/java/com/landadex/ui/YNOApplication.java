package com.landadex.ui;

import android.app.Application;
import android.os.StrictMode;

public class YNOApplication extends Application {
	public static int ECG_MOD = 1;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
	private static YNOApplication instance;
	public static YNOApplication getInstance() {
		return instance;
	}
	
}
