/*
 * Builds GLSL that fills `texel` in one of two ways, depending on `shaderEnabled`.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class LeftRightBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled) {
            // Rows with t<0.4 sample 0.2 lower in t, rows with t>0.6 sample 0.2 higher, optionally
            // through `effect()`, and the band between crossfades the two. For example, t=0.45
            // gives param (0.45-0.4)/0.2 = 0.25, a 25% mix toward t2.
            return
                    "float s=coordX;\n" +
                            "float t=coordY;\n" +
                            "if(t<0.4){texel = texture2D(inputImageTexture, vec2(s,t+0.2)).rgb;}\n" +
                            "else if(t>0.6){texel = texture2D(inputImageTexture, vec2(s,t-0.2)).rgb;"+(effectEnabled ? " texel=effect(texel);" : "")+" }\n" +
                            "else{" +
                            "vec3 t1=texture2D(inputImageTexture, vec2(s,t+0.2)).rgb; " +
                            "vec3 t2=texture2D(inputImageTexture, vec2(s,t-0.2)).rgb;"+(effectEnabled ? "t2=effect(t2);" : "" ) +
                            "float param= (t-0.4)/0.2; " +
                            "texel= mix(t1,t2,param); "+
                            "}\n"
                    ;
        }else {
            // This fragment declares nothing, so `s`, `srcTexel`, `desTexel`, `splitV` and `blurV`
            // must exist in the host shader. With splitV=0.5 and blurV=0.1, s=0.45 gives param
            // (0.45-0.5+0.1)/0.2 = 0.25, a quarter of the way to `desTexel`.
            return "if(s<(splitV-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(splitV+blurV)){\n" +
                    " \tfloat param= (s-splitV+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        }
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/lr2.png";
    }

}
