/*
 * Adds no code in shader mode. Otherwise it mixes `srcTexel` toward `desTexel` by `splitV`; for
 * example, 0.8 gives 20% source and 80% destination.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class MergeBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled) {
            return "";
        }else {
            return "texel= mix(srcTexel, desTexel, splitV);\n";
        }
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/merge.png";
    }
}
