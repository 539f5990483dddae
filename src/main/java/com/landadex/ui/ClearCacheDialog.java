/*
 * Wraps a titleless Dialog built from the clear-cache layout with the shared font applied. show
 * displays it while it exists; the ok and cancel handlers dismiss it and set it to null, after
 * which show does nothing.
 */
package com.landadex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;

public class ClearCacheDialog {
    private static final String TAG=ClearCacheDialog.class.getSimpleName();
    private Button btn_ok;
    private Button btn_cancel;
    private View view;
    private Dialog dialog;
    private Context mContext;

    /**
     * handleSendMsg runs only if the dialog was still open, so a second press has no effect.
     */
    private void buttonOK() {
        if(dialog!=null)
        {
            dialog.dismiss();
            dialog = null;
            handleSendMsg();
        }
    }

    private void buttonCancel() {
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void handleSendMsg(){
    }

    private void initView(){
    }

    public ClearCacheDialog(Context context){
        mContext=context;
        view = LayoutInflater.from(mContext).inflate(R.layout.clear_cache_dialog, null);
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Fonts.changeFont((ViewGroup)view);
        initView();
    }

    public void show() {
        if(dialog!=null) {
            dialog.show();
        }
    }
}
