/*
 * Holds two fixed int arrays of attribute ids, one named for platform attributes and one for the
 * app's own attributes.
 */
package com.QuariDex.MagicCamera;

public final class StyleableIds {
    public static final int[] androidAttrs = new int[]{16842976, 16843049, 16843685};
    public static final int[] customAttrs = new int[]{2130968646, 2130969019, 2130969078, 2130969079, 2130969080, 2130969081, 2130969313, 2130969314, 2130969315, 2130969316, 2130969476, 2130969477, 2130969478, 2130969479, 2130969624};
}
