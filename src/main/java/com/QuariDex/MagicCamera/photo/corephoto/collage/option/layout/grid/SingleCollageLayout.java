package com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid;

/**
 * Columns of equal width from left to right, each split into cells of equal height.
 */
public class SingleCollageLayout extends GridCollageLayout {

    public SingleCollageLayout(int[] cellsPerColumn) {
        // Uses the empty parent constructor, so templateIndex stays 0.
        float w = 1f / cellsPerColumn.length;
        for (int column = 0; column < cellsPerColumn.length; column++) {
            float h = 1f / cellsPerColumn[column];
            for (int i = 0; i < cellsPerColumn[column]; i++) {
                // {2, 1} splits the left column into two half-height cells and leaves the right
                // column as one cell.
                addCell(column * w, i * h, w, h);
            }
        }
        rebuild();
    }
}
