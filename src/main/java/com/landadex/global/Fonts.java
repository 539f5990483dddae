/*
 * Loads one custom typeface from the app assets and applies it across a view tree. init must run
 * before changeFont, which does nothing while the typeface is still null; repeated init calls keep
 * the first typeface.
 */
package com.landadex.global;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Fonts {

    private static Typeface typeFace = null;
    public static void init(Context context)
    {
        if(typeFace==null)
          typeFace= Typeface.createFromAsset(context.getAssets(), "Fonts/hwxh.ttf");
    }

    public static Typeface getTypeface()
    {
        return typeFace;
    }

    /**
     * Walks the children recursively: text views and buttons get the typeface, and only other view
     * groups are descended into. The group passed in is not changed itself.
     */
    public static void changeFont(ViewGroup viewTree) {

        if(typeFace ==null) return;

        View view;
        for (int i = 0; i < viewTree.getChildCount(); i++) {
                view = viewTree.getChildAt(i);
                if (view instanceof Button)
                    ((Button) view).setTypeface(typeFace);
                else if (view instanceof TextView)
                    ((TextView) view).setTypeface(typeFace);
                else if (view instanceof EditText)
                    ((EditText) view).setTypeface(typeFace);
                else if (view instanceof ViewGroup)
                    changeFont((ViewGroup) view);
        }
    }
}
