/*
 * Makes the collage frame editor open this app's gallery screen, passing the editor's output file
 * as the "INTENT_FILE" extra.
 */
package com.QuariDex.MagicCamera.photo.photolib.collage;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

public class CollageGalleryNavigator extends com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageFrameEditor
{
	public CollageGalleryNavigator(com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity activity_)
	{
		super(activity_);
	}

	@Override protected void openGallery()
	{
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("INTENT_FILE", outputFile);
		activity.startActivity(intent);
	}
}
