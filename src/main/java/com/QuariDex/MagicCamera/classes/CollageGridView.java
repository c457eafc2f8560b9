/*
 * Keeps the cell rectangles for the current size and paints them all in one child view added to
 * imageLayer. The setters write the style, the cell count and the photos into CollageSettings and
 * invalidate that view. computeCells rebuilds the rectangles on a size change or a new line
 * thickness, and cellIndexAt maps a touch point back to a cell index.
 */
package com.QuariDex.MagicCamera.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.QuariDex.MagicCamera.CollageSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage grid: 1 to 4 cells (more go in rows of a square grid), each showing its photo
 * cropped to fill, with gaps of the line thickness, rounded corners and a shadow. Empty cells show
 * a "+" to add a photo.
 */
public class CollageGridView extends GridCellView {
    private int gridNumber = 4;
    private final List<RectF> cells = new ArrayList<>();
    private final View cellsView;

    public CollageGridView(Context context) {
        super(context);
        cellsView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawCells(canvas);
            }
        };
        // Software rendering makes sure the shadow layer set on the rounded rectangles is drawn,
        // because hardware-accelerated canvases on older Android versions skip shadows on shapes.
        cellsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageLayer.addView(cellsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCornerRadious(float pixels) {
        CollageSettings.cornerRadius = pixels;
        cellsView.invalidate();
    }

    @Override
    public void setShadowSize(float pixels) {
        CollageSettings.shadowSize = pixels;
        cellsView.invalidate();
    }

    @Override
    public void setGridNumber(int number) {
        gridNumber = number;
        // A new count starts with a fresh empty photo array, so every cell shows the add sign
        // again.
        CollageSettings.cellBitmaps = new Bitmap[number];
        requestLayout();
        cellsView.invalidate();
    }

    /** Thickness of the lines between and around the cells, as a part of the grid width. */
    @Override
    public void setLineThickness(float pixels) {
        CollageSettings.borderThickness = pixels;
        // The rectangles are rebuilt at once because the gap depends on the thickness and not only
        // on the size.
        computeCells(getWidth(), getHeight());
        cellsView.invalidate();
    }

    @Override
    public void setCellBitmap(Bitmap bitmap, int index) {
        // index must be below the count last given to setGridNumber, or the array store throws.
        CollageSettings.cellBitmaps[index] = bitmap;
        cellsView.invalidate();
    }

    /** Sets the grid size (width, height); the host lays the grid out at that size. */
    @Override
    public void setGridSize(int width, int height) {
        CollageSettings.gridWidth = width;
        CollageSettings.gridHeight = height;
        requestLayout();
    }

    @Override
    int cellIndexAt(Point point) {
        for (int i = 0; i < cells.size(); i++)
            if (cells.get(i).contains(point.x, point.y))
                return i;
        // -1 means the point lies in no cell, for example on a gap or on the outer border.
        return -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeCells(w, h);
    }

    /** Splits the area: 2 side by side, 3 as one tall cell and two stacked, 4 and more in rows. */
    private void computeCells(int width, int height) {
        cells.clear();
        // The gap is a share of the width and is used on both axes; a thickness of 0.02 and a
        // width of 1000 give 20px.
        float gap = CollageSettings.borderThickness * width;
        if (gridNumber == 3) {
            // With three cells the first takes the full height of the left column. On 1000×1000
            // with a 20px gap it spans (20,20)-(490,980), and each of the two right cells is 470px
            // tall.
            float cellW = (width - gap * 3) / 2, cellH = (height - gap * 3) / 2;
            cells.add(new RectF(gap, gap, gap + cellW, height - gap));
            cells.add(new RectF(gap * 2 + cellW, gap, width - gap, gap + cellH));
            cells.add(new RectF(gap * 2 + cellW, gap * 2 + cellH, width - gap, height - gap));
            return;
        }
        // One or two cells sit in a single row; more use ceil(sqrt(n)) columns and enough rows to
        // hold them. So 4 gives a 2×2 grid, and 5 gives 3 columns by 2 rows with the last row
        // short.
        int columns = gridNumber <= 2 ? gridNumber : (int) Math.ceil(Math.sqrt(gridNumber));
        int rows = (gridNumber + columns - 1) / columns;
        float cellW = (width - gap * (columns + 1)) / columns;
        float cellH = (height - gap * (rows + 1)) / rows;
        for (int i = 0; i < gridNumber; i++) {
            // Cells fill row by row. With four cells on 1000×1000 and a 20px gap each cell is
            // 470px, and cell 3 spans (510,510)-(980,980).
            float left = gap + (i % columns) * (cellW + gap), top = gap + (i / columns) * (cellH + gap);
            cells.add(new RectF(left, top, left + cellW, top + cellH));
        }
    }

    private void drawCells(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = CollageSettings.cornerRadius;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            // Indexes past the end of the photo array are drawn as empty cells.
            Bitmap bitmap = i < CollageSettings.cellBitmaps.length ? CollageSettings.cellBitmaps[i] : null;
            paint.reset();
            paint.setAntiAlias(true);
            if (CollageSettings.shadowSize > 0)
                paint.setShadowLayer(CollageSettings.shadowSize * density, 0, CollageSettings.shadowSize * density / 2, Color.argb(160, 0, 0, 0));
            if (bitmap == null) {
                paint.setColor(Color.argb(90, 255, 255, 255));
                canvas.drawRoundRect(cell, radius, radius, paint);
                // The shadow is cleared so the + sign has none. The baseline moves down a third of
                // the text size to bring the sign near the cell's centre.
                paint.clearShadowLayer();
                paint.setColor(Color.WHITE);
                paint.setTextSize(cell.height() / 4);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("+", cell.centerX(), cell.centerY() + paint.getTextSize() / 3, paint);
                continue;
            }
            // Centre crop: the photo is scaled to cover the cell.
            float scale = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
            // For a 1000×500 photo in a 470px square cell the scale is max(0.47, 0.94) = 0.94,
            // giving 940×470. The translation centres it, so 235px are cut from each side.
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(cell.centerX() - bitmap.getWidth() * scale / 2, cell.centerY() - bitmap.getHeight() * scale / 2);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(cell, radius, radius, paint);
        }
    }
}
