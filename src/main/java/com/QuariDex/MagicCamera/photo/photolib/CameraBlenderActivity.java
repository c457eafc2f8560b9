/*
 * Camera screen built on BlenderCameraActivity that sets a CameraSettingsNavigator as its
 * presenter and adds nothing when the camera becomes ready.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.BlenderCameraActivity;
import com.QuariDex.MagicCamera.photo.photolib.launchers.CameraSettingsNavigator;

public class CameraBlenderActivity extends BlenderCameraActivity {

    @Override
    protected void onCameraReady() {

    }

    @Override
    protected void createPresenter() {
        // The navigator is built with this activity as its argument.
        presenter = new CameraSettingsNavigator(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
