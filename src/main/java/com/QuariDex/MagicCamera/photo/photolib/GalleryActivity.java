/*
 * Gallery screen that opens a chosen photo in PhotoActivity and, from its camera button, starts
 * the camera screen and closes itself. The photo's list position and the after-edit flag travel to
 * the viewer as intent extras.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

public class GalleryActivity extends com.QuariDex.MagicCamera.photo.corephoto.GalleryActivity {
    @Override
    protected void openPhoto(final int position, final boolean isAfterEdit) {
        // The viewer gets the photo's position in the list, not a file, along with whether the
        // photo was just edited.
        final Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_IS_AFTER_EDIT", isAfterEdit);
        this.startActivity(intent);
    }

    public void onBtnClick(final View view) {
        // Any view other than the camera button leaves this handler doing nothing.
        if (view.getId() == R.id.btn_gallery_camera) {
            final String packageName;
            final Intent intent = new Intent();
            packageName = MediaHelper.getPackageInfo(this).packageName;
            // The camera activity's class name is the app package name, a dot, and the
            // camera_class string resource, so that resource must hold a class name relative to
            // the package.
            intent.setComponent(new ComponentName(packageName, packageName + "." + getString(com.QuariDex.MagicCamera.R.string.camera_class)));
            startActivity(intent);
            // This gallery activity ends once the camera has been started.
            finish();

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {

        super.onResume();

    }
}
