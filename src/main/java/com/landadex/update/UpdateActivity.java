/*
 * An Activity that does nothing beyond the default creation done by its superclass.
 */
package com.landadex.update;

import android.app.Activity;
import android.os.Bundle;

public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
