/*
 * Returns its GLSL regardless of `shaderEnabled`.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender;

public class UpLeftDownRightBlend extends BaseBlend {
    @Override
    public String getShaderCode() {
        // Columns with s<0.4 sample 0.2 to the right. Columns with s>0.6 sample 0.2 to the left
        // with t flipped to 1.0-t, optionally through `effect()`. Between them is a crossfade; for
        // example, s=0.45 gives param 0.25.
        return "float s=coordX;\n" +
                "float t=coordY;\n" +
                "if(s<0.4){texel = texture2D(inputImageTexture, vec2(s+0.2,t)).rgb;}\n" +
                "else if(s>0.6){texel = texture2D(inputImageTexture, vec2(s-0.2,1.0-t)).rgb;"+(effectEnabled ? " texel=effect(texel);" : "" )+" }\n" +
                "else{" +
                "vec3 t1=texture2D(inputImageTexture, vec2(s+0.2,t)).rgb; " +
                "vec3 t2=texture2D(inputImageTexture, vec2(s-0.2,1.0-t)).rgb;"+(effectEnabled ? "t2=effect(t2);" : "" ) +
                "float param= (s-0.4)/0.2; " +
                "texel= mix(t1,t2,param); "+
                "}\n"
                ;
    }

    @Override
    public String getThumbPath() {
        return "thumbs/blenders/uldr.png";
    }
}
