/*
 * Renders shape collages through the offscreen framebuffer of its base class, but draws the
 * overlays onto a white-cleared target and shows the result through a `ShaderPass` instead of the
 * background drawer and `blendPass`. The pass is rebuilt at every accepted size change before the
 * base class recreates the framebuffer. It receives the stored split value on each frame and an
 * optional solid colour from `setShapeBgColor`. Blend operations go to this pass, not to
 * `blendPass`.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.opengl.GLES20;
import android.widget.Toast;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.FileImageLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.ShaderPass;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ShapeRenderer extends FboEditorBase {
    /**
     * Kept only to show the failure toast in `setShapeBgColor`.
     */
    Context context;
    public ShapeRenderer(Context context, RenderListener renderListener) {
        super(context, renderListener);
        // The split value comes from stored preferences, falling back to 0.8 when nothing is
        // stored.
        splitV = PreferenceStore.getInstance().getFloat("PREF_SHAPE_BG_TRANSPARENT", 0.8f);
        // Setting unit 3 in the constructor takes effect before the surface callbacks create
        // `blendPass` and the frame texture.
        textureUnit =3;
        lowerLayerSize=7;
        this.context = context;
    }

    public void setShapeBgColor(int aColor) {
        try {
            // The top byte is the kind the callers store, not an alpha: 0 for a plain RGB colour,
            // which turns the solid colour on, and 0x01 for a pattern, which turns it off.
            int kind = 0xFF & (aColor >> 24);
            if (kind != 0) {
                ((ShaderPass) filter).setColorEnabled(false);
            } else {
                // Each channel is divided by 256, so 255 maps to about 0.996 rather than 1.0. For
                // example, 0x00FF8000 has kind 0 and gives red 0.996, green 0.5 and blue 0.
                float red = (0xFF & (aColor >> 16)) / 256f;
                float green = (0xFF & (aColor >> 8)) / 256f;
                float blue = (0xFF & aColor) / 256f;
                ((ShaderPass) filter).setColor(red, green, blue);
                ((ShaderPass) filter).setColorEnabled(true);
            }
        }catch (Exception e){
            // Failures land here, such as calling this before the first accepted size change while
            // `filter` is still null. Showing a toast can itself throw when not called from a
            // thread with a Looper, so that error is logged instead.
            try {
                Toast.makeText(context, "Failed to update, please try again...", Toast.LENGTH_SHORT).show();
            } catch (Exception toastError) {
                AppUtils.logException(toastError);
            }
        }
    }

    @Override
    public void drawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // `glClearColor` only affects later clears, so the clear just above uses whatever colour
        // was set before. From then on, clears are white.
        GLES20.glClearColor(1, 1, 1, 1);

        //bind the fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        // This clear uses the white set just above, so the overlays are drawn over white.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1, 1, 1, 1);

        // No background drawer runs here, unlike in the base class.
        for (Layer layer : (List<Layer>) overlays) {
            layer.draw();
        }

        //Tra lai fbo ban dau
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        ((ShaderPass) filter).setSplitV(splitV);
        // The pass draws to the window framebuffer with the current split value. `blendPass` is
        // not used in this renderer.
        filter.draw();
    }

    @Override
    public void addImages(final File[] imageFiles) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (imageFiles != null) {
                    for (File file : imageFiles) {
                        // Every layer here receives 0 as its fourth argument, unlike the running
                        // count passed in the base class.
                        Layer layer = new FileImageLayer(file.getAbsolutePath(),
                                0, (int) ShapeRenderer.this.viewWidth,
                                (int) ShapeRenderer.this.viewHeight,
                                0, 1);
                        overlays.add(layer);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if(isOperable() && width!=height){
            return;
        }
        // The view size is stored before the pass is built, because `ShaderPass` is constructed
        // from `viewWidth` and `viewHeight`. The base class then rebuilds the framebuffer at the
        // same size.
        viewWidth = width;
        viewHeight = height;
        filter = new ShaderPass((int) viewWidth, (int) viewHeight, 1);
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void setOperation(final BlendOption[] operations) {
        AppUtils.logMessage("ShapeGLSV", "setOperation: ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Operations are applied to the `ShaderPass` on the GL thread. Before the first
                // accepted size change, `filter` is null and the call does nothing.
                if (filter!=null) {
                    filter.setOperations(operations);
                    requestRender();
                }
            }
        });
    }
}
