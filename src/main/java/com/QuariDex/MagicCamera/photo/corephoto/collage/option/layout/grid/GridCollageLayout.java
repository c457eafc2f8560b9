/*
 * Builds equal-height rows from the top and splits each row into equal-width cells, then computes
 * the sections once with rebuild.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;

/**
 * Rows of equal height from top to bottom, each split into cells of equal width.
 */
public class GridCollageLayout extends CollageLayout {

    public GridCollageLayout(int[] cellsPerRow) {
        this(cellsPerRow, 0);
    }

    public GridCollageLayout(int[] cellsPerRow, int templateIndex) {
        this.templateIndex = templateIndex;
        // For example, {1, 2} gives h = 0.5: the top row is one full-width cell and the bottom row
        // holds two cells of width 0.5.
        float h = 1f / cellsPerRow.length;
        for (int row = 0; row < cellsPerRow.length; row++) {
            float w = 1f / cellsPerRow[row];
            for (int i = 0; i < cellsPerRow[row]; i++) {
                addCell(i * w, row * h, w, h);
            }
        }
        rebuild();
    }

    protected GridCollageLayout() {
    }
}
