/*
 * Scales each channel's distance from 0.5 by 1.4, then clamps: 0.8 becomes 0.92 and 0.2 becomes
 * 0.08.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class ContrastEffect extends EffectItem {
    public ContrastEffect() {
        super("Contrast", "contrast");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return clamp((c-0.5)*1.4+0.5, 0.0, 1.0); }\n";
    }
}
