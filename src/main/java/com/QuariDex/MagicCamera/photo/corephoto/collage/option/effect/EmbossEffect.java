/*
 * Outputs grey 0.5 plus twice the luma difference between the samples at p - (d,d) and p + (d,d),
 * with d = 0.002, clamped; flat areas stay 0.5.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class EmbossEffect extends EffectItem {
    public EmbossEffect() {
        super("Emboss", "emboss");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ vec2 p = fxCoord(); float d = 0.002; vec3 w = vec3(0.299, 0.587, 0.114); return vec3(clamp(0.5+(dot(texture2D(inputImageTexture, p-vec2(d, d)).rgb, w) - dot(texture2D(inputImageTexture, p+vec2(d, d)).rgb, w))*2.0, 0.0, 1.0)); }\n";
    }
}
