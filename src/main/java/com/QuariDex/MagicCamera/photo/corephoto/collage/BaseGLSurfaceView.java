/*
 * Base GLSurfaceView renderer that tracks the surface size, the GL limits and a pending
 * screenshot. onSurfaceCreated reads the texture limits, and onSurfaceChanged stores the size,
 * sets the viewport and marks the surface ready. onDrawFrame then runs the drawFrame, preDraw and
 * postDraw hooks that subclasses override, followed by captureBitmap. requestCapture sets a flag
 * that the next drawn frame consumes, and that frame hands the read-back Bitmap to the
 * RenderListener.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected BaseFilter filter;
    protected RenderListener callback;
    protected boolean captureRequested;
    protected boolean glInitialized;
    protected int maxTextureSize;
    protected int maxTextureUnits;
    protected float splitV;
    protected String tag;
    protected boolean surfaceReady;
    protected float viewHeight;
    protected float viewWidth;

    public BaseGLSurfaceView(Context context, RenderListener callback) {
        super(context);
        this.callback = callback;
        this.tag = getClass().getName();
    }

    protected void captureBitmap() {
        if (this.captureRequested) {
            // The capture covers the whole view, using the size recorded by onSurfaceChanged.
            Bitmap bitmap = readPixels(0, 0, (int) this.viewWidth, (int) this.viewHeight);
            // The flag is cleared before the callback, so one Bitmap is delivered per request.
            this.captureRequested = false;
            this.callback.onImageReady(bitmap);
        }
    }

    /**
     * Reads the region in RGBA byte order into one width * height array and converts it into a
     * second array laid out for an ARGB_8888 Bitmap.
     */
    protected Bitmap readPixels(int x, int y, int width, int height) {
        int[] source = new int[width * height];
        int[] flipped = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(source);
        intBuffer.position(0);
        try {
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            // Flip rows vertically and swap the red and blue channels.
            for (int i = 0; i < height; i++) {
                int sourceRow = i * width;
                // GL returns rows bottom-up while Bitmap rows run top-down, so with height 4
                // source row 0 lands in target row 3.
                int targetRow = (height - i - 1) * width;
                for (int j = 0; j < width; j++) {
                    int pix = source[sourceRow + j];
                    // The mask keeps the alpha and green bytes. The low byte moves up to bits
                    // 16-23, and bits 16-23 move down to the low byte, so 0x11223344 becomes
                    // 0x11443322.
                    flipped[targetRow + j] = (-16711936 & pix) | ((pix << 16) & 16711680) | ((pix >> 16) & 255);
                }
            }
            return Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            // On a GL error the caller receives null, and captureBitmap passes that null on to
            // onImageReady.
            return null;
        }
    }

    protected void drawFrame() {
    }

    public int getMaxTextureUnits() {
        return this.maxTextureUnits;
    }

    public float getSplitV() {
        return this.splitV;
    }

    protected void preDraw() {
    }

    protected void postDraw() {

    }

    public boolean isOperable() {
        return true;
    }

    public void requestCapture() {
        this.captureRequested = true;
        requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The first frame draws nothing; it only tells the listener to redraw and marks GL as
        // initialized.
        if (!this.glInitialized) {
            this.callback.onRedraw();
            this.glInitialized = true;
        } else if (this.surfaceReady) {
            try {
                SurfaceUtils.checkGlError(this.tag + " onDrawFrame Starts.");
                drawFrame();
                preDraw();
                postDraw();
                captureBitmap();
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = (float) width;
        this.viewHeight = (float) height;
        this.surfaceReady = true;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] params = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, params, 0);
        this.maxTextureUnits = params[0];
        // The unit count is also saved in PreferenceStore for other code to read.
        PreferenceStore.getInstance().putInt("PREF_MAX_NUM_OF_TEXTURE", this.maxTextureUnits);
        // The same one-element array is reused for the second query.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, params, 0);
        this.maxTextureSize = params[0];
    }

    /**
     * splitV is only stored here; subclasses read it in their own drawFrame.
     */
    public void setSplitV(float splitV) {
        this.splitV = splitV;
    }
}
