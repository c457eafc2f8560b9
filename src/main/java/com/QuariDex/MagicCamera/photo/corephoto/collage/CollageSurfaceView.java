/*
 * Builds a collage from the camera one cell at a time. The layout received through setOperation
 * holds the cells as fractions of the view. Each frame paints the background, then for every cell
 * sets the viewport to that cell, draws through the split-mode filter and overlays a rounded
 * border. Each capture reads back the current cell, keeps it as a bitmap plus a texture on that
 * cell's unit, and moves on. The capture at the last cell reads the whole view, hands it to the
 * listener and frees the stored cells.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.SurfaceHolder;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.SplitModeFilter;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.PatternProgram;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.RoundedPatternProgram;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CollageSurfaceView extends CameraSurfaceView {
    protected PatternProgram backgroundFilter;
    protected float borderRadius;
    protected RoundedPatternProgram borderFilter;
    private List<Bitmap> bitmaps;
    private SplitModeFilter collageFilter;
    /**
     * Cell the next capture fills; cells with a lower index are already captured.
     */
    private int currentIndex;
    /**
     * Cell that updateLayout crops for, set by drawFrame before each call.
     */
    private int drawIndex;
    private CollageLayout layout;
    protected List operations;
    /**
     * GL texture names of the captured cells, indexed like textureUnits.
     */
    private int[] textureHandles;
    /**
     * Texture unit number per cell, filled in onSurfaceCreated; entries not set there stay 0.
     */
    private int[] textureUnits;

    public CollageSurfaceView(Context context, RenderListener callback) {
        super(context, callback);
        this.textureUnits = new int[20];
        this.textureHandles = new int[20];
        this.currentIndex = 0;
        this.bitmaps = new ArrayList<>();
        this.operations = ListFactory.buildPatternList(0);
        this.borderRadius = PreferenceStore.getInstance().getFloat("PREF_COLLAGE_CAMERA_BG_BORDER_RADIUS", 0.02f);
    }

    private void bindTextures() {
        // The index advances only on non-null bitmaps, so the n-th stored bitmap is bound to
        // textureUnits[n] with textureHandles[n].
        int index = 0;
        for (Bitmap bitmap : this.bitmaps) {
            if (bitmap != null) {
                GLES20.glActiveTexture(this.textureUnits[index] + GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureHandles[index]);
                index++;
            }
        }
    }

    private void recycleBitmaps() {
        for (Bitmap bitmap : this.bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Clearing the list after recycling keeps bindTextures from touching recycled bitmaps.
        this.bitmaps.clear();
    }

    @Override
    protected void captureBitmap() {
        if (!this.captureRequested) {
            return;
        }
        // For every cell but the last. With four cells, captures at index 0, 1 and 2 store those
        // cells, and the capture at index 3 reads the whole view.
        if (this.currentIndex != this.layout.getCellCount() - 1) {
            RectF rect = this.layout.getSection(this.currentIndex);
            // right and bottom serve as width and height fractions, as in drawFrame. A cell (0.5,
            // 0, 0.5, 1) on a 1080x1920 view reads x 540, y 0, width 540, height 1920.
            Bitmap bitmap = readPixels((int) (this.viewWidth * rect.left), (int) (this.viewHeight * rect.top), (int) (this.viewWidth * rect.right), (int) (this.viewHeight * rect.bottom));
            this.textureHandles[this.currentIndex] = SurfaceUtils.loadBitmapTexture(this.textureUnits[this.currentIndex] + GLES20.GL_TEXTURE0, bitmap);
            this.bitmaps.add(bitmap);
            this.captureRequested = false;
            // A null image tells the listener that a cell was stored, not that the collage is
            // finished.
            this.callback.onImageReady(null);
            this.currentIndex++;
            return;
        }
        // The final read includes the live preview in the last cell and the stored textures in the
        // others.
        Bitmap wholeView = readPixels(0, 0, getWidth(), getHeight());
        this.captureRequested = false;
        // The whole view is read back, so the textures of the captured cells are freed.
        GLES20.glDeleteTextures(this.currentIndex, this.textureHandles, 0);
        this.callback.onImageReady(wholeView);
        // currentIndex is left at the last cell; resetIndex or a layout change sets it back to 0.
        recycleBitmaps();
    }

    @Override
    public void drawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.surfaceTexture.updateTexImage();
        GLES20.glViewport(0, 0, (int) this.viewWidth, (int) this.viewHeight);
        this.backgroundFilter.draw();
        for (int i = 0; i < this.layout.getCellCount(); i++) {
            RectF rect = this.layout.getSection(i);
            this.drawIndex = i;
            updateLayout();
            this.collageFilter.setOffsetX(this.offsetX);
            this.collageFilter.setOffsetY(this.offsetY);
            this.collageFilter.setFitWidth(this.fitWidth);
            this.collageFilter.setFitHeight(this.fitHeight);
            // The value is negative for captured cells, 0 for the cell being shot and positive for
            // later ones. With currentIndex 1, cells 0, 1 and 2 get -1, 0 and 1.
            this.collageFilter.setSplitMode(i - this.currentIndex);
            this.collageFilter.setSplitTexture(this.textureUnits[i]);
            float fW = rect.right * this.viewWidth;
            float fH = rect.bottom * this.viewHeight;
            GLES20.glViewport((int) (rect.left * this.viewWidth), (int) (rect.top * this.viewHeight), (int) fW, (int) fH);
            this.collageFilter.draw();
            // The border size is the cell's aspect with the long side as 1, so a 540x960 cell
            // gives (1, 0.5625).
            if (fW > fH) {
                this.borderFilter.setSize(fH / fW, 1.0f);
            } else {
                this.borderFilter.setSize(1.0f, fW / fH);
            }
            // The radius is a fraction of the view width, rescaled to the cell width: 0.02 * 1080
            // / 540 = 0.04.
            this.borderFilter.setRadius((this.borderRadius * this.viewWidth) / fW);
            this.borderFilter.draw();
        }
    }

    public float getBorderRadius() {
        return this.borderRadius;
    }

    public String getCurIndexLabel() {
        // Counts cells from 1, so currentIndex 0 in a four-cell layout shows " 1/4".
        return " " + (this.currentIndex + 1) + "/" + this.layout.getCellCount();
    }

    // Crops the camera preview to the aspect ratio of the cell being drawn.
    @Override
    protected void updateLayout() {
        // Unlike the parent version, this runs on every call and ignores layoutDirty.
        if (this.drawIndex >= this.layout.getCellCount()) {
            return;
        }
        RectF cellRect = this.layout.getSection(this.drawIndex);
        float cellW = this.viewWidth * cellRect.right;
        float cellH = this.viewHeight * cellRect.bottom;
        float cropWidth;
        float cropHeight;
        // For a 540x1920 cell and a 1920x1080 preview, 3.56 >= 1.78, so cropHeight = 540 * 1920 /
        // 1920 = 540 and cropWidth stays 1920.
        if (cellH >= cellW) {
            cropWidth = this.previewWidth;
            cropHeight = this.previewHeight;
            if (cellH / cellW >= cropWidth / cropHeight) {
                cropHeight = (cellW * cropWidth) / cellH;
            } else {
                cropWidth = (cellH * cropHeight) / cellW;
            }
        } else {
            cropHeight = this.previewHeight;
            cropWidth = this.previewWidth;
            if (!(cellW / cellH >= cropHeight / cropWidth)) {
                cropHeight = (cellW * cropWidth) / cellH;
            } else {
                cropWidth = (cellH * cropHeight) / cellW;
            }
        }
        // The crop maps onto crossed preview axes. In the example fitWidth = 540 / 1080 = 0.5 and
        // fitHeight = 1, so offsetX is 0.25, which centers the shown half, and offsetY is 0.
        this.fitWidth = cropHeight / this.previewHeight;
        this.fitHeight = cropWidth / this.previewWidth;
        this.offsetX = (1.0f - this.fitWidth) / 2.0f;
        this.offsetY = (1.0f - this.fitHeight) / 2.0f;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // All filters exist before the parent setup runs, so it initializes the SplitModeFilter
        // instead of creating a TimeFilter.
        this.backgroundFilter = new PatternProgram();
        this.borderFilter = new RoundedPatternProgram();
        this.filter = new SplitModeFilter();
        this.collageFilter = (SplitModeFilter) this.filter;
        super.onSurfaceCreated(gl, config);
        // With at most 8 units, the first six cells use units 2 to 7; otherwise cells 0 to 10 use
        // units 7 to 17.
        if (this.maxTextureUnits <= 8) {
            this.textureUnits[0] = 2;
            this.textureUnits[1] = 3;
            this.textureUnits[2] = 4;
            this.textureUnits[3] = 5;
            this.textureUnits[4] = 6;
            this.textureUnits[5] = 7;
            return;
        }
        this.textureUnits[0] = 7;
        this.textureUnits[1] = 8;
        this.textureUnits[2] = 9;
        this.textureUnits[3] = 10;
        this.textureUnits[4] = 11;
        this.textureUnits[5] = 12;
        this.textureUnits[6] = 13;
        this.textureUnits[7] = 14;
        this.textureUnits[8] = 15;
        this.textureUnits[9] = 16;
        this.textureUnits[10] = 17;
    }

    public void resetIndex() {
        this.currentIndex = 0;
    }

    // The high byte selects a plain color (0) or a pattern index (1) in the low bytes.
    public void applyBackground(final int color) {
        if (this.backgroundFilter == null) {
            return;
        }
        // Any type other than 0 or 1 is ignored.
        int type = (color >> 24) & 255;
        if (type == 0) {
            // A plain color is set and redrawn at once, while the pattern path makes its
            // setOperations calls on the GL thread through queueEvent.
            this.backgroundFilter.setColor(color);
            this.borderFilter.setColor(color);
            requestRender();
        } else if (type == 1) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The low 24 bits index the operations list, so 0x01000003 picks entry 3 for
                    // both the background and the border.
                    backgroundFilter.setOperations(new BlendOption[]{(BlendOption) operations.get(color & 16777215)});
                    borderFilter.setOperations(new BlendOption[]{(BlendOption) operations.get(color & 16777215)});
                    requestRender();
                }
            });
        }
    }

    public void loadBorderWidth() {
        // Reads the stored width, 0.02 by default, and rebuilds the layout's cells. A layout must
        // already be set, and setOperation sets it before calling this.
        float borderWidth = PreferenceStore.getInstance().getFloat("PREF_COLLAGE_CAMERA_BG_BORDER_WIDTH", 0.02f);
        this.layout.setBorderWidth(borderWidth);
        this.layout.rebuild();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    @Override
    public void setOperation(final BlendOption[] blendOptions) {
        BlendOption newLayout;
        // Element 1 of the options is taken as the layout. A new layout discards the captured
        // bitmaps and restarts at cell 0, while null options or the same layout keep them.
        if (!(blendOptions == null || this.layout == (newLayout = blendOptions[1]))) {
            recycleBitmaps();
            this.currentIndex = 0;
            this.layout = (CollageLayout) newLayout;
            loadBorderWidth();
        }
        if (this.collageFilter != null) {
            // Before the surface exists collageFilter is null, so only the layout change above
            // takes effect.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    collageFilter.setOperations(blendOptions);
                    // On the GL thread, the filter takes the options, the crop is recomputed for
                    // the current drawIndex and the stored textures are rebound.
                    updateLayout();
                    bindTextures();
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppUtils.logMessage("CameraGLSV","surfaceDestroyed Start");
        // Captured bitmaps are recycled before the parent tears the surface down.
        recycleBitmaps();
        super.surfaceDestroyed(holder);
        AppUtils.logMessage("CameraGLSV","surfaceDestroyed End");
    }
}
