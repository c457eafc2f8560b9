/*
 * Collage editor built on AddGridActivity whose only change is to set a CollageGalleryNavigator,
 * bound to this activity, as its presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.AddGridActivity;
import com.QuariDex.MagicCamera.photo.photolib.collage.CollageGalleryNavigator;

public class PhotoCollageFBaseActivity extends AddGridActivity {


    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new CollageGalleryNavigator(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
