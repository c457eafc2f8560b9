/*
 * Checks how collage layouts turn a row or template description into cell rectangles, and how the
 * template lists are grouped and indexed. Each rectangle keeps its width in right and its height
 * in bottom, with y counted up from the bottom edge. Touch lookups take y counted down from the
 * top.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.GridCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.grid.SingleCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.template.TemplateCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.util.CollageTemplates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageLayoutTest {
    /**
     * Float tolerance for rectangle checks; border arithmetic such as 1 - 3 * 0.02 is not exact in
     * float.
     */
    private static final float E = 1e-5f;

    /**
     * The third and fourth values are compared with right and bottom because a section stores its
     * size there, not its far corner.
     */
    private static void assertRect(float left, float top, float width, float height, RectF r) {
        assertEquals(left, r.left, E);
        assertEquals(top, r.top, E);
        assertEquals(width, r.right, E);
        assertEquals(height, r.bottom, E);
    }

    @Test
    public void sectionsAreCellsLessTheBorderCountedFromTheBottomLeft() {
        // top row one cell, bottom row two
        CollageLayout grid = new GridCollageLayout(new int[]{1, 2});
        // With a border of 0.02 and two rows, each row is (1 - 3 * 0.02) / 2 = 0.47 high. The
        // single top cell is 1 - 2 * 0.02 = 0.96 wide and starts at 0.02 + 0.47 + 0.02 = 0.51 from
        // the bottom.
        grid.setBorderWidth(0.02f);
        grid.rebuild();
        assertEquals(3, grid.getCellCount());
        assertRect(0.02f, 0.51f, 0.96f, 0.47f, grid.getSection(0));
        assertRect(0.02f, 0.02f, 0.47f, 0.47f, grid.getSection(1));
        assertRect(0.51f, 0.02f, 0.47f, 0.47f, grid.getSection(2));
        // An index past the last cell gives an all-zero rectangle rather than an exception.
        assertRect(0, 0, 0, 0, grid.getSection(3));
        // touches are measured from the top
        assertEquals(0, grid.findSectionAt(0.5f, 0.1f));
        assertEquals(2, grid.findSectionAt(0.9f, 0.9f));
        // From the top, y = 0.5 lies in the border strip between 0.49 and 0.51, so no cell is
        // found.
        assertEquals(-1, grid.findSectionAt(0.5f, 0.5f));

        // No border is set here: the first column holds two half-height cells, and index 2 is the
        // full-height second column.
        CollageLayout columns = new SingleCollageLayout(new int[]{2, 1});
        assertRect(0, 0.5f, 0.5f, 0.5f, columns.getSection(0));
        assertRect(0.5f, 0, 0.5f, 1, columns.getSection(2));
        // Template rectangles are given from the top: a band 0.25 high at the top becomes bottom
        // 0.75 once flipped.
        CollageLayout template = new TemplateCollageLayout(0, new float[][]{{0, 0, 1, 0.25f}, {0, 0.25f, 1, 0.75f}});
        assertRect(0, 0.75f, 1, 0.25f, template.getSection(0));
    }

    @Test
    public void templatesAreListedByPhotoCountWithTheirPositionAsIndex() {
        int total = 0;
        for (int n = 1; n <= 5; n++) {
            List templates = CollageTemplates.getTemplates(n);
            // The same list instance is returned on a repeat call for the same photo count.
            assertSame(templates, CollageTemplates.getTemplates(n));
            for (int i = 0; i < templates.size(); i++) {
                CollageLayout t = (CollageLayout) templates.get(i);
                assertTrue(t instanceof TemplateCollageLayout);
                assertEquals(n, t.getPhotoCount());
                assertEquals(i, t.getTemplateIndex());
                assertCovered(t);
            }
            total += templates.size();
        }
        // the camera collage starts at index 27 of the joined lists
        assertTrue(total >= 28);
        assertEquals(total, CollageTemplates.getTemplates().size());

        int grids = 0;
        for (int n = 1; n <= 4; n++) {
            List layouts = CollageTemplates.getLayouts(n);
            assertTrue(layouts.size() > 0);
            for (int i = 0; i < layouts.size(); i++) {
                CollageLayout l = (CollageLayout) layouts.get(i);
                assertTrue(l instanceof GridCollageLayout);
                assertEquals(n, l.getPhotoCount());
                assertEquals(i, l.getTemplateIndex());
                assertCovered(l);
            }
            grids += layouts.size();
        }
        // The limited list for four photos holds as many entries as the grid layouts for one to
        // four photos together.
        assertEquals(grids, CollageTemplates.getLimitedTemplates(4).size());
    }

    /**
     * Cells tile the whole view without overlapping.
     */
    private static void assertCovered(CollageLayout layout) {
        float area = 0;
        for (int i = 0; i < layout.getCellCount(); i++) {
            RectF s = layout.getSection(i);
            // Sums width times height.
            area += s.right * s.bottom;
        }
        assertEquals(1, area, 1e-4f);
        // Probes the centres of a 10 by 10 grid; each must land in some cell.
        for (float x = 0.05f; x < 1; x += 0.1f) {
            for (float y = 0.05f; y < 1; y += 0.1f) {
                assertTrue(layout.findSectionAt(x, y) >= 0);
            }
        }
    }
}
