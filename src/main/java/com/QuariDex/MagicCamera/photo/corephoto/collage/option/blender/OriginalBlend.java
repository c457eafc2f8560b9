/*
 * A blend that contributes no shader code in either mode.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class OriginalBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        return "";
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/original.png";
    }

}
