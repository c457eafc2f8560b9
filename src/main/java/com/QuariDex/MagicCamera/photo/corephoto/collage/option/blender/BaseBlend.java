/*
 * Base for the blender options. It holds two flags, both false until set, that subclasses read
 * when building their GLSL in `getShaderCode`. It supplies empty or null defaults for the
 * remaining `BlendOption` members, leaving `getShaderCode` and `getThumbPath` to each subclass.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

import android.graphics.Bitmap;

public abstract class BaseBlend implements BlendFlags {

    protected boolean effectEnabled;
    protected boolean shaderEnabled;

    @Override
    public void setShaderEnabled(boolean enabled) {
        this.shaderEnabled = enabled;
    }

    @Override
    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String[] getTags() {
        // This returns an empty array rather than null, unlike `DefaultBlendOption`.
        return new String[0];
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
    public String getHelperShader() {
        return null;
    }
}
