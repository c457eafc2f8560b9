/*
 * Builds a GLSL fragment that centres the coordinates, swaps them so that |s|<=|t|, and makes t
 * negative. Every point then reads from the wedge between the diagonals with t below 0.5, and the
 * left and right wedges get the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * The two diagonals split the window in four; the top triangle is reflected into the others.
 */
public class CrossMirrorShader extends MirrorShader
{
    public CrossMirrorShader()
    {
        super(1,1);
        this.thumbnailName = "cross";
    }

    public String getShaderCode()
    {
        // The flipped branch reads the wedge with s below 0.5 instead, from raw coordinates.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "s=s-0.5; t=t-0.5;\n" +
                    "if(abs(t)>abs(s)){float r=s; s=t; t=r;}\n" +
                    "s=-abs(s);\n" +
                    "s=s+0.5; t=t+0.5;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(abs(coordY-0.5)>abs(coordX-0.5)){texel=effect(texel);}\n":"");

        // (0.9,0.5) centres to (0.4,0), swaps to (0,0.4), becomes (0,-0.4) and reads (0.5,0.1).
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "s=s-0.5; t=t-0.5;\n" +
                "if(abs(s)>abs(t)){float r=s; s=t; t=r;}\n" +
                "t=-abs(t);\n" +
                "s=s+0.5; t=t+0.5;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(abs(textureCoordinate.s-0.5)>abs(textureCoordinate.t-0.5)){texel=effect(texel);}\n":"");
    }
}
