/*
 * Shape editor built on ChangeRandomEditorActivity that sets a GalleryIntentNavigator as its
 * presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.ChangeRandomEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.GalleryIntentNavigator;

import java.util.ArrayList;

public class PhotoShapeBaseActivity extends ChangeRandomEditorActivity {

    public PhotoShapeBaseActivity() {
        new ArrayList();
    }

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new GalleryIntentNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }
}
