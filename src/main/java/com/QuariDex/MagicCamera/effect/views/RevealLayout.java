/*
 * Shows exactly one of its first two children. The first shows at inflation, and toggle() flips
 * which one. Children beyond the second are left alone.
 */
package com.QuariDex.MagicCamera.effect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two children and shows one of them: the first at start, toggle() switches to the other.
 */
public class RevealLayout extends FrameLayout {

    /**
     * False means the first child shows.
     */
    private boolean secondShown;

    public RevealLayout(Context context) {
        super(context);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the first visibility pass happens here.
        showChildren();
    }

    public void toggle() {
        secondShown = !secondShown;
        showChildren();
    }

    private void showChildren() {
        // With fewer than two children, toggle() still flips the flag but changes nothing on
        // screen.
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(secondShown ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(secondShown ? View.VISIBLE : View.GONE);
    }
}
