package com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect;

import android.graphics.Bitmap;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

/**
 * A colour effect: its helper defines vec3 effect(vec3 c), which the main code applies to texel.
 * Every shader holds one effect, so each helper defines that same function.
 */
public abstract class EffectItem implements BlendOption {
    protected int index;
    protected boolean unlocked;
    protected String name, thumb;

    protected EffectItem(String name, String thumb) {
        this.name = name;
        this.thumb = thumb;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public String getThumbPath() {
        // Thumbnails are thumbs/effects/<thumb>.jpg. A subclass that passes a null thumb must
        // override this, as TextureEffect does.
        return "thumbs/effects/" + thumb + ".jpg";
    }

    @Override
    public Bitmap getThumbnail() {
        return null;
    }

    @Override
    public String getExtraShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        // Calls the helper's function by name, so every getHelperShader must define exactly vec3
        // effect(vec3 c).
        return "texel = effect(texel);\n";
    }

    @Override
    public abstract String getHelperShader();
}
