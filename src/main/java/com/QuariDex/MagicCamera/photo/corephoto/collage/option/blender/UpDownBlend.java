/*
 * Builds GLSL that fills `texel` in one of two ways, depending on `shaderEnabled`.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class UpDownBlend extends BaseBlend {

    @Override
    public String getShaderCode() {
        if(shaderEnabled) {
            // This works along s. Columns with s<0.4 sample 0.2 to the right, columns with s>0.6
            // sample 0.2 to the left, optionally through `effect()`, and the band between
            // crossfades the two. For example, s=0.5 gives param 0.5.
            return
            "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(s<0.4){texel = texture2D(inputImageTexture, vec2(s+0.2,t)).rgb;}\n" +
                    "else if(s>0.6){texel = texture2D(inputImageTexture, vec2(s-0.2,t)).rgb;"+(effectEnabled ? " texel=effect(texel);" : "")+" }\n" +
                    "else{" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(s+0.2,t)).rgb; " +
                    "vec3 t2=texture2D(inputImageTexture, vec2(s-0.2,t)).rgb;"+(effectEnabled ? "t2=effect(t2);" : "" ) +
                    "float param= (s-0.4)/0.2; " +
                    "texel= mix(t1,t2,param); "+
                    "}\n"
            ;
        }else {
            // This fragment works along t and relies on `t`, `srcTexel`, `desTexel`, `splitV` and
            // `blurV` from the host shader. With splitV=0.5 and blurV=0.1, t=0.55 gives param
            // (0.55-0.5+0.1)/0.2 = 0.75.
            return "if(t<(splitV-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(t< (splitV+blurV)){\n" +
                    " \tfloat param= (t-splitV+blurV)/(2.0*blurV);\n" +
                    " \ttexel= mix(srcTexel, desTexel, param);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}";
        }
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/ud2.png";
    }

}
