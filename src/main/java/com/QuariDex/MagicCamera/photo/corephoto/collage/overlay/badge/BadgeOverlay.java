package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Badge option with a sort order
public interface BadgeOverlay extends BlendOption {
    //Return sorting order of the overlay
    public int getSortOrder();
}
