/*
 * Builds a title-less dialog from yes_no_dialog and wires both buttons in the constructor, so
 * setMessage works as soon as the object exists.
 */
package com.landadex.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landadex.ecgapp.R;

/**
 * A message with a yes and a no button. Yes runs onConfirm, which subclasses extend; both
 * buttons close the dialog.
 */
public class YesNoDialog extends Dialog {

    public YesNoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yes_no_dialog);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the overridable hook instead of dismissing directly, so a subclass can
                // decide what yes does before closing.
                onConfirm();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    /**
     * A subclass that overrides this must call super.onConfirm() or dismiss() itself, or the
     * dialog stays open after yes.
     */
    protected void onConfirm() {
        dismiss();
    }
}
