package com.landadex.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.landadex.ecgapp.R;

/**
 * Message dialogs with one OK button, for a request that failed or timed out and for a missing
 * network.
 */
public class DialogUtils {

    public static void netTimeoutDialog(Context context, String message) {
        showMessage(context, message);
    }

    public static void netErrorDialog(Context context, String message) {
        showMessage(context, message);
    }

    private static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }
}
