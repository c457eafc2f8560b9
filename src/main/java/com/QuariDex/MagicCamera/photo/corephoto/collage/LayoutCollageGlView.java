/*
 * Draws a grid collage in which overlay i fills layout section i. drawFrame sets a viewport per
 * cell from the section fractions and draws, for each cell, a colour fill, the photo and a rounded
 * border, then the selection border. getOverlayAtTouch resolves a touch to a layer-stack item or a
 * cell and records the cell in curIndex, which drawSelectedCell and setCurrentOverlayImage read.
 * addImages, applyLayout and refreshOverlays size each overlay from its own section. Most GL work
 * is queued with queueEvent.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.AspectFitLayer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BorderProgram;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.PatternProgram;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.RoundedPatternProgram;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.GridCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.SingleCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

public class LayoutCollageGlView extends EditorBaseGLView {
    protected RoundedPatternProgram borderDrawer;
    protected PatternProgram overlayContentDrawer;

    /**
     * Border width and radius are read from PreferenceStore once, at construction, with 0.02 as
     * the default for each.
     */
    protected float borderWidth = PreferenceStore.getInstance().getFloat("PREF_COLLAGE_BG_BORDER_WIDTH", 0.02f);
    protected float borderRadius = PreferenceStore.getInstance().getFloat("PREF_COLLAGE_BG_BORDER_RADIUS", 0.02f);
    protected CollageLayout layout;

    // Index of the selected layout cell, -1 when none
    protected int curIndex;

    public LayoutCollageGlView(Context context, RenderListener callback) {
        super(context, callback);
        // Starts with a one-cell layout until setLayout replaces it.
        layout = new SingleCollageLayout(new int[] { 1 });
        operations = ListFactory.buildPatternList(0);
        curIndex = -1;
    }

    /**
     * Left empty, so touching an overlay has no effect in this view.
     */
    @Override
    public void onOverlayTouched(Layer drawer, LayerSelector.LayerKey key) {
    }

    @Override
    public void swapOverlays(int from, int to) {
        // Swapping the list entries moves each photo into the other's cell; refreshOverlays then
        // resizes and reloads both to fit their new sections.
        Collections.swap(overlays, from, to);
        refreshOverlays();
    }

    @Override
    public void setBackground(final int color) {
        // High byte selects a plain color (0) or a pattern operation (1)
        int type = (color >> 24) & 0xFF;
        // A plain colour is applied immediately in the caller, border included. Values whose high
        // byte is neither 0 nor 1 are ignored.
        if (type == 0) {
            backgroundDrawer.setColor(color);
            borderDrawer.setColor(color);
            requestRender();
        } else if (type == 1) {
            queueEvent(new Runnable() {
                @Override public void run() {
                    try {
                        // The low 24 bits index into operations; 0x01000003 selects entry 3. A bad
                        // index or cast is swallowed and leaves the background unchanged.
                        backgroundDrawer.setOperations(new BlendOption[]{(BlendOption) operations.get(color & 0xffffff)});
                        borderDrawer.setOperations(new BlendOption[]{(BlendOption) operations.get(color & 0xffffff)});
                        requestRender();
                    } catch (Exception e) {}
                }
            });
        }
    }

    public void setOverlayImagePaths(final String[] paths) {
        queueEvent(new Runnable() {
            @Override public void run() {
                int pos = 0;
                for (Layer drawer : (List<Layer>) overlays) {
                    // Paths fill only empty overlays, in list order, and surplus paths are
                    // ignored. For example, with overlays 0 and 2 empty and two paths, overlay 0
                    // gets paths[0] and overlay 2 gets paths[1].
                    if (null == drawer.getImagePath() && pos < paths.length) {
                        drawer.setImagePath(paths[pos++]);
                        drawer.loadTexture();
                    }
                }
            }
        });
    }

    public boolean isAllOverlaysEmpty() {
        // Also true when there are no overlays, since 0 equals 0.
        return getNumOfEmptyOverlays() == overlays.size();
    }

    public void recycleOverlays() {
        if (null != overlays) {
            // Every overlay is cast to AspectFitLayer.
            for (Layer drawer : (List<Layer>) overlays) {
                ((AspectFitLayer)drawer).invalidate();
            }
        }
    }

    public void setCurrentOverlayImage(final File file) {
        // The cell is taken when the call is made, so a selection change before the task runs
        // does not move the target.
        final int index = curIndex;
        // Out-of-range or unset indices (curIndex -1) queue nothing.
        if (index >= 0 && index < overlays.size()) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    Layer drawer = (Layer) overlays.get(index);
                    if (null != drawer) {
                        drawer.setImagePath(file.getAbsolutePath());
                        drawer.loadTexture();
                    }
                }
            });
        }
    }

    public void applyLayout() {
        // Resizing only happens when the overlay count matches the cell count; otherwise nothing
        // changes.
        if (null != overlays && overlays.size() == layout.getCellCount()) {
            RectF section;
            for (int i = 0; i < layout.getCellCount(); i++) {
                section = layout.getSection(i);
                ((Layer) overlays.get(i)).setSize((int)(viewWidth * section.right), (int)(viewHeight * section.bottom));
            }
        }
    }

    @Override
    public void onItemTouched(Object obj, LayerSelector.LayerKey key) {
        onOverlayTouched(((Layer)obj), key);
    }

    @Override
    public void drawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        backgroundDrawer.draw();

        AspectFitLayer drawer;
        RectF section;
        float width;
        float height;
        for (int i = 0; i < overlays.size(); i++) {
            drawer = (AspectFitLayer)overlays.get(i);
            section = layout.getSection(i);
            width = section.right * viewWidth;
            height = section.bottom * viewHeight;
            // Cells with no area are skipped entirely, selection border aside.
            if (width > 0 && height > 0) {
                GLES20.glViewport((int) (section.left * viewWidth), (int) (section.top * viewHeight), (int) width, (int) height);
                // The cell is filled with the overlay's colour first, so any area the aspect-fit
                // photo leaves uncovered shows that colour.
                overlayContentDrawer.setColor(drawer.getColor());
                overlayContentDrawer.draw();

                drawer.draw();

                // The border shape is scaled to the cell's aspect ratio. For example, a 400x200
                // cell gives setSize(0.5, 1).
                if (width > height) {
                    borderDrawer.setSize(height / width, 1f);
                } else {
                    borderDrawer.setSize(1f, width / height);
                }
                // The radius is scaled by view width over cell width so corners keep the same
                // on-screen size. For example, 0.02 on a 1000-wide view with a 500-wide cell gives
                // 0.04.
                borderDrawer.setRadius(borderRadius * viewWidth / width);
                borderDrawer.draw();
            }
        }

        // Drawn after every cell so the selection border sits on top.
        drawSelectedCell();
    }

    protected void drawSelectedCell() {
        RectF section;
        float width;
        float height;
        // Draw the border of the selected cell
        if (!captureRequested && curIndex >= 0) {
            section = layout.getSection(curIndex);
            width = section.right * viewWidth;
            height = section.bottom * viewHeight;
            if (width > 0 && height > 0) {
                // Enlarge the viewport by 10px on each side so the border fits
                GLES20.glViewport((int) (section.left * viewWidth) - 10, (int) (section.top * viewHeight) - 10, (int) width + 20, (int) height + 20);

                // selectionShape is shared, so its transform is reset to identity here instead of
                // keeping values from an earlier draw.
                selectionShape.setViewHeight(viewHeight);
                selectionShape.setViewWidth(viewWidth);
                selectionShape.setWidth(width);
                selectionShape.setHeight(height);
                selectionShape.setTranslateX(0f);
                selectionShape.setTranslateY(0f);
                selectionShape.setScaleX(1f);
                selectionShape.setScaleY(1f);
                selectionShape.setRotation(0f);
                selectionShape.setFlipX(1f);
                selectionShape.setFlipY(1f);
                ((BorderProgram)selectionShape).setBorderSize(9);
                selectionShape.draw();
            }
        }
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * A null image path marks an overlay as empty.
     */
    public int getNumOfEmptyOverlays() {
        int num = 0;
        for (Layer drawer : (List<Layer>) overlays) {
            if (null == drawer.getImagePath()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void addImages(final File[] files) {
        queueEvent(new Runnable() {
            @Override public void run() {
                if (null != files) {
                    String path;
                    AspectFitLayer drawer;
                    RectF section;
                    for (int i = 0; i < files.length; i++) {
                        path = null;
                        if (null != files[i]) {
                            path = files[i].getAbsolutePath();
                        }
                        section = layout.getSection(i);
                        // Each file takes the size of the section with the same index and a
                        // texture unit past the reserved ones, i + maxTextures.
                        drawer = new AspectFitLayer(path, (int) (viewWidth * section.right), (int) (viewHeight * section.bottom), i + maxTextures);
                        overlays.add(drawer);
                        filter = (BaseFilter) overlays.get(0);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Reserve texture units depending on what the GPU offers
        int[] ints = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, ints, 0);
        maxTextureUnits = ints[0];

        // The lower stack always gets one unit; GPUs with more than 8 units also get an upper
        // stack and one more reserved unit.
        lowerLayerSize = 1;
        maxTextures = 2;
        if (maxTextureUnits > 8) {
            upperLayerSize = 2;
            maxTextures = 3;
        }

        // Both programs are created before the base setup runs.
        borderDrawer = new RoundedPatternProgram();
        overlayContentDrawer = new PatternProgram();

        super.onSurfaceCreated(unused, config);
    }

    @Override
    public Layer getOverlayAtTouch(LayerSelector.LayerKey key) {
        // Cleared on every touch, so a hit on the layer stacks leaves no cell selected.
        curIndex = -1;

        // Hit-test the layer stacks first, then the layout cells
        Layer obj = lowerLayer.findOverlayAt(key);
        // upperLayer may be null, which the check allows for.
        if (null == obj && null != upperLayer) {
            obj = upperLayer.findOverlayAt(key);
        }

        if (null == obj) {
            // The touch is normalised to view fractions. For example, (250, 600) on a 1000x800
            // view becomes (0.25, 0.75).
            curIndex = layout.findSectionAt(key.getX() / viewWidth, key.getY() / viewHeight);
            if (curIndex >= 0) {
                obj = (Layer) overlays.get(curIndex);
            }
        }

        // The listener and a redraw are triggered only when the selection actually changes; a
        // repeat touch on the same item does nothing more.
        if (obj != selectedOverlay) {
            selectedOverlay = obj;

            if (selectedOverlay instanceof AspectFitLayer) {
                ((AspectFitLayer)selectedOverlay).setCellIndex(curIndex);
            }

            callback.onLayerSelected(selectedOverlay);
            requestRender();
        }
        return obj;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(float borderWidth) {
        // The layout is rebuilt, but overlays are not resized until applyLayout or refreshOverlays
        // runs.
        this.borderWidth = borderWidth;
        layout.setBorderWidth(borderWidth);
        layout.rebuild();
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public void setLayout(BlendOption layout) {
        // Throws ClassCastException unless the option is a GridCollageLayout. The current border
        // width is carried into the new layout before it is rebuilt.
        this.layout = (GridCollageLayout)layout;
        this.layout.setBorderWidth(borderWidth);
        this.layout.rebuild();
    }

    @Override
    public void refreshOverlays() {
        queueEvent(new Runnable() {
            @Override public void run() {
                Layer drawer;
                RectF section;
                for (int i = 0; i < overlays.size(); i++) {
                    drawer = (Layer) overlays.get(i);
                    section = layout.getSection(i);
                    // Like addImages, each overlay takes the size of the section at its own index;
                    // onStop fires once, after all reloads.
                    drawer.setSize((int)(viewWidth * section.right), (int)(viewHeight * section.bottom));
                    drawer.loadTexture();
                }
                callback.onStop();
            }
        });
    }
}
