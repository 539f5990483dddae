package com.landadex.faceview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.landadex.ecgapp.R;
import com.landadex.fragments.ShareSelectPopupWindow;

/**
 * The bottom sheet for choosing an avatar: the same popup as the share one, with the album and
 * camera labels of its layout.
 */
public class CoverSelelctPopupWindow extends ShareSelectPopupWindow {

    public CoverSelelctPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        ((Button) getContentView().findViewById(R.id.btn_album)).setText(R.string.btn_album);
        ((Button) getContentView().findViewById(R.id.btn_photo_graph)).setText(R.string.btn_photo_graph);
    }
}
