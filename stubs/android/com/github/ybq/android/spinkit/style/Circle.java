package com.github.ybq.android.spinkit.style;

import android.graphics.drawable.shapes.OvalShape;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {

    public Circle() {
        // Only a plain oval here, unlike SpinKit's Circle, which is a ring of animated dots.
        super(new OvalShape());
    }
}
