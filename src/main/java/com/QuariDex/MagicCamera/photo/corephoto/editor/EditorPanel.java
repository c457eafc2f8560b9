/*
 * Builds the editor's bar and panels in code. renderMenu turns currentItems into a strip of
 * tappable cells in menuLayout, adds a back button while menuMode is nonzero or a sub-menu shows,
 * and routes each tap according to subMenuShown. The slider, palette, option list and footer
 * panels go one at a time into operationsLayout, tracked by contentView, and hideMenu removes them
 * and restores menuItems. Results reach subclasses only through the empty on... hooks. menuMode
 * holds the id of the open sub-menu or panel, with 0 meaning the root.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Common menu engine of the editor panels and camera controls: a strip of thumbnails in the menu
 * bar (the root menu or a sub-menu), and content panels above it (options list, sliders, colour
 * picker, half-effect footer). Subclasses fill the lists and react through the hooks.
 */
public class EditorPanel {

    /**
     * Sixteen opaque swatches, laid out in PALETTE.length / 2 = 8 columns, which makes two rows.
     */
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF607D8B};

    /**
     * Context for every view, inflater and resource lookup.
     */
    protected BaseEditorActivity activity;

    /**
     * renderMenu does nothing while this is null.
     */
    protected ViewGroup menuLayout;
    /**
     * Holds the content panels; showListMenu and showContent add to it without a null check, so it
     * must be set first.
     */
    protected ViewGroup operationsLayout;
    protected ViewGroup centerLayout;
    /**
     * Both are rebuilt by every renderMenu and nulled first, so highlightItem skips its work when
     * no strip exists.
     */
    protected HorizontalScrollView scrollView;
    protected LinearLayout itemContainer;
    /**
     * The one panel on screen; a non-null value counts as an open menu in hideMenu.
     */
    protected View contentView;
    /**
     * One checkbox reused on every showListMenu call; it is detached from its old parent before it
     * is added again.
     */
    protected View footerView;
    protected Drawable panelBackground;
    /**
     * Shared by every panel: full width and wrapped height.
     */
    protected LinearLayout.LayoutParams contentParams;

    /**
     * Raw list behind the root strip; BlendOption items show a thumbnail and a name, and any other
     * item shows its String.valueOf text.
     */
    protected List menuItems;
    /**
     * What renderMenu draws; hideMenu resets it to menuItems.
     */
    protected List currentItems;
    /**
     * -1 highlights nothing, and getChildAt(-1) returns null, so no scroll happens.
     */
    protected int selectedIndex = -1;
    protected int menuMode;
    /**
     * Titles shown by openMenu; they must be non-null before it runs.
     */
    protected String[] menuTitles;
    /**
     * Adapter of the most recent showOptionsMenu list.
     */
    protected BaseAdapter optionAdapter;

    /**
     * When set, the default createContentView returns the footer checkbox.
     */
    protected boolean useSubMenu;
    /**
     * Copied into the footer checkbox each time showListMenu runs.
     */
    protected boolean halfEffect;
    protected boolean captureRequested;
    protected boolean menuDirty;
    protected boolean textEnabled;
    /**
     * Sizes in dp; half the padding goes on each side of a cell, so 16 gives 8 on each side.
     */
    protected int iconSize = 60;
    protected int iconPadding = 16;
    /**
     * Decides where strip taps go; it is read when a tap happens, not when the strip is built.
     */
    private boolean subMenuShown;

    /**
     * Kept as a field so showListMenu can detach it while syncing the checkbox and then reattach
     * the same instance.
     */
    private final CompoundButton.OnCheckedChangeListener footerListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHalfEffect(isChecked);
        }
    };

    /**
     * The footer is built once here and reused for the whole life of the panel.
     */
    public EditorPanel(BaseEditorActivity a) {
        activity = a;
        panelBackground = new ColorDrawable(0xCC222222);
        contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CheckBox footer = new CheckBox(a);
        footer.setText(R.string.editor_half_effect);
        footer.setTextColor(Color.WHITE);
        footer.setOnCheckedChangeListener(footerListener);
        footerView = footer;
    }

    /**
     * Resource id of the bar colour; subclasses override it to recolour the strip.
     */
    protected int getActionBarColor() {
        return R.color.Col_top;
    }

    /**
     * Rebuilds the strip from currentItems; a tap goes to onMenuItemClicked in the root menu and to
     * onSubItemSelected in a sub-menu.
     */
    protected void renderMenu() {
        if (menuLayout == null) {
            return;
        }
        // Old cells and references are cleared first, so a null currentItems leaves an empty bar.
        menuLayout.removeAllViews();
        scrollView = null;
        itemContainer = null;
        if (currentItems == null) {
            return;
        }
        menuLayout.setBackgroundColor(activity.getResources().getColor(getActionBarColor()));
        // Any nonzero mode or open sub-menu gets a back button that calls hideMenu.
        if (menuMode != 0 || subMenuShown) {
            ImageButton back = new ImageButton(activity);
            back.setImageResource(android.R.drawable.ic_menu_revert);
            back.setBackgroundColor(Color.TRANSPARENT);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenu();
                }
            });
            menuLayout.addView(back);
        }
        scrollView = new HorizontalScrollView(activity);
        itemContainer = new LinearLayout(activity);
        scrollView.addView(itemContainer);
        menuLayout.addView(scrollView);

        // iconSize and iconPadding are converted through MediaHelper.dpToPx once per render, not
        // once per cell.
        int size = MediaHelper.dpToPx(activity, iconSize);
        int pad = MediaHelper.dpToPx(activity, iconPadding) / 2;
        for (int i = 0; i < currentItems.size(); i++) {
            Object item = currentItems.get(i);
            View cell = activity.getLayoutInflater().inflate(R.layout.part_operation, itemContainer, false);
            ImageView iv = (ImageView) cell.findViewById(R.id.operation_iv);
            TextView tv = (TextView) cell.findViewById(R.id.operation_tv);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            cell.setPadding(pad, pad, pad, pad);
            // A built thumbnail takes priority over the asset: CollageLayout draws its own, while
            // EffectItem returns null and is loaded from its thumb path.
            if (item instanceof BlendOption) {
                BlendOption option = (BlendOption) item;
                Bitmap thumb = option.getThumbnail();
                if (thumb == null && option.getThumbPath() != null) {
                    thumb = MediaHelper.getInstance().loadAssetBitmap(option.getThumbPath());
                }
                iv.setImageBitmap(thumb);
                tv.setText(option.getName());
            } else {
                tv.setText(String.valueOf(item));
            }
            // Copied into a final local because the listener captures it.
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subMenuShown) {
                        onMenuItemClicked(position);
                    } else {
                        onSubItemSelected(position);
                    }
                }
            });
            itemContainer.addView(cell);
        }
        // Re-applies the selection colour without scrolling.
        highlightItem(false);
    }

    /**
     * Fades the strip out, then calls the listener, which usually opens a sub-menu.
     */
    protected void hideMainMenu(Animator.AnimatorListener l) {
        // Fades menuLayout to alpha 0 over 150 ms; it stays invisible until showSubMenu fades it
        // back in or hideMenu resets its alpha.
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "alpha", 1f, 0f);
        animator.setDuration(150);
        if (l != null) {
            animator.addListener(l);
        }
        animator.start();
    }

    protected void showSubMenu(int id) {
        // The mode and flag are set before renderMenu so that it adds the back button and routes
        // taps to onSubItemSelected. The strip shows whatever currentItems holds, so callers must
        // swap the sub-menu list in first.
        removeContentView();
        menuMode = id;
        subMenuShown = true;
        renderMenu();
        highlightItem(true);
        ObjectAnimator.ofFloat(menuLayout, "alpha", 0f, 1f).setDuration(150).start();
    }

    protected void showListMenu(int id) {
        showSubMenu(id);
        CheckBox footer = (CheckBox) footerView;
        // The listener is removed while the saved state is restored, so setChecked does not call
        // setHalfEffect.
        footer.setOnCheckedChangeListener(null);
        footer.setChecked(halfEffect);
        footer.setOnCheckedChangeListener(footerListener);
        // A view can have only one parent, and addView would throw if the footer were still
        // attached elsewhere.
        if (footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        View content = createContentView(operationsLayout);
        if (content != null) {
            // Only the footer receives the panel background; other content keeps its own.
            if (content == footerView) {
                footerView.setBackgroundDrawable(panelBackground);
            }
            operationsLayout.addView(content, contentParams);
            // Recorded so removeContentView and hideMenu can take it down later.
            contentView = content;
        }
    }

    protected View createContentView(View parent) {
        return useSubMenu ? footerView : null;
    }

    /**
     * The footer listener calls this whenever the user toggles the checkbox.
     */
    protected void setHalfEffect(boolean v) {
        halfEffect = v;
    }

    protected void highlightItem(boolean scroll) {
        if (itemContainer == null) {
            return;
        }
        // Every child is recoloured, which clears any previous highlight.
        int highlight = activity.getResources().getColor(R.color.gallery_color);
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setBackgroundColor(i == selectedIndex ? highlight : Color.TRANSPARENT);
        }
        final View selected = itemContainer.getChildAt(selectedIndex);
        if (scroll && selected != null) {
            // Posted so the scroll runs after layout, when getLeft is known; scrollView is checked
            // again because a later render may have nulled it.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.scrollTo(selected.getLeft(), 0);
                    }
                }
            });
        }
    }

    /**
     * Closes an open sub-menu or panel and shows the root menu again; returns whether one was open.
     */
    public boolean hideMenu() {
        // Computed before removeContentView runs, because that call clears contentView.
        boolean open = menuMode != 0 || contentView != null || subMenuShown;
        removeContentView();
        if (!open) {
            return false;
        }
        menuMode = 0;
        subMenuShown = false;
        // Without a root list, the bar is left empty.
        if (menuItems != null) {
            currentItems = menuItems;
            renderMenu();
        } else if (menuLayout != null) {
            menuLayout.removeAllViews();
        }
        if (menuLayout != null) {
            // Undoes a fade from hideMainMenu.
            menuLayout.setAlpha(1f);
        }
        return true;
    }

    private void removeContentView() {
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentView = null;
        }
    }

    /**
     * Replaces the current panel, so only one panel is on screen at a time.
     */
    private void showContent(View content) {
        removeContentView();
        content.setBackgroundDrawable(panelBackground);
        operationsLayout.addView(content, contentParams);
        contentView = content;
    }

    protected void onMenuItemClicked(int pos) {
    }

    protected void onSubItemSelected(int pos) {
    }

    protected void onMenuScrolled(int pos) {
    }

    /**
     * One 0..100 SeekBar per value (0..1), titled from the string array.
     */
    protected void showSlider(int id, int labelsArrayRes, float[] values) {
        // menuMode takes the slider id. Labels beyond the number of values are ignored, and values
        // beyond the labels get untitled bars.
        menuMode = id;
        String[] labels = activity.getResources().getStringArray(labelsArrayRes);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < values.length; i++) {
            if (i < labels.length) {
                TextView title = new TextView(activity);
                title.setText(labels[i]);
                title.setTextColor(Color.WHITE);
                panel.addView(title);
            }
            SeekBar bar = new SeekBar(activity);
            bar.setMax(100);
            // Set before the listener is attached, so no initial onSliderChanged call fires; 0.375
            // becomes progress 37 and is reported back as 0.37.
            bar.setProgress((int) (values[i] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSliderChanged(progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            panel.addView(bar, contentParams);
        }
        showContent(panel);
    }

    protected void onSliderChanged(float value) {
    }

    protected void openColorPicker(int color) {
        openColorPicker(color, false);
    }

    /**
     * A palette grid, with an opacity SeekBar when withAlpha is set.
     */
    protected void openColorPicker(int color, boolean withAlpha) {
        // A one-element array lets the anonymous listeners update the colour they share.
        final int[] current = {color};
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(PALETTE.length / 2);
        int cell = MediaHelper.dpToPx(activity, 32);
        for (final int c : PALETTE) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = cell;
            lp.setMargins(4, 4, 4, 4);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the current alpha and takes the swatch's rgb: 0x80123456 with swatch
                    // 0xFFF44336 gives 0x80F44336.
                    current[0] = (current[0] & 0xFF000000) | (c & 0x00FFFFFF);
                    onColorChanged(current[0]);
                }
            });
            grid.addView(swatch, lp);
        }
        panel.addView(grid);
        if (withAlpha) {
            SeekBar alpha = new SeekBar(activity);
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Replaces only the alpha byte: progress 128 gives 0x80 and the rgb is kept.
                    current[0] = (progress << 24) | (current[0] & 0x00FFFFFF);
                    onColorChanged(current[0]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            panel.addView(alpha, contentParams);
        } else {
            // Without the opacity bar the colour is forced opaque, so swatch picks are opaque as
            // well.
            current[0] |= 0xFF000000;
        }
        showContent(panel);
    }

    protected void onColorChanged(int color) {
    }

    protected void showTextEditor(String initial) {
        final EditText input = new EditText(activity);
        input.setText(initial);
        // Only OK calls onTextChanged; cancel just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onTextChanged(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected void onTextChanged(String text) {
    }

    protected void showHint(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single-choice text list with the current value checked; a tap calls onOptionSelected.
     */
    protected void showOptionsMenu(List<String> items, String currentValue, String title) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            panel.addView(titleView);
        }
        ListView list = new ListView(activity);
        optionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, items);
        list.setAdapter(optionAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A null or absent current value leaves nothing checked.
        if (currentValue != null && items.indexOf(currentValue) >= 0) {
            list.setItemChecked(items.indexOf(currentValue), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the items list as it was passed in.
                onOptionSelected(position);
            }
        });
        panel.addView(list, contentParams);
        showContent(panel);
    }

    protected void onOptionSelected(int pos) {
    }

    protected void openMenu(int id) {
        // Lists menuTitles with no preselected item and no title.
        menuMode = id;
        showOptionsMenu(Arrays.asList(menuTitles), null, null);
    }
}
