/*
 * Callbacks for a measurement: state changes, the final ECGResult, and counts of received data.
 */
package com.landadex.ecg;

public interface IDataStatesCallback {
	/**
	 * 状态变化
	 */
	public void onStateChanged(int state);
	
	/**
	 * 结果回调
	 */
	public void onECGResult(ECGResult result);
	
	public void onDataReceived(DataType dataType, int number);
}
