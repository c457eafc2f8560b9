/*
 * Stand-in for the CustomSeekBar of an outside editor library that no registry serves: the seek bar that
 * turns the free-rotation dial (progress in degrees, 0..360).
 */
package com.all.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
    }
}
