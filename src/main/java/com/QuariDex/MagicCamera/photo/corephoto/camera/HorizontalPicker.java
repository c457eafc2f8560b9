/*
 * Shows the effect list as a horizontal strip, marking the chosen item with a background colour
 * and, when asked, scrolling it to the middle of the screen. Clicking an item or randomizing
 * updates selectedEffect and selectedIndex, redraws the highlight and passes that single effect to
 * overlayView.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.graphics.Point;
import android.view.Display;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;

import java.util.List;

public class HorizontalPicker extends PhotoEditorBase {

    public HorizontalPicker(BaseEditorActivity baseEditorActivity) {
        super(baseEditorActivity);
    }

    /**
     * Clears the background of the first currentItems.size() children, then colours the child at
     * selectedIndex; a missing child, such as index -1, is skipped because getChildAt returns
     * null.
     */
    @Override
    protected void highlightItem(boolean scroll) {

        if (itemContainer == null) {
            return;
        }

        for (int i = 0; i < currentItems.size(); i++) {
            View view = itemContainer.getChildAt(i);

            if (view != null) {
                view.setBackgroundColor(0);
            }
        }

        View selectedView = itemContainer.getChildAt(selectedIndex);

        if (selectedView != null) {
            if (scroll) {
                int toX = selectedView.getLeft();
                int toY = selectedView.getTop();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Center the selected item horizontally on screen
                toX -= (size.x - selectedView.getWidth()) / 2;

                // Example: on a 1080 px screen, a 200 px item at left 500 gives toX = 500 - (1080
                // - 200) / 2 = 60.
                scrollView.scrollTo(toX, toY);
            }

            selectedView.setBackgroundColor(activity.getResources().getColor(R.color.gallery_color));
        }
    }

    @Override
    protected List createMenus() {
        currentItems = effectOps;
        return ListFactory.buildEffectList(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        List list = createMenus();

        // Drops the sticker entry that PhotoEditorBase.onStart inserted before the last effect.
        if (menuItems.size() > list.size()) {
            menuItems.remove(list.size() - 1);
        }
    }

    @Override
    public void randomizeEffects() {
        super.randomizeEffects();
        // indexOf gives -1 when the randomized effect is not in effectOps, and then nothing is
        // highlighted.
        selectedIndex = effectOps.indexOf(selectedEffect);
        highlightItem(true);
    }

    @Override
    protected void applyOperations() {
        overlayView.setOperation(new BlendOption[]{
                selectedEffect
        });
    }

    @Override
    protected void onMenuItemClicked(int index) {
        // Indices past the end of the effect list are ignored.
        if (index < effectOps.size()) {
            selectedEffect = (BlendOption) effectOps.get(index);
            selectedIndex = index;
            highlightItem(false);
            applyOperations();
        }
    }
}
