/*
 * Photo editor built on PhotoEditorActivity whose only change is to set a GalleryDataNavigator,
 * bound to this activity, as its presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.PhotoEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.GalleryDataNavigator;

public class PhotoLibEditorActivity extends PhotoEditorActivity {

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new GalleryDataNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }
}
