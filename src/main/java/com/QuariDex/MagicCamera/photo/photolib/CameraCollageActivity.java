/*
 * Camera screen built on CollageCameraActivity that sets a CameraSettingsModeTwoNavigator as its
 * presenter and adds nothing when the camera becomes ready.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.CollageCameraActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.CameraSettingsModeTwoNavigator;

public class CameraCollageActivity extends CollageCameraActivity {

    @Override
    protected void onCameraReady() {

    }


    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new CameraSettingsModeTwoNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
