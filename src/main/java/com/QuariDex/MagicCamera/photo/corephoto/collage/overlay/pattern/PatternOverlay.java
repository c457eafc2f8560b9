package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.pattern;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Marker interface for pattern options
public interface PatternOverlay extends BlendOption {
}
