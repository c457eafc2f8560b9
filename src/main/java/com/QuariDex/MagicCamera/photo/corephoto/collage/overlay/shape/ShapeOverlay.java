/*
 * Describes a shape mask option. Its shader snippet samples the red channel of the mask texture on
 * the constructor's unit and uses it to choose, per pixel, between the photo and the pattern or
 * current texel. The invert flag picks one of two snippets, and the tag and thumbnail path are
 * both built from the prefix and index.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.shape;

import android.graphics.Bitmap;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Shape mask option; its red channel decides where the image shows
public class ShapeOverlay implements BlendOption {
    //Index appended to the shape prefix in the thumbnail name
    private int shapeIndex;
    private String shapePrefix;
    //Texture Unit used by the shape fragment shader
    private  int  textureUnit;
    /**
     * Selects the snippet. When true, texel is replaced by the photo only where red is above 0.5.
     * When false, pattern and texel are blended first, and the photo is used where red is below
     * 0.5.
     */
    private  boolean invertChannel;



    public ShapeOverlay (String shapePrefix,String device, int index,int unit, boolean reverse){
        super();
        this.shapeIndex= index;
        this.shapePrefix= shapePrefix;
        this.textureUnit=unit;
        this.invertChannel=reverse;

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String[] getTags() {
        return new String[]{ "thumbs/shapes/"+shapePrefix+shapeIndex+".jpg"};
    }

    @Override
    public String getHelperShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        String channel="channelR";
        String maskSampler= "inputImageTexture"+textureUnit;
       // Both snippets write channelR and read coordX, coordY and texel; the false branch also
       // needs patternTexel and splitV. The enclosing shader must declare these, and it must
       // compute patternTexel first. In the false branch, splitV 0.3 gives 30% pattern and 70%
       // texel before the mask test.
       String code=(invertChannel )? (
           channel+"=texture2D("+maskSampler+", textureCoordinate).r;"+
               "if("+channel+">0.5){texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;}\n"):
            (channel+"=texture2D("+maskSampler+", textureCoordinate).r;\n"+
                "patternTexel=splitV*patternTexel+texel*(1.0-splitV);\n"+
           "if("+channel+"<0.5){texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;}"+
                    "else{texel=patternTexel;}\n"
           );

       return code;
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
        // Returns the texture unit, the same number the snippet uses in its sampler name.
        return this.textureUnit;
    }

    @Override
    public String getThumbPath() { return "thumbs/shapes/"+shapePrefix+shapeIndex+".jpg" ;}

}
