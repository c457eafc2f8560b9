/*
 * Editing panel for a collage view's border and background, offering border width, border radius,
 * a background colour and a background pattern. Width and radius open a slider once the main
 * menu's hide animation ends, and each slider move updates the view and is saved. The pattern
 * sub-menu and the colour picker both write the one key PREF_COLLAGE_BG_COLOR and pass the same
 * value to setBackground. Colours are stored with alpha masked off (at most 0x00FFFFFF), while
 * pattern choices are stored as their position plus 0x01000000, so the two ranges do not overlap.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.LayoutCollageGlView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 边框
 */
public class CollageBorderPanel
    extends SubEditorPanel {

    /**
     * Same object as the superclass's overlayView, kept with its concrete type for the border
     * width and radius calls.
     */
    protected LayoutCollageGlView collageView;
    /**
     * Pattern entries shown in the pattern sub-menu; a selected position in this list is what gets
     * encoded into the background value.
     */
    protected List patterns;

    /**
     * The pattern list is built with texture unit 0.
     */
    public CollageBorderPanel(BaseEditorActivity editorActivity, LayoutCollageGlView collageGlView) {
        // The superclass constructor calls createMenus before the assignments below run, so
        // createMenus must not touch collageView or patterns.
        super(editorActivity, collageGlView);

        this.collageView = collageGlView;
        this.patterns = ListFactory.buildPatternList(0);
    }

    @Override
    protected List createMenus() {
        List menu = new ArrayList();
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_width), "thumbs/menus/menu_border.png", null, 501));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_radius), "thumbs/menus/menu_border.png", null, 502));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", null, 504));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_pattern), "thumbs/menus/menu_pattern.png", null, 503));

        return menu;
    }

    public int getPatternCount() {
        return patterns.size();
    }

    @Override
    protected void onColorChanged(int color) {
        // rid of alpha
        color = color & 0x00FFFFFF;

        // Example: an opaque red 0xFFFF0000 arrives here and is stored and applied as 0x00FF0000.
        PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", color);
        collageView.setBackground(color);
        collageView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int which) {
        BadgeOverlay item = (BadgeOverlay) menuItems.get(which);
        switch (item.getSortOrder()) {
            case 501:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slider is seeded with the width times 10, the inverse of the
                        // division in onSliderChanged: a width of 0.05 shows as 0.5.
                        showSlider(501, R.array.collageBorderWidth, new float[]{collageView.getBorderWidth() * 10.0f});
                    }
                });
                break;
            case 502:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Seeded with the radius divided by 0.2 to match the multiplication in
                        // onSliderChanged: a radius of 0.1 shows as 0.5.
                        showSlider(502, R.array.collageBorderRadius, new float[]{collageView.getBorderRadius() / 0.2f});
                    }
                });
                break;
            case 503:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // currentItems is switched to the pattern list before the sub-menu opens.
                        currentItems = patterns;
                        showSubMenu(503);
                    }
                });
                break;
            case 504:
                // Unlike the other items, the colour picker opens at once instead of after an
                // animation, seeded with the stored background value.
                hideMenu();
                int currentColor = PreferenceStore.getInstance().getInt("PREF_COLLAGE_BG_COLOR", 16777232);
                openColorPicker(currentColor);
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onSubItemSelected(int which) {
        selectedIndex = which;
        highlightItem(false);
        if (menuMode == 503){

            // Only the pattern sub-menu is handled; the position is moved into the pattern range,
            // so position 3 is stored and applied as 0x01000003.
            which += 0x01000000;
            PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", which);
            collageView.setBackground(which);
            collageView.requestRender();
        }

    }

    @Override
    protected void onSliderChanged(float ratio) {
        // Branches on menuMode using the same codes onMenuItemClicked passes to showSlider; any
        // other mode still requests a render.
        switch (menuMode) {
            case 501:
                // Example: a slider value of 0.5 gives a border width of 0.05, which is both
                // applied and saved.
                collageView.setBorderWidth(ratio / 10);
                PreferenceStore.getInstance().putFloat("PREF_COLLAGE_BG_BORDER_WIDTH", ratio / 10);
                break;
            case 502:
                // Example: a slider value of 0.5 gives a radius of 0.1.
                float radius = 0.2f * ratio;
                collageView.setBorderRadius(radius);
                PreferenceStore.getInstance().putFloat("PREF_COLLAGE_BG_BORDER_RADIUS", radius);
                break;
        }
        collageView.requestRender();
    }

}
