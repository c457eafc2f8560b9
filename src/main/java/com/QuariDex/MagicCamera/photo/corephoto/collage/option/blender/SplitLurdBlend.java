/*
 * Returns its GLSL regardless of `shaderEnabled`; only `effectEnabled` changes the output.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class SplitLurdBlend extends BaseBlend {

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/lurd.png";
    }

    @Override
    public String getShaderCode() {
        // Rows with t<0.4 sample 0.2 lower in t, and rows with t>0.6 sample 0.2 higher and
        // mirrored horizontally at 1.0-s. Between them is a crossfade; for example, t=0.45 gives
        // param 0.25.
        return
                "float s=coordX;\n" +
                        "float t=coordY;\n" +
                        "if(t<0.4){texel = texture2D(inputImageTexture, vec2(s,t+0.2)).rgb;}\n" +
                        "else if(t>0.6){texel = texture2D(inputImageTexture, vec2(1.0-s,t-0.2)).rgb;"+(effectEnabled ? " texel=effect(texel);" : "")+" }\n" +
                        "else{" +
                        "vec3 t1=texture2D(inputImageTexture, vec2(s,t+0.2)).rgb; " +
                        "vec3 t2=texture2D(inputImageTexture, vec2(1.0-s,t-0.2)).rgb;"+(effectEnabled ? "t2=effect(t2);" : "" ) +
                        "float param= (t-0.4)/0.2; " +
                        "texel= mix(t1,t2,param); "+
                        "}\n"
                ;
    }
}
