package com.QuariDex.MagicCamera.photo.mirrorphoto.option;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class MirrorOption extends BaseFilter {

    /**
     * Passes 0 and 1 as the fixed second and last base arguments, so a mirror option differs from
     * others only by name and the three ids.
     */
    public MirrorOption(String name, int firstId, int secondId, int thirdId) {
        super(name, 0, firstId, secondId, thirdId, 1);
        // All three base flags are cleared for every mirror option.
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;
    }
}
