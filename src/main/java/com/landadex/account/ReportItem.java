/*
 * Holds one report entry read by Gson, which maps each annotated JSON key, such as heart_rate,
 * onto a String field, so numbers arrive as text.
 */
package com.landadex.account;

import com.google.gson.annotations.SerializedName;

public class ReportItem {
    @SerializedName("id") public String id;
    @SerializedName("sn") public String sn;
    @SerializedName("heart_rate") public String heartRate;
    @SerializedName("detect_time_length") public String detectTimeLength;
    @SerializedName("detect_method") public String detectMethod;
    @SerializedName("feedback_time") public String feedbacktime;
    @SerializedName("detect_time") public String detectTime;
}
