/*
 * Editor view that draws two images through a SplitBlurFilter. It passes the split position and
 * blur strength on every frame, so setter changes show at the next render. The filter is created
 * when the GL surface is created. The image paths set by addImages are loaded into textures only
 * when refreshOverlays runs its queued task, which then reports onStop to the listener.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.SplitBlurFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BlurSurfaceView extends EditorBaseGLView {
    private float blurV;

    public BlurSurfaceView(Context context, RenderListener callback) {
        super(context, callback);
        // Defaults are a split at the middle (0.5) and a blur strength of 0.05.
        this.splitV = 0.5f;
        this.blurV = 0.05f;
        this.lowerLayerSize = 9;
    }

    @Override
    protected void drawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        ((SplitBlurFilter) this.filter).setSplitV(this.splitV);
        ((SplitBlurFilter) this.filter).setBlurStrength(this.blurV);
        this.filter.draw();
    }

    public float getBlurV() {
        return this.blurV;
    }

    @Override
    public void addImages(File[] images) {
        // Any other count, or null, is ignored. The paths are only stored here; refreshOverlays
        // loads the textures later.
        if (images != null && images.length == 2) {
            ((SplitBlurFilter) this.filter).setTexturePaths(images[0].getAbsolutePath(), images[1].getAbsolutePath());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // On first creation viewWidth and viewHeight are still 0, because onSurfaceChanged runs
        // after this method. refreshOverlays sets the real canvas size later.
        this.filter = new SplitBlurFilter((int) this.viewWidth, (int) this.viewHeight);
        super.onSurfaceCreated(gl, config);
    }

    public void setBlurV(float blurV) {
        this.blurV = blurV;
    }

    @Override
    protected void refreshOverlays() {
        super.refreshOverlays();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // On the GL thread, the canvas size is set again from the current view size before
                // the textures load.
                filter.setCanvasSize((int) viewWidth, (int) viewHeight);
                BlurSurfaceView.this.filter.loadTexture();
                BlurSurfaceView.this.callback.onStop();
            }
        });
    }
}
