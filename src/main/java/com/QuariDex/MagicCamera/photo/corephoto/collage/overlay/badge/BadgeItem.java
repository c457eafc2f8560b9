/*
 * Holds a badge's label, thumbnail path and sort order and exposes them through the badge
 * interface, while every shader and bitmap accessor returns null.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge;

import android.graphics.Bitmap;

//Badge option with a label, a thumbnail and a sort order
public class BadgeItem implements BadgeOverlay {
    private String label;
    private String thumbnailPath;
    private int sortOrder;



    public BadgeItem (String label, String thumbnailPath, String deviceFolder, int sortOrder){
        super();
        this.label=label;
        this.thumbnailPath=thumbnailPath;
        this.sortOrder=sortOrder;
    }
    @Override
    public String getName() {
        return label;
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
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getThumbPath() {
        // Returns the thumbnail path exactly as passed in, with no folder prefix added, unlike the
        // frame, pattern and sticker options, which build their paths.
        return thumbnailPath;
    }


}
