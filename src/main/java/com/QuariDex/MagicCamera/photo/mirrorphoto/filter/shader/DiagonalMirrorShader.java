/*
 * Builds a GLSL snippet that folds the right half of the picture onto the left by point
 * reflection. The two halves show the image turned half a circle about the centre, and
 * effectEnabled adds the effect to the reflected half.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class DiagonalMirrorShader extends MirrorShader
{
    public DiagonalMirrorShader()
    {
        super(1,2);
        this.thumbnailName = "lurd";
    }

    public String getShaderCode()
    {
        // The flipped form folds across t instead and reads coordX/coordY directly, with no pan
        // offset or window scale.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t>0.5){t=1.0-t; s=1.0-s;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(coordY>0.5){texel=effect(texel);}\n":"");

        // Example: s 0.8, t 0.3 becomes 0.2, 0.7, which then maps into the window at sX+0.2*fW,
        // sY+0.7*fH.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(s>0.5){s=1.0-s; t=1.0-t;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(textureCoordinate.s>0.5){texel=effect(texel);}\n":"");
    }
}
