/*
 * Builds a GLSL fragment that folds s around 0.5 and then shifts it down by 0.5, so both halves
 * read s from 0 to 0.5 of the window, mirrored. Columns with s below 0.5 get the effect when
 * enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * Grid of 1 column by 2 rows. The left half repeats the right half mirrored.
 */
public class RightLeftMirrorShader extends MirrorShader
{
    public RightLeftMirrorShader()
    {
        super(1,2);
        this.thumbnailName = "rlmirror2";
    }

    public String getShaderCode()
    {
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t<0.5){t=1.0-t;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordY<0.5){texel=effect(texel);}\n":"");

        // s=0.1 becomes 0.9 and then 0.4, while s=0.6 becomes 0.1.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(s<0.5){s=1.0-s;}\n" +
                "s=s-0.5;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.s<0.5){texel=effect(texel);}\n":"");
    }
}
