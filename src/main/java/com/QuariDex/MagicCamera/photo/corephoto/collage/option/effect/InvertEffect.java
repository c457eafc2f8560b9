/*
 * Subtracts each channel from 1, so 0.2 becomes 0.8, and applying it twice restores the colour.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class InvertEffect extends EffectItem {
    public InvertEffect() {
        super("Invert", "invert");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return 1.0-c; }\n";
    }
}
