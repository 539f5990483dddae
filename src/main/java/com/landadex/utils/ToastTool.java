/*
 * Shows a toast, using the app-wide typeface from Fonts when one is set and otherwise the
 * platform's default toast layout.
 */
package com.landadex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import com.landadex.global.Fonts;

public class ToastTool {
	
	// Duration: 0 for short, else for long
	public static void showToast(Context context, String msg, int duration) {
		int dur = (duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		
		Typeface tf = Fonts.getTypeface();
		if (tf != null) {
			// A custom view carries the typeface, because makeText offers no way to set one.
			Toast toast = new Toast(context);
			TextView tv = new TextView(context);
			tv.setText(msg);
			tv.setTypeface(tf);
			toast.setView(tv);
			toast.setDuration(dur);
			toast.show();
		}
		else {
			Toast.makeText(context, msg, dur).show();
		}
	}
}
