/*
 * Builds a GLSL fragment that reads t as 1-t across the whole window, so t=0.2 reads 0.8. The half
 * with t above 0.5 gets the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * The whole window flipped top to bottom.
 */
public class VerticalFlipShader extends MirrorShader
{
    public VerticalFlipShader()
    {
        super(1,1);
        this.thumbnailName = "vflip";
    }

    public String getShaderCode()
    {
        // The flipped branch mirrors s instead and samples raw coordinates without the window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "s=1.0-s;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordX>0.5){texel=effect(texel);}\n":"");

        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "t=1.0-t;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.t>0.5){texel=effect(texel);}\n":"");
    }
}
