/*
 * Builds a GLSL fragment that folds each coordinate around the centre, swaps them so that s>=t,
 * and doubles both back to the range 0 to 1. One eighth of the source fills all eight triangles,
 * and the quadrants where (s-0.5)(t-0.5)<0 get the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * Eight triangles around the center, each a mirror of one.
 */
public class KaleidoscopeShader extends MirrorShader
{
    public KaleidoscopeShader()
    {
        super(1,1);
        this.thumbnailName = "kaleido";
    }

    public String getShaderCode()
    {
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "s=abs(s-0.5); t=abs(t-0.5);\n" +
                    "if(s>t){float r=s; s=t; t=r;}\n" +
                    " s=s*2.0; t=t*2.0;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if((coordX-0.5)*(coordY-0.5)<0.0){texel=effect(texel);}\n":"");

        // (0.1,0.3) folds to (0.4,0.2), needs no swap, and reads (0.8,0.4); the flipped branch
        // swaps the other way, on raw coordinates.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "s=abs(s-0.5); t=abs(t-0.5);\n" +
                "if(t>s){float r=s; s=t; t=r;}\n" +
                " s=s*2.0; t=t*2.0;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if((textureCoordinate.s-0.5)*(textureCoordinate.t-0.5)<0.0){texel=effect(texel);}\n":"");
    }
}
