/*
 * Builds a GLSL snippet that shows the picture once with no folding and always applies effect,
 * whatever effectEnabled holds.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class EffectOnlyShader extends MirrorShader
{
    public EffectOnlyShader()
    {
        super(1,1);
        this.thumbnailName = "m1";
    }

    public String getShaderCode()
    {
        // The flipped form reads coordX/coordY directly; the other form maps into the pan window
        // through sX, sY, fW and fH.
        if(this.flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    "texel=effect(texel);\n";
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                "texel=effect(texel);\n";
    }
}
