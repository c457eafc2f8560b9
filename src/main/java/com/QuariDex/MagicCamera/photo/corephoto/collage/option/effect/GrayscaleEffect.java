/*
 * Replaces each pixel by its luma, weighted 0.299, 0.587 and 0.114 for red, green and blue, in all
 * three channels.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class GrayscaleEffect extends EffectItem {
    public GrayscaleEffect() {
        super("Grayscale", "grayscale");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ float L = dot(c, vec3(0.299, 0.587, 0.114)); return vec3(L); }\n";
    }
}
