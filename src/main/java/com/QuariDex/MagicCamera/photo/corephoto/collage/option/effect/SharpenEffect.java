/*
 * Returns five times the colour minus its four neighbours d = 0.002 away along each axis, clamped.
 * Over a flat area this gives 5c - 4c = c, while edges are exaggerated.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class SharpenEffect extends EffectItem {
    public SharpenEffect() {
        super("Sharpen", "sharpen");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ vec2 p = fxCoord(); float d = 0.002; return clamp(5.0*c - texture2D(inputImageTexture, p+vec2(d, 0.0)).rgb - texture2D(inputImageTexture, p-vec2(d, 0.0)).rgb - texture2D(inputImageTexture, p+vec2(0.0, d)).rgb - texture2D(inputImageTexture, p-vec2(0.0, d)).rgb, 0.0, 1.0); }\n";
    }
}
