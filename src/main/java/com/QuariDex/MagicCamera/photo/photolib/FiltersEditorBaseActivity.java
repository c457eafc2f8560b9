/*
 * Filter editor built on ChangeEffectActivity whose only change is to set a PlainCameraNavigator,
 * bound to this activity, as its presenter.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.ChangeEffectActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.PlainCameraNavigator;

public class FiltersEditorBaseActivity extends ChangeEffectActivity {

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new PlainCameraNavigator(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
