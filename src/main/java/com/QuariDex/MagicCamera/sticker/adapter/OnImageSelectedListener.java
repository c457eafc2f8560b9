package com.QuariDex.MagicCamera.sticker.adapter;

/** Hears which item of a category list was tapped (the url of its small preview). */
public interface OnImageSelectedListener {
    /**
     * path is the item's preview string as parsed. JsonDownloader gives an empty string when an
     * entry has none.
     */
    void onImageSelected(String path);
}
