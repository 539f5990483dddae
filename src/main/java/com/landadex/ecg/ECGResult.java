/*
 * Lists the ways an ECG measurement can end, each paired with an int code from 0 to 4.
 */
package com.landadex.ecg;

/**
 * 心电测量结束结果
 *
 */
public enum ECGResult {
	ECGTerminatedNormally(0),ECGTerminatedNoCharacterisc(1),ECGTerminatedLostConnection(2),ECGTerminatedNoData(3),ECGTerminatedDataStopped(4);
	private int value = 0;
	private ECGResult(int value) {
		this.value = value;
	}
}
