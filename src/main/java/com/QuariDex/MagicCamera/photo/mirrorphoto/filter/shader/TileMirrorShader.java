/*
 * Builds a GLSL fragment that runs each coordinate through the triangle wave 1-|mod(3x,2)-1|, so
 * the window repeats three times per axis and alternate tiles read backwards. Tiles whose row plus
 * column is odd get the effect when enabled.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

/**
 * Repeats the window in a 3x3 grid, every other tile mirrored.
 */
public class TileMirrorShader extends MirrorShader
{
    public TileMirrorShader()
    {
        super(1,1);
        this.thumbnailName = "tile9";
    }

    public String getShaderCode()
    {
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "s=(1.0-abs(mod(s*3.0,2.0)-1.0))/3.0;\n" +
                    "t=(1.0-abs(mod(t*3.0,2.0)-1.0))/3.0;\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n" +
                    (effectEnabled?"if(mod(floor(coordX*3.0)+floor(coordY*3.0),2.0)>0.5){texel=effect(texel);}\n":"");

        // x=0, 1/3, 0.5 and 2/3 give 0, 1, 0.5 and 0; the flipped branch divides by 3 and reads
        // only the first third of the raw texture.
        return "vec2 nCoord=1.0-abs(mod(textureCoordinate*3.0,2.0)-1.0);\n" +
                "float s=nCoord.s;\n" +
                "float t=nCoord.t;\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n" +
                (effectEnabled?"if(mod(floor(textureCoordinate.s*3.0)+floor(textureCoordinate.t*3.0),2.0)>0.5){texel=effect(texel);}\n":"");
    }
}
