/*
 * Samples each pixel at the centre of its 0.02 block of fxCoord(): 0.047 falls in block 2 and
 * reads at 0.05.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

public class PixelateEffect extends EffectItem {
    public PixelateEffect() {
        super("Pixelate", "pixelate");
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return texture2D(inputImageTexture, (floor(fxCoord()/0.02)+0.5)*0.02).rgb; }\n";
    }
}
