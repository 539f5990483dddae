/*
 * Keeps a per-user stress baseline in a text file and passes it to the native stress calculation.
 * setStressParameters must succeed first: it validates the profile, loads the last line of
 * "<name>.txt" into 256 doubles, or zeros when that fails, and hands everything to the native
 * library. getStress then computes stress and, only if the file existed at setup, overwrites it
 * with the data the native library exports. reset closes any open streams and clears the setup so
 * that setStressParameters can be called again.
 */
package com.obrozo.ecg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public class Stress {

	/**
	 * Static, so it is shared by all instances; it gates only the diagnostic logs, and warnings
	 * are logged regardless.
	 */
	public static boolean logCatEnable = false;
	
	private int stress = 0;
	
	private File stressFileHandle = null;
	private FileReader stressFileReader = null;
	private FileWriter stressFileWriter = null;
	private BufferedWriter stressBufferedWriter = null;
	private BufferedReader stressBufferedReader = null;
	private PrintWriter stressFilePrintWriter = null;
	
	/**
	 * Both the baseline array length and the exact number of values a file line must hold to be
	 * imported.
	 */
	private static final int stressBaselineSize = 256;
	private String stressFileName = "";
    private String stressFilePath = "";
	private int female = 0;
	private int age = 0;
	private int height = 0;
	private int weight = 0;
	/**
	 * Validated to 0..100 during setup, then sent on every getStress call.
	 */
	private int stressFeedback = 0;
	private double [] stressBaseline = new double [stressBaselineSize];


    /**
     * Set once validation passes, even when the file is missing or bad; while true,
     * setStressParameters returns -1 until reset.
     */
    private boolean hasSetStressParams = false;
    /**
     * Fixed at setup; when false, getStress never writes, so this class never creates a new
     * baseline file.
     */
    private boolean isStressFileExist = false;
	
	public static final String TAG = "ObroZoECG-Stress";
	
	public Stress(){
		reset();
	}
	
	/**
	 * Each close error is logged and ignored; the profile fields, stressFeedback and
	 * stressBaseline keep their values.
	 */
	public void reset(){
		// close file handle if not null
		if (stressFileHandle != null) {
			// A File holds no open resource, so dropping the reference is enough.
			stressFileHandle = null;

		}
		if (stressFileReader != null) {
			try {
				stressFileReader.close();
			} catch (IOException e) {
				Log.w(TAG, "close FileReader error");
			}
			stressFileReader = null;
		}

		if (stressFileWriter != null) {
			try {
				stressFileWriter.close();
			} catch (IOException e) {
				Log.w(TAG, "close FileWriter error");
			}
			stressFileWriter = null;
		}
		if (stressBufferedWriter != null) {
			try {
				stressBufferedWriter.close();
			} catch (IOException e) {
				Log.w(TAG, "close BufferedWriter error");
			}
			stressBufferedWriter = null;
		}
		if (stressBufferedReader != null) {
			try {
				stressBufferedReader.close();
			} catch (IOException e) {
				Log.w(TAG, "cloase BufferedReader error");
			}
			stressBufferedReader = null;
		}

		// PrintWriter.close throws no IOException, so no try block is needed here.
		if (stressFilePrintWriter != null) {
			stressFilePrintWriter.flush();
			stressFilePrintWriter.close();
			stressFilePrintWriter = null;
		}
        stressFileName = "";
        stressFilePath = "";
        hasSetStressParams = false;
        isStressFileExist = false;
        stress = 0;
	}
	
	/**
	 * Independent of the current setup; returns true only if the file existed and was deleted, and
	 * false for an empty argument.
	 */
	public boolean deleteFile(String dirPath, String fileName){
		if ((dirPath.isEmpty())
				|| (fileName.isEmpty())) {
			Log.w(TAG, "delete file --- input invalid");
			return false;
		} else {
			File fileTmp = new File (dirPath, fileName);
			if (fileTmp.exists()) {
				if (fileTmp.delete()){
					return true;
				}
				else{
					Log.w(TAG, "delete file error");
					return false;
				}
			}
			else{
				Log.w(TAG, "delete file --- file doesn't exist");
				return false;
			}
		}
	}
	
	/**
	 * Returns null when the path does not exist; File.list can also return null when the path is
	 * not a directory.
	 */
	public String [] listAllExistedFiles(String dirPath){
		File fileTmp = new File (dirPath);
		if (fileTmp.exists()) {
			return fileTmp.list();
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns -1 if already set up, -2 to -7 for an invalid argument, in order name, age 16..90,
	 * height 1..300, weight 1..300, directory, feedback 0..100. On those returns the native call
	 * is skipped and fields assigned earlier keep their new values. Otherwise it returns -8 for a
	 * missing file, -9 for a wrong value count, -10 for an empty or unreadable file, and 0 for a
	 * loaded baseline.
	 */
	public int setStressParameters(String fileName, boolean isFemale, int intAge,
									int heightCm, int weightKG, String dirPath, int feedbackPercen) {
		if (hasSetStressParams == true) {
			Log.w(TAG, "Stress has been set up");
			return -1;
		}
		
		if (fileName.isEmpty()) {
			return -2;
		}
		// For example, "user1" becomes "user1.txt".
		stressFileName = fileName+".txt";
		
		if (isFemale == true) {
			female = 1;
		} else {
			female = 0;
		}
		
		if ((intAge < 16)||(intAge > 90)) {
			return -3;
		} else {
			age = intAge;
		}
		
		if ((heightCm < 1) || (heightCm > 300)) {
			return -4;
		} else {
			height = heightCm;
		}
		
		if ((weightKG < 1) || (weightKG > 300)) {
			return -5;
		} else {
			weight = weightKG;
		}
		
		if (dirPath.isEmpty()) {
			return -6;
		}
		stressFilePath = dirPath;
		File dir = new File (stressFilePath);
		
		if ((feedbackPercen < 0) || (feedbackPercen > 100)) {
			stressFeedback = 0;
			return -7;
		} else {
			stressFeedback = feedbackPercen;
		}
		
		stressFileHandle = new File (dir, stressFileName);
		
		// import baseline data from file
		
		stressBaseline = new double [stressBaselineSize];
		
		int returnFlag = 0;
		if (!stressFileHandle.exists()) {
			if (logCatEnable == true) {
				Log.w(TAG, stressFileName + " does not exist!");
			}
			isStressFileExist = false;
			fillZeroInBaseline(0, stressBaselineSize);
			returnFlag = -8;
		} else {	
			if (logCatEnable == true) {
				Log.i(TAG, stressFileName + " file exists");
			}
			isStressFileExist = true;
			int importStressBaselineFlag = importStressBaseline();	
			if (importStressBaselineFlag == -1) {
				returnFlag = -9;
			} else if (importStressBaselineFlag == 0) {
				returnFlag = -10;
			}
		}			
		
        // Reached only after all validation passed, so the native side gets a full 256-value
        // baseline, zeros where loading failed.
        NativeECG.tgECGSetStressParam(female, age, height, weight, stressBaseline);
        hasSetStressParams = true;
	
		return returnFlag;
	}
	
	private void fillZeroInBaseline (int startInd, int stopInd) {
		for (int i_0 = startInd; i_0 < stopInd; i_0++) {
			stressBaseline[i_0] = 0;
		}
	}
	
	/**
	 * Returns 1 when the last line holds exactly 256 values, -1 when the count differs, and 0 when
	 * the file is empty, unreadable or not found. Earlier lines are only logged.
	 */
	private int importStressBaseline () {

		int returnFlag = 0;
		
		String lineContent = "";
		
		try {
			stressFileReader = new FileReader (stressFileHandle);
			stressBufferedReader = new BufferedReader (stressFileReader);
			
			try {
				
				// keep the last line of the file
				String lineRead;
				while ((lineRead = stressBufferedReader.readLine()) != null) {
					if (logCatEnable == true) {
						Log.i(TAG, "Loaded stress data: " + lineRead);
					}
					lineContent = lineRead;
				}
				
			} catch (IOException e) {
				Log.w(TAG, "file BufferedReader read file error");
			}
			
			if (lineContent.isEmpty() == true) {
				Log.w(TAG, "empty file, fill all 0");
				fillZeroInBaseline (0, stressBaselineSize);
			} else {
				// String.split drops trailing empty strings, so the trailing comma the exporter
				// writes after every value adds no entry. For example, "1.000000,2.000000," splits
				// into 2 values.
				String [] lineContentSplit = lineContent.split(",");
				int len = lineContentSplit.length;
				if (logCatEnable == true) {
					Log.i(TAG,"get stress imported data size: "+len);
				}				
				if (len == stressBaselineSize) {
					for (int i_0 = 0; i_0 < len; i_0++) {
						stressBaseline[i_0] = Double.parseDouble(lineContentSplit[i_0]);
					}
					returnFlag = 1;
				} else {
					Log.w(TAG,"wrong size of data, probably corrupted, fill all 0");
					returnFlag = -1;
					fillZeroInBaseline (0, stressBaselineSize);
				}
			}			
		} catch (FileNotFoundException e) {
			Log.w(TAG,"no such a file exists: " + stressFileName);
		}
	
		// The reader fields stay non-null after closing; reset closes them again.
		if (stressBufferedReader != null) {
			try {
				stressBufferedReader.close();
				stressFileReader.close();
			} catch (IOException e) {
				Log.w(TAG,"close file reader error");
			}
		}

		return returnFlag;
	}

	/**
	 * Overwrites the file, not appending to it, with every value on one line; an empty array
	 * writes nothing. A length other than 256 is still written, and the next import then returns
	 * -1 and falls back to zeros.
	 */
	private void exportStressBaseline (double [] doubleBaseline) {			
		int len = doubleBaseline.length;
		if (logCatEnable == true) {
			for (int i_0 = 0; i_0 < len; i_0++) {
				Log.i(TAG, "exported data: " + doubleBaseline[i_0]);
			}
		}

		if (len == 0) {
			Log.w(TAG, "invalid exported data");
			return;
		}
		
		try {
			stressFileWriter = new FileWriter (stressFileHandle, false);
			stressBufferedWriter = new BufferedWriter (stressFileWriter);
			stressFilePrintWriter = new PrintWriter (stressBufferedWriter);
				
			String printString = "";		
			for (double i_0 : doubleBaseline) {
				// Locale.US forces "." as the decimal separator to match Double.parseDouble on
				// import, and %f gives six decimals, so 0.5 becomes "0.500000,".
				printString = printString + String.format(Locale.US, "%f,", i_0);
			}
			stressFilePrintWriter.print(printString);
		} catch (IOException e) {
			Log.w(TAG, "init file writer error");
		}
		
		if (stressFilePrintWriter != null) {
			stressFilePrintWriter.flush();
			stressFilePrintWriter.close();
			try {
				stressBufferedWriter.close();
				stressFileWriter.close();
			} catch (IOException e) {
				Log.w(TAG, "close file writer error");
			}
		}
	}
	
	/**
	 * Returns -1 when setup has not completed; otherwise it returns the native result, whatever
	 * its value.
	 */
	public int getStress() {
		
		if (hasSetStressParams) {

			if (logCatEnable == true) {
				// Shows the values loaded at setup; exporting to the file never changes this
				// array.
				double [] temp_0 = stressBaseline;
				for (double i_0: temp_0) {
					Log.i(TAG, "imported baseline data: " + i_0);
				}
			}

			stress = NativeECG.tgECGComputeStressNow(stressFeedback);
			if (logCatEnable == true) {
				Log.i(TAG,"calculated stress: "+stress);
			}
			if (isStressFileExist) {
				exportStressBaseline(NativeECG.tgECGStressExportData());
			} else {
				Log.w(TAG, "file does not exist, do not update baseline data");
			}

			return stress;
		} else {
			if (logCatEnable == true) {
				Log.w(TAG, "parameters has not been set up");
			}
			return -1;
		}
	}

}
