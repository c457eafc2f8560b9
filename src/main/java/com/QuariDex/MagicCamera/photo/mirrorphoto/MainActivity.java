/*
 * Sends camera requests to MirrorCameraActivity and sends chosen files to MirrorEditorActivity
 * when editorType is 101; any other editorType uses ChooserActivity's routing.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.corephoto.ChooserActivity;

import java.io.File;

public class MainActivity extends ChooserActivity {

  @Override
  protected void startBasicCamera () {
    Intent cameraIntent = new Intent(this, MirrorCameraActivity.class);
    startActivityForResult(cameraIntent, 101);
  }

  @Override
  protected void routeFile(File path) {
    if (editorType != 101) {
      super.routeFile(path);
      return;
    }
    launchEditor(path, MirrorEditorActivity.class);
  }
}
