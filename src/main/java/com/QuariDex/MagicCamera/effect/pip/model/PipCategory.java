/*
 * A named list of PipImage frames; it is Serializable so a fragment can receive it in its argument
 * bundle.
 */
package com.QuariDex.MagicCamera.effect.pip.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PipCategory implements Serializable {
    String name;
    ArrayList<PipImage> items;

    public PipCategory(String name,  ArrayList<PipImage> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }


    public ArrayList<PipImage> getItems() {
        return items;
    }


}
