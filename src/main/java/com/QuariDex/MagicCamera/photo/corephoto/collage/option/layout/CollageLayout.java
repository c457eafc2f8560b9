package com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a collage as fractions of the view: left and top give the corner measured from the
 * bottom left (the GL viewport origin), right and bottom hold the width and height. Sections are
 * the cells less the border, a whole border on the outer edges and half of one on shared edges.
 */
public abstract class CollageLayout implements BlendOption {
    /**
     * Tolerance for outer edges: thirds that add up just short of 1 still count as touching the
     * border.
     */
    private static final float EDGE = 0.001f;

    protected List<RectF> cells = new ArrayList<>();
    protected List<RectF> sections = new ArrayList<>();
    protected float borderWidth;
    protected int templateIndex;

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    /**
     * One photo per cell, so this is always the same as getCellCount.
     */
    public int getPhotoCount() {
        return cells.size();
    }

    public int getCellCount() {
        return cells.size();
    }

    /**
     * An index out of range gives an empty section.
     */
    public RectF getSection(int index) {
        if (index < 0 || index >= sections.size()) {
            return new RectF(0, 0, 0, 0);
        }
        return sections.get(index);
    }

    /**
     * Sections keep the old border until rebuild runs again.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void rebuild() {
        sections.clear();
        for (RectF cell : cells) {
            // These are insets: a full border on an outer edge and half a border on a shared one.
            // With border 0.02, a left half-cell of width 0.5 gets a section 0.47 wide.
            float left = cell.left <= EDGE ? borderWidth : borderWidth / 2;
            // top holds the distance from the bottom, so it decides the bottom inset.
            float bottom = cell.top <= EDGE ? borderWidth : borderWidth / 2;
            float right = cell.left + cell.right >= 1 - EDGE ? borderWidth : borderWidth / 2;
            float top = cell.top + cell.bottom >= 1 - EDGE ? borderWidth : borderWidth / 2;
            // The RectF holds x, y, width and height, not four edges, so RectF.width() and
            // contains() do not apply to it.
            sections.add(new RectF(cell.left + left, cell.top + bottom,
                    cell.right - left - right, cell.bottom - bottom - top));
        }
    }

    /**
     * fy is measured from the top, as touches are; -1 when no section holds the point.
     */
    public int findSectionAt(float fx, float fy) {
        // Touch y runs down from the top; sections run up from the bottom.
        float gy = 1 - fy;
        for (int i = 0; i < sections.size(); i++) {
            RectF s = sections.get(i);
            // Edges count as inside. With no border, neighbouring sections touch and the lower
            // index wins.
            if (fx >= s.left && fx <= s.left + s.right && gy >= s.top && gy <= s.top + s.bottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a cell given from the top left, as the layouts are written.
     */
    protected void addCell(float x, float y, float w, float h) {
        // Flips the corner to the bottom: a cell at y 0 with height 0.5 is stored with top 0.5.
        cells.add(new RectF(x, 1 - y - h, w, h));
    }

    @Override
    public String getName() {
        // Layouts built with the same template index share a name.
        return "L-" + templateIndex;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
        final int size = 120, gap = 4;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        for (RectF cell : cells) {
            // Back to a top-left origin for the Canvas. Each rect shrinks by half the gap on every
            // side, so neighbours are 4 pixels apart.
            float top = (1 - cell.top - cell.bottom) * size;
            canvas.drawRect(cell.left * size + gap / 2f, top + gap / 2f,
                    (cell.left + cell.right) * size - gap / 2f, top + cell.bottom * size - gap / 2f, paint);
        }
        return bitmap;
    }

    @Override
    public String getExtraShader() {
        return null;
    }

    /**
     * For the camera collage: 0 shows the live cell, below 0 a cell already captured (from its
     * texture), above 0 an empty cell, dimmed.
     */
    @Override
    public String getShaderCode() {
        return "if(splitMode < 0){ texel = texture2D(inputImageTextureSplit, textureCoordinate).rgb; }\n"
                + "else if(splitMode > 0){ texel = vec3(dot(texel, vec3(0.299, 0.587, 0.114)))*0.35; }\n";
    }

    @Override
    public String getHelperShader() {
        return null;
    }
}
