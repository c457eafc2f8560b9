/*
 * Editor built on RandomEffectActivity whose only change is to set a CollageMenuItemsProvider,
 * bound to this activity, as its presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.RandomEffectActivity;
import com.QuariDex.MagicCamera.photo.photolib.collage.CollageMenuItemsProvider;

public class CollageEditorBaseActivity extends RandomEffectActivity {
    @Override
    protected void createPresenter() {
        // The provider is built with this activity as its argument.
        presenter = new CollageMenuItemsProvider(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }
}
