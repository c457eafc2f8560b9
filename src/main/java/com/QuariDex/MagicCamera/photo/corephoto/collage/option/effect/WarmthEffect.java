/*
 * Adds 0.08 to red and 0.02 to green, takes 0.08 from blue, and clamps each channel to 0..1.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class WarmthEffect extends EffectItem {
    public WarmthEffect() {
        super("Warmth", "warmth");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return clamp(c+vec3(0.08, 0.02, -0.08), 0.0, 1.0); }\n";
    }
}
