/*
 * A ProgressBar whose indeterminate animation is drawn by ProgressDrawableFactory, using the
 * colors from the google_colors array resource.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.QuariDex.MagicCamera.R;

public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar (Context context, AttributeSet attrs) {
        // Inflation from layout uses the platform's default progressBarStyle attribute.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public GoogleProgressBar ( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressDrawableFactory.Builder builder = new ProgressDrawableFactory.Builder(context);
        builder.setColors(getResources().getIntArray(R.array.google_colors));
        Drawable drawable = builder.build();
        // When the builder returns null, the default indeterminate drawable stays in place.
        if (drawable != null) {
            setIndeterminateDrawable(drawable);
        }
    }
}
