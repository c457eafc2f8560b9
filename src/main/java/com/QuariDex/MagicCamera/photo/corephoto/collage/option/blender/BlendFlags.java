/*
 * A blend option whose generated shader code can be switched between modes and can optionally
 * apply an effect.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

public interface BlendFlags extends BlendOption{
    void setShaderEnabled(boolean enabled);
    void setEffectEnabled(boolean enabled);
}
