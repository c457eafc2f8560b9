/*
 * Shape picker for the shape editor, holding five template groups (basic, hearts, cool, flowers,
 * animals) built in the constructor. A main-menu entry loads its group into currentItems, and
 * after the hide animation that group opens as a sub-menu keyed by the entry's sort order; picking
 * a shape there sets it as the ShapeEditor's shape operation and reapplies the operations.
 * randomShape and getSavedShape share a saved id in PreferenceStore, encoded as group number times
 * 1000 plus the index within the group, so a randomly chosen shape can be restored later. Both
 * fall back to the first basic shape when the looked-up group has no such entry.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.camera.ShapeEditor;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ShapeEffectMenu extends SubEditorPanel {
    private ShapeEditor shapeEditor;
    protected List heartShapes;
    protected List basicShapes;
    protected List coolShapes;
    protected List flowerShapes;
    protected List animalShapes;

    public ShapeEffectMenu(BaseEditorActivity editorActivity, EditorBaseGLView view, ShapeEditor editor) {
        super(editorActivity, view);
        shapeEditor = editor;
        basicShapes = ListFactory.buildTemplateList("basic/", "basic/", 10, 1, false);
        heartShapes = ListFactory.buildTemplateList("hearts/", "hearts/", 10, 1, false);
        coolShapes = ListFactory.buildTemplateList("cool/", "cool/", 10, 1, false);
        flowerShapes = ListFactory.buildTemplateList("flowers/", "flowers/", 10, 1, false);
        animalShapes = ListFactory.buildTemplateList("animals/", "animals/", 10, 1, false);
        // The menu entries are built here in the constructor, once all five groups exist.
        menuItems = createMenus();
    }

    @Override
    protected List createMenus() {
        List menus = new ArrayList();
        // Note 203 is flowers and 204 is cool, unlike the group numbering in randomShape.
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_basic), "thumbs/menus/menu_effect.png", null, 201));
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_heart), "thumbs/menus/menu_effect.png", null, 202));
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_flower), "thumbs/menus/menu_effect.png", null, 203));
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_cool), "thumbs/menus/menu_effect.png", null, 204));
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_animal), "thumbs/menus/menu_effect.png", null, 205));
        return menus;
    }

    public BlendOption randomShape() {
        List group = null;
        // Math.random() is always below 1, so this gives 0 to 4; 4 has no case and takes the
        // flowers group through default.
        int groupIndex = (int) (Math.random() * 5D);
        switch (groupIndex) {
            default:
                group = flowerShapes;
                break;
            case 0:
                group = basicShapes;
                break;
            case 1:
                group = heartShapes;
                break;
            case 2:
                group = coolShapes;
                break;
            case 3:
                group = animalShapes;
                break;
        }
        BlendOption shape = null;
        if (group != null) {
            int count = group.size();
            if (count > 0) {
                // Picks uniformly within the group; for example, group 3 with index 7 is saved as
                // 3007.
                int index = (int) (Math.random() * count);
                shape = (BlendOption) group.get(index);
                // saved id is group * 1000 + index within the group
                PreferenceStore.getInstance().putInt("PREF_SHAPE_ID", index + groupIndex * 1000);
            }
        }
        BlendOption result = shape;
        // Reached only when the chosen group is empty; then no id is saved and the first basic
        // shape is returned.
        if (shape == null) {
            result = (BlendOption) basicShapes.get(0);
        }
        return result;
    }

    public BlendOption getSavedShape() {
        List group = null;
        // With nothing saved the id is 0, which decodes to the first basic shape.
        int savedId = PreferenceStore.getInstance().getInt("PREF_SHAPE_ID", 0);
        // Reverses the encoding in randomShape: 3007 gives group 3 (animals) and index 7; the
        // round trip holds only while each group has fewer than 1000 entries.
        int groupIndex = savedId / 1000;
        int index = savedId % 1000;
        // Group 4, and any other number without a case, maps to flowers, matching randomShape.
        switch (groupIndex) {
            default:
                group = flowerShapes;
                break;
            case 0:
                group = basicShapes;
                break;
            case 1:
                group = heartShapes;
                break;
            case 2:
                group = coolShapes;
                break;
            case 3:
                group = animalShapes;
                break;
        }
        BlendOption shape = null;
        if (group != null) {
            int count = group.size();
            shape = null;
            // An index at or past the group's end leaves shape null, so the first basic shape is
            // returned below.
            if (count > index)
                shape = (BlendOption) group.get(index);
        }
        BlendOption result = shape;
        if (shape == null) {
            result = (BlendOption) basicShapes.get(0);
        }
        return result;
    }

    @Override
    protected void onMenuItemClicked(int position) {
        final BadgeOverlay item = (BadgeOverlay) menuItems.get(position);
        // Sort orders 203 and 204 select flowers and cool; an unknown order leaves currentItems as
        // it was but still opens a sub-menu.
        switch (item.getSortOrder()) {
            default:
                break;
            case 201:
                currentItems = basicShapes;
                break;
            case 202:
                currentItems = heartShapes;
                break;
            case 203:
                currentItems = flowerShapes;
                break;
            case 204:
                currentItems = coolShapes;
                break;
            case 205:
                currentItems = animalShapes;
                break;
        }

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The sort order is passed to showSubMenu; onSubItemSelected applies a shape only
                // when menuMode is one of these same values, 201 to 205.
                showSubMenu(item.getSortOrder());
            }
        };
        hideMainMenu(listener);
    }

    @Override
    protected void onSubItemSelected(int position) {
        // The shape is read from currentItems before the mode check, so position must lie within
        // the group that onMenuItemClicked opened.
        BlendOption shape = (BlendOption)currentItems.get(position);
        selectedIndex = position;
        highlightItem(false);
        switch (menuMode) {
            default:return;
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
                shapeEditor.setShapeOp(shape);
                shapeEditor.applyOperations();
                return;
        }
    }
}
