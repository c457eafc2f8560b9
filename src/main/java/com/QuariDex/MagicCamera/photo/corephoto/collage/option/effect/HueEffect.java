/*
 * Rotates the channels through the gbr swizzle, so pure red (1,0,0) becomes pure blue (0,0,1).
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class HueEffect extends EffectItem {
    public HueEffect() {
        super("Hue", "hue");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return c.gbr; }\n";
    }
}
