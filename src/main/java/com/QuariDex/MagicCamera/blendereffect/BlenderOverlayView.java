/*
 * Builds a removable picture sticker for the blender and overlay editors: an image with a corner
 * delete handle inside a FrameLayout, centred in a RelativeLayout parent. Touch gestures go to a
 * TransformTouchListener and a tap shows the controls. The editor hides the controls through
 * setControlsVisibility(false).
 */
package com.QuariDex.MagicCamera.blendereffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.classes.TransformTouchListener;

/**
 * A sticker picture over the blender or overlay photo: one finger moves it, two scale and turn it,
 * a tap shows its controls and the delete handle removes it.
 */
public class BlenderOverlayView extends EditableOverlay {
    private final ImageView imageView;
    private final ImageView deleteHandle;

    public BlenderOverlayView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The 12dp margin around the image leaves room for the 24dp delete handle at the top right
        // corner, so the handle does not cover the picture.
        int margin = (int) (12 * density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) (140 * density);
        LayoutParams imageParams = new LayoutParams(size, size);
        imageParams.setMargins(margin, margin, margin, margin);
        addView(imageView, imageParams);

        deleteHandle = new ImageView(context);
        deleteHandle.setImageResource(R.drawable.sticker_delete);
        deleteHandle.setContentDescription("delete");
        int handle = (int) (24 * density);
        addView(deleteHandle, new LayoutParams(handle, handle, Gravity.TOP | Gravity.RIGHT));
        // Deleting only detaches the view from its parent, which must be a ViewGroup.
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(BlenderOverlayView.this);
            }
        });

        // Wrap-content params centred in the parent, so the sticker starts in the middle of a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setOnTouchListener(new TransformTouchListener());
        // A tap only shows the controls; nothing in this class hides them again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlsVisibility(true);
            }
        });
        // A new sticker starts with its controls showing.
        setControlsVisibility(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setControlsVisibility(boolean visible) {
        deleteHandle.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // A fresh 2dp white outline is made each time the controls are shown; hiding them
            // removes the background entirely.
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
            setBackground(border);
        } else {
            setBackground(null);
        }
    }
}
