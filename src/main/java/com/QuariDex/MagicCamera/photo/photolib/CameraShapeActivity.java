/*
 * Camera screen built on DefaultCameraActivity that sets a FileCameraSettingsNavigator as its
 * presenter and adds nothing when the camera becomes ready.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.DefaultCameraActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.FileCameraSettingsNavigator;

public class CameraShapeActivity extends DefaultCameraActivity {

    @Override
    protected void onCameraReady() {

    }


    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new FileCameraSettingsNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
