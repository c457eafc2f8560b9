/*
 * Builds a GLSL snippet that shows two halves side by side, each mirrored outward from the
 * vertical centre line. The picture's s=0 edge lies on that line. effectEnabled shades the half
 * where s exceeds 0.5.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class RowMirrorShader extends MirrorShader
{
    public RowMirrorShader()
    {
        super(1,2);
        this.thumbnailName = "rlmirror";
    }

    public String getShaderCode()
    {
        // The flipped form applies the same distance fold to coordY, using raw coordinates.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t>0.5){t=t-0.5;}\n" +
                    "else{t=0.5-t;}\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    (effectEnabled?"if(coordY>0.5){texel=effect(texel);}\n":"");

        // Example: s 0.3 and s 0.7 both become 0.2. Since the layout is (1,2), the folded s of at
        // most 0.5 times fW reaches exactly one window width.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(s>0.5){s=s-0.5;}\n" +
                "else{s=0.5-s;}\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if(textureCoordinate.s>0.5){texel=effect(texel);}\n":"");
    }

}
