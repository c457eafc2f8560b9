/*
 * Stand-in for the ImageRotate of an outside editor library that no registry serves: an ImageView (the
 * rotation dial) drawn turned by the given angle around its centre.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageRotate extends ImageView {
    private int degree;

    public ImageRotate(Context context) {
        this(context, null);
    }

    public ImageRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setimagedegree(int deg) {
        degree = deg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
    }
}
