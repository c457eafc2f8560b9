/*
 * Fits the capture controller to this app. A captured file opens GalleryActivity as the
 * "INTENT_FILE" extra, and the action bar takes the collage camera colour.
 */
package com.QuariDex.MagicCamera.photo.photolib.launchers;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

import java.io.File;

public class GalleryCameraNavigator extends com.QuariDex.MagicCamera.photo.corephoto.camera.CameraCaptureController
{
	public GalleryCameraNavigator(com.QuariDex.MagicCamera.photo.corephoto.CameraActivity activity_)
	{
		super(activity_);
	}
	@Override protected void openGallery(File file)
	{
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("INTENT_FILE", file);
		activity.startActivity(intent);
	}
	// returns the color resource id, not a resolved color
	@Override protected int getActionBarColor()
	{
		return com.QuariDex.MagicCamera.R.color.collage_camera_color;
	}
}
