/*
 * Builds a GLSL snippet that repeats the picture in a 4×4 grid without mirroring. effectEnabled
 * shades every tile whose s or t lies between 0.25 and 0.75: the middle two rows and columns, 12
 * of the 16 tiles.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class RepeatShader16 extends MirrorShader
{
    public RepeatShader16()
    {
        super(1,1);
        this.thumbnailName = "repeat16";
    }

    public String getShaderCode()
    {
        // The flipped form repeats every 0.25 with mod on coordX/coordY but does not rescale
        // within each cell.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "s=mod(s,0.25);\n" +
                    "t=mod(t,0.25);\n" +
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                    (effectEnabled?"if((coordX>0.25&&coordX<0.75)||(coordY>0.25&&coordY<0.75)){texel=effect(texel);}\n":"");
        // fract(coord*4) restarts from 0 in each quarter. Example: s 0.6 gives 2.4, then 0.4.
        return "vec2 nCoord=fract(textureCoordinate*4.0);\n" +
                "float s=nCoord.s;\n" +
                "float t=nCoord.t;\n"+
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if((textureCoordinate.s>0.25&&textureCoordinate.s<0.75)||(textureCoordinate.t>0.25&&textureCoordinate.t<0.75)){texel=effect(texel);}\n":"");
    }
}
