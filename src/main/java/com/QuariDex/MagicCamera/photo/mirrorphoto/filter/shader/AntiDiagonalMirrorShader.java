/*
 * Builds a GLSL fragment that reflects every point with s+t>1 across the line s+t=1, so only the
 * other half of the source is read. When enabled, the effect is applied only to the reflected
 * half.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * The half below the anti-diagonal repeats the upper half reflected across it.
 */
public class AntiDiagonalMirrorShader extends MirrorShader
{
    public AntiDiagonalMirrorShader()
    {
        super(1,1);
        this.thumbnailName = "ldru";
    }

    public String getShaderCode()
    {
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(s+t>1.0){float r=s; s=1.0-t; t=1.0-r;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordX+coordY>1.0){texel=effect(texel);}\n":"");

        // (0.8,0.6) becomes (0.4,0.2); s and t are then mapped into the window that starts at
        // sX,sY and measures fW by fH, while the flipped branch samples raw coordinates.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(s+t>1.0){float r=s; s=1.0-t; t=1.0-r;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.s+textureCoordinate.t>1.0){texel=effect(texel);}\n":"");
    }
}
