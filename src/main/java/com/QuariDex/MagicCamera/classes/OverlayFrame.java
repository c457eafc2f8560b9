package com.QuariDex.MagicCamera.classes;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.QuariDex.MagicCamera.CollageSettings;

/** The square frame (CollageSettings.frameSize on each side) that holds the text layer. */
public class OverlayFrame extends RelativeLayout {

    public OverlayFrame(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the frame is always exactly frameSize square. frameSize
        // must be set before layout, and 0 gives an empty frame.
        int spec = View.MeasureSpec.makeMeasureSpec(CollageSettings.frameSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
