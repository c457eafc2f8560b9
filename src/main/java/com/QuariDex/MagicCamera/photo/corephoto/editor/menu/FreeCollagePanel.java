/*
 * Background panel for a free-form collage view, covering a frame blend option, a solid colour and
 * a pattern. Colour and pattern share the key PREF_FREE_COLLAGE_BG_COLOR with masked RGB for
 * colours and position plus 0x01000000 for patterns. The frame is held in selectedFrame, its list
 * position is saved under PREF_FREE_COLLAGE_BG_FRAME, and it is applied through setBgOperation.
 * randomizeBackground rolls a new colour or pattern and a new frame, and restoreBackground
 * reapplies the saved colour with the frame held in memory.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CollageEditorGlView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreeCollagePanel
    extends SubEditorPanel {

    protected CollageEditorGlView freeCollageView;
    protected List patterns;
    /**
     * Frame options loaded once at construction; a saved frame index is a position in this list.
     */
    protected List frameOptions;
    /**
     * The frame currently applied; restoreBackground and the frame sub-menu's highlight both read
     * it.
     */
    protected BlendOption selectedFrame;

    public FreeCollagePanel(BaseEditorActivity editorActivity, CollageEditorGlView collageGlView) {
        // createMenus runs inside the superclass constructor, before these fields are set, so it
        // must not use them.
        super(editorActivity, collageGlView);

        this.freeCollageView = collageGlView;
        this.patterns = ListFactory.buildPatternList(0);
        this.frameOptions = ListFactory.loadFrameCategories(activity);

        // This local shadows the inherited selectedIndex field, so only selectedFrame is set here.
        // The saved index, 35 when none is stored, must be a valid position in frameOptions.
        int selectedIndex = PreferenceStore.getInstance().getInt("PREF_FREE_COLLAGE_BG_FRAME", 35);
        this.selectedFrame = (BlendOption)frameOptions.get(selectedIndex);
    }

    @Override
    protected List createMenus() {
        List menu = new ArrayList();
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", null, 2));
        // Codes differ from CollageBorderPanel: here 503 is colour and 502 is pattern.
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_color), "thumbs/menus/menu_color.png", null, 503));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_pattern), "thumbs/menus/menu_pattern.png", null, 502));

        return menu;
    }

    public void randomizeBackground(){
        // Math.random() is below 1, so chance is 0 or 1, each about half the time.
        int chance = (int)(Math.random() * 2);
        int colorRgb;
        if (chance == 1){
            // A position from 0 to patterns.size() - 1.
            int randomPattern = (int)(Math.random() * patterns.size());
            // Same encoding as onSubItemSelected: pattern index plus 0x01000000.
            colorRgb = randomPattern + 0x01000000;
        }
        else {
            Random r = new Random();

            colorRgb = Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
            // Example: argb(255, 16, 32, 48) is 0xFF102030 and becomes 0x00102030 once alpha is
            // removed.
            colorRgb = colorRgb & 0x00FFFFFF;
        }
        // The colour or pattern is saved, but the random frame below is kept only in
        // selectedFrame, not under PREF_FREE_COLLAGE_BG_FRAME.
        PreferenceStore.getInstance().putInt("PREF_FREE_COLLAGE_BG_COLOR", colorRgb);
        freeCollageView.setBackground(colorRgb);

        // With a single category, pickRandom draws uniformly from frameOptions.
        BlendOption option = (BlendOption)pickRandom(new List[]{frameOptions});
        selectedFrame = option;
        freeCollageView.setBgOperation(new BlendOption[]{option});
    }

    public void restoreBackground(){

        // The saved value may be a colour or a pattern code; the frame comes from memory, which
        // after randomizeBackground can differ from the saved frame index.
        int colorRgb = PreferenceStore.getInstance().getInt("PREF_FREE_COLLAGE_BG_COLOR", 16777232);
        freeCollageView.setBackground(colorRgb);
        freeCollageView.setBgOperation(new BlendOption[]{selectedFrame});
    }

    @Override
    protected void onColorChanged(int color) {
        // rid of alpha
        // Alpha is removed for the same reason as in the random colour path: to keep colours apart
        // from the offset pattern range.
        color = color & 0x00FFFFFF;

        PreferenceStore.getInstance().putInt("PREF_FREE_COLLAGE_BG_COLOR", color);
        freeCollageView.setBackground(color);
    }

    @Override
    protected void onMenuItemClicked(int which) {
        BadgeOverlay item = (BadgeOverlay) menuItems.get(which);
        // hideMenu runs for every item, including unknown codes, which return before hideMainMenu.
        hideMenu();

        AnimatorListenerAdapter listener;
        switch (item.getSortOrder()) {
            case 2:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentItems = frameOptions;
                        // Points the highlight at the current frame's position before the sub-menu
                        // opens.
                        selectedIndex = frameOptions.indexOf(selectedFrame);
                        showSubMenu(2);
                    }
                };
                break;
            case 502:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentItems = patterns;
                        showSubMenu(502);
                    }
                };
                break;
            case 503:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The picker is seeded with the stored value, which may be a pattern code
                        // rather than a colour.
                        int currentColor = PreferenceStore.getInstance().getInt("PREF_FREE_COLLAGE_BG_COLOR", 16777232);
                        openColorPicker(currentColor);
                    }
                };
                break;
            default:
                return;
        }
        // All three actions wait for the main menu's hide animation to end before running.
        hideMainMenu(listener);
    }

    @Override
    protected void onSubItemSelected(int which) {
        selectedIndex = which;
        highlightItem(false);

        switch (menuMode){
            case 2:{
                // frame
                BlendOption option = (BlendOption)frameOptions.get(which);
                selectedFrame = option;
                // save
                PreferenceStore.getInstance().putInt("PREF_FREE_COLLAGE_BG_FRAME", which);
                freeCollageView.setBgOperation(new BlendOption[]{option});
                break;
            }
            case 502:{
                // pattern
                which += 0x01000000;
                PreferenceStore.getInstance().putInt("PREF_FREE_COLLAGE_BG_COLOR", which);
                freeCollageView.setBackground(which);
                break;
            }
        }
    }
}
