package com.landadex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.landadex.ecgapp.R;

import java.util.List;

/**
 * All state is static, so only the form from the latest initEdits call is tracked.
 */
public class EditMonitorUtils  {
    private static List<EditText> editTexts;
    private static Button mButton;
    private static boolean clickable;
    private static Drawable clickableBackground,unclickableBackground;
    /**
     * One shared watcher. It always checks the list from the latest initEdits call, even when fired
     * from an EditText registered earlier.
     */
    private static TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clickable = editsAreFilled();
            if (clickable)
                setClickable();
            else
                setUnClickable();
        }
    };


    /**
     * Must be called before editsAreFilled or manualEdits. The button starts unclickable, but its
     * background changes only on the first text change or a manualEdits call.
     */
    public static void initEdits(List<EditText> listEdits, Button button, Context context) {
        editTexts = listEdits;
        mButton = button;
        mButton.setClickable(false);
        addEdits(editTexts);
        unclickableBackground = context.getResources().getDrawable(R.drawable.btn_grey_radius);
        clickableBackground = context.getResources().getDrawable(R.drawable.btn_login);

    }

    private static void setClickable() {
        mButton.setBackground(clickableBackground);
        mButton.setClickable(true);
    }

    private static void setUnClickable() {
        mButton.setBackground(unclickableBackground);
        mButton.setClickable(false);
    }

    /**
     * Whitespace-only text counts as unfilled, following CommonUtils.isEmpty.
     */
    public static boolean editsAreFilled() {
        boolean content = true;
        for (int i = 0; i < editTexts.size(); i++) {
            if (CommonUtils.isEmpty(editTexts.get(i).getText().toString())) {
                content = false;
                break;
            }

        }

        return content;
    }

    public static void manualEdits() {
        clickable = editsAreFilled();
        if (clickable)
            setClickable();
        else
            setUnClickable();
    }

    private static void addEdits(List<EditText> editTexts) {
        for (int i = 0; i < editTexts.size(); i++)
            editTexts.get(i).addTextChangedListener(textWatcher);
    }

    private static void addConstraints() {
    }

}
