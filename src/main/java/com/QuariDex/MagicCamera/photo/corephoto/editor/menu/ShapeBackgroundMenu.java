/*
 * Background editor for the shape view, offering a transparency slider, a solid color and a
 * pattern, with the same flow as the collage background menu. Each entry opens only after the main
 * menu's hide animation ends. Color and transparency changes go to PreferenceStore and the
 * ShapeRenderer, followed by a render request. A pattern also becomes the ShapeEditor's background
 * operation before the editor reapplies its operations, while a plain color leaves the ShapeEditor
 * untouched.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.ShapeRenderer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.camera.ShapeEditor;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ShapeBackgroundMenu extends SubEditorPanel {
    protected ShapeEditor shapeEditor;
    protected ShapeRenderer shapeView;
    /**
     * Pattern list built once with argument 2; getPattern and onSubItemSelected both index it by
     * sub-menu position.
     */
    protected List patterns;

    public ShapeBackgroundMenu(BaseEditorActivity editorActivity, ShapeRenderer view, ShapeEditor editor) {
        super(editorActivity,view);
        shapeEditor = editor;
        shapeView = view;
        patterns = ListFactory.buildPatternList(2);
    }

    @Override
    protected List createMenus() {
        List menus = new ArrayList();
        // The transparency entry reuses the border icon.
        menus.add(new BadgeItem(activity.getString(R.string.editor_shape_transparency), "thumbs/menus/menu_border.png", null, 501));
        menus.add(new BadgeItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", null, 503));
        menus.add(new BadgeItem(activity.getString(R.string.editor_common_pattern), "thumbs/menus/menu_pattern.png", null, 502));
        return menus;
    }

    public BlendOption getPattern(int index) {
        int clamped = index;
        // Only the upper bound is clamped: with 10 patterns, index 15 returns entry 9, and a
        // negative index is passed through unchanged.
        if (index >= patterns.size())
            clamped = patterns.size() - 1;
        return (BlendOption)patterns.get(clamped);
    }

    /**
     * Returns the pattern count widened to a double.
     */
    public double getPatternCount() {
        return patterns.size();
    }

    @Override
    protected void onColorChanged(int color) {
        // Stripping alpha keeps plain colors below the 0x1000000 pattern offset: 0xFF00FF00 is
        // saved as 0x00FF00.
        color = 0xffffff & color;
        PreferenceStore.getInstance().putInt("PREF_SHAPE_BG_COLOR", color);
        shapeView.setShapeBgColor(color);
        shapeView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int position) {
        final BadgeOverlay item = (BadgeOverlay)menuItems.get(position);
        hideMenu();
        AnimatorListenerAdapter listener;
        switch (item.getSortOrder()) {
            default:
                return;
            case 501:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The transparency slider shows the renderer's current split value as it
                        // is, without the tenfold scaling used for the collage border width.
                        showSlider(501, R.array.adjustV, new float[]{shapeView.getSplitV()});
                    }
                };
                break;
            case 503:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // -1 is passed to the picker when no background color has been saved.
                        int color = PreferenceStore.getInstance().getInt("PREF_SHAPE_BG_COLOR", -1);
                        openColorPicker(color);
                    }
                };
                break;
            case 502:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        currentItems = patterns;
                        showSubMenu(502);
                    }
                };
                break;
        }
        hideMainMenu(listener);
    }

    @Override
    protected void onSubItemSelected(int position) {
        selectedIndex = position;
        highlightItem(false);
        // Only mode 502 applies anything; in other modes the tap just moves the highlight.
        switch (menuMode) {
            default:return;
            case 502:
                // a pattern is stored as its index offset by 0x1000000, plain colors stay below that
                int color = 0x1000000 + position;
                PreferenceStore.getInstance().putInt("PREF_SHAPE_BG_COLOR", color);
                shapeView.setShapeBgColor(color);
                // Pattern 4, for example, is saved as 0x1000004, set on the renderer and handed to
                // the ShapeEditor, whose operations are then run again with this background.
                shapeEditor.setShapeBgOp((BlendOption)patterns.get(position));
                shapeEditor.applyOperations();
                return;
        }
    }

    @Override
    protected void onSliderChanged(float value) {
        // The slider value is applied and saved without scaling, then a redraw is requested so the
        // new transparency shows.
        shapeView.setSplitV(value);
        PreferenceStore.getInstance().putFloat("PREF_SHAPE_BG_TRANSPARENT", value);
        shapeView.requestRender();
    }
}
