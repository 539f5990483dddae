/*
 * A WebView that fits pages to a single column and runs JavaScript, and stops its parent from
 * intercepting touches while it scrolls. When a vertical scroll hits an edge, onOverScrolled
 * clears the flag, and the next touch event lets the parent take over.
 */
package com.landadex.ecg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class InnerScrollWebView extends WebView {
	
	
	public InnerScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getSettings().setUseWideViewPort(true);  
        this.getSettings().setLoadWithOverviewMode(true);  
		this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	     this.getSettings().setJavaScriptEnabled(true);
	}
	private Boolean enableScroll = true; 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each new gesture claims the scrolling again. The false set by onOverScrolled lasts until
		// the next down.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			enableScroll = true;
		}
		if(getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(enableScroll);//当InnerScrollWebView开始滚动到头或尾部时，通知父ScrollView接管滚动事件
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		// Only a clamped vertical scroll hands control back; a horizontal clamp is ignored.
		if(getParent() != null && clampedY) {
			enableScroll = false;
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
}
