/*
 * Drives the sticker part of the editor's bottom menu in two modes. With no layer selected, it
 * lists one badge per category read from stickers.json. Picking a category swaps in that
 * category's sticker options, and picking an option adds a sticker to the GL view. With a sticker
 * layer selected, showLayerMenu replaces the list with remove, rotate and size actions that change
 * that layer and ask the view to redraw. Badge sort orders carry both meanings: values below the
 * number of categories are category indexes, and 401 to 405 are actions.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.sticker.StickerItem;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sticker submenu
 */
public class StickerMenu extends SubEditorPanel {

    /**
     * One list of sticker options per category from stickers.json, indexed by category position.
     * Menu badges use that position as their sort order, which is how onMenuItemClicked maps a badge
     * back to its group. createMenus builds it, also while the parent constructor runs, so it has no
     * initializer that would clear it afterwards.
     */
    ArrayList<ArrayList<BlendOption>> stickerGroups;

    public StickerMenu(BaseEditorActivity activity, EditorBaseGLView overlayView) {
        super(activity, overlayView);
    }

    /**
     * Builds one badge per category and a fresh stickerGroups in step. Any parse failure is
     * swallowed, so a missing or malformed asset yields an empty menu and leaves whatever groups
     * were added before the failure.
     */
    @Override
    protected List createMenus() {
        List items = new ArrayList();
        stickerGroups = new ArrayList<>();
        try {
            // A failure reading or parsing the asset ends in the catch below, and so does a file
            // without a "category" array, because optJSONArray then returns null and length()
            // throws.
            String jsonData = AppUtils.readAssetFile(activity, "stickers.json");
            JSONObject jsonObj = new JSONObject(jsonData);
            JSONArray categories = jsonObj.optJSONArray("category");
            for (int i = 0; i < categories.length(); i++) {
                ArrayList stickers = new ArrayList();
                JSONObject category = categories.getJSONObject(i);
                JSONArray images = category.getJSONArray("images");
                String[] stickerlist = new String[images.length()];
                for (int j = 0; j < images.length(); j++) {
                    stickerlist[j] = images.getString(j);
                    // Each option is built from its index within the category as a string, "0",
                    // "1" and so on, so every category starts again at "0".
                    StickerItem op = new StickerItem("" + j);
                    stickers.add(op);
                }
                stickerGroups.add(stickers);
                // Every category badge has the same label and icon, so the sort order i is the
                // only thing that tells the categories apart.
                BadgeItem item = new BadgeItem("Stickers", "thumbs/menus/menu_sticker.png", null, i);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public boolean dismissLayer() {
        // The selected layer is cleared only when hideMenu returns false, while menuMode goes back
        // to 0 in both cases.
        boolean dismissed = hideMenu();
        menuMode = 0;
        if (!dismissed) {
            selectedLayer = null;
        }
        return dismissed;
    }

    /**
     * Shows layer related menu
     */
    @Override
    public void showLayerMenu(Layer layer) {
        // A non-null layer swaps the category list for the layer actions 401 to 405; null rebuilds
        // the categories and their groups.
        selectedLayer = layer;
        if (selectedLayer != null) {
            menuItems.clear();
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_action_remove),
                    "thumbs/menus/text_remove.png", null, 401));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_action_rleft),
                    "thumbs/menus/menu_rotate_left.png", null, 405));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_action_rright),
                    "thumbs/menus/menu_rotate_right.png", null, 404));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_action_size),
                    "thumbs/menus/menu_reso.png", null, 403));
        } else {
            menuItems = createMenus();
        }
        currentItems = menuItems;
        renderMenu();
    }


    @Override
    protected void onColorChanged(int newColor) {
        // The color is saved so that action 402 opens the picker at the last chosen color, or at 0
        // when none was saved. The layer must be a StickerOverlay, or the cast throws.
        PreferenceStore.getInstance().putInt("PREF_STICKER_BG_COLOR", newColor);
        ((StickerOverlay) selectedLayer).setColor(newColor);
        overlayView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int selectedMenuId) {
        try {
            // selectedMenuId is a position in menuItems, while the badge's sort order decides what
            // happens.
            final BadgeOverlay badge = (BadgeOverlay) menuItems.get(selectedMenuId);
            hideMenu();
            // Sort orders below the category count are category indexes. This split holds only
            // while there are fewer than 401 categories, since the layer actions start at 401.
            if (badge.getSortOrder() < stickerGroups.size()) {
                // The group is swapped in only after the main menu's hide animation ends, so
                // currentItems changes once the category row is gone.
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            currentItems = stickerGroups.get(badge.getSortOrder());
                            showSubMenu(badge.getSortOrder());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                switch (badge.getSortOrder()) {
                    case 401:
                        // 401 removes the sticker,
                        // then leaves the menu.
                        overlayView.removeSticker(selectedLayer);
                        overlayView.requestRender();
                        activity.onBackPressed();
                        break;
                    case 402:
                        int bgColor = PreferenceStore.getInstance().getInt("PREF_STICKER_BG_COLOR", 0);
                        openColorPicker(bgColor, true);
                        break;
                    case 403:
                        // The slider opens at the inverse of onSliderChanged's mapping, (scale −
                        // 0.5) / 3, so a layer at scale 1.0 starts the slider at about 0.167.
                        showSlider(403, R.array.overlaySize, new float[]{(selectedLayer.getScale() - 0.5f) / 3});
                        break;
                    case 404:
                        // Each tap on 404 adds 0.08 to the rotation and each tap on 405 subtracts
                        // 0.08, so a 405 followed by a 404 returns to the start.
                        float roffset = (float) (selectedLayer.getRotation() + 0.08);
                        selectedLayer.setRotation(roffset);
                        overlayView.requestRender();
                        break;
                    case 405:
                        float loffset = (float) (selectedLayer.getRotation() - 0.08);
                        selectedLayer.setRotation(loffset);
                        overlayView.requestRender();
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a bad cast or a null selectedLayer in an action, is
            // printed and the click is ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onSubItemSelected(int index) {
        BlendOption selectedOption = (BlendOption) currentItems.get(index);
        // The full sticker path is the option's thumbnail path with every "small" replaced by
        // "big", so a path containing stickers/small/ becomes stickers/big/.
        String spath = selectedOption.getThumbPath().replace("small", "big");
        overlayView.addSticker(spath);
        activity.onBackPressed();
        activity.onBackPressed();
    }

    @Override
    protected void onSliderChanged(float newValue) {
        // Slider value v maps linearly to scale 0.5 + 3v, so 0 gives 0.5, 0.5 gives 2.0 and 1
        // gives 3.5. Both axes get the same value, so the sticker keeps its proportions.
        float newScale = 0.5f + newValue * 3.0f;
        selectedLayer.setScaleX(newScale);
        selectedLayer.setScaleY(newScale);
        overlayView.requestRender();
    }
}
