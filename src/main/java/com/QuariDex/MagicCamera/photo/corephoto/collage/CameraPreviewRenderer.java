/*
 * Draws the live camera preview. Each frame latches the newest camera image into the surface
 * texture, refreshes the layout, hands the offsets, fitted size and split value to a `ShaderPass`,
 * and draws it. The pass is built in `onSurfaceCreated` before the base class handles surface
 * creation.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.ShaderPass;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraPreviewRenderer extends CameraSurfaceView {

    public CameraPreviewRenderer(Context context, RenderListener renderListener) {
        super(context, renderListener);
    }
    @Override
    protected void drawFrame() {
        // The transform matrix is read into this array each frame. Nothing later in `drawFrame`
        // passes it on.
        float[] mtx = new float[16];
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // `updateTexImage` must run on the GL thread with the context current. It replaces the
        // texture contents with the latest camera frame before the pass samples it.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(mtx);
        // The layout is refreshed first so the offsets and fit values handed to the filter below
        // describe the current frame.
        updateLayout();
        filter.setOffsetX(offsetX);
        filter.setOffsetY(offsetY);
        filter.setFitHeight(fitHeight);
        filter.setFitWidth(fitWidth);
        ((ShaderPass)filter).setSplitV(splitV);
        filter.draw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The filter is assigned before the superclass handler runs, so any setup there that uses
        // it finds this pass.
        filter = new ShaderPass(7);
        super.onSurfaceCreated(gl, config);
    }
}
