package com.QuariDex.MagicCamera.photo.mirrorphoto.option;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class MirrorOption extends BaseFilter {

    /**
     * Passes 0 and 1 as the fixed second and last base arguments, so a mirror option differs from
     * others only by its file, view size and texture unit.
     */
    public MirrorOption(String fileName, int width, int height, int unit) {
        super(fileName, 0, width, height, unit, 1);
        // All three base flags are cleared for every mirror option.
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;
    }
}
