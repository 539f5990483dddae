/*
 * Opens one private preferences file on first init and hands out that single instance to every
 * caller; it also names the keys for login details, privacy consent and gain mode.
 */
package com.landadex.global;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private static final String FileName = "yno_shared_preferences_034a7b";
    private static SharedPreferences sharedPreferences = null;

    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String LAST_LOGIN_USER_NAME = "last_login_user_name";
    public static final String LAST_LOGIN_USER_PW = "last_login_user_pw";

    public static final String AGREE_PRIVACY = "agree_privacy";
    public static final String GAIN_MODE = "gain_mode";

    public static void init(Context context)
    {
        if(sharedPreferences==null)
        {
            sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null until init has run, which is why callers such as AlarmActivity call init before
     * using it.
     */
    public static SharedPreferences getInstance()
    {
        return sharedPreferences;
    }
}
