package com.QuariDex.MagicCamera.photo.corephoto.util;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.GridCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.SingleCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.template.TemplateCollageLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collage layouts by photo count. Lists are built once and kept, so an item found in one
 * stays the same object; its template index is its position in the list of its photo count.
 */
public class CollageTemplates {
    private static final int MAX_TEMPLATE_PHOTOS = 5;
    /**
     * Caches by photo count. The methods are synchronized because these shared HashMaps are not
     * thread safe.
     */
    private static final Map<Integer, List> layouts = new HashMap<>();
    private static final Map<Integer, List> templates = new HashMap<>();

    /**
     * Grids for count photos: rows (up to 3, of up to 4 cells each) and then columns.
     */
    public static synchronized List getLayouts(int count) {
        List list = layouts.get(count);
        if (list == null) {
            list = new ArrayList();
            List<int[]> parts = new ArrayList<>();
            // For 3, the parts [3], [2,1], [1,2], [1,1,1] give four row grids, then [2,1] and
            // [1,2] as columns, six in all. A count above 12 gives an empty list.
            split(count, new int[0], parts);
            for (int[] rows : parts) {
                list.add(new GridCollageLayout(rows, list.size()));
            }
            for (int[] columns : parts) {
                // One part, or all parts of 1, would as columns repeat a grid the rows already
                // give.
                if (columns.length > 1 && columns.length < count) {
                    CollageLayout layout = new SingleCollageLayout(columns);
                    // Here the index is set after construction and above through the constructor;
                    // either way it equals the position in the list.
                    layout.setTemplateIndex(list.size());
                    list.add(layout);
                }
            }
            layouts.put(count, list);
        }
        return list;
    }

    /**
     * Free tilings for count photos (1 to 5): one big cell taking two thirds or half of the view
     * on one side, the others sharing the rest.
     */
    public static synchronized List getTemplates(int count) {
        List list = templates.get(count);
        if (list == null) {
            list = new ArrayList();
            if (count == 1) {
                list.add(new TemplateCollageLayout(0, new float[][]{{0, 0, 1, 1}}));
            } else if (count > 1 && count <= MAX_TEMPLATE_PHOTOS) {
                for (float big : new float[]{2 / 3f, 1 / 2f}) {
                    // With two photos, a half-size big cell on the right or bottom repeats the
                    // left or top split with the cells swapped, so only two sides are used. Two
                    // photos get 6 templates; three to five get 8.
                    for (int side = 0; side < (count == 2 && big == 0.5f ? 2 : 4); side++) {
                        list.add(new TemplateCollageLayout(list.size(), sideTiling(count, big, side)));
                    }
                }
            }
            templates.put(count, list);
        }
        return list;
    }

    /**
     * Builds a new list on each call, ordered by photo count.
     */
    public static List getTemplates() {
        List list = new ArrayList();
        for (int i = 1; i <= MAX_TEMPLATE_PHOTOS; i++) {
            list.addAll(getTemplates(i));
        }
        return list;
    }

    /**
     * Gathers the grid layouts from getLayouts, not the free tilings, for 1 to maxPhotos.
     */
    public static List getLimitedTemplates(int maxPhotos) {
        List list = new ArrayList();
        for (int i = 1; i <= maxPhotos; i++) {
            list.addAll(getLayouts(i));
        }
        return list;
    }

    /**
     * Ways to write count as up to 3 parts of at most 4.
     */
    private static void split(int count, int[] prefix, List<int[]> out) {
        // Parts are ordered, so [2,1] and [1,2] both appear, with larger first parts first.
        if (count == 0) {
            out.add(prefix);
            return;
        }
        if (prefix.length == 3) {
            return;
        }
        for (int part = Math.min(4, count); part >= 1; part--) {
            int[] next = java.util.Arrays.copyOf(prefix, prefix.length + 1);
            next[prefix.length] = part;
            split(count - part, next, out);
        }
    }

    /**
     * side 0 puts the big cell on the left, 1 on top, 2 on the right, 3 at the bottom.
     */
    private static float[][] sideTiling(int count, float big, int side) {
        // Each rect is {left, top, width, height} as fractions of the view. count must be at least
        // 2, or step divides by zero.
        float[][] rects = new float[count][];
        float rest = 1 - big, step = 1f / (count - 1);
        // Even sides give a full-height big cell with the rest stacked top to bottom. Odd sides
        // give a full-width one with the rest side by side.
        boolean vertical = side % 2 == 0;
        float bigStart = side < 2 ? 0 : rest, restStart = side < 2 ? big : 0;
        rects[0] = vertical ? new float[]{bigStart, 0, big, 1} : new float[]{0, bigStart, 1, big};
        for (int i = 1; i < count; i++) {
            // For count 3, big 2/3, side 0: the big cell is {0,0,2/3,1}, then {2/3,0,1/3,0.5} and
            // {2/3,0.5,1/3,0.5}.
            float at = (i - 1) * step;
            rects[i] = vertical ? new float[]{restStart, at, rest, step} : new float[]{at, restStart, step, rest};
        }
        return rects;
    }
}
