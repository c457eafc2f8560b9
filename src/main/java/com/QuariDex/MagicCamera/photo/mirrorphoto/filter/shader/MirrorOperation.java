/*
 * The contract a mirror layout offers the renderer: tile counts used for layout, plus setters for
 * flip and index.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

public interface MirrorOperation extends BlendOption
{
    void setFlipped(boolean flipped);

    int getColumns();

    int getRows();

    void setIndex(int index);
}
