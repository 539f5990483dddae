package com.github.ybq.android.spinkit.sprite;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape in one colour that a SpinKitView shows while loading.
 */
public class Sprite extends ShapeDrawable {

    public Sprite(Shape shape) {
        super(shape);
    }

    public void setColor(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }
}
