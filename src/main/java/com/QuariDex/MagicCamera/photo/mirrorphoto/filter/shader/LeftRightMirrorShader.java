/*
 * Builds a GLSL snippet that mirrors the left half of the picture into the right half across the
 * vertical centre line. With effectEnabled, only the mirrored half gets the effect.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class LeftRightMirrorShader extends MirrorShader
{
    public LeftRightMirrorShader()
    {
        super(1,2);
        this.thumbnailName = "lrmirror";
    }

    public String getShaderCode()
    {
        // The flipped form mirrors along t instead, reading coordX/coordY with no pan window.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t>0.5){t=1.0-t;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    (effectEnabled?"if(coordY>0.5){texel=effect(texel);}\n":"");

        // Example: s 0.7 folds to 0.3 and reads the same texel as s 0.3. Both sides therefore meet
        // at s 0.5.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(s>0.5){s=1.0-s;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if(textureCoordinate.s>0.5){texel=effect(texel);}\n":"");
    }

}
