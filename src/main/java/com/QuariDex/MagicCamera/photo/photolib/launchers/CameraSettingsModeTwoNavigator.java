/*
 * Fits the collage camera mode to this app's screens. Settings opens CameraSettingsActivity with
 * "INTENT_CAMERA_SETTINGS" set to 2. A chosen file opens GalleryActivity as the "INTENT_FILE"
 * extra.
 */
package com.QuariDex.MagicCamera.photo.photolib.launchers;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.photolib.CameraSettingsActivity;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

import java.io.File;

public class CameraSettingsModeTwoNavigator extends com.QuariDex.MagicCamera.photo.corephoto.camera.CollageCameraMode
{
	public CameraSettingsModeTwoNavigator(com.QuariDex.MagicCamera.photo.corephoto.CameraActivity activity_)
	{
		super(activity_);
	}


	@Override protected void openSettings()
	{
		Intent intent = new Intent(activity, CameraSettingsActivity.class);
		// Value 2 is what sets this mode apart on the settings screen. The other two camera
		// launchers send 1.
		intent.putExtra("INTENT_CAMERA_SETTINGS", 2);
		activity.startActivity(intent);
	}
	@Override protected void openGallery(File file)
	{
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("INTENT_FILE", file);
		activity.startActivity(intent);
	}
}
