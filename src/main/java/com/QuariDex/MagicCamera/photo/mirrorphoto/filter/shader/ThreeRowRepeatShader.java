/*
 * Builds a GLSL snippet that repeats the picture without mirroring: two copies along s and three
 * along t, matching its (3,2) layout. effectEnabled shades a column: s below 0.5 in the normal
 * form, coordX above 0.5 in the flipped one.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class ThreeRowRepeatShader extends MirrorShader
{
    public ThreeRowRepeatShader()
    {
        super(3,2);
        this.thumbnailName = "repeat61";
    }

    public String getShaderCode()
    {
        // The flipped form applies the same mod on coordX/coordY and doubles both before sampling.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "t=mod(t,0.33);\n" +
                    "s=mod(s,0.5);\n" +
                    "texel = texture2D(inputImageTexture, vec2(s*2.0,t*2.0)).rgb;\n"+
                    (effectEnabled?"if(coordX>0.5){texel=effect(texel);}\n":"");
        // Example: t 0.5 gives mod(0.5, 0.33) = 0.17, and s 0.7 gives 0.2. Each cell then maps
        // into the pan window through sX+s*fW and sY+t*fH.
        return "float s= textureCoordinate.x;\n" +
                "float t= textureCoordinate.y;\n" +
                "t=mod(t,0.33);\n" +
                "s=mod(s,0.5);\n" +
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                (effectEnabled?"if(textureCoordinate.s<0.5){texel=effect(texel);}\n":"");
    }

}
