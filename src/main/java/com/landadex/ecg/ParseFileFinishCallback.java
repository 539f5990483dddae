/*
 * Receives the outcome of ParseFileRunnable: the sample buffer with its filled count, or an error.
 */
package com.landadex.ecg;

public interface ParseFileFinishCallback {
	public void onFinish(short[] buff,int real_size);
	public void onError();
}
