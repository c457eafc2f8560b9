/*
 * Describes a tiled pattern option. Its shader snippet fills patternTexel either with a flat
 * patternColor or with the pattern texture on the constructor's unit, repeated four times along
 * each axis.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.pattern;

import android.graphics.Bitmap;

//Pattern option sampled from its own texture unit
public class PatternItem implements PatternOverlay {
    private int patternId;
    //Texture Unit used by the pattern fragment shader
    private  int  textureUnit;



    public PatternItem (int patternId, int unit){
        super();
        this.patternId=patternId;
        this.textureUnit=unit;
    }
    @Override
    public String getName() {
        return "P-"+patternId;
    }

    @Override
    public String[] getTags() {
        return new String[]{ "thumbs/patterns/"+patternId+".jpg"};
    }

    @Override
    public String getHelperShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        // isColor acts as a boolean through the 0.5 test. fract(coord*4.0) tiles the texture, so
        // coordinate 0.3 samples at 0.2. The sampler name is built from the unit, so unit 3 reads
        // inputImageTexture3.
        return (
                "if(isColor>0.5){patternTexel=patternColor;}else"+
                        "{patternTexel = texture2D(inputImageTexture"+textureUnit+", fract(textureCoordinate*4.0)).rgb;}\n"
        );
    }

    @Override
    public Bitmap getThumbnail() {
        return null;
    }

    @Override
    public String getExtraShader() {
        return null;
    }

    @Override
    public int getType() {
        // Returns the texture unit rather than a constant, so the same number serves as both type
        // and unit.
        return this.textureUnit;
    }

    @Override
    public String getThumbPath() { return "thumbs/patterns/"+patternId+".jpg" ;}


}
