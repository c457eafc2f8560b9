/*
 * Pushes the colour away from its luma through mix with factor 1.6, that is L + 1.6(c - L),
 * clamped; grey pixels stay unchanged.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class SaturationEffect extends EffectItem {
    public SaturationEffect() {
        super("Saturation", "saturation");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ float L = dot(c, vec3(0.299, 0.587, 0.114)); return clamp(mix(vec3(L), c, 1.6), 0.0, 1.0); }\n";
    }
}
