/*
 * Fits the shape camera mode to this app's screens. Settings opens CameraSettingsActivity with
 * "INTENT_CAMERA_SETTINGS" set to 1. A file opens GalleryActivity as the "INTENT_FILE" extra.
 */
package com.QuariDex.MagicCamera.photo.photolib.launchers;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.photolib.CameraSettingsActivity;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

import java.io.File;

public class FileCameraSettingsNavigator extends com.QuariDex.MagicCamera.photo.corephoto.camera.ShapeCameraMode
{
	public FileCameraSettingsNavigator(com.QuariDex.MagicCamera.photo.corephoto.CameraActivity activity_)
	{
		super(activity_);
	}
	@Override protected void openSettings()
	{
		Intent intent = new Intent(activity, CameraSettingsActivity.class);
		// The blender camera launcher sends the same 1, so this extra alone does not tell them
		// apart.
		intent.putExtra("INTENT_CAMERA_SETTINGS", 1);
		activity.startActivity(intent);
	}
	@Override protected void openGallery(File file)
	{
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("INTENT_FILE", file);
		activity.startActivity(intent);
	}
}
