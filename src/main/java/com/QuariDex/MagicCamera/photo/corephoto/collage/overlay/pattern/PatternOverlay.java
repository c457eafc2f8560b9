package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.pattern;

import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.BlendOption;

//Marker interface for pattern options
public interface PatternOverlay extends BlendOption {
}
