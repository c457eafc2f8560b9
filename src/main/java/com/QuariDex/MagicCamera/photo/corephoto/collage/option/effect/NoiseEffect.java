/*
 * Adds per-pixel grain: n in [0,1) comes from fract of a scaled sine of textureCoordinate, is
 * shifted to ±0.075, and the result is clamped.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class NoiseEffect extends EffectItem {
    public NoiseEffect() {
        super("Noise", "noise");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ float n = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233)))*43758.5453); return clamp(c+(n-0.5)*0.15, 0.0, 1.0); }\n";
    }
}
