package com.QuariDex.MagicCamera.gif.model;

/**
 * One category of the messages feed: its icon, its name and the texts it holds.
 */
public class GifCategory {

    private String icon;
    private String name;
    private String[] items;

    public GifCategory(String icon, String name, String[] items) {
        this.icon = icon;
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so changes to it show up in the category.
     */
    public String[] getItems() {
        return items;
    }
}
