package com.QuariDex.MagicCamera.util;

import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;

import java.util.ArrayList;

/** Receives the categories a JsonDownloader has read. */
public interface AlphaListener {
    /**
     * Called at most once per download, on Volley's main thread. After a failure it is called only
     * if a kept body parses.
     */
    void onStickersLoaded(ArrayList<StickerCategory> categories);
}
