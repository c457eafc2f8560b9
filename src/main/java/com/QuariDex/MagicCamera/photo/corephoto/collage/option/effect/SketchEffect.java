/*
 * Outputs grey 1 - clamp(4e), where e sums the absolute vertical and horizontal luma differences d
 * = 0.002 apart; flat areas come out white and any e of 0.25 or more comes out black.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class SketchEffect extends EffectItem {
    public SketchEffect() {
        super("Sketch", "sketch");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ vec2 p = fxCoord(); float d = 0.002; vec3 w = vec3(0.299, 0.587, 0.114); float e = abs(dot(texture2D(inputImageTexture, p+vec2(0.0, d)).rgb, w) - dot(texture2D(inputImageTexture, p-vec2(0.0, d)).rgb, w)) + abs(dot(texture2D(inputImageTexture, p+vec2(d, 0.0)).rgb, w) - dot(texture2D(inputImageTexture, p-vec2(d, 0.0)).rgb, w)); return vec3(1.0-clamp(e*4.0, 0.0, 1.0)); }\n";
    }
}
