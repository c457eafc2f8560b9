/*
 * In shader mode, the vertical bands farther than 0.3 horizontally from the centre are blurred and
 * the middle band optionally goes through `effect()`. For example, s=0.1 lies 0.4 away, so it is
 * blurred. Otherwise no code is added.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class VerticalRectBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled) {
            return
            "float absV= abs(textureCoordinate.s-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{"+(effectEnabled ? "texel=effect(texel);" : "" )+" }\n";
        }else return "";
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/vrect.png";
    }

}
