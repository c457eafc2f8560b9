/*
 * Builds a GLSL snippet that repeats the picture in a 2×2 grid without mirroring. effectEnabled
 * shades the two quadrants where exactly one coordinate exceeds 0.5.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class RepeatShader4 extends MirrorShader
{
    public RepeatShader4()
    {
        super(1,1);
        this.thumbnailName = "repeat4";
    }

    public String getShaderCode()
    {
        // The flipped form subtracts 0.5 in the upper halves of coordX/coordY and does not
        // rescale.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t>0.5){t=t-0.5;}\n" +
                    "if(s>0.5){s=s-0.5;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    (effectEnabled?"if((coordX-0.5)*(coordY-0.5)<0.0){texel=effect(texel);}\n":"");
        // fract(coord*2) restarts from 0 in each half. Example: s 0.7 gives 1.4, then 0.4.
        return "vec2 nCoord=fract(textureCoordinate*2.0);\n" +
                "float s=nCoord.s;\n" +
                "float t=nCoord.t;\n"+
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if((textureCoordinate.s-0.5)*(textureCoordinate.t-0.5)<0.0){texel=effect(texel);}\n":"");
    }
}
