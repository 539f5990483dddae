/*
 * Reads integer samples from a text stream, keeping every other line as a short in a fixed buffer,
 * then hands the buffer and its filled count to the callback. A read error calls onError instead.
 */
package com.landadex.ecg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ParseFileRunnable implements Runnable {
	private InputStream is = null;
	
	ParseFileFinishCallback callback;
	
	public ParseFileRunnable(InputStream is,ParseFileFinishCallback callback) {
		this.is = is;
		this.callback = callback;
	}

	/**
	 * 4 * 256 * 150 = 153600 samples; reading stops once the buffer is full.
	 */
	private static final int BUFFER_SIZE = 4 * 256 * 150;
	private short[] buff = null;
	private int used_buffer_size = 0;
	
	@Override
	public void run() {
		try {
			buff = new short[BUFFER_SIZE];
			used_buffer_size = 0;
			// A stream that reports no available bytes returns here without calling either
			// callback.
			if(is.available() <= 0) return;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			int i = 0;
			while ((line = reader.readLine()) != null)  
            {  
				try
            	{
            		// Lines at even counts (the 1st, 3rd and so on) are parsed. A failing line,
            		// including a value outside the short range, skips i++, so the count does not
            		// advance: lines a, 5, x, 7 keep 5 and 7.
            		if (i %2 == 0) {
            			short  val = Short.parseShort(line);
            			buff[used_buffer_size++] = val;
            			if(used_buffer_size >= BUFFER_SIZE) break;	
            		}
            		i++;
            		
            	}
            	catch (Exception ex)
            	{

            	}
            } 
			if(callback != null) {
				// The buffer keeps its full length; only its first real_size entries hold samples.
				callback.onFinish(buff,used_buffer_size);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null) {
				callback.onError();
			}
		}
	}
	
}
