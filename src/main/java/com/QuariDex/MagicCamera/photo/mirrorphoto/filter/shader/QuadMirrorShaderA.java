/*
 * Builds a GLSL snippet that folds both axes at 0.5 and doubles the result. The four quadrants
 * show the whole picture mirrored about the centre lines, and effectEnabled shades the two
 * quadrants off the main diagonal.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

public class QuadMirrorShaderA extends MirrorShader
{
    public QuadMirrorShaderA()
    {
        super(1,1);
        this.thumbnailName = "r41";
    }

    public String getShaderCode()
    {
        // The flipped form is the same fold on coordX/coordY, with no pan offset or window scale.
        if(flipped)
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "if(t>0.5){t=1.0-t;}\n" +
                    "if(s>0.5){s=1.0-s;}\n" +
                    " s=s*2.0; t=t*2.0;\n"+
                    "texel = texture2D(inputImageTexture, vec2(s,t)).rgb;\n"+
                            (effectEnabled?"if((coordX-0.5)*(coordY-0.5)<0.0){texel=effect(texel);}\n":"");

        // Example: s 0.75 folds to 0.25 and doubles to 0.5, the same as s 0.25. The effect test's
        // product is negative only when one coordinate is above 0.5 and the other below.
        return "float s=textureCoordinate.s;\n" +
                "float t=textureCoordinate.t;\n" +
                "if(t>0.5){t=1.0-t;}\n" +
                "if(s>0.5){s=1.0-s;}\n" +
                " s=s*2.0; t=t*2.0;\n"+
                "texel = texture2D(inputImageTexture, vec2(sX+s*fW,sY+t*fH)).rgb;\n"+
                        (effectEnabled?"if((textureCoordinate.s-0.5)*(textureCoordinate.t-0.5)<0.0){texel=effect(texel);}\n":"");
    }
}
