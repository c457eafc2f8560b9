/*
 * Describes a sticker by name. The tag points to its PNG under textures/stickers and the thumbnail
 * path to thumbs/stickers, getName adds an S- prefix, and every shader accessor returns null.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.sticker;

import android.graphics.Bitmap;

//Sticker option with its texture and thumbnail
public class StickerItem implements StickerOverlay {
    private String stickerName;


    public StickerItem (String name  ){
        super();
        this.stickerName=name;

    }
    @Override
    public String getName() {
        // The S- prefix makes this name differ from a frame or pattern with the same base name,
        // since those use F- and P-.
        return "S-"+stickerName;
    }

    @Override
    public String[] getTags() {
        return new String[]{ "textures/stickers/"+ stickerName +".png" };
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
    public int getType() {
        return 1;
    }

    @Override
    public String getThumbPath() { return "thumbs/stickers/"+stickerName+".png" ;}


}
