/*
 * Mixes the colour half-and-half with its luma times (0.6, 0.9, 1.0), so red is reduced most and
 * blue least.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class TintEffect extends EffectItem {
    public TintEffect() {
        super("Tint", "tint");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ float L = dot(c, vec3(0.299, 0.587, 0.114)); return mix(c, L*vec3(0.6, 0.9, 1.0), 0.5); }\n";
    }
}
