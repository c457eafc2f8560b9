/*
 * getTags returns path + .jpg, the thumbnail is read from thumbs/path.jpg, and getType gives 3
 * instead of 0. The overlay picks per channel by step(0.5, c): 2ct below 0.5, and 1 - 2(1-c)(1-t)
 * at or above it.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

/**
 * Overlay blend of the image with a texture from the assets, bound on unit 3.
 */
public class TextureEffect extends EffectItem {
    private final String path;

    public TextureEffect(String name, String path) {
        super(name, null);
        this.path = path;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String[] getTags() {
        return new String[]{path + ".jpg"};
    }

    @Override
    public String getThumbPath() {
        return "thumbs/" + path + ".jpg";
    }

    @Override
    public String getHelperShader() {
        return "vec3 effect(vec3 c){ vec3 t = texture2D(inputImageTexture3, textureCoordinate).rgb;"
                + " return mix(2.0*c*t, 1.0-2.0*(1.0-c)*(1.0-t), step(0.5, c)); }\n";
    }
}
