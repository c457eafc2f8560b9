/*
 * Ties the horizontal picker to an editor activity. The constructor only passes the activity up,
 * and nothing is overridden.
 */
package com.QuariDex.MagicCamera.photo.photolib.launchers;

public class PlainCameraNavigator extends com.QuariDex.MagicCamera.photo.corephoto.camera.HorizontalPicker
{
	public PlainCameraNavigator(com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity activity_)
	{
		super(activity_);
	}
}
