/*
 * Builds a GLSL fragment that reads t above 0.5 as 1-t, so the whole window reads its first half.
 * The second half shows that first half mirrored, with the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * Grid of 2 columns by 1 row. The bottom half repeats the top half mirrored.
 */
public class TopBottomMirrorShader extends MirrorShader
{
    public TopBottomMirrorShader()
    {
        super(2,1);
        this.thumbnailName = "udmirror";
    }

    public String getShaderCode()
    {
        // The flipped branch folds s instead and reads raw coordinates without the window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(s>0.5){s=1.0-s;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordX>0.5){texel=effect(texel);}\n":"");

        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(t>0.5){t=1.0-t;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.t>0.5){texel=effect(texel);}\n":"");
    }
}
