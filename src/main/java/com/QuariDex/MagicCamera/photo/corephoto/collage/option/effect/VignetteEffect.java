/*
 * Darkens by distance from the centre: pixels within 0.3 are unchanged, those beyond 0.75 turn
 * black, and those between fade smoothly.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class VignetteEffect extends EffectItem {
    public VignetteEffect() {
        super("Vignette", "vignette");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return c*(1.0-smoothstep(0.3, 0.75, distance(textureCoordinate, vec2(0.5)))); }\n";
    }
}
