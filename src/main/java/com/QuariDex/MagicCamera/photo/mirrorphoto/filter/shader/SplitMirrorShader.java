/*
 * Builds a GLSL snippet for a (2,1) layout, two tiles stacked along t. Each half reads t as its
 * distance from 0.5, so the picture's t=0 edge lies on the horizontal centre line. effectEnabled
 * shades the half where t exceeds 0.5.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class SplitMirrorShader extends MirrorShader
{
    public SplitMirrorShader()
    {
        super(2,1);
        this.thumbnailName = "dumirror";
    }

    public String getShaderCode()
    {
        // The flipped form applies the distance fold to coordX instead, with raw coordinates and
        // no pan window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(s>0.5){s=s-0.5;}\n" +
                    "else{s=0.5-s;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    (effectEnabled?"if(coordX>0.5){texel=effect(texel);}\n":"");
        // Example: t 0.9 and t 0.1 both become 0.4, so the two halves mirror each other.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(t>0.5){t=t-0.5;}\n" +
                "else{t=0.5-t;} \n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if(textureCoordinate.t>0.5){texel=effect(texel);}\n":"");
    }
}
