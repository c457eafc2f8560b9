/*
 * Shows the camera preview through a SplitBlurFilter, deriving the filter's horizontal and
 * vertical deltas from splitV, which starts at 0.2. Each frame repeats the parent's drawing steps
 * and sets the deltas before drawing.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.SplitBlurFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SoftFocusSurfaceView extends CameraSurfaceView {
    public SoftFocusSurfaceView(Context context, RenderListener callback) {
        super(context, callback);
        this.splitV = 0.2f;
    }

    @Override
    protected void drawFrame() {
        float[] mtx = new float[16];
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(mtx);
        updateLayout();
        this.filter.setOffsetX(this.offsetX);
        this.filter.setOffsetY(this.offsetY);
        this.filter.setFitHeight(this.fitHeight);
        this.filter.setFitWidth(this.fitWidth);
        ((SplitBlurFilter) this.filter).setDeltaH((this.splitV * 30.0f) / this.viewWidth);
        ((SplitBlurFilter) this.filter).setDeltaV((this.splitV * 30.0f) / this.viewHeight);
        // Each delta is splitV * 30 over the view size on that axis, so both axes use the same
        // pixel step; 0.2 * 30 / 1080 ≈ 0.0056 across a 1080-wide view.
        this.filter.draw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created before the parent setup, so that setup initializes this filter instead of
        // creating a TimeFilter.
        this.filter = new SplitBlurFilter();
        super.onSurfaceCreated(gl, config);
    }
}
