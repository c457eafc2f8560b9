package com.QuariDex.MagicCamera.blendereffect;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A sticker on top of the photo whose controls (border and delete handle) can be hidden, so that
 * they are not captured with the picture.
 */
public abstract class EditableOverlay extends FrameLayout {

    public EditableOverlay(Context context) {
        super(context);
    }

    /**
     * false must hide both the border and the delete handle; true shows both.
     */
    public abstract void setControlsVisibility(boolean visible);
}
