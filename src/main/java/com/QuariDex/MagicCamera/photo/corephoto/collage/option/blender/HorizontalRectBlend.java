/*
 * In shader mode, the horizontal bands farther than 0.3 vertically from the centre are blurred and
 * the middle band optionally goes through `effect()`; `blurPixel()` and `effect()` must come from
 * the host shader. For example, t=0.85 lies 0.35 away, so it is blurred. Otherwise no code is
 * added.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class HorizontalRectBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled) {
            return "float absV= abs(textureCoordinate.t-0.5);\n" +
                    "texel = texture2D(inputImageTexture,vec2(coordX,coordY)).rgb;\n" +
                    "if(absV > 0.3){texel=blurPixel();}\n" +
                    "else{"+(effectEnabled ? "texel=effect(texel);" : "" )+" }\n";
        }
        return "";
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/hrect.png";
    }
}
