package com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.template;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;

/**
 * Free tiling: each rect is x, y, width, height as fractions from the top left.
 */
public class TemplateCollageLayout extends CollageLayout {

    public TemplateCollageLayout(int templateIndex, float[][] rects) {
        this.templateIndex = templateIndex;
        for (float[] r : rects) {
            // Each rect needs at least four values; any more are ignored.
            addCell(r[0], r[1], r[2], r[3]);
        }
        rebuild();
    }
}
