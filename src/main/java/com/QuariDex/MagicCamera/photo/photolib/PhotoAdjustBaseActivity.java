/*
 * Adjust editor that keeps ResetEditorActivity as it is.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.ResetEditorActivity;

public class PhotoAdjustBaseActivity extends ResetEditorActivity {

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
