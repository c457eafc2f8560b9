/*
 * Base camera screen driven by a ShapeCameraMode presenter; its onCreate adds nothing to the
 * inherited setup.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.os.Bundle;

import com.QuariDex.MagicCamera.photo.corephoto.camera.ShapeCameraMode;

public class DefaultCameraActivity extends CameraActivity{

    @Override
    protected void createPresenter() {
        presenter = new ShapeCameraMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
