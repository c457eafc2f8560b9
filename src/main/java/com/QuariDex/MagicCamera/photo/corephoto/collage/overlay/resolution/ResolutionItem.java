/*
 * Carries an output resolution scale and a thumbnail file name. It supplies only
 * getResolutionScale and a path under thumbs/resolutions; its name, tags and shader accessors all
 * return null.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution;

import android.graphics.Bitmap;

//Resolution option with its scale and thumbnail
public class ResolutionItem implements ResolutionOverlay {
    private float scale;
    private String fileName;


    /**
     * The scale is stored as given, with no range check. The file name is kept whole, extension
     * included, because getThumbPath appends nothing to it.
     */
    public ResolutionItem (String fileName,float resolScale){
        super();
        this.scale=resolScale;
        this.fileName=fileName;
    }
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public String getHelperShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        return null;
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
    public float getResolutionScale() {
        return scale;
    }

    @Override
    public int getType() {
        return  0;
    }

    @Override
    public String getThumbPath() { return "thumbs/resolutions/"+ fileName; }


}
