/*
 * Background editor for the collage view, offering three entries: border width, solid color and
 * pattern. Tapping an entry hides the sub-menu and then the main menu, and the chosen slider,
 * color picker or pattern list appears only when that hide animation ends. Each choice is written
 * to PreferenceStore and pushed to the CollageGLView in the same call, so the saved value and the
 * on-screen background stay in step. Color and pattern share one preference key and are told apart
 * by the 0x1000000 offset.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CollageGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class CollageBackgroundMenu extends SubEditorPanel {
    protected CollageGLView collageView;
    /**
     * Pattern choices built once in the constructor; a sub-menu position in mode 502 is treated as
     * an index into this list.
     */
    protected List patterns;

    public CollageBackgroundMenu(BaseEditorActivity editorActivity, CollageGLView view) {
        super(editorActivity,view);
        collageView = view;
        patterns = ListFactory.buildPatternList(0);
    }

    @Override
    protected List createMenus() {
        List menus = new ArrayList();
        // The numbers 501, 502 and 503 are the sort orders that onMenuItemClicked switches on; the
        // order of entries in this list does not affect that handler.
        menus.add(new BadgeItem(activity.getString(R.string.editor_common_width), "thumbs/menus/menu_border.png", null, 501));
        menus.add(new BadgeItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", null, 503));
        menus.add(new BadgeItem(activity.getString(R.string.editor_common_pattern), "thumbs/menus/menu_pattern.png", null, 502));
        return menus;
    }

    public int getPatternCount() {
        return patterns.size();
    }

    @Override
    protected void onColorChanged(int color) {
        // Dropping the alpha byte keeps every solid color below 0x1000000, so it cannot be
        // mistaken for a pattern: 0xFF336699 is stored as 0x336699.
        color = 0xffffff & color;
        PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", color);
        collageView.setBackground(color);
    }

    @Override
    protected void onMenuItemClicked(int position) {
        final BadgeOverlay item = (BadgeOverlay) menuItems.get(position);
        hideMenu();
        AnimatorListenerAdapter listener;
        // The chosen editor opens only from the listener passed to hideMainMenu, so it appears
        // after the main menu has animated away; an unknown sort order returns before the main
        // menu is hidden.
        switch (item.getSortOrder()) {
            default:return;
            case 501:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The slider works in tenths of the border width, so a width of 0.4 is
                        // shown as 4; onSliderChanged divides by 10 to undo this.
                        showSlider(501, R.array.collageBorderWidth, new float[]{10f * collageView.getBorderWidth()});
                    }
                };break;
            case 502:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // currentItems is pointed at the patterns before the sub-menu opens in
                        // mode 502, the only mode onSubItemSelected acts on.
                        currentItems = patterns;
                        showSubMenu(502);
                    }
                };break;
            case 503:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Presets the picker with the last saved background value, or a fixed
                        // default when none has been stored.
                        int color = PreferenceStore.getInstance().getInt("PREF_COLLAGE_BG_COLOR",
                                16777232);
                        openColorPicker(color);
                    }
                };break;
        }
        hideMainMenu(listener);
    }

    @Override
    protected void onSubItemSelected(int position) {
        selectedIndex = position;
        highlightItem(false);
        // Only mode 502 changes the background; in any other mode a tap just updates the selection
        // and highlight.
        switch (menuMode) {
            default:return;
            case 502:
                // a pattern is stored as its index offset by 0x1000000, plain colors stay below that
                int color = position + 0x1000000;
                PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", color);
                collageView.setBackground(color);
                return;
        }
    }

    @Override
    protected void onSliderChanged(float value) {
        // Example: a slider value of 4 saves and applies a border width of 0.4.
        PreferenceStore.getInstance().putFloat("PREF_COLLAGE_BG_BORDER_WIDTH", value / 10f);
        collageView.setBorderWidth(value / 10f);
    }
}
