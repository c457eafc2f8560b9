/*
 * Composes a free-form collage in which each photo layer can be moved and transformed. drawFrame
 * first paints the background to the screen. It then draws the background and every overlay into
 * an offscreen framebuffer, with a border around the selected overlay unless a capture is pending.
 * Last, it returns to the default framebuffer and runs blendPass. Image loading, operation changes
 * and texture reloads go through queueEvent rather than running in the caller. onSurfaceCreated
 * fixes the texture-unit reservation before the base setup and creates the border program after
 * it.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BorderOverlayProgram;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.RandomizedBitmapLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;

public class CollageEditorGlView extends FboEditorBase {

    /**
     * Border program that copies the selected overlay's geometry; it is null until
     * onSurfaceCreated runs, and drawFrame casts it to BorderOverlayProgram.
     */
    protected Layer selectedDrawer;

    public CollageEditorGlView(Context context, RenderListener callback) {
        super(context, callback);
        operations = ListFactory.buildPatternList(0);
    }

    @Override
    public void drawFrame() {

        // Background on the default frame
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        backgroundDrawer.draw();

        // Background and overlays into the offscreen framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        backgroundDrawer.draw();

        Layer drawer;
        for (int i = 0; i < overlays.size(); i++) {
            drawer = (Layer) overlays.get(i);
            drawer.draw();

            // Draw the border of the selected overlay
            if (!captureRequested && selectedOverlay == drawer) {

                // Each transform, fit and size value is copied from the selected overlay so the
                // border lines up exactly with it.
                selectedDrawer.setViewHeight(viewHeight);
                selectedDrawer.setViewWidth(viewWidth);
                selectedDrawer.setTranslateX(selectedOverlay.getTranslateX());
                selectedDrawer.setTranslateY(selectedOverlay.getTranslateY());
                selectedDrawer.setScaleX(selectedOverlay.getScaleX());
                selectedDrawer.setScaleY(selectedOverlay.getScaleY());
                selectedDrawer.setRotation(selectedOverlay.getRotation());
                selectedDrawer.setFlipX(selectedOverlay.getFlipX());
                selectedDrawer.setFlipY(selectedOverlay.getFlipY());
                selectedDrawer.setFitScaleX(selectedOverlay.getFitScaleX());
                selectedDrawer.setFitScaleY(selectedOverlay.getFitScaleY());
                selectedDrawer.setUnitX(selectedOverlay.getUnitX());
                selectedDrawer.setUnitY(selectedOverlay.getUnitY());
                selectedDrawer.setWidth(selectedOverlay.getWidth());
                selectedDrawer.setHeight(selectedOverlay.getHeight());

                ((BorderOverlayProgram)selectedDrawer).setBorderSize(10);

                selectedDrawer.draw();

            }

        }

        // blendPass runs only after the screen is bound again, so its output lands on top of the
        // background drawn at the start of the frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        blendPass.draw();

    }

    @Override
    public void addImages(final File[] files) {
        queueEvent(new Runnable() {
            @Override public void run() {
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        String path = null;
                        if (null != files[i]) {
                            path = files[i].getAbsolutePath();
                        }
                        // A null file gives a layer with a null path. Texture units are handed out
                        // past the reserved ones. For example, with maxTextures 4 and two overlays
                        // already present, the new layer gets unit 6.
                        RandomizedBitmapLayer drawer = new RandomizedBitmapLayer(path, (int) viewWidth, (int) viewHeight, overlays.size() + maxTextures);
                        overlays.add(drawer);
                        // filter is reset to the first overlay on every iteration; an empty or
                        // null array leaves it unchanged.
                        filter = (BaseFilter) overlays.get(0);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        int[] ints = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, ints, 0);
        maxTextureUnits = ints[0];

        // Reserve texture units depending on what the GPU offers
        if (maxTextureUnits <= 8) {
            textureUnit = 3;
            maxTextures = 4;
        } else {
            textureUnit = 7;
            lowerLayerSize = 9;
            upperLayerSize = 10;
            maxTextures = 11;
        }

        // The reservation fields are assigned before the base setup, so any use of them there sees
        // these values.
        super.onSurfaceCreated(unused, config);
        selectedDrawer = new BorderOverlayProgram();
    }

    /**
     * Below the texts and stickers, the photos are hit from the topmost one down.
     */
    @Override
    protected Layer hitTest(LayerSelector.LayerKey key) {
        // The base hit test wins; the photo loop only runs while it has found nothing.
        Layer hit = super.hitTest(key);
        for (int i = overlays.size() - 1; hit == null && i >= 0; i--) {
            Layer photo = (Layer) overlays.get(i);
            // Touch coordinates are shifted to a centre origin. For example, on a 1080-wide view a
            // touch at x 540 is tested at 0.
            if (photo.containsPoint(key.getX() - viewWidth / 2, key.getY() - viewHeight / 2)) {
                hit = photo;
            }
        }
        return hit;
    }

    public void setBgOperation(final BlendOption[] operations) {
        AppUtils.logMessage("CollageEditorFGLSV", "setOperation: ");
        queueEvent(new Runnable() {
            @Override public void run() {
                // Operations here go to the final blend pass, not to the individual photos.
                blendPass.setOperations(operations);
                requestRender();
            }
        });
    }

    @Override
    public void setOperation(final BlendOption[] ops) {
        AppUtils.logMessage("CollageEditorFGLSV", "setOperation: ");
        queueEvent(new Runnable() {
            @Override public void run() {
                // Every overlay is cast to BaseFilter and receives the same operation array.
                for (int i = 0; i < overlays.size(); i++) {
                    ((BaseFilter) overlays.get(i)).setOperations(ops);
                }
                requestRender();
            }
        });
    }

    @Override
    public void refreshOverlays() {
        queueEvent(new Runnable() {
            @Override public void run() {
                Layer drawer;
                for (int i = 0; i < overlays.size(); i++) {
                    drawer = (Layer) overlays.get(i);
                    // Each layer is sized to the whole view and its texture is reloaded; onStop is
                    // reported once, after all layers are done.
                    drawer.setSize((int)viewWidth, (int)viewHeight);
                    drawer.loadTexture();
                }
                callback.onStop();
            }
        });
    }
}
