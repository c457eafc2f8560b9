package com.QuariDex.MagicCamera.photo.photolib.collage;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the GL collage editor's menu entries, with no other behaviour changed.
 */
public class CollageMenuItemsProvider extends com.QuariDex.MagicCamera.photo.corephoto.view.collage.GlCollageEditor
{
	public CollageMenuItemsProvider(com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity activity_)
	{
		super(activity_);
	}
	/**
	 * Builds a new raw list of three BadgeItems on every call, in the order Effect, Frame, Reso.
	 * Each item gets an icon path under thumbs/menus, a null third argument and its own number,
	 * from 1 to 3.
	 */
	@Override protected List createMenus()
	{
		List menus = new ArrayList();
		menus.add(new com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem("Effect", "thumbs/menus/menu_effect.png",null, 1));
		menus.add(new com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem("Frame", "thumbs/menus/menu_frame.png",null, 2));
		menus.add(new com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem("Reso", "thumbs/menus/menu_reso.png",null, 3));
		return menus;
	}
}
