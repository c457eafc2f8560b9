/*
 * Camera screen that uses a MirrorCameraEffects presenter and shows camera_r1_btn, the control
 * that MirrorCameraEffects.onControlClicked answers by opening the mirror list.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import android.os.Bundle;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.mirrorphoto.effects.MirrorCameraEffects;
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;

public class MirrorCameraActivity extends CameraBaseActivity {

  @Override
  protected void createPresenter() {
    presenter = new MirrorCameraEffects(this);
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate so the base setup happens first.
    findViewById(R.id.camera_r1_btn).setVisibility(View.VISIBLE);
  }
}
