package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Option that carries a resolution scale
public interface ResolutionOverlay extends BlendOption {
    /**
     * Factor applied to output resolution by callers of this option.
     */
    public float getResolutionScale();
}
