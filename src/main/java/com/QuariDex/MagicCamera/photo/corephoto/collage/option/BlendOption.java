/*
 * One selectable blend: its name, type, tags, thumbnail path or bitmap, and the GLSL fragments it
 * contributes.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option;

import android.graphics.Bitmap;

public interface BlendOption {
    String getName();

    int getType();

    String[] getTags();

    String getThumbPath();

    Bitmap getThumbnail();

    String getExtraShader();

    String getShaderCode();

    String getHelperShader();
}
