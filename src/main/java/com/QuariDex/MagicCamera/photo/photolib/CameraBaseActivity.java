/*
 * Camera screen that keeps all behaviour of CameraActivity, sets a GalleryCameraNavigator as its
 * presenter and does nothing extra when the camera becomes ready.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.GalleryCameraNavigator;

public class CameraBaseActivity extends CameraActivity {

    @Override
    protected void onCameraReady() {

    }

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new GalleryCameraNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
