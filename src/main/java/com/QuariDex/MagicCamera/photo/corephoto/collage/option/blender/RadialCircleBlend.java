/*
 * Builds GLSL that selects and crossfades two images by distance from a centre point.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class RadialCircleBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled){
            // Beyond radius 0.35 from the centre, pixels are blurred. Inside 0.25, they are
            // sampled at coordinates scaled by 1.43 about the centre, optionally through
            // `effect()`. The ring between them fades, with param = 1-(r-0.25)/0.1, so r=0.3 gives
            // 0.5.
            return
                   " float radius=length(textureCoordinate-0.5);\n" +
                            " if(radius>0.35){texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                            "else if(radius<0.25){texel = texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb; "+(effectEnabled ? "texel=effect(texel);" : "")+" }\n" +
                            "else {" +
                            "       vec3 srcTexel=texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; " +
                            "       vec3 desTexel=texture2D(inputImageTexture, vec2((coordX-0.5)*1.43+0.5, (coordY-0.5)*1.43+0.5)).rgb;"+(effectEnabled ? "desTexel=effect(desTexel);" : "") +
                            "       float param= 1.0 - (radius-0.25)/0.1; " +
                            "       texel= mix(srcTexel,desTexel,param); "+
                            "}\n";
        }else {
            // Here the centre is (splitV, splitV) and both thresholds move outward by `blurV`.
            // With blurV=0.05, `desTexel` fills radius 0.30, `srcTexel` lies beyond 0.40, and
            // r=0.35 gives param 1-(0.35-0.25-0.05)/0.1 = 0.5.
            return " float radius=length(textureCoordinate-splitV);\n" +
                    " if(radius>0.35+blurV){texel = srcTexel; }\n" +
                    "else if(radius<0.25+blurV){texel = desTexel;  }\n" +
                    "else {" +
                    "       float param= 1.0 - (radius-0.25-blurV)/0.1; " +
                    "       texel= mix(srcTexel,desTexel,param); "+
                    "}\n";
        }
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/rc2.png";
    }

}
