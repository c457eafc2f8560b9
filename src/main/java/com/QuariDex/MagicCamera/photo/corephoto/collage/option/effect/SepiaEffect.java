/*
 * Each output channel is a weighted sum of the input, and the clamp matters: white maps to (1.351,
 * 1.203, 0.937) before clamping.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class SepiaEffect extends EffectItem {
    public SepiaEffect() {
        super("Sepia", "sepia");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return clamp(vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131))), 0.0, 1.0); }\n";
    }
}
