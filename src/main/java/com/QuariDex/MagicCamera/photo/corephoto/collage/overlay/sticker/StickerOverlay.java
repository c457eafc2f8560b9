package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.sticker;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Marker interface for sticker options
public interface StickerOverlay extends BlendOption {
}
