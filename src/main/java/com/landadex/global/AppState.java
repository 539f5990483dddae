/*
 * Holds one static flag, false at process start, telling whether a measurement is in progress.
 */
package com.landadex.global;

public class AppState {

    private static boolean isMeasuring = false;

    public static void setMeasuring(boolean value)
    {
        isMeasuring = value;
    }

    public static boolean getMeasuring()
    {
        return isMeasuring;
    }
}
