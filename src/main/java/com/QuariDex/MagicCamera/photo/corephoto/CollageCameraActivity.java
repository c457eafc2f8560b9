/*
 * Base camera screen driven by a CollageCameraMode presenter instead of the default controller.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import com.QuariDex.MagicCamera.photo.corephoto.camera.CollageCameraMode;

public class CollageCameraActivity extends CameraActivity{

    @Override
    protected void createPresenter() {
        presenter = new CollageCameraMode(this);
    }
}
