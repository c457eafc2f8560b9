/*
 * Holds seven color-adjustment values for an editor view and pushes them to a ColorAdjustFilter on
 * request. Setters only store a value, and nothing reaches the GPU until applyParameters copies
 * all seven into the current filter and asks for a redraw. addImages runs on the GL thread, builds
 * one ColorAdjustFilter per image into the overlay list and makes the first of them the active
 * filter, so applyParameters must come after it.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.ColorAdjustFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;

import java.io.File;

public class AdjustSurfaceView extends EditorBaseGLView {
    private float blueShift;
    private float brightness;
    private float contrast;
    private float greenShift;
    private float redShift;
    private float saturation;
    private float vignette;

    public AdjustSurfaceView(Context context, RenderListener callback) {
        super(context, callback);
        resetParameters();
    }

    public void resetParameters() {
        // The values are logged before they are overwritten, so the log shows the settings that
        // were in effect up to the reset.
        AppUtils.logMessage("AdjustBaseGLSV", " Adjust Parameters1: contrast:" + this.contrast + " brightness:" + this.brightness + " saturation:" + this.saturation + " vignette:" + this.vignette);
        AppUtils.logMessage("AdjustBaseGLSV", " Adjust Parameters2: redshift:" + this.redShift + " greenshift:" + this.greenShift + " blueshift:" + this.blueShift);
        // Brightness, contrast and saturation go back to 1 and the other four go back to 0. The
        // constructor also starts from these values.
        this.brightness = 1.0f;
        this.contrast = 1.0f;
        this.saturation = 1.0f;
        this.vignette = 0.0f;
        this.redShift = 0.0f;
        this.greenShift = 0.0f;
        this.blueShift = 0.0f;
    }

    /**
     * Casts the active filter to ColorAdjustFilter, so it depends on addImages having set it. All
     * seven values are sent in one call, and then a single render is requested.
     */
    public void applyParameters() {
        ((ColorAdjustFilter) this.filter).setColorAdjustments(this.brightness, this.contrast, this.saturation, this.vignette, this.redShift, this.greenShift, this.blueShift);
        requestRender();
    }

    public float getBlueShift() {
        return this.blueShift;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public float getContrast() {
        return this.contrast;
    }

    public float getGreenShift() {
        return this.greenShift;
    }

    public float getRedShift() {
        return this.redShift;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public float getVignette() {
        return this.vignette;
    }

    @Override
    public boolean isOperable() {
        // Returns false where the base class returns true.
        return false;
    }

    @Override
    public void addImages(final File[] images) {
        // The work is queued to the GL render thread, so the overlays list and the active filter
        // are changed there rather than on the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (images != null) {
                    for (int i = 0; i < images.length; i++) {
                        // The last argument is the list size before the add, so the images get
                        // consecutive indices after any overlays already present. Each filter is
                        // sized to the current view.
                        ColorAdjustFilter adjustFilter = new ColorAdjustFilter(images[i].getAbsolutePath(), (int) viewWidth, (int) viewHeight, AdjustSurfaceView.this.overlays.size());
                        AdjustSurfaceView.this.overlays.add(adjustFilter);
                    }
                    // The first overlay becomes the filter that applyParameters adjusts, even when
                    // earlier calls had already filled the list.
                    filter = (BaseFilter) overlays.get(0);
                }
            }
        });
    }

    /**
     * Like the other setters, it only stores the value; call applyParameters to render it.
     */
    public void setBlueShift(float blueShift) {
        this.blueShift = blueShift;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setGreenShift(float greenShift) {
        this.greenShift = greenShift;
    }

    public void setRedShift(float redShift) {
        this.redShift = redShift;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }
}
