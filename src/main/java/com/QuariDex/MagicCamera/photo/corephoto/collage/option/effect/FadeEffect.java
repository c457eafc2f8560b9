/*
 * Maps each channel from 0..1 into 0.15..0.95 through c*0.8 + 0.15, lifting blacks and dimming
 * whites.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class FadeEffect extends EffectItem {
    public FadeEffect() {
        super("Fade", "fade");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return c*0.8+0.15; }\n";
    }
}
