/*
 * Builds a GLSL fragment that reads s as 1-s across the whole window, so s=0.2 reads 0.8. The half
 * with s above 0.5 gets the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * The whole window flipped left to right.
 */
public class HorizontalFlipShader extends MirrorShader
{
    public HorizontalFlipShader()
    {
        super(1,1);
        this.thumbnailName = "hflip";
    }

    public String getShaderCode()
    {
        // The flipped branch mirrors t instead and samples raw coordinates without the window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "t=1.0-t;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordY>0.5){texel=effect(texel);}\n":"");

        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "s=1.0-s;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.s>0.5){texel=effect(texel);}\n":"");
    }
}
