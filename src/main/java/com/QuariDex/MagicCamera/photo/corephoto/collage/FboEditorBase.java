/*
 * Renders in two passes through an offscreen framebuffer. `drawFrame` draws the background and
 * every overlay into a framebuffer whose colour attachment is `frameTexture`, then returns to the
 * window framebuffer, where `blendPass` produces the final image. `onSurfaceCreated` builds
 * `blendPass`, and `onSurfaceChanged` rebuilds the framebuffer at the new size and passes that
 * size to `blendPass`. Both must have run before the first `drawFrame`. Images and blend
 * operations are handed over through `queueEvent`, so they change shared state only on the GL
 * thread.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.FileImageLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * FBO EDITOR
 */
public class FboEditorBase extends EditorBaseGLView {
    /**
     * Single-slot buffer holding the framebuffer name. It stays null until the first accepted
     * `onSurfaceChanged`, and a new buffer replaces it on each one.
     */
    protected IntBuffer framebufferIds;
    protected BaseFilter blendPass;
    /**
     * Offset from `GL_TEXTURE0` of the unit on which the frame texture is created, also given to
     * `blendPass`. A subclass must change it before the surface is created for both uses to see
     * the new unit.
     */
    protected int textureUnit=7;
    /**
     * Texture attached as the framebuffer's colour target. It is deleted and recreated together
     * with the framebuffer whenever the size changes.
     */
    private int frameTexture;

    public FboEditorBase(Context context, RenderListener renderListener) {
        super(context, renderListener);
    }

    @Override
    protected void drawFrame() {
        // The viewport is set once and serves both the offscreen pass and the final pass, since
        // both cover the full view.
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        // With the offscreen framebuffer bound, the background and overlays render into
        // `frameTexture` instead of onto the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        backgroundDrawer.draw();
        // Overlays are drawn in list order, so a layer added later is drawn after the earlier
        // ones.
        for (Layer layer : (List<Layer>) overlays) {
            layer.draw();
        }
        // Binding 0 returns to the window's framebuffer, which is cleared before `blendPass` draws
        // the final image.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        blendPass.draw();
    }

    @Override
    public void addImages(final File[] imageFiles) {
        // Layers are created inside a queued event so they are built on the GL thread with the
        // context current. A null array adds nothing.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (imageFiles != null) {
                    for (File file : imageFiles) {
                        // Each layer spans the full view. It receives the overlay count before it
                        // is added, so successive files get 0, 1, 2 and so on.
                        Layer layer = new FileImageLayer(file.getAbsolutePath(),
                                0, (int) FboEditorBase.this.viewWidth,
                                (int) FboEditorBase.this.viewHeight,
                                FboEditorBase.this.overlays.size(), 1);
                        overlays.add(layer);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Once the editor is operable, only square sizes are accepted. For example, a change to
        // 1080x1920 returns here and keeps the old framebuffer and size. Before that point, any
        // size is processed.
        if(isOperable() && width!=height){
            return;
        }
        super.onSurfaceChanged(gl, width, height);
        //1. Delete existing fbo
        if (framebufferIds!= null) {
            // The framebuffer and the texture attached to it on the previous call are deleted.
            GLES20.glDeleteFramebuffers(1, framebufferIds);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        }

        //2. Setup fbo
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+ textureUnit);
        // The unit is activated first, so the new texture, sized to the surface, is created on
        // `textureUnit`.
        frameTexture = SurfaceUtils.createTexture(width, height, GLES20.GL_RGBA);

        this.framebufferIds = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, framebufferIds);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                frameTexture,
                0);
        // The completeness status is only logged. Setup carries on either way.
        AppUtils.logMessage("FBOEditorBaseGLSV", GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)== GLES20.GL_FRAMEBUFFER_COMPLETE ?
                "\tFBO setup successfully. " : "\tError to setup FBO. "
        );
        // This requires `blendPass` to exist already, which `onSurfaceCreated` guarantees because
        // GL surfaces are created before they are sized.
        blendPass.setHeight(height);
        blendPass.setWidth(width);
        blendPass.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // The texture of a lost context is not deleted in the new one.
        frameTexture = 0;
        // A new `blendPass` is built for each new context using the current `textureUnit`.
        blendPass = new BaseFilter("", 0,0, textureUnit);
    }

    @Override
    public void setOperation(final BlendOption[] operations) {
        AppUtils.logMessage("FBOEditorBaseGLSV", "setOperation: ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The operations are applied on the GL thread and followed by a redraw request. If
                // the surface has not been created yet, `blendPass` is null and the call does
                // nothing.
                if (blendPass!=null) {
                    blendPass.setOperations(operations);
                    requestRender();
                }
            }
        });
    }
}
