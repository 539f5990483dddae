package com.landadex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

    /**
     * Starts the intent for a result; the activity is finished afterwards only when finish is
     * true.
     */
    public static void startActivityForResultIntent(Activity activity, Intent intent, Bundle options,
                                                    int requestCode, boolean finish) {
        activity.startActivityForResult(intent, requestCode, options);
        if (finish) {
            activity.finish();
        }
    }
}
