/*
 * Connects this app's screens to the collage template editor. A finished collage opens the gallery
 * with the output file as the "INTENT_FILE" extra. The layer tool is a menu over the overlay view,
 * given the camera and collage editor screen classes.
 */
package com.QuariDex.MagicCamera.photo.photolib.collage;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.corephoto.GridCollageActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageItemMenu;
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.CollageEditorBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

public class CollageEditorWithDataNavigator extends com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageTemplateEditor
{
	public CollageEditorWithDataNavigator(com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity activity_)
	{
		super(activity_);
	}

	@Override protected void openGallery()
	{
		Intent intent = new Intent(activity, GalleryActivity.class);
		intent.putExtra("INTENT_FILE", outputFile);
		activity.startActivity(intent);
	}
	@Override protected void initLayerTool()
	{
		// The cast requires the hosting activity to be a GridCollageActivity; any other editor
		// activity fails here with a ClassCastException.
		layerTool = new CollageItemMenu((GridCollageActivity)activity, overlayView, CameraBaseActivity.class, CollageEditorBaseActivity.class);
	}
}
