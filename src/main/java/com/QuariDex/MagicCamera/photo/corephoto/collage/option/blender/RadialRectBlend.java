/*
 * Builds GLSL that chooses and crossfades two images by the larger of the horizontal and vertical
 * offsets from a centre, so the regions are squares rather than circles.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class RadialRectBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled){
            // Beyond 0.35, pixels are blurred. Inside 0.25, they are sampled at coordinates scaled
            // by 2.0 about the centre, optionally through `effect()`. For example, the point (0.6,
            // 0.8) has absV = max(0.1, 0.3) = 0.3, so param = 1-(0.3-0.25)/0.1 = 0.5.
            return
                    "float absV= max(abs(textureCoordinate.s-0.5),abs(textureCoordinate.t-0.5));\n" +
                            " if(absV>0.35){texel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb; texel=blurPixel();}\n" +
                            " else if(absV<0.25){texel = texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb; "+(effectEnabled ? "texel=effect(texel);" : "")+" }\n" +
                            " else{" +
                            "       float param= 1.0 - (absV-0.25)/0.1; " +
                            "       vec3 srcTexel = texture2D(inputImageTexture, vec2(coordX,coordY)).rgb;" +
                            "       vec3 desTexel=  texture2D(inputImageTexture, vec2((coordX-0.5)*2.0+0.5,(coordY-0.5)*2.0+0.5)).rgb;"+(effectEnabled ? "desTexel=effect(desTexel);" : "")+
                            "       texel= mix(srcTexel,desTexel,param); "+
                            " }\n";
        }else {
            // The square is centred at (splitV, splitV), and both thresholds move outward by
            // `blurV`, which must be declared by the host shader along with `srcTexel` and
            // `desTexel`.
            return
                    "float absV= max(abs(textureCoordinate.s-splitV),abs(textureCoordinate.t-splitV));\n" +
                            "if(absV>0.35+blurV){texel=srcTexel;}\n" +
                            "else if(absV<0.25+blurV){texel=desTexel; }\n" +
                            "else{" +
                            "    float param= 1.0 - (absV-0.25-blurV)/0.1; " +
                            "    texel= mix(srcTexel,desTexel,param); "+
                            "}\n";
        }
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/rr2.png";
    }
}
