/*
 * A button-styled TextView that, after each layout change, moves its compound drawables inward, so
 * each one sits beside the text near the centre rather than at the padded edge. The offsets come
 * from the measured text bounds, the drawable's own width or height and the compound drawable
 * padding.
 */
package com.QuariDex.MagicCamera.effect.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterDrawableButton extends TextView {
    private Rect textBounds = new Rect();
    private Rect drawableBounds = new Rect();

    public CenterDrawableButton(Context context, AttributeSet attrs) {
        // Defaults to the platform button style attribute so the view is drawn like a Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CenterDrawableButton(final Context context, final AttributeSet	attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final	int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recentering runs only when the view's bounds changed.
        if(!changed)
            return;

        final CharSequence text = getText();
        if(!TextUtils.isEmpty(text))
            getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
        else
            textBounds.setEmpty();

        int availableWidth = getWidth() - getPaddingLeft() -	getPaddingRight();
        int availableHeight = getHeight() - getPaddingBottom() -	getPaddingTop();

        final Drawable[] drawables = getCompoundDrawables();
        // Index 0 is the left drawable. With width 300, no padding or padding offsets, text 100,
        // drawable 40 and drawable padding 8, (300 - 140) / 2 - 8 shifts it right by 72.
        if(drawables[0] != null) {
            drawables[0].copyBounds(drawableBounds);

            int paddingOffset = (availableWidth - (textBounds.width() + drawableBounds.width())	+ getRightPaddingOffset()) / 2 - getCompoundDrawablePadding();
            drawableBounds.offset(paddingOffset, 0);
            drawables[0].setBounds(drawableBounds);
        }

        if(drawables[2] != null) {
            drawables[2].copyBounds(drawableBounds);

            // The right drawable mirrors the left: the same numbers give (140 - 300) / 2 + 8 =
            // -72, a shift left by 72.
            int paddingOffset = (textBounds.width() + drawableBounds.width()	- availableWidth + getLeftPaddingOffset()) / 2 + getCompoundDrawablePadding();
            drawableBounds.offset(paddingOffset, 0);
            drawables[2].setBounds(drawableBounds);
        }

        // Top (index 1) and bottom (index 3) apply the same formulas vertically, using heights.
        if(drawables[1] != null) {
            drawables[1].copyBounds(drawableBounds);

            int paddingOffset = (availableHeight - (textBounds.height() + drawableBounds.height())	+ getTopPaddingOffset()) / 2 - getCompoundDrawablePadding();

            drawableBounds.offset(0, paddingOffset);
            drawables[1].setBounds(drawableBounds);
        }

        if(drawables[3] != null) {
            drawables[3].copyBounds(drawableBounds);

            int paddingOffset = (textBounds.height() + drawableBounds.height()	- availableHeight + getBottomPaddingOffset()) / 2 + getCompoundDrawablePadding();

            drawableBounds.offset(0, paddingOffset);
            drawables[3].setBounds(drawableBounds);
        }
    }

}
