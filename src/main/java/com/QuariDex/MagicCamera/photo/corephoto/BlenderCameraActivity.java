/*
 * Base camera screen whose presenter is a BlenderCameraController instead of the default capture
 * controller.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import com.QuariDex.MagicCamera.photo.corephoto.camera.BlenderCameraController;

public class BlenderCameraActivity extends CameraActivity{

    @Override
    protected void createPresenter() {
        presenter = new BlenderCameraController(this);
    }

}
