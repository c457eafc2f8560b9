/*
 * Renders the live camera preview through a filter on an OpenGL ES 2 surface. The constructor
 * picks an RGBA8888 config with 16-bit depth and 8-bit stencil, installs the view as its own
 * renderer and renders only on request. onSurfaceCreated makes an external texture and attaches it
 * to the camera given by setCamera, and each camera frame arriving on it triggers requestRender.
 * onSurfaceChanged picks a preview size and marks the layout dirty. drawFrame latches the newest
 * frame and gives the filter the fit and offset values that updateLayout derives.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.TimeFilter;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;

import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceView extends BaseGLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {
    protected Camera camera;
    protected float fitHeight;
    protected float fitWidth;
    protected boolean layoutDirty;
    protected float offsetX;
    protected float offsetY;
    protected float previewHeight;
    protected float previewWidth;
    protected SurfaceTexture surfaceTexture;
    protected int[] textureIds;
    protected List items;

    public CameraSurfaceView(Context context, RenderListener callback) {
        super(context, callback);
        AppUtils.logMessage("CameraGLSV","CameraGLSurfaceView Start");
        items = ListFactory.buildPatternList(0);

        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        setRenderer(this);
        // In this mode frames are drawn only through requestRender, which is called from
        // onFrameAvailable or requestCapture.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void drawFrame() {
        float[] mtx = new float[16];
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // updateTexImage runs on the GL thread before drawing, so the external texture holds the
        // newest camera frame.
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(mtx);
        updateLayout();
        this.filter.setOffsetX(this.offsetX);
        this.filter.setOffsetY(this.offsetY);
        this.filter.setFitHeight(this.fitHeight);
        this.filter.setFitWidth(this.fitWidth);
        this.filter.draw();
    }

    // Fits the camera preview into the view, keeping its aspect ratio.
    protected void updateLayout() {
        // Recomputes only after onSurfaceChanged has set layoutDirty and once both preview
        // dimensions are known. Otherwise the previous fit and offset values stay, and those are 0
        // on a new instance.
        if (this.layoutDirty) {
            float previewW = this.previewWidth;
            if (previewW != 0.0f) {
                float previewH = this.previewHeight;
                if (previewH != 0.0f) {
                    float finalW = this.viewWidth;
                    float finalH = this.viewHeight;
                    // The view's long side over its short side is compared with a preview ratio,
                    // and the side that would overflow is enlarged. For a 1080x2160 view and a
                    // 1920x1080 preview, 2.0 >= 1.78, so the else branch sets finalW = 1080 * 2160
                    // / 1920 = 1215.
                    if (this.viewHeight >= this.viewWidth ? !(this.viewHeight / this.viewWidth >= previewW / previewH) : this.viewWidth / this.viewHeight > previewH / previewW) {
                        finalH = (previewW * this.viewWidth) / previewH;
                    } else {
                        finalW = (previewH * this.viewHeight) / previewW;
                    }
                    // Continuing the example, fitWidth = 1080 / 1215 ≈ 0.889 and fitHeight = 1.
                    // That gives offsetX ≈ 0.056, which centers the shown span, and offsetY = 0.
                    this.fitWidth = this.viewWidth / finalW;
                    this.fitHeight = this.viewHeight / finalH;
                    this.offsetX = (1.0f - this.fitWidth) / 2.0f;
                    this.offsetY = (1.0f - this.fitHeight) / 2.0f;
                    // Cleared so later frames reuse these values until the next surface change.
                    this.layoutDirty = false;
                    AppUtils.logMessage("CameraGLSV", "sX: " + this.offsetX + " sY:" + this.offsetY + " fW:" + this.fitWidth + " fH:" + this.fitHeight);
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture s) {
        requestRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        AppUtils.logMessage("CameraGLSV","onSurfaceChanged Start: width "+ width+" height "+height);
        super.onSurfaceChanged(gl, width, height);
        Camera camera = this.camera;
        if (camera != null) {
            try {
                // The preview is stopped before its size changes and restarted afterwards. Any
                // failure is printed and leaves the preview as it was at that step.
                camera.stopPreview();
                Camera.Parameters parameters = this.camera.getParameters();
                // View height is passed before view width. The chosen size becomes previewWidth
                // and previewHeight for updateLayout.
                Camera.Size size = CameraHelper.getOptimalSize(parameters.getSupportedPreviewSizes(), (int) this.viewHeight, (int) this.viewWidth);
                this.previewHeight = size.height;
                this.previewWidth = size.width;
                parameters.setPreviewSize(size.width, size.height);
                this.camera.setParameters(parameters);
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set whether or not a camera is present, so the next drawn frame recomputes the layout.
        this.layoutDirty = true;
        this.callback.onSizeChanged(width, height);
        try {
            // Blocks the render thread for 50 ms after notifying the listener.
            Thread.sleep(50L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        AppUtils.logMessage("CameraGLSV","onSurfaceChanged End");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AppUtils.logMessage("CameraGLSV","onSurfaceCreated Start");
        super.onSurfaceCreated(gl, config);
        // The SurfaceTexture wraps an external OES texture, which is where camera frames are
        // delivered.
        this.textureIds = SurfaceUtils.createExternalTexture();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
        this.surfaceTexture = new SurfaceTexture(this.textureIds[0]);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        Camera camera = this.camera;
        // The preview is attached here only if setCamera was called before the surface was
        // created.
        if (camera != null) {
            try {
                camera.setPreviewTexture(this.surfaceTexture);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Subclasses assign their own filter before calling this method, so their filter is
        // initialized here instead of being replaced by a TimeFilter.
        if (this.filter == null) {
            this.filter = new TimeFilter();
        } else {
            this.filter.initialize();
        }
        // The listener is told only after the texture, the filter and the camera hookup are in
        // place.
        this.callback.onStart();
        AppUtils.logMessage("CameraGLSV","onSurfaceCreated End");
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setOperation(final BlendOption[] options) {
        AppUtils.logMessage("CameraGLSV","setOperation: ");
        // The operations are applied on the GL thread, and they are dropped when no filter exists
        // yet.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseFilter baseFilter = CameraSurfaceView.this.filter;
                if (baseFilter != null) {
                    baseFilter.setOperations(options);
                }
            }
        });
    }
}
