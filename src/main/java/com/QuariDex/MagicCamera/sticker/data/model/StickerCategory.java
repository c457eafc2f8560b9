package com.QuariDex.MagicCamera.sticker.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One category of a downloaded list: its name, its icon and the urls of its small images. */
public class StickerCategory implements Serializable {
    private final String name;
    private final String preview;
    private final ArrayList<String> images;

    /**
     * Stores the given list itself, so later changes to it show in the adapter. Built by
     * JsonDownloader.parse, no field is null.
     */
    public StickerCategory(String name, String preview, ArrayList<String> images) {
        this.name = name;
        this.preview = preview;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
