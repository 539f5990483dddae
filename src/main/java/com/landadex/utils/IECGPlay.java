package com.landadex.utils;

/**
 * ECG播放的一些接口
 * 
 */
public interface IECGPlay {

	/**
	 * 从第几个开始播放
	 * 
	 * @param startPoint
	 *            第startPoint个
	 * 
	 */
	public void show(int startPoint);
}
