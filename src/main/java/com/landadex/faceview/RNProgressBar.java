/*
 * Compound view that inflates the progress-bar layout into itself and keeps its text child, so
 * callers can change the shown message and optionally its colour. The one- and two-argument
 * constructors delegate to the three-argument one, so inflation and lookup run once per instance.
 */
package com.landadex.faceview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landadex.ecgapp.R;

public class RNProgressBar extends FrameLayout {

	private TextView messageView;

	public RNProgressBar(Context context) {
		this(context, null);
	}

	public RNProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RNProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.view_progressbar, this);
		// The lookup has to follow inflate, because the text view exists only after the layout is
		// attached to this frame.
		messageView = (TextView) findViewById(R.id.text);
	}

	public void setMessage(String text) {
		messageView.setText(text);
	}

	public void setMessage(String text, int textColor) {
		messageView.setText(text);
		messageView.setTextColor(textColor);
	}
}
