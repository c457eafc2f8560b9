/*
 * Drives the menu for a selected text layer. createMenus offers remove, background color, text
 * color, font and size actions, and onMenuItemClicked runs every action except remove only after
 * the main menu's hide animation ends. The color picker reports back through onColorChanged, which
 * uses editingBackground, set by the action that opened the picker, to choose between background
 * and text color. The font list is read once from the assets fonts folder at construction.
 * Choosing a font saves its index and applies it to the layer through the GL view's event queue.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.font.FontOption;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Text submenu
 */
public class TextMenu extends SubEditorPanel {

    /**
     * Font options in the order the assets fonts folder lists them. An index into this list is
     * what PREF_DEFAULT_FONT_INDEX stores.
     */
    private List fonts;

    /**
     * True when the picker was opened for the background (203) and false when it was opened for
     * the text color (204).
     */
    private boolean editingBackground;

    public TextMenu(BaseEditorActivity activity, EditorBaseGLView overlayView) {
        super(activity, overlayView);
        // Assigned only after super returns, so it is not yet set for anything the parent
        // constructor calls. A failure while listing or loading fonts keeps the fonts added so far
        // and is ignored.
        try {
            fonts = new ArrayList();
            for (String fontPath : activity.getAssets().list("fonts")) {
                fonts.add(new FontOption(fontPath, activity));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected List createMenus() {
        List items = new ArrayList();
        // Sort orders 202 to 206 are the action ids that onMenuItemClicked switches on.
        BadgeItem rm = new BadgeItem(activity.getString(R.string.editor_action_remove),
                "thumbs/menus/text_remove.png", null, 202);
        items.add(rm);
        BadgeItem bg = new BadgeItem(activity.getString(R.string.editor_common_bg),
                "thumbs/menus/text_color.png", null, 203);
        items.add(bg);
        BadgeItem color = new BadgeItem(activity.getString(R.string.editor_common_color),
                "thumbs/menus/text_color.png", null, 204);
        items.add(color);
        BadgeItem font = new BadgeItem(activity.getString(R.string.editor_text_font),
                "thumbs/menus/text_font.png", null, 205);
        items.add(font);
        BadgeItem size = new BadgeItem(activity.getString(R.string.editor_action_size),
                "thumbs/menus/text_size.png", null, 206);
        items.add(size);
        return items;
    }

    protected void applyFont(final String selectedFont) {
        // The font change is queued on the view instead of run here. selectedLayer is read when
        // the runnable runs, so the change goes to whatever layer is selected at that moment.
        overlayView.queueEvent(new Runnable() {
            @Override
            public void run() {
                overlayView.setTextOverlay((TextOverlay) selectedLayer, selectedFont);
                overlayView.requestRender();
            }
        });
    }

    @Override
    protected void onColorChanged(int newColor) {
        if (editingBackground) {
            PreferenceStore.getInstance().putInt("PREF_TEXT_BG_COLOR", newColor);
            ((TextOverlay) selectedLayer).setColor(newColor);
        } else {
            PreferenceStore.getInstance().putInt("PREF_TEXT_COLOR", newColor);
            ((TextOverlay) selectedLayer).setTextColor(newColor);
        }
        overlayView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int selectedMenuId) {
        BadgeOverlay badge = (BadgeOverlay) menuItems.get(selectedMenuId);
        switch (badge.getSortOrder()) {
            case 201:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 201 opens the text editor, filled with the layer's current text.
                        showTextEditor(((TextOverlay) selectedLayer).getText());
                    }
                });
                break;
            case 202:
                hideMenu();
                // 202 removes the text.
                overlayView.removeText(selectedLayer);
                overlayView.requestRender();
                activity.onBackPressed();
                break;
            case 203:
                // The flag is set before the picker opens, so the first onColorChanged already
                // goes to the background. The saved background color defaults to 0, while the text
                // color below defaults to white.
                editingBackground = true;
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int bgColor = PreferenceStore.getInstance().getInt("PREF_TEXT_BG_COLOR", 0);
                        openColorPicker(bgColor, true);
                    }
                });
                break;
            case 204:
                editingBackground = false;
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int color = PreferenceStore.getInstance().getInt("PREF_TEXT_COLOR", Color.WHITE);
                        openColorPicker(color);
                    }
                });
                break;
            case 205:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // currentItems points at the font list before showSubMenu, so the index
                        // that onSubItemSelected receives refers to fonts.
                        currentItems = fonts;
                        showSubMenu(205);
                    }
                });
                break;
            case 206:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This is onSliderChanged's mapping inverted, so a layer at scale 2.0
                        // starts the slider at 0.5.
                        showSlider(206, R.array.overlaySize, new float[] { (selectedLayer.getScale() - 0.5f) / 3 });
                    }
                });
                break;
        }
    }

    @Override
    protected void onSubItemSelected(int index) {
        BlendOption selectedOption = (BlendOption) currentItems.get(index);
        // A pick changes the layer only in font mode; in any other mode the item is just marked as
        // selected.
        if (menuMode == 205) {
            String selectedFont = ((FontOption) selectedOption).getFontName();
            PreferenceStore.getInstance().putInt("PREF_DEFAULT_FONT_INDEX", index);
            applyFont(selectedFont);
        }
        selectedIndex = index;
        highlightItem(false);
    }

    @Override
    protected void onSliderChanged(float newValue) {
        // Scale is 0.5 + 3 × the slider value, so 0.25 gives 1.25, and it is applied to both axes.
        float newScale = 0.5f + newValue * 3.0f;
        selectedLayer.setScaleX(newScale);
        selectedLayer.setScaleY(newScale);
        overlayView.requestRender();
    }

    @Override
    protected void onTextChanged(String text) {
        ((TextOverlay) selectedLayer).setText(text);
        overlayView.requestRender();
    }
}
