/*
 * Renders a collage with an off-screen pass: CollageRenderer draws the background and every
 * overlay into a framebuffer object, then a full-screen filter draws the result to the screen.
 * onSurfaceChanged has to run before drawFrame, because it creates the filter and the FBO with a
 * texture at the new size, replacing any earlier framebuffer. Images arrive through addImages,
 * which queues layer creation on the GL thread. getOverlayAtTouch resolves a touch to a layer and
 * reports selection changes to the RenderListener.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view.collage;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.FileImageLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector.LayerKey;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector.LayerSelectorListener;
import com.QuariDex.MagicCamera.photo.corephoto.camera.PhotoEditorBase;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;

import java.io.File;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlCollageEditor extends PhotoEditorBase {

    public GlCollageEditor(BaseEditorActivity editor) {
        super(editor);
    }

    @Override
    protected void createCanvasView(EditorBaseGLView glsv) {
        // The view passed in is ignored; this editor always uses its own CollageRenderer.
        super.createCanvasView(new CollageRenderer(activity, this));
    }

    class CollageRenderer extends EditorBaseGLView implements GLSurfaceView.Renderer, LayerSelectorListener {

        /**
         * Holds the single framebuffer id, which onSurfaceChanged creates and drawFrame binds.
         */
        private IntBuffer fboIds;

        public CollageRenderer(final Context context, final RenderListener cb) {
            super(context, cb);

            lowerLayerSize = 8;
        }

        @Override
        public void drawFrame() {
            // The background is first drawn to the screen, then drawn again inside the FBO so it
            // is also part of the filtered image.
            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            backgroundDrawer.draw();

			/*
			 * Render off screen
			 */
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds.get(0));
            // Because the FBO is bound at this point, this clear wipes the FBO texture, not the
            // screen.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            backgroundDrawer.draw();
            for (Layer layer : (List<Layer>) overlays) {
                layer.draw();
            }

            // The offset is reset to 0 and the scale to 1 on every frame, so the filter draws
            // unshifted and unscaled.
            filter.setOffsetX(0.0f);
            filter.setOffsetY(0.0f);
            filter.setScaleY(1.0f);
            filter.setScaleX(1.0f);
            filter.draw();
        }

        @Override
        public void addImages(final File[] files) {
            // queueEvent runs the loop on the GL thread, the same thread where drawFrame iterates
            // overlays.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (files != null) {
                        for (File f : files) {
                            // Each layer gets the current overlays.size() as its index argument,
                            // so three files added to an empty list get 0, 1 and 2.
                            FileImageLayer img = new FileImageLayer(f.getAbsolutePath(), 0, (int) viewWidth,
                                    (int) viewHeight, overlays.size(), 1);
                            overlays.add(img);
                        }
                    }
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);

            // A new filter is built on each surface change so it uses the current viewWidth and
            // viewHeight. Its 7 matches GL_TEXTURE7, the unit that is active when the FBO texture
            // is created below.
            filter = new BaseFilter("", 0, (int) viewWidth, (int) viewHeight, 7, 1) {
                @Override
                protected void prepareDraw() {
                    // The final pass draws to the screen, not into the FBO
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                    super.prepareDraw();
                }
            };

			/*
			 * Setup id for FBO
			 */
            if (fboIds != null) {
                // The previous framebuffer is deleted before a new one is generated, so each
                // resize leaves only one framebuffer.
                GLES20.glDeleteFramebuffers(1, fboIds);
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            // The texture is sized to the new surface and becomes the FBO's color attachment.
            int texture = SurfaceUtils.createTexture(width, height, GLES20.GL_RGBA);

            fboIds = IntBuffer.allocate(1);
            GLES20.glGenFramebuffers(1, fboIds);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds.get(0));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    texture, 0);

            // The status is only logged; setup continues either way.
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                AppUtils.logMessage("EditorGLSV", "FBO setup successfully. ");
            } else {
                AppUtils.logMessage("EditorGLSV", "Error to setup FBO. ");
            }
        }

        @Override
        public Layer getOverlayAtTouch(LayerKey point) {
            // Lookup order is the lower layer first, then the upper layer if there is one, and
            // finally the first overlay, if any, as a fallback.
            Layer curLayer = lowerLayer.findOverlayAt(point);
            if (curLayer == null && upperLayer != null) {
                curLayer = upperLayer.findOverlayAt(point);
            }
            if (curLayer == null && !overlays.isEmpty()) {
                // With no image layer yet nothing is selected.
                curLayer = (Layer) overlays.get(0);
            }
            // The callback is notified and a redraw requested only when the selection changes, so
            // repeated touches on the same layer trigger neither again.
            if (curLayer != selectedOverlay) {
                selectedOverlay = curLayer;
                callback.onLayerSelected(curLayer);
                requestRender();
            }
            return curLayer;
        }
    }
}
