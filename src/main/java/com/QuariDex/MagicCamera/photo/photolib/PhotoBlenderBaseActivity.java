/*
 * Blend editor built on BasicEditorActivity whose only change is to set a GalleryFileNavigator,
 * bound to this activity, as its presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.BasicEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.GalleryFileNavigator;

public class PhotoBlenderBaseActivity extends BasicEditorActivity {

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new GalleryFileNavigator(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
