/*
 * Connects this app's screens to the collage layout editor. A finished collage opens the gallery
 * screen with the editor's output file as the "INTENT_FILE" extra. The layer tool is a panel over
 * the editor view, given the camera and collage editor screen classes.
 */
package com.QuariDex.MagicCamera.photo.photolib.collage;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageItemPanel;
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.CollageEditorBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoCollageBaseActivity;

public class CollageEditorNavigator extends com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageLayoutEditor
{
	public CollageEditorNavigator(com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity activity_)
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
		// The cast requires the hosting activity to be a PhotoCollageBaseActivity; any other
		// editor activity fails here with a ClassCastException.
		layerTool = new CollageItemPanel((PhotoCollageBaseActivity)activity, editorView, CameraBaseActivity.class, CollageEditorBaseActivity.class);
	}
}
