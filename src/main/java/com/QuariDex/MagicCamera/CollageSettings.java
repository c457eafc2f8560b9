package com.QuariDex.MagicCamera;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.QuariDex.MagicCamera.blendereffect.BlenderMainActivity;
import com.QuariDex.MagicCamera.blendereffect.OverlayMainActivity;
import com.QuariDex.MagicCamera.classes.GridCellView;
import com.QuariDex.MagicCamera.classes.OverlayFrame;
import com.QuariDex.MagicCamera.classes.StickerView;

/**
 * State shared by the collage screen, the blender and overlay editors and their text and sticker
 * tools: screen and grid sizes, the style of the current grid, the layers stickers and texts go
 * into, and the screen hosting the text editor.
 */
public class CollageSettings {

    public static int screenWidth, screenHeight;
    public static int frameSize, canvasSize, viewSize, contentSize, maxFrameSize;
    public static int baseSize, gridWidth, gridHeight, canvasWidth;
    public static int selectedRatioIndex = 0;
    /**
     * backgroundImageIndex and borderIndex start at -1, below every valid index of their arrays,
     * while backgroundColorIndex starts on the first palette entry.
     */
    public static int backgroundColorIndex = 0, backgroundImageIndex = -1, borderIndex = -1;
    // Palettes of 256 colours or more hide the corner control of the style tab.
    public static int paletteSize = 0;

    /**
     * borderThickness is a fraction of the grid width: 0.02 on a 1000 px wide grid gives 20 px
     * gaps. cornerRadius is used in pixels, and shadowSize is multiplied by the screen density
     * when cells are drawn.
     */
    public static float borderThickness = 0.02f, cornerRadius = 0f, shadowSize = 0f;
    public static boolean keyboardSuppressed = false;

    /** Palette of the text, shadow and grid background colours. */
    public static int[] colors = buildPalette();
    public static int[] backgroundImageIds = {R.drawable.pattern_0, R.drawable.pattern_1, R.drawable.pattern_2};
    /** Ratio icons in the order 1:1, 3:2, 2:3, 4:3, 3:4, 2:1, 1:2. */
    public static int[] ratioIcons = {R.drawable.ratio_1_1, R.drawable.ratio_3_2, R.drawable.ratio_2_3,
            R.drawable.ratio_4_3, R.drawable.ratio_3_4, R.drawable.ratio_2_1, R.drawable.ratio_1_2};
    /**
     * This stays empty until CollageGridView.setGridNumber sizes it. Cells past its length are
     * drawn as empty cells.
     */
    public static Bitmap[] cellBitmaps = new Bitmap[0];

    /** Font files under assets/fonts/; index 0 is the default typeface in bold. */
    public static String[] fontFiles = {"", "collage_mono.ttf", "collage_mono_oblique.ttf"};
    public static String[] fontNames = {"Default", "Mono", "Oblique"};

    /**
     * StickerView.setActive sets this to the active sticker and clears it when that sticker lets
     * go.
     */
    public static Object activeSelection;
    public static GridCellView currentGrid;
    public static View gridContainer;
    public static ViewGroup stickerContainer;
    public static RelativeLayout textContainer;
    public static OverlayFrame overlayFrame;
    public static StickerView currentTextView;
    public static Fragment textFragment;

    /**
     * StickerView.onTapped asks mainActivity first, then blenderActivity, then overlayActivity. A
     * screen must clear its field when it goes, or taps are sent to a finished screen.
     */
    public static MainActivity mainActivity;
    public static BlenderMainActivity blenderActivity;
    public static OverlayMainActivity overlayActivity;

    private static int[] buildPalette() {
        // 6 fixed colours plus 16 hues in 2 shades each gives 38 entries.
        int[] palette = new int[38];
        palette[0] = Color.WHITE;
        palette[1] = Color.BLACK;
        palette[2] = Color.GRAY;
        palette[3] = Color.LTGRAY;
        palette[4] = Color.DKGRAY;
        palette[5] = Color.rgb(255, 240, 200);
        // Hues in steps of 22.5 degrees, each in a bright and a dark shade.
        for (int i = 0; i < 16; i++) {
            // For example, i = 8 gives a hue of 180 degrees.
            palette[6 + i * 2] = Color.HSVToColor(new float[]{i * 22.5f, 0.9f, 1f});
            palette[7 + i * 2] = Color.HSVToColor(new float[]{i * 22.5f, 1f, 0.5f});
        }
        return palette;
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // 600 dp on the shortest side is the cut-off between phone and tablet.
        return config.smallestScreenWidthDp >= 600;
    }

    /** A round swatch of colors[index], used as the thumb of the colour seek bars. */
    public static Drawable getColorThumb(Resources resources, int index) {
        ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        // 24 dp, for example 72 px at density 3.
        int size = (int) (24 * resources.getDisplayMetrics().density);
        thumb.setIntrinsicWidth(size);
        thumb.setIntrinsicHeight(size);
        thumb.getPaint().setColor(colors[index]);
        return thumb;
    }

    public static void setKeyboardVisible(Context context, View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Forgets the text being edited, so the next text editor starts with a new text. */
    public static void resetTextState() {
        currentTextView = null;
    }

    /** A picked sticker becomes the only active one: the current selection is let go. */
    public static void onStickerPicked() {
        if (activeSelection instanceof StickerView)
            ((StickerView) activeSelection).setActive(false);
        activeSelection = null;
    }
}
