/*
 * Builds a GLSL fragment that swaps s and t wherever the point lies on the other side of the s=t
 * diagonal. Only one triangle of the source is read and reflected into the other triangle, which
 * gets the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * The half below the diagonal from the top left corner repeats the upper half reflected across it.
 */
public class CornerMirrorShader extends MirrorShader
{
    public CornerMirrorShader()
    {
        super(1,1);
        this.thumbnailName = "corner";
    }

    public String getShaderCode()
    {
        // The flipped branch keeps t>=s instead and reads the raw texture without the window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(s>t){float r=s; s=t; t=r;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordX>coordY){texel=effect(texel);}\n":"");

        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(t>s){float r=s; s=t; t=r;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.t>textureCoordinate.s){texel=effect(texel);}\n":"");
    }
}
