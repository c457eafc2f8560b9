/*
 * A placeholder blend option with no shader code, tags or bitmap. Its `getName` and `getThumbPath`
 * return the two constructor strings crosswise.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option;

import android.graphics.Bitmap;

public class DefaultBlendOption implements BlendOption {
    private String name;
    private String label;

    public DefaultBlendOption(String name) {
        this(name,"Original");
    }
    public DefaultBlendOption(String name,String label) {
        this.name = name;
        this.label=label;
    }

    @Override
    public String getName() {
        // This returns the label, not the name. It is "Original" when the one-argument constructor
        // was used.
        return label;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String[] getTags() {
        // Callers must handle null here, as with the thumbnail and all three shader getters below.
        return null;
    }

    @Override
    public String getThumbPath() {
        // The constructor's name is what serves as the thumbnail path.
        return name;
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
        return null;
    }

    @Override
    public String getHelperShader() {
        return null;
    }
}
