/*
 * Editor screen that keeps the base layout and controls but drives them with a BlenderOperation
 * presenter.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import com.QuariDex.MagicCamera.photo.corephoto.camera.BlenderOperation;

public class BasicEditorActivity extends PhotoEditorActivity {

    @Override
    protected void createPresenter() {
        presenter = new BlenderOperation(this);
    }

}
