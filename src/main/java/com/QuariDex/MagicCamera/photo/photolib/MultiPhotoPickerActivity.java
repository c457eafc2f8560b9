package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.GalleryPickerActivity;

/**
 * Photo picker with an empty prepare step, so it adds no setup before picking.
 */
public class MultiPhotoPickerActivity extends GalleryPickerActivity {
    @Override
    protected void onPrepare() {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
