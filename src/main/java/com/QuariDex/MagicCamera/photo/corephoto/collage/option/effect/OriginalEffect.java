package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

/**
 * The "Original" entry: an effect that leaves the colour as it is.
 */
public class OriginalEffect extends EffectItem {
    public OriginalEffect() {
        super("Original", "original");
    }

    @Override
    public String getShaderCode() {
        // Empty code means effect is never called. The helper still defines it so every shader
        // holds the function.
        return "";
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ return c; }\n";
    }
}
