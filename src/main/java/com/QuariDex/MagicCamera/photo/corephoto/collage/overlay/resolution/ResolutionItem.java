package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution;

import android.graphics.Bitmap;

//Resolution option with its scale and thumbnail
public class ResolutionItem implements ResolutionOverlay {
    private float scale;
    private String fileName;


    /**
     * fileName must include its extension; the thumbnail path appends none.
     */
    public ResolutionItem (String fileName,float resolScale){
        super();
        this.scale=resolScale;
        this.fileName=fileName;
    }
    @Override
    public String getId() {
        // Resolution options have a null id and no shader code; only the scale and thumbnail carry
        // meaning.
        return null;
    }

    @Override
    public String[] getTexturePaths() {
        return null;
    }

    @Override
    public String getHeaderCode() {
        return null;
    }

    @Override
    public String getBlendCode() {
        return null;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return null;
    }

    @Override
    public String getFooterCode() {
        return null;
    }
    @Override
    public float getResolutionScale() {
        return scale;
    }

    @Override
    public int getTextureUnit() {
        return  0;
    }

    @Override
    public String getThumbnailPath() { return "thumbs/resolutions/"+ fileName; }


}
