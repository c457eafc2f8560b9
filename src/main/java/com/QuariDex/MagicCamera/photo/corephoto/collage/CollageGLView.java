package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BitmapLayer;

import java.io.File;

/**
 * Template collage view: like the grid view, but the cells come from a template and hold photos
 * fitted inside them (BitmapLayer); a cell may be empty.
 */
public class CollageGLView extends LayoutCollageGlView {

    public CollageGLView(Context context, RenderListener callback) {
        super(context, callback);
    }

    /**
     * Takes the template's cells: cells are added empty or dropped from the end until there is
     * one per section, the photos already placed stay.
     */
    public void setCollage(final CollageLayout template) {
        // The layout is set here, before the queued event, because newCell reads layout.getSection
        // when it runs on the GL thread.
        layout = template;
        layout.setBorderWidth(borderWidth);
        layout.rebuild();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int count = template.getCellCount();
                // Surplus cells go from the end, so the photos in the first cells stay where they
                // are; each one removed releases its GL objects.
                while (overlays.size() > count) {
                    ((BaseFilter) overlays.remove(overlays.size() - 1)).release();
                }
                while (overlays.size() < count) {
                    overlays.add(newCell(null, overlays.size()));
                }
                // filter follows the first cell, and is null when the template has no cells.
                filter = overlays.isEmpty() ? null : (BaseFilter) overlays.get(0);
                for (int i = 0; i < count; i++) {
                    RectF section = template.getSection(i);
                    BitmapLayer cell = (BitmapLayer) overlays.get(i);
                    // section.right and section.bottom are used as width and height fractions, not
                    // as edges: a section 0.5 wide in a 1080 px view gives a 540 px cell.
                    cell.setSize((int) (viewWidth * section.right), (int) (viewHeight * section.bottom));
                    cell.loadTexture();
                }
                requestRender();
            }
        });
    }

    private BitmapLayer newCell(String path, int index) {
        RectF section = layout.getSection(index);
        BitmapLayer cell = new BitmapLayer(path, (int) (viewWidth * section.right),
                (int) (viewHeight * section.bottom), index + maxTextures);
        cell.setCellIndex(index);
        return cell;
    }

    public void clearCellSelection() {
        curIndex = -1;
        selectedOverlay = null;
        requestRender();
    }

    @Override
    public void addImages(final File[] files) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (files != null) {
                    for (File file : files) {
                        overlays.add(newCell(file == null ? null : file.getAbsolutePath(), overlays.size()));
                        // filter always points at the first cell, however many are added.
                        filter = (BaseFilter) overlays.get(0);
                    }
                }
            }
        });
    }

    /**
     * Each cell: its fill colour, the photo, then the rounded corners; last the border of the
     * selected cell.
     */
    @Override
    public void drawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        backgroundDrawer.draw();
        for (int i = 0; i < overlays.size(); i++) {
            BitmapLayer cell = (BitmapLayer) overlays.get(i);
            // the cell index follows swaps, menus read it as the slot
            cell.setCellIndex(i);
            RectF section = layout.getSection(i);
            float width = section.right * viewWidth;
            float height = section.bottom * viewHeight;
            // A section with no width or height is not drawn at all.
            if (width > 0 && height > 0) {
                GLES20.glViewport((int) (section.left * viewWidth), (int) (section.top * viewHeight), (int) width, (int) height);
                overlayContentDrawer.setColor(cell.getColor());
                overlayContentDrawer.draw();
                cell.draw();
                // Shorter side over longer side: a 600x300 cell gives (0.5, 1), and a 300x600 cell
                // gives (1, 0.5).
                borderDrawer.setSize(width > height ? height / width : 1f, width > height ? 1f : width / height);
                // borderRadius is relative to the whole view width, so it is divided by the cell's
                // share of it: a cell half the view wide gets twice the value.
                borderDrawer.setRadius(borderRadius * viewWidth / width);
                borderDrawer.draw();
            }
        }
        // This comes after every cell, so the selection border lies over the neighbouring cells.
        drawSelectedCell();
    }
}
