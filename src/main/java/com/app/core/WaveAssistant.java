/*
 * Feeds points one at a time through a native correction routine, and logs each input and output.
 * The routine's state lives behind the handle that initCache returns. calcTrendPt counts
 * consecutive results that differ from their input by more than 5000. On the sixth in a row it
 * frees the native state, makes a fresh handle and reapplies the stored cache size.
 */
package com.app.core;

import android.util.Log;

public class WaveAssistant {

    static {
        System.loadLibrary("waveassistant");
    }

    public long handle = 0;
    private int cacheSize = 0;

    // consecutive points that drifted too far from the corrected value
    private int offTrack = 0;

    public WaveAssistant() {
        handle = initCache();
    }

    public float calcTrendPt(float point) {
        Log.e("WaveAssistant===>>>", "point_src: " + point + " " + Thread.currentThread().getId());
        float point_end = correctWavePoint(handle, point);
        if (Math.abs(point_end - point) > 5000) {
            ++offTrack;
        } else {
            offTrack = 0;
        }
        // too many outliers in a row: rebuild the native cache
        if (offTrack > 5) {
            offTrack = 0;
            freeCache(handle);
            handle = initCache();
            // Uses the stored field, so the fresh handle gets the size last passed to
            // setCacheSize, or 0 if that was never called.
            setCacheSize(cacheSize);
        }
        Log.e("WaveAssistant===>>>", "point_end: " + point_end);
        return point_end;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        setCache(handle, cacheSize);
    }

    private native long initCache();

    private native long freeCache(long handle);

    private native long setCache(long handle, long cacheSize);

    private native float correctWavePoint(long handle, float point);

    public void release() {
        freeCache(handle);
    }

}
