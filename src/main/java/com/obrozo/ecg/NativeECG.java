/*
 * Loads the native library TGECG once, when the class is first initialized, and exposes its
 * functions as static native methods. The functions cover ECG sample input, heart-rate, HRV, AFib,
 * respiration, signal-quality, stress and heart-age results, and a separate tgEB group with
 * training, identification and byte-wise import and export. A failed load is recorded in a flag
 * rather than thrown, so callers can check the flag before calling any native method.
 */
package com.obrozo.ecg;

import android.app.Activity;

public class NativeECG extends Activity {
	/**
	 * 0 after a successful load and 1 if loading threw UnsatisfiedLinkError; when it is 1, any
	 * native method below throws UnsatisfiedLinkError when called.
	 */
	public static int loadLibraryException=0;
	static {
		try{
		    // Runs inside the static initializer, so the first use of any member of this class
		    // triggers the load, and it happens only once per class loader.
		    System.loadLibrary("TGECG");
		}catch(UnsatisfiedLinkError ex){
			// Load fail
				loadLibraryException=1;
		}
	}
	
	public static native void tgECGInit();
	public static native void tgECGAddSample(int sample);
	
	public static native int tgECGIsRPeak();
	public static native int tgECGGetHeartRate();
	public static native int tgECGComputeHeartRateNow();
	public static native int tgECGGetRRint();
	public static native int tgECGComputeHRV(int flag);
	public static native int tgECGComputeHRVNow();
	public static native int tgECGGetHRV();
	public static native int tgECGComputeAFibNow();
	public static native void tgECGSetAFibThreshold(double threshold);
	
	public static native int tgECGComputeRespiratoryRate();
	public static native int tgECGComputeRespiratoryRateNow();
	public static native int tgECGGetRespiration();
	public static native String tgECGGetAlgoVersion();
	public static native int tgECGComputeMoodNow();
	
	public static native void tgECGSetSignalQualityThreshold(int threshold);
	public static native int tgECGGetSignalQuality();
	public static native double tgECGGetSignalQualitySoFar();
	/**
	 * Stress.getStress passes its feedback percentage, 0 to 100, here.
	 */
	public static native int tgECGComputeStressNow(int intArrayFeedbackInput);
	/**
	 * Stress.getStress writes the returned array to the user's baseline file after each
	 * computation, one comma-separated line.
	 */
	public static native double [] tgECGStressExportData();
	public static native double [] tgECGStressGetFeatures();
	public static native void tgECGResetStress();
	/**
	 * Stress.setStressParameters passes sex as 1 or 0 and a 256-element baseline, all zeros when
	 * no valid file was loaded.
	 */
	public static native void tgECGSetStressParam(int int_Sex, int int_Age, int int_height,int int_weight, double [] doubleBaselineInput);
	
	public static native int tgECGComputeHeartAge(int Age, int Sex, int [] arr_RRIBuf, int [] arr_MinutesBuf);
	
	public static native int tgEBAddSample(int data);
	public static native void tgEBFree();
	public static native int tgEBGetUniqueNameCount();
	public static native int tgEBGetProcessedSampleCount();
	public static native int tgEBGetConfidenceScore();	
	public static native String tgEBGetIdentifiedUniqueName(int intIndexInput);
	public static native int tgEBIdentificationInit(int int_storage,int int_exportInterval);
	public static native int tgEBIdentify();
	public static native byte tgEBExportOneByte();
	public static native int tgEBSetUserName(byte[] cStringData);
	public static native int tgEBImportOneByte(byte byteImportedOneByte);
	public static native int tgEBTrainingInit(int int_exportSize, String stringUserName);
	public static native void tgEBSetThreshold(int int_identificationThreshold);
	
	public static native int tgECGGetSmoothedRaw();
	public static native int tgECGGetTotalRriCount();
	public static native int tgECGGetRelaxation();
	public static native int tgECGGetHRRobust();
	
}
