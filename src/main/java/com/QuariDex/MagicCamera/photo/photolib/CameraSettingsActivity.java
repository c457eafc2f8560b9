/*
 * Effect settings screen that keeps EffectSettingsActivity as is and makes its helper setup hook
 * do nothing.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import com.QuariDex.MagicCamera.photo.corephoto.EffectSettingsActivity;

public class CameraSettingsActivity extends EffectSettingsActivity {

    @Override
    protected void initHelper() {

    }

}
