/*
 * Multiplies each channel by 1.6 and clamps, so 0.5 becomes 0.8 and anything above 0.625 reaches
 * 1.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class ExposureEffect extends EffectItem {
    public ExposureEffect() {
        super("Exposure", "exposure");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return clamp(c*1.6, 0.0, 1.0); }\n";
    }
}
