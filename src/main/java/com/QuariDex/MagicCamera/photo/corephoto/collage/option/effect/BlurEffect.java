/*
 * Blurs by averaging a 3x3 neighbourhood of inputImageTexture around fxCoord(), with samples d =
 * 0.004 apart. The centre weighs 4, each side 2 and each corner 1, so the weights total 4 + 8 + 4
 * = 16, hence the final division.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class BlurEffect extends EffectItem {
    public BlurEffect() {
        super("Blur", "blur");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ vec2 p = fxCoord(); float d = 0.004; vec3 s = 4.0*texture2D(inputImageTexture, p).rgb + 2.0*(texture2D(inputImageTexture, p+vec2(d, 0.0)).rgb + texture2D(inputImageTexture, p-vec2(d, 0.0)).rgb + texture2D(inputImageTexture, p+vec2(0.0, d)).rgb + texture2D(inputImageTexture, p-vec2(0.0, d)).rgb) + texture2D(inputImageTexture, p+vec2(d, d)).rgb + texture2D(inputImageTexture, p+vec2(d, -d)).rgb + texture2D(inputImageTexture, p+vec2(-d, d)).rgb + texture2D(inputImageTexture, p-vec2(d, d)).rgb; return s/16.0; }\n";
    }
}
