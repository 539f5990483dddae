/*
 * Sets up the shared font, the preferences store and the registered-user manager in one call, each
 * from the application instance rather than the context argument.
 */
package com.landadex.global;

import android.content.Context;

import com.landadex.account.RegUserManager;
import com.landadex.ui.YNOApplication;

public class GlobalInit {

    public static void initGlobals(Context context)
    {
        Fonts.init(YNOApplication.getInstance());
        SharedPreferencesManager.init(YNOApplication.getInstance());
        RegUserManager.getInstance(YNOApplication.getInstance());
    }

}
