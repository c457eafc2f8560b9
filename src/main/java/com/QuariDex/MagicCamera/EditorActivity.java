/*
 * Drives a photo editor: an image arrives from an intent extra, the camera or the gallery,
 * setWorkingBitmap fits it into a centred box, and then one tool at a time changes it. Opening a
 * tool snapshots the displayed image with viewToBitmap, swaps panels through openPanels and sets
 * editState to 2. Apply, Cancel and Back in that state all end in restoreMenu, which keeps or
 * drops the tool's output in editorImage and brings the main menu back. The flags toolIdle,
 * clickReady and menuEnabled stop clicks from overlapping while a tool is open, and SaveImageTask
 * writes the result to external storage for saving or sharing.
 */
package com.QuariDex.MagicCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.editor.adapters.ColorAdapter;
import app.editor.adapters.EffectAdapter;
import app.editor.adapters.FontAdapter;
import app.editor.adapters.StickerAdapter;
import app.editor.gallery.GalleryImageList;

import com.all.Custom.CustomSeekBar;
import com.all.Custom.DrawingView;
import com.all.Custom.FilterAdjuster;
import com.all.Custom.HorizontalListView;
import com.all.Custom.ImageRotate;
import com.all.Custom.ImageTouchListener;
import com.all.Custom.MosaicView;
import com.all.Custom.StickerView;
import com.all.Custom.TextSticker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * The activity is also the listener for gpuSeekBar, through onProgressChanged and
 * onStopTrackingTouch below, and the touch listener for the main menu entries and the small flip,
 * rotate and text style buttons. Most state lives in package-private fields that the listeners
 * built in the constructor read and write. Those listeners only run after onCreate has bound the
 * view fields.
 */
public class EditorActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * captureRequestCode and pickRequestCode tell the camera result apart from the gallery result
     * in onActivityResult, so the two values must stay different.
     */
    private static int captureRequestCode = 25;
    private static int pickRequestCode = 1456;
    LinearLayout borderMenu;
    ImageView addTextButton;
    String[] hairNames;
    LinearLayout blurMenu;
    ImageView colorTextButton;
    String[] menuFrameIcons;
    private GPUImageFilter mGpuFilter;
    LinearLayout mosaicMenu;
    ImageView adjustTextButton;
    String[] frameNames;
    private FilterAdjuster mFilterAdjuster;
    LinearLayout stickerMenu;
    ImageView gravityLeftButton;
    String[] lightNames;
    LinearLayout textMenu;
    ImageView gravityRightButton;
    String[] stickerCat1Files;
    LinearLayout brushMenu;
    ImageView gravityCenterButton;
    String[] stickerCat2Files;
    LinearLayout effectSubMenu;
    ImageView textSimpleButton;
    String[] stickerCat3Files;
    LinearLayout stickerTextMenu;
    ImageView textShadowButton;
    String[] stickerCat4Files;
    RelativeLayout applyCancelLayout;
    ImageView textBorderButton;
    String[] stickerCat5Files;
    RelativeLayout topMenu;
    ImageView textBoldButton;
    String[] stickerCat6Files;
    HorizontalScrollView mainMenu;
    ImageView textItalicButton;
    String[] fontNames;
    LinearLayout squareRatioTool;
    ImageView eraseButton;
    LinearLayout freeformRatioTool;
    ImageView blurPreview;
    LinearLayout ratio32Tool;
    ImageView blurButton;
    LinearLayout ratio46Tool;
    ImageView fillBackButton;
    LinearLayout ratio57Tool;
    ImageView frameOverlay;
    LinearLayout ratio810Tool;
    ImageView lightOverlay;
    LinearLayout ratio169Tool;
    ImageView editorImage;
    LinearLayout cropTools;
    ImageButton saveButton;
    /**
     * Set when the brush tool opens; the drawing state itself lives in drawingView.
     */
    boolean brushActive;
    LinearLayout rotateTools;
    ImageButton backButton;
    LinearLayout seekTools;
    ImageButton shareButton;
    LinearLayout filterTools;
    CropImageView cropImageView;
    LinearLayout applyButton;
    ImageRotate rotateImageView;
    LinearLayout cancelButton;
    GPUImageView gpuImageView;
    /**
     * True when the launching intent carried a "Camera" extra; the posted runnable in onCreate
     * then uses the loaded image itself as the gallery button thumbnail and clears the flag.
     */
    boolean cameraResultPending;
    LinearLayout stickerTools;
    DrawingView drawingView;
    EffectAdapter effectAdapter;
    LinearLayout textTools;
    MosaicView mosaicView;
    FontAdapter fontAdapter;
    LinearLayout drawTools;
    /**
     * The tool button that currently has the highlight background; selectTool replaces it and the
     * listeners compare against it so that re-clicking the same button does not redo the
     * highlight.
     */
    View activeTool;
    StickerAdapter stickerAdapter;
    LinearLayout textAlignTools;
    GalleryImageList images;
    ColorAdapter colorAdapter;
    RelativeLayout resizeLayout;
    /**
     * The image the current tool works from. Most tools replace it with a screen-sized snapshot of
     * editorImage when they open, and cancelled crop, filter and rotate restore from it.
     */
    Bitmap currentBitmap;
    List<String> effectItems;
    RelativeLayout mainLayout;
    CustomSeekBar rotateSeekBar;
    RelativeLayout stickerAreaLayout;
    SeekBar gpuSeekBar;
    RelativeLayout clipartLayout;
    SeekBar effectAdjustSeekBar;
    RelativeLayout eraseLayout;
    SeekBar transparentSeekBar;
    ImageView galleryButton;
    SeekBar blurSeekBar;
    ImageView cameraButton;
    SeekBar drawSeekBar;
    ImageView flipHorButton;
    HorizontalListView effectList;
    ImageView flipVerButton;
    HorizontalListView textList;
    ImageView rotateRightButton;
    HorizontalListView colorList;
    ImageView rotateLeftButton;
    GridView stickerGrid;
    ImageView animalButton;
    /**
     * Id of the main-menu entry that opened the current tool, such as R.id.subcrop; restoreMenu
     * switches on it to know which panels to close and which output to keep.
     */
    int lastToolId;
    ImageView chuckButton;
    ImageView emotionButton;
    ImageView flowerButton;
    /**
     * View id looked up with findViewById to find the selected text or sticker. Sticker and text
     * views get ids from itemIdCounter; a layout's or a category button's id is stored instead to
     * mean that no such item is selected, because the instanceof checks then fail.
     */
    int selectedItemId;
    ImageView glassesButton;
    /**
     * Last id handed out to a sticker or text view; incremented before each new view, reduced when
     * clearClipartSelection removes an empty text, and reset to 0 when the sticker or text tool
     * closes.
     */
    int itemIdCounter;
    ImageView heartButton;
    /**
     * Index into fontNames of the font last chosen for text; the bold and italic buttons rebuild
     * the typeface from it.
     */
    int selectedTextFontIndex;
    /**
     * File the camera app is asked to write into; onActivityResult decodes it after a successful
     * capture.
     */
    File cameraTempFile;
    /**
     * The sticker category button that is highlighted; the category listener skips work when the
     * same button is pressed again.
     */
    ImageView selectedCategoryView;
    private InterstitialAd interstitialAd;
    ImageView drawLineButton;
    private FrameLayout adContainerView;
    ImageView drawDashButton;
    /**
     * baseWidth and baseHeight are the size in pixels of the box the image is fitted into by
     * setWorkingBitmap; refreshCropView, refreshGpuView and BlurTask reuse them.
     */
    int baseHeight;
    private AdView adView;
    ImageView drawEmbossButton;
    int baseWidth;
    LinearLayout rotateMenu;
    ImageView drawBlurButton;
    String filterTypeKey;
    LinearLayout cropMenu;
    ImageView cropToolButton;
    String[] filterNames;
    LinearLayout filterMenu;
    ImageView cropDoneButton;
    String[] stickerCategories;
    /**
     * Offset added to gpuSeekBar progress before it reaches the filter adjuster in
     * onProgressChanged.
     */
    int filterBaseProgress = 0;
    // -1: nothing open, 1: main menu open, 2: a tool is being edited
    int editState = -1;
    /**
     * Number of text views created in this text session; when the close listener brings it back to
     * 0 the colour and adjust buttons are disabled again.
     */
    int textItemCount = 0;
    /**
     * Colour given to newly created text and last picked from the colour list; reset to black each
     * time the text tool opens.
     */
    int textColor = Color.BLACK;
    /**
     * Packed colour ints shown by ColorAdapter; the colour list click handler indexes this same
     * array by list position for the brush colour, so the adapter and this array must stay in the
     * same order.
     */
    int[] colorPalette = {-3323318, -3381658, -4432552, -44215, -172461, -164754, -148300, -37302, -24439, -1409443, -4954291,
            -5936817, -35528, -32951, -2255755, -32189, -23436, -6323856, -3304075, -1061448, -2717095, -2184568,
            -350356, -12373, -17016, -140875, -23741, -1057851, -18861, -1587561, -7702179, -333899, -12472, -202621,
            -989039, -1250626, -4540308, -103, -3808380, -5051299, -7886485, -5708640, -14812908, -8978566, -9589119,
            -6298945, -14898056, -12865393, -14888030, -15237011, -15368072, -14692661, -12498356, -15098179, -14898743,
            -6631701, -15054730, -15108910, -13931324, -14715394, -3813146, -5195834, -10651957, -6115888, -6841686,
            -5394986, -9214275, -9157944, -8891991, -6454854, -7180626, -3300130, -7384931, -3971899, -232195, -7453307,
            -57906, -1660713, -4176753, -9547424, -2276206, -48220, -629585, -17191, -568428, -21812, -1890965, -141340,
            -3524761, -2204285, -556895, -3655590, -1171379, -46740, -1075030, -234363, -251833, -25686, -3456684,
            -1184275, -3291710, -6975092, -14474461};
    /**
     * Set by Apply and cleared by Cancel or Back just before restoreMenu, which reads it to decide
     * whether the tool's output replaces the image.
     */
    boolean applyChanges = false;
    /**
     * blurMode, mosaicMode and filterMode choose what gpuSeekBar changes; filterClickListener
     * clears all three through resetModeFlags and then sets at most one.
     */
    boolean blurMode = false;
    boolean mosaicMode = false;
    boolean filterMode = false;
    /**
     * plainTextMode, borderTextMode and shadowTextMode are set together by the style buttons so
     * that exactly one is true; the colour list uses them to decide whether a colour goes to the
     * text, its outline or its shadow.
     */
    boolean plainTextMode = true;
    boolean borderTextMode = false;
    boolean shadowTextMode = false;
    boolean touchEnabled = true;
    /**
     * When true, a two-finger touch on mosaicView sets its brush radius from the finger distance.
     */
    boolean pinchZoomEnabled = false;
    /**
     * toolIdle is cleared when a tool opens and set again by restoreMenu, so main-menu clicks are
     * ignored while a tool is open; clickReady is the debounce flag for the camera and gallery
     * buttons.
     */
    boolean toolIdle = true;
    boolean clickReady = true;
    /**
     * Options built in the constructor for every ImageLoader call here, so cache, EXIF and
     * sampling rules are the same for camera, gallery, asset and thumbnail loads.
     */
    DisplayImageOptions imageOptions;
    float[] matrixValues;
    float scaleFactor;
    Matrix matrixA;
    Matrix matrixB;
    PointF pointA;
    PointF pointB;
    float touchX;
    float touchY;
    float touchAngle;
    View.OnClickListener blurClickListener;
    View.OnClickListener textClickListener;
    View.OnClickListener cameraClickListener;
    View.OnClickListener cropClickListener;
    View.OnClickListener stickerClickListener;
    View.OnClickListener drawClickListener;
    /**
     * Lets Apply or Cancel run restoreMenu only once per opened tool: opening a tool sets it and
     * the first Apply or Cancel clears it.
     */
    boolean menuEnabled;
    View.OnClickListener subMenuClickListener;
    View.OnClickListener rotateCropClickListener;
    View.OnClickListener filterClickListener;
    View.OnClickListener flipRotateClickListener;
    View.OnClickListener applyCancelClickListener;
    /**
     * Lookup images for the colour filters, indexed by the position clicked in the filter list.
     */
    private int[] lookUpFileList;
    private int lookupIndex;
    /**
     * One request object reused for each interstitial load after a save or share.
     */
    AdRequest adRequest;

    /**
     * Builds the image options and every click listener when the activity object is created,
     * before any view exists. The listeners read view fields only when clicked, and by then
     * onCreate has assigned them.
     */
    public EditorActivity() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // Power-of-two sampling lets a large photo load at half, quarter and so on of its size
        // instead of full resolution; considerExifParams applies the EXIF orientation while
        // decoding.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        this.imageOptions = builder.build();
        this.matrixValues = null;
        this.scaleFactor = 1.0f;
        this.matrixA = new Matrix();
        this.matrixB = new Matrix();
        this.pointA = new PointF();
        this.pointB = new PointF();
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.touchAngle = -1.0f;
        // Switches between the blur and fill-back tools; the only visible difference made here is
        // whether the blurPreview image is shown.
        this.blurClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBlur1:
                        // The highlight moves only when a different button is pressed; pressing
                        // the active button just repeats the visibility change.
                        if (EditorActivity.this.activeTool != EditorActivity.this.blurButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.blurButton, EditorActivity.this.activeTool);
                        }
                        EditorActivity.this.blurPreview.setVisibility(View.VISIBLE);
                        return;
                    case R.id.ivFillBack:
                        if (EditorActivity.this.activeTool != EditorActivity.this.fillBackButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.fillBackButton, EditorActivity.this.activeTool);
                        }
                        EditorActivity.this.blurPreview.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        };
        // The first three buttons each show one of three mutually exclusive panels (font list,
        // alignment and transparency tools, colour list) and hide the other two. The remaining
        // ids, handled in the nested switches, act on the selected TextSticker and do nothing when
        // selectedItemId does not resolve to one.
        this.textClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivaddtext:
                        if (EditorActivity.this.activeTool != EditorActivity.this.addTextButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.addTextButton, EditorActivity.this.activeTool);
                        }
                        // Each panel is opened or closed only when its visibility needs to change,
                        // so repeated presses do not restart the panel work.
                        if (EditorActivity.this.textList.getVisibility() == View.GONE) {
                            EditorActivity.this.openPanels(EditorActivity.this.textList, null, null, null, null);
                        }
                        if (EditorActivity.this.colorList.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.colorList, null, null);
                        }
                        if (EditorActivity.this.textAlignTools.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.textAlignTools, null, null);
                            return;
                        }
                        return;
                    case R.id.ivadjusttext:
                        if (EditorActivity.this.activeTool != EditorActivity.this.adjustTextButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.adjustTextButton, EditorActivity.this.activeTool);
                        }
                        // The transparency bar is reset to 100 whenever its panel opens; its
                        // listener ignores changes that are not fromUser, so this reset does not
                        // change the selected text.
                        EditorActivity.this.transparentSeekBar.setProgress(100);
                        if (EditorActivity.this.textAlignTools.getVisibility() == View.GONE) {
                            EditorActivity.this.openPanels(EditorActivity.this.textAlignTools, null, null, null, null);
                        }
                        if (EditorActivity.this.textList.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.textList, null, null);
                        }
                        if (EditorActivity.this.colorList.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.colorList, null, null);
                            return;
                        }
                        return;
                    case R.id.ivcolortext:
                        if (EditorActivity.this.activeTool != EditorActivity.this.colorTextButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.colorTextButton, EditorActivity.this.activeTool);
                        }
                        if (EditorActivity.this.colorList.getVisibility() == View.GONE) {
                            EditorActivity.this.openPanels(EditorActivity.this.colorList, null, null, null, null);
                        }
                        if (EditorActivity.this.textList.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.textList, null, null);
                        }
                        if (EditorActivity.this.textAlignTools.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, EditorActivity.this.textAlignTools, null, null);
                            return;
                        }
                        return;
                    default:
                        // Alignment goes through the TextSticker's own setter; left, right and
                        // centre map to the matching Gravity constants.
                        switch (v.getId()) {
                            case R.id.ivgravitycenter:
                                if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                    ((TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId)).setTextGrevity(Gravity.CENTER);
                                    return;
                                }
                                return;
                            case R.id.ivgravityleft:
                                if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                    ((TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId)).setTextGrevity(Gravity.LEFT);
                                    return;
                                }
                                return;
                            case R.id.ivgravityright:
                                if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                    ((TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId)).setTextGrevity(Gravity.RIGHT);
                                    return;
                                }
                                return;
                            default:
                                switch (v.getId()) {
                                    case R.id.ivtextbold:
                                        if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                            TextSticker textSticker = (TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId);
                                            // fontNames is filled by LoadAssetsTask, so this index
                                            // must point into that array; the typeface is rebuilt
                                            // from the asset file each press.
                                            Typeface typeface = Typeface.createFromAsset(EditorActivity.this.getAssets(), "fonts/" + EditorActivity.this.fontNames[EditorActivity.this.selectedTextFontIndex]);
                                            textSticker.setUnderline(false);
                                            // Bold and italic apply to the font the selected text
                                            // was created with.
                                            textSticker.setStyledTypeface(typeface, Typeface.BOLD);
                                            return;
                                        }
                                        return;
                                    case R.id.ivtextborder:
                                        if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                            // The mode flags are set before styling so that a
                                            // later colour pick is applied to the outline rather
                                            // than the text fill.
                                            EditorActivity.this.shadowTextMode = false;
                                            EditorActivity.this.plainTextMode = false;
                                            EditorActivity.this.borderTextMode = true;
                                            TextSticker textViewBorder = (TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId);
                                            // Border style is an outline of width 3 plus a shadow
                                            // whose colour is 0, which clears any coloured shadow
                                            // left from shadow mode.
                                            textViewBorder.setOutline(3.0f, Color.WHITE);
                                            textViewBorder.setShadow(10.0f, 0.0f, 0.0f, 0);
                                            return;
                                        }
                                        return;
                                    case R.id.ivtextitalic:
                                        if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                            TextSticker textViewItalic = (TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId);
                                            textViewItalic.setStyledTypeface(Typeface.createFromAsset(EditorActivity.this.getAssets(), "fonts/" + EditorActivity.this.fontNames[EditorActivity.this.selectedTextFontIndex]), Typeface.ITALIC);
                                            textViewItalic.setUnderline(false);
                                            return;
                                        }
                                        return;
                                    case R.id.ivtextshadow:
                                        if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                            // Shadow mode clears the outline by giving it width 0
                                            // and colour 0, then draws a radius 10 shadow with no
                                            // offset.
                                            EditorActivity.this.shadowTextMode = true;
                                            EditorActivity.this.plainTextMode = false;
                                            EditorActivity.this.borderTextMode = false;
                                            TextSticker textViewShadow = (TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId);
                                            textViewShadow.setOutline(0.0f, 0);
                                            textViewShadow.setShadow(10.0f, 0.0f, 0.0f, Color.WHITE);
                                            return;
                                        }
                                        return;
                                    case R.id.ivtextsimple:
                                        if (EditorActivity.this.findViewById(EditorActivity.this.selectedItemId) instanceof TextSticker) {
                                            // Plain mode removes both outline and coloured shadow;
                                            // colour picks then go to the text fill.
                                            EditorActivity.this.shadowTextMode = false;
                                            EditorActivity.this.plainTextMode = true;
                                            EditorActivity.this.borderTextMode = false;
                                            TextSticker textViewSimple = (TextSticker) EditorActivity.this.findViewById(EditorActivity.this.selectedItemId);
                                            textViewSimple.setOutline(0.0f, 0);
                                            textViewSimple.setShadow(5.0f, 0.0f, 0.0f, 0);
                                            return;
                                        }
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
            }
        };
        // Serves both the camera and the gallery buttons. Any open rotate panel is closed first,
        // and clickReady blocks a second launch until 600 ms have passed.
        this.cameraClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (EditorActivity.this.rotateTools.getVisibility() == View.VISIBLE) {
                    EditorActivity.this.closePanels(null, null, EditorActivity.this.rotateTools, null, null);
                }
                // The flag is cleared before launching and only the delayed runnable below sets it
                // back, so a double tap starts one intent.
                if (EditorActivity.this.clickReady) {
                    EditorActivity.this.clickReady = false;
                    switch (v.getId()) {
                        case R.id.ivcameracapture:
                            // Requests garbage collection before handing control to the camera
                            // app, which may need memory.
                            System.gc();
                            // The camera button stays disabled until onActivityResult runs,
                            // whatever the result code.
                            EditorActivity.this.cameraButton.setEnabled(false);
                            // The same temp.png under DCIM is reused for every capture, so each
                            // new photo overwrites the last one.
                            EditorActivity.this.cameraTempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "temp.png");
                            // The camera app gets a FileProvider content URI for the temp file as
                            // EXTRA_OUTPUT, so it writes the full photo there instead of returning
                            // a thumbnail.
                            Uri uri = FileProvider.getUriForFile(EditorActivity.this, "com.QuariDex.MagicCamera.easyphotopicker.fileprovider", EditorActivity.this.cameraTempFile);
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            EditorActivity.this.startActivityForResult(captureIntent, captureRequestCode);
                            break;
                        case R.id.ivphotocaptured:
                            try {
                                // ACTION_PICK on the external images collection returns the chosen
                                // image's URI in onActivityResult under pickRequestCode; a failure
                                // to start the picker is only logged.
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                EditorActivity.this.startActivityForResult(pickIntent, pickRequestCode);
                                break;
                            } catch (Exception e) {
                                Log.i("Error", e.toString());
                                break;
                            }
                    }
                    // The delayed runnable restores clickReady whether the launch succeeded or
                    // not.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            EditorActivity.this.clickReady = true;
                        }
                    }, 600);
                }
            }
        };
        // Handles the crop sub-tool buttons and the aspect-ratio buttons. A finished crop is not
        // written into the image here; it is turned into a movable StickerView on clipartLayout.
        this.cropClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    // The crop result becomes a new StickerView: it gets the next id, becomes the
                    // selected item, and Apply is enabled again while the crop-done button is
                    // disabled until the crop tool is picked once more.
                    case R.id.ivCropdone:
                        EditorActivity.this.openPanels(null, null, null, null, EditorActivity.this.applyCancelLayout);
                        EditorActivity.this.selectTool(null, EditorActivity.this.activeTool);
                        EditorActivity.this.activeTool = EditorActivity.this.cropToolButton;
                        EditorActivity.this.clipartLayout.setVisibility(View.VISIBLE);
                        EditorActivity.this.itemIdCounter++;
                        final StickerView stickerView = new StickerView(EditorActivity.this);
                        stickerView.setId(EditorActivity.this.itemIdCounter);
                        EditorActivity.this.selectedItemId = EditorActivity.this.itemIdCounter;
                        // Called after selectedItemId is set and before the new view is added, so
                        // the deselect pass covers only the items that already existed.
                        EditorActivity.this.clearClipartSelection();
                        EditorActivity.this.clipartLayout.addView(stickerView);
                        // Tapping the sticker makes it the selected item and deselects the rest.
                        stickerView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                EditorActivity.this.selectedItemId = view.getId();
                                EditorActivity.this.clearClipartSelection();
                            }
                        });
                        EditorActivity.this.applyButton.setEnabled(true);
                        EditorActivity.this.cropDoneButton.setEnabled(false);
                        // getCroppedImage returns the region inside the crop frame; the crop view
                        // is then hidden and the main image shown again.
                        stickerView.setBitmap(EditorActivity.this.cropImageView.getCroppedImage());
                        EditorActivity.this.cropImageView.setVisibility(View.GONE);
                        EditorActivity.this.editorImage.setVisibility(View.VISIBLE);
                        return;
                    // Re-enters crop mode on the current bitmap: any apply and cancel bar is
                    // hidden, Apply is disabled, and the clipart layer is hidden so only the crop
                    // frame can be touched.
                    case R.id.ivCroptool:
                        if (EditorActivity.this.applyCancelLayout.getVisibility() == View.VISIBLE) {
                            EditorActivity.this.closePanels(null, null, null, EditorActivity.this.applyCancelLayout, null);
                        }
                        EditorActivity.this.selectTool(EditorActivity.this.cropToolButton, null);
                        EditorActivity.this.applyButton.setEnabled(false);
                        EditorActivity.this.cropDoneButton.setEnabled(true);
                        EditorActivity.this.clipartLayout.setVisibility(View.GONE);
                        EditorActivity.this.cropImageView.setImageBitmap(EditorActivity.this.currentBitmap);
                        EditorActivity.this.cropImageView.setAspectRatio(9, 16);
                        EditorActivity.this.cropImageView.setVisibility(View.VISIBLE);
                        EditorActivity.this.editorImage.setVisibility(View.GONE);
                        return;
                    default:
                        switch (v.getId()) {
                            // Each ratio button fixes the crop frame to width:height, for example
                            // lay32 gives 3:2 and lay46 gives 4:6; only the freeform button
                            // unlocks it.
                            case R.id.lay169:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(16, 9);
                                return;
                            case R.id.lay32:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(3, 2);
                                return;
                            case R.id.lay46:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(4, 6);
                                return;
                            case R.id.lay57:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(5, 7);
                                return;
                            case R.id.lay810:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(8, 10);
                                return;
                            case R.id.layfreeform:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(false);
                                return;
                            case R.id.laysquare:
                                EditorActivity.this.cropImageView.setFixedAspectRatio(true);
                                EditorActivity.this.cropImageView.setAspectRatio(1, 1);
                                return;
                            default:
                                return;
                        }
                }
            }
        };
        // Switches the sticker category shown in stickerGrid. The grid is made visible on every
        // press, but a press on the already selected category does nothing else.
        this.stickerClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                EditorActivity.this.stickerGrid.setVisibility(View.VISIBLE);
                Handler handler;
                Runnable r;
                switch (v.getId()) {
                    case R.id.ivanimal:
                        if (EditorActivity.this.animalButton != EditorActivity.this.selectedCategoryView) {
                            // Storing the button's own id makes findViewById find an ImageView
                            // instead of a StickerView, so the next grid pick creates a fresh
                            // StickerView rather than adding to the previous one.
                            EditorActivity.this.selectedItemId = v.getId();
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectTool(EditorActivity.this.animalButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.animalButton;
                            handler = new Handler();
                            // A new adapter is built for the category's file list and asset
                            // folder, with no item selected; the folder string must match the list
                            // loaded in LoadAssetsTask for the same category.
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat1Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_1");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            // The adapter swap waits 300 ms after the highlight change.
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    case R.id.ivchuck:
                        if (EditorActivity.this.chuckButton != EditorActivity.this.selectedCategoryView) {
                            EditorActivity.this.selectedItemId = v.getId();
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectTool(EditorActivity.this.chuckButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.chuckButton;
                            handler = new Handler();
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat2Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_2");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    case R.id.ivemotion:
                        if (EditorActivity.this.emotionButton != EditorActivity.this.selectedCategoryView) {
                            EditorActivity.this.selectedItemId = v.getId();
                            // Here selectTool runs before clearClipartSelection, unlike the other
                            // categories; the two calls touch different views, so the order does
                            // not change the result.
                            EditorActivity.this.selectTool(EditorActivity.this.emotionButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.emotionButton;
                            handler = new Handler();
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat3Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_3");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    case R.id.ivflower:
                        if (EditorActivity.this.flowerButton != EditorActivity.this.selectedCategoryView) {
                            EditorActivity.this.selectedItemId = v.getId();
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectTool(EditorActivity.this.flowerButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.flowerButton;
                            handler = new Handler();
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat4Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_4");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    case R.id.ivglasses:
                        if (EditorActivity.this.glassesButton != EditorActivity.this.selectedCategoryView) {
                            EditorActivity.this.selectedItemId = v.getId();
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectTool(EditorActivity.this.glassesButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.glassesButton;
                            handler = new Handler();
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat5Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_5");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    case R.id.ivheart:
                        if (EditorActivity.this.heartButton != EditorActivity.this.selectedCategoryView) {
                            EditorActivity.this.selectedItemId = v.getId();
                            EditorActivity.this.clearClipartSelection();
                            EditorActivity.this.selectTool(EditorActivity.this.heartButton, EditorActivity.this.selectedCategoryView);
                            EditorActivity.this.selectedCategoryView = EditorActivity.this.heartButton;
                            handler = new Handler();
                            r = new Runnable() {
                                public void run() {
                                    EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat6Files);
                                    EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_6");
                                    EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                    EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                    EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                }
                            };
                            handler.postDelayed(r, 300);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // Handles the brush style buttons. All four DrawingView modes are switched off first, so
        // at most one is on afterwards; the plain line button leaves them all off.
        this.drawClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                EditorActivity.this.drawingView.setblurfilter(false);
                EditorActivity.this.drawingView.setembossfilter(false);
                EditorActivity.this.drawingView.setdashfilter(false);
                EditorActivity.this.drawingView.setErase(false);
                switch (v.getId()) {
                    case R.id.ivdrawblur:
                        EditorActivity.this.drawingView.setblurfilter(true);
                        if (EditorActivity.this.activeTool != EditorActivity.this.drawBlurButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.drawBlurButton, EditorActivity.this.activeTool);
                            return;
                        }
                        return;
                    case R.id.ivdrawdash:
                        EditorActivity.this.drawingView.setdashfilter(true);
                        if (EditorActivity.this.activeTool != EditorActivity.this.drawDashButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.drawDashButton, EditorActivity.this.activeTool);
                            return;
                        }
                        return;
                    case R.id.ivdrawembos:
                        EditorActivity.this.drawingView.setembossfilter(true);
                        if (EditorActivity.this.activeTool != EditorActivity.this.drawEmbossButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.drawEmbossButton, EditorActivity.this.activeTool);
                            return;
                        }
                        return;
                    // The line tool is the default brush: with every filter and erase mode off,
                    // DrawingView draws plain strokes.
                    case R.id.ivdrawline:
                        if (EditorActivity.this.activeTool != EditorActivity.this.drawLineButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.drawLineButton, EditorActivity.this.activeTool);
                            return;
                        }
                        return;
                    case R.id.iverase:
                        EditorActivity.this.drawingView.setErase(true);
                        if (EditorActivity.this.activeTool != EditorActivity.this.eraseButton) {
                            EditorActivity.this.selectTool(EditorActivity.this.eraseButton, EditorActivity.this.activeTool);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.menuEnabled = true;
        // Opens the brush, sticker and text tools. A click is ignored unless toolIdle is set; the
        // first accepted click clears it, records the tool in lastToolId and puts Back into state
        // 2 until restoreMenu runs.
        this.subMenuClickListener = new View.OnClickListener() {
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                if (EditorActivity.this.toolIdle) {
                    EditorActivity.this.menuEnabled = true;
                    EditorActivity.this.toolIdle = false;
                    EditorActivity.this.clickReady = false;
                    EditorActivity.this.lastToolId = v.getId();
                    EditorActivity.this.editState = 2;
                    switch (v.getId()) {
                        case R.id.subbrush:
                            if (EditorActivity.this.currentBitmap != null) {
                                // Brush works on a screen-size snapshot of what editorImage shows,
                                // so earlier edits already applied on screen are included.
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                // The assignment inside the call makes the line button both the
                                // active tool and the highlighted one.
                                EditorActivity.this.selectTool(EditorActivity.this.activeTool = EditorActivity.this.drawLineButton, null);
                                EditorActivity.this.brushActive = true;
                                EditorActivity.this.colorAdapter.setSelectedPosition(-1);
                                EditorActivity.this.colorAdapter.notifyDataSetChanged();
                                EditorActivity.this.drawingView.setVisibility(View.VISIBLE);
                                // The snapshot becomes the drawing view's background; restoreMenu
                                // later captures drawingView, so the strokes and the background
                                // together become the new image on Apply.
                                Drawable d = new BitmapDrawable(EditorActivity.this.getResources(), EditorActivity.this.currentBitmap);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    EditorActivity.this.drawingView.setBackgroundDrawable(d);
                                } else {
                                    EditorActivity.this.drawingView.setBackground(d);
                                }
                                // setProgress(10) makes the seek bar listener set the brush to
                                // progress + 1 = 11; the setBrushSize(10) that follows overrides
                                // it, so the brush starts at 10.
                                EditorActivity.this.drawSeekBar.setProgress(10);
                                EditorActivity.this.drawingView.setBrushSize(10);
                                EditorActivity.this.drawingView.setErase(false);
                                EditorActivity.this.drawingView.setColor(Color.WHITE);
                                EditorActivity.this.editorImage.setVisibility(View.GONE);
                                // Colour list, erase controls and draw tools are opened; the last
                                // call also hides the main menu after 200 ms, hides the top menu
                                // and shows Apply and Cancel.
                                EditorActivity.this.openPanels(EditorActivity.this.colorList, null, null, null, null);
                                EditorActivity.this.openPanels(EditorActivity.this.eraseLayout, null, null, null, null);
                                EditorActivity.this.openPanels(EditorActivity.this.drawTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            // With no image loaded, editState is already 2, so onBackPressed runs
                            // restoreMenu with applyChanges false, which resets toolIdle and
                            // closes the panels for this tool.
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.substicker:
                            if (EditorActivity.this.currentBitmap != null) {
                                // The sticker tool opens on the first category, set up the same
                                // way as a press on the animal button.
                                EditorActivity.this.selectTool(EditorActivity.this.animalButton, EditorActivity.this.selectedCategoryView);
                                EditorActivity.this.selectedCategoryView = EditorActivity.this.animalButton;
                                EditorActivity.this.stickerAdapter = new StickerAdapter(EditorActivity.this, EditorActivity.this.stickerCat1Files);
                                EditorActivity.this.stickerAdapter.setFolder("sticker/stic_cat_1");
                                EditorActivity.this.stickerAdapter.setSelectedPosition(-1);
                                EditorActivity.this.stickerAdapter.notifyDataSetChanged();
                                EditorActivity.this.stickerGrid.setAdapter(EditorActivity.this.stickerAdapter);
                                EditorActivity.this.stickerGrid.setVisibility(View.VISIBLE);
                                EditorActivity.this.openPanels(EditorActivity.this.stickerTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.subtext:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                EditorActivity.this.textColor = Color.BLACK;
                                // Colour and adjust stay disabled until the first text view
                                // exists; the text list handler enables them.
                                EditorActivity.this.colorTextButton.setEnabled(false);
                                EditorActivity.this.adjustTextButton.setEnabled(false);
                                EditorActivity.this.colorAdapter.setSelectedPosition(-1);
                                EditorActivity.this.colorAdapter.notifyDataSetChanged();
                                // performClick runs textClickListener for the add-text button,
                                // which opens the font list.
                                EditorActivity.this.addTextButton.performClick();
                                EditorActivity.this.openPanels(EditorActivity.this.textTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        // Opens the crop or rotate tool, under the same toolIdle guard as the other main-menu
        // entries.
        this.rotateCropClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (EditorActivity.this.toolIdle) {
                    EditorActivity.this.toolIdle = false;
                    EditorActivity.this.menuEnabled = true;
                    EditorActivity.this.clickReady = false;
                    // If the rotate panel is showing it is hidden before the new tool's panels are
                    // opened.
                    if (EditorActivity.this.rotateTools.getVisibility() == View.VISIBLE) {
                        EditorActivity.this.openPanels(null, null, EditorActivity.this.rotateTools, null, null);
                    }
                    // The crop view is resized to the current base box before it receives the
                    // image.
                    EditorActivity.this.refreshCropView();
                    EditorActivity.this.editState = 2;
                    EditorActivity.this.lastToolId = v.getId();
                    switch (v.getId()) {
                        case R.id.subcrop:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                EditorActivity.this.cropImageView.setImageBitmap(EditorActivity.this.currentBitmap);
                                EditorActivity.this.editorImage.setVisibility(View.GONE);
                                EditorActivity.this.cropImageView.setVisibility(View.VISIBLE);
                                // performClick goes through cropClickListener, so the crop frame
                                // starts unlocked.
                                EditorActivity.this.freeformRatioTool.performClick();
                                EditorActivity.this.openPanels(EditorActivity.this.cropTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.subrotate:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                // The snapshot kept in currentBitmap lets Cancel undo every
                                // rotation and flip, because restoreMenu calls setWorkingBitmap
                                // with it.
                                EditorActivity.this.openPanels(EditorActivity.this.rotateTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        // Opens the blur, border, filter and mosaic tools. Blur and mosaic break out of the switch
        // into the shared MosaicView setup at the end; border and filter return after opening the
        // effect list.
        this.filterClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (EditorActivity.this.toolIdle) {
                    EditorActivity.this.toolIdle = false;
                    EditorActivity.this.menuEnabled = true;
                    EditorActivity.this.clickReady = false;
                    EditorActivity.this.editState = 2;
                    // The GPU view is resized to the current base box before any image is set on
                    // it.
                    EditorActivity.this.refreshGpuView();
                    EditorActivity.this.lastToolId = v.getId();
                    // All mode flags are cleared before the chosen tool sets its own, so the
                    // gpuSeekBar handlers never see two modes at once.
                    EditorActivity.this.resetModeFlags();
                    switch (v.getId()) {
                        case R.id.subblur:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.blurMode = true;
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                EditorActivity.this.mosaicView.setMode(MosaicView.Mode.PATH);
                                EditorActivity.this.mosaicView.setEffect(MosaicView.Effect.BLUR);
                                break;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.subborder:
                            if (EditorActivity.this.currentBitmap != null) {
                                // effectItems is the list the effect adapter shows, so refilling
                                // it with the frame asset names and calling notifyDataSetChanged
                                // changes the list's content; type "frame" tells the item click
                                // handler to load from the frame folder.
                                EditorActivity.this.effectItems.clear();
                                EditorActivity.this.effectItems.addAll(Arrays.asList(EditorActivity.this.frameNames));
                                EditorActivity.this.effectAdapter.setType("frame");
                                EditorActivity.this.effectAdapter.setSelectedPosition(-1);
                                EditorActivity.this.effectAdapter.notifyDataSetChanged();
                                EditorActivity.this.openPanels(EditorActivity.this.filterTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.subfilter:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.effectItems.clear();
                                // The list is refilled with filter asset names; a click at a
                                // position uses the same position in lookUpFileList.
                                EditorActivity.this.effectItems.addAll(Arrays.asList(EditorActivity.this.filterNames));
                                EditorActivity.this.effectAdapter.setType("filter");
                                EditorActivity.this.effectAdapter.setSelectedPosition(-1);
                                EditorActivity.this.effectAdapter.notifyDataSetChanged();
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                // setImage is posted to the GPU view's queue so it runs after the
                                // layout change made by refreshGpuView.
                                EditorActivity.this.gpuImageView.post(new Runnable() {
                                    public void run() {
                                        EditorActivity.this.gpuImageView.setImage(EditorActivity.this.currentBitmap);
                                    }
                                });
                                EditorActivity.this.openPanels(EditorActivity.this.filterTools, EditorActivity.this.mainMenu, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                                return;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        case R.id.submosaic:
                            if (EditorActivity.this.currentBitmap != null) {
                                EditorActivity.this.mosaicMode = true;
                                EditorActivity.this.currentBitmap = EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage);
                                EditorActivity.this.mosaicView.setMode(MosaicView.Mode.PATH);
                                EditorActivity.this.mosaicView.setEffect(MosaicView.Effect.GRID);
                                break;
                            }
                            Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT).show();
                            EditorActivity.this.onBackPressed();
                            return;
                        default:
                            return;
                    }
                    // Shared setup for blur and mosaic: the snapshot is the source image, the
                    // brush path width starts at 10, and setGpuProgress(10, 100) makes the seek
                    // bar show that same width.
                    EditorActivity.this.mosaicView.initEffect();
                    EditorActivity.this.mosaicView.setSrcPath(EditorActivity.this.currentBitmap);
                    EditorActivity.this.mosaicView.setPathWidth(10);
                    EditorActivity.this.mosaicView.setVisibility(View.VISIBLE);
                    EditorActivity.this.editorImage.setVisibility(View.GONE);
                    EditorActivity.this.setGpuProgress(10, 100);
                    EditorActivity.this.openPanels(EditorActivity.this.seekTools, null, EditorActivity.this.topMenu, null, EditorActivity.this.applyCancelLayout);
                    // The main menu is hidden at once here rather than through the 200 ms delay of
                    // openPanels.
                    EditorActivity.this.mainMenu.setVisibility(View.GONE);
                }
            }
        };
        // Applies flips and quarter turns immediately to editorImage; none of them changes
        // currentBitmap, so Cancel can restore the image from before the rotate tool opened.
        this.flipRotateClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // clickReady is set on every press.
                EditorActivity.this.clickReady = true;
                switch (v.getId()) {
                    case R.id.ivfliphor:
                        // Flips and rotations start from the displayed image, so they compound
                        // in the order they are pressed.
                        EditorActivity.this.editorImage.setImageBitmap(EditorActivity.this.flipBitmap(EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage), true, false));
                        return;
                    case R.id.ivflipver:
                        // preScale with (1, -1) mirrors the snapshot top to bottom.
                        EditorActivity.this.editorImage.setImageBitmap(EditorActivity.this.flipBitmap(EditorActivity.this.viewToBitmap(EditorActivity.this.editorImage), false, true));
                        return;
                    case R.id.ivrotateleft:
                        // Rotation takes the bitmap behind the ImageView drawable and goes through
                        // setWorkingBitmap, because a quarter turn swaps width and height: an
                        // 800x600 image becomes 600x800 and needs a new box.
                        EditorActivity.this.setWorkingBitmap(EditorActivity.this.rotateBitmapLeft(((BitmapDrawable) EditorActivity.this.editorImage.getDrawable()).getBitmap()));
                        return;
                    case R.id.ivrotateright:
                        EditorActivity.this.setWorkingBitmap(EditorActivity.this.rotateBitmapRight(((BitmapDrawable) EditorActivity.this.editorImage.getDrawable()).getBitmap()));
                        return;
                    default:
                        return;
                }
            }
        };
        // Apply and Cancel share this listener: the button only sets applyChanges, and restoreMenu
        // does the rest for the tool recorded in lastToolId.
        this.applyCancelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // menuEnabled is cleared by the first press, so a second tap before the panels
                // close cannot run restoreMenu twice.
                if (EditorActivity.this.menuEnabled) {
                    EditorActivity.this.menuEnabled = false;
                    switch (v.getId()) {
                        case R.id.llapply:
                            EditorActivity.this.applyChanges = true;
                            break;
                        case R.id.llcancel:
                            EditorActivity.this.applyChanges = false;
                            break;
                        default:
                            return;
                    }
                    EditorActivity.this.restoreMenu(EditorActivity.this.lastToolId);
                }
            }
        };
        // 19 lookup drawables, lookup_00 to lookup_18; a filter list position must be below 19 to
        // index this array.
        this.lookUpFileList = new int[]{R.drawable.lookup_00, R.drawable.lookup_01, R.drawable.lookup_02, R.drawable.lookup_03,
                R.drawable.lookup_04, R.drawable.lookup_05, R.drawable.lookup_06, R.drawable.lookup_07, R.drawable.lookup_08,
                R.drawable.lookup_09, R.drawable.lookup_10, R.drawable.lookup_11, R.drawable.lookup_12, R.drawable.lookup_13,
                R.drawable.lookup_14, R.drawable.lookup_15, R.drawable.lookup_16, R.drawable.lookup_17, R.drawable.lookup_18};
        this.lookupIndex = 0;
        // Built once and reused for every interstitial load, the first in onCreate and later ones
        // after each save or share.
        this.adRequest = new AdRequest.Builder().build();
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example 1080 px at density 2.625 gives 1080 / 2.625 = 411 after the int cast.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * adView must already exist and have an ad unit id, which onCreate sets up before calling
     * this.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /** Scales the image to fill the given size and centers it. */
    public static Bitmap centerCropBitmap(Bitmap src, int dstHeight, int dstWidth) {
        // The larger of the two scale factors is used so the image covers both target sides; the
        // other side spills over and is cut off equally at both ends.
        int width = src.getWidth();
        int height = src.getHeight();

        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        // Example: a 400x200 source into a 300x300 target gives scaleWidth 0.75 and scaleHeight
        // 1.5, so scale is 1.5 and the image is drawn at 600x300.
        float scale = Math.max(scaleWidth, scaleHeight);

        float scaledWidth = scale * width;
        float scaledHeight = scale * height;
        // Continuing the example, left = (300 - 600) / 2 = -150 and top = 0, so 150 px are cut
        // from each side and the result is centred.
        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // The output has exactly the requested size and the source's bitmap config; note the
        // parameter order is height before width.
        Bitmap dest = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, null, targetRect, null);
        return dest;
    }

    /**
     * Either argument may be null. A non-null selectedTool gets the highlight background and
     * becomes activeTool; a non-null previousTool only loses its background, so activeTool is left
     * unchanged when selectedTool is null.
     */
    public void selectTool(View selectedTool, View previousTool) {
        if (selectedTool != null) {
            selectedTool.setBackgroundResource(R.drawable.button_background);
            this.activeTool = selectedTool;
        }
        if (previousTool != null) {
            previousTool.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sizes the crop view to the base box from setWorkingBitmap and keeps it centred, so the crop
     * frame covers the same area as the displayed image.
     */
    public void refreshCropView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.baseWidth, this.baseHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.cropImageView.setLayoutParams(lp);
        this.cropImageView.invalidate();
    }

    /**
     * Same sizing as refreshCropView, applied to the GPU view.
     */
    public void refreshGpuView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.baseWidth, this.baseHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.gpuImageView.setLayoutParams(lp);
        this.gpuImageView.invalidate();
    }

    /**
     * Fits bm inside mainLayout with its aspect ratio kept, then sizes resizeLayout to that box; a
     * null bitmap is ignored and leaves everything as it was.
     */
    public void setWorkingBitmap(Bitmap bm) {
        if (bm != null) {
            // If mainLayout is wider than the bitmap, height is the limit; otherwise width is.
            // Example: a 1080x1920 layout has ratio 0.5625 and a 4000x3000 bitmap has ratio 1.333,
            // so width limits: baseWidth 1080 and baseHeight 1080 * 3000 / 4000 = 810.
            float mainLayoutRatio = 1.0f * this.mainLayout.getWidth() / this.mainLayout.getHeight();
            float bitmapRatio = bm.getWidth() * 1.0f / bm.getHeight();
            if (mainLayoutRatio > bitmapRatio) {
                this.baseHeight = this.mainLayout.getHeight();
                // Integer arithmetic multiplies before dividing, so the rounding happens once at
                // the end.
                this.baseWidth = (this.baseHeight * bm.getWidth()) / bm.getHeight();
            } else {
                this.baseWidth = this.mainLayout.getWidth();
                this.baseHeight = (this.baseWidth * bm.getHeight()) / bm.getWidth();
            }
            this.editorImage.setImageBitmap(bm);
            // The resized box stays centred in its parent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.baseWidth, this.baseHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.resizeLayout.setLayoutParams(lp);
            this.resizeLayout.invalidate();
        }
    }

    /**
     * The maximum is set before the progress so the new progress is not clamped by an older,
     * smaller maximum: after a max of 80, setting max 100 first keeps a progress of 90 at 90.
     */
    public void setGpuProgress(int progress, int maximum) {
        this.gpuSeekBar.setMax(maximum);
        this.gpuSeekBar.setProgress(progress);
    }

    public void onToolClosed() {
    }

    /**
     * Closes the tool recorded in toolId. It re-enables main-menu clicks, puts Back into state 1,
     * then per tool either copies the tool's output into editorImage when applyChanges is set or
     * leaves or restores the earlier image, and finally swaps the tool panels for the main menu.
     * An unknown id returns after the flags are reset.
     */
    public void restoreMenu(int toolId) {
        this.toolIdle = true;
        this.clickReady = true;
        this.editState = 1;
        switch (toolId) {
            case R.id.subblur:
                if (applyChanges) {
                    // getbitmap returns the blurred or pixelated result, which replaces the
                    // displayed image only on Apply; the mosaic view is hidden either way.
                    editorImage.setImageBitmap(mosaicView.getbitmap());
                }
                editorImage.setVisibility(View.VISIBLE);
                mosaicView.setVisibility(View.GONE);
                closePanels(mainMenu, null, seekTools, applyCancelLayout, topMenu);
                break;
            case R.id.subborder:
                if (applyChanges) {
                    // On Apply the border result is whatever stickerAreaLayout draws on screen;
                    // the frame overlay is cleared afterwards whether or not it was applied.
                    editorImage.setImageBitmap(viewToBitmap(stickerAreaLayout));
                }
                frameOverlay.setImageBitmap(null);
                closePanels(mainMenu, effectSubMenu, filterTools, applyCancelLayout, topMenu);
                break;
            case R.id.subbrush:
                // Removes the highlight from the active brush button.
                selectTool(null, activeTool);
                if (applyChanges) {
                    // Capturing drawingView includes its background, which is the snapshot set
                    // when the brush opened, plus the strokes.
                    editorImage.setImageBitmap(viewToBitmap(drawingView));
                }
                closePanels(null, null, colorList, null, null);
                closePanels(null, null, eraseLayout, null, null);
                closePanels(mainMenu, stickerTextMenu, drawTools, applyCancelLayout, topMenu);
                drawingView.setVisibility(View.GONE);
                editorImage.setVisibility(View.VISIBLE);
                break;
            case R.id.subcrop:
                editorImage.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
                if (applyChanges) {
                    // On Apply the cropped region becomes the new working bitmap and the box is
                    // refitted to its aspect ratio; on Cancel the image shown before cropping is
                    // displayed again.
                    currentBitmap = cropImageView.getCroppedImage();
                    setWorkingBitmap(currentBitmap);
                }
                closePanels(mainMenu, null, cropTools, applyCancelLayout, topMenu);
                break;
            case R.id.subfilter:
                if (!applyChanges) {
                    // On Cancel the snapshot taken when the filter tool opened replaces the
                    // filtered preview; on Apply the filtered bitmap already in editorImage stays.
                    editorImage.setImageBitmap(currentBitmap);
                }
                // The adjust bar is hidden and reset to range 0 to 80 at position 0 for its next
                // use.
                if (effectAdjustSeekBar.getVisibility() == View.VISIBLE) {
                    effectAdjustSeekBar.setVisibility(View.GONE);
                    effectAdjustSeekBar.setMax(80);
                    effectAdjustSeekBar.setProgress(0);
                }
                closePanels(mainMenu, effectSubMenu, filterTools, applyCancelLayout, topMenu);
                break;
            case R.id.submosaic:
                if (applyChanges) {
                    editorImage.setImageBitmap(mosaicView.getbitmap());
                }
                editorImage.setVisibility(View.VISIBLE);
                mosaicView.setVisibility(View.GONE);
                closePanels(mainMenu, null, seekTools, applyCancelLayout, topMenu);
                break;
            case R.id.subrotate:
                // On Cancel the snapshot is refitted; on Apply the rotated image already shown
                // stays.
                if (!applyChanges) {
                    setWorkingBitmap(currentBitmap);
                }
                closePanels(mainMenu, null, rotateTools, applyCancelLayout, topMenu);
                break;
            case R.id.substicker:
                // Every item is deselected before the capture, so the captured image shows them in
                // their deselected state; empty texts are removed by the same call.
                clearClipartSelection();
                if (applyChanges) {
                    // resizeLayout holds the image box together with the clipart layer, so
                    // capturing it bakes the stickers into the image.
                    editorImage.setImageBitmap(viewToBitmap(resizeLayout));
                }
                // The sticker views are removed whether or not they were applied, and ids start
                // again from 1 for the next session.
                clipartLayout.removeAllViews();
                itemIdCounter = 0;
                stickerGrid.setVisibility(View.GONE);
                closePanels(mainMenu, stickerTextMenu, stickerTools, applyCancelLayout, topMenu);
                break;
            case R.id.subtext:
                clearClipartSelection();
                // Text is baked in the same way as stickers: the whole resizeLayout box is
                // captured on Apply.
                if (applyChanges) {
                    editorImage.setImageBitmap(viewToBitmap(resizeLayout));
                }
                clipartLayout.removeAllViews();
                itemIdCounter = 0;
                // Only the text panel that is showing is closed, matching the exclusive panels
                // kept by textClickListener.
                if (textList.getVisibility() == View.VISIBLE) {
                    closePanels(null, null, textList, null, null);
                }
                if (colorList.getVisibility() == View.VISIBLE) {
                    closePanels(null, null, colorList, null, null);
                }
                if (textAlignTools.getVisibility() == View.VISIBLE) {
                    closePanels(null, null, textAlignTools, null, null);
                }
                closePanels(mainMenu, stickerTextMenu, textTools, applyCancelLayout, topMenu);
                break;
            default:
                return;
        }
    }

    /**
     * Deselects every text and sticker view on clipartLayout and resets the selected row in the
     * font and sticker lists. Any text view whose text is empty is removed at the same time.
     */
    public void clearClipartSelection() {
        for (int i = this.clipartLayout.getChildCount() - 1; i >= 0; i--) {
            if ((this.clipartLayout.getChildAt(i) instanceof TextSticker)) {
                // The child is looked up again by id; this works because each clipart view has a
                // unique id from itemIdCounter.
                TextSticker textSticker = (TextSticker) findViewById(this.clipartLayout.getChildAt(i).getId());
                textSticker.deselect();
                // fontAdapter stays null until LoadAssetsTask finishes, hence the check.
                if (this.fontAdapter != null) {
                    this.fontAdapter.setSelectedPosition(-1);
                    this.fontAdapter.notifyDataSetChanged();
                }
                // Walking down from the last child, a removal shifts only children already visited.
                if (textSticker.editText.getText().toString().isEmpty()) {
                    // The counter is lowered along with each removed empty text.
                    this.itemIdCounter--;
                    this.clipartLayout.removeView(textSticker);
                }
            } else if ((this.clipartLayout.getChildAt(i) instanceof StickerView)) {
                ((StickerView) findViewById(this.clipartLayout.getChildAt(i).getId())).deselect();
                if (this.stickerAdapter != null) {
                    this.stickerAdapter.setSelectedPosition(-1);
                    this.stickerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reverse of openPanels for closing a tool: firstPanel and lastPanel are shown at once, panelA
     * is shown 200 ms later, and currentPanel and previousPanel are hidden at once. Any argument
     * may be null and is then skipped.
     */
    public void closePanels(View firstPanel, final View panelA, View currentPanel, View previousPanel, View lastPanel) {
        if (firstPanel != null) {
            firstPanel.setVisibility(View.VISIBLE);
        }
        if (panelA != null) {
            // The delayed show lets the outgoing tool panel go away before panelA appears; panelA
            // is final so the runnable can capture it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    panelA.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        if (previousPanel != null) {
            previousPanel.setVisibility(View.GONE);
        }
        if (lastPanel != null) {
            lastPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the three gpuSeekBar modes; it does not touch the text style flags.
     */
    public void resetModeFlags() {
        this.blurMode = false;
        this.mosaicMode = false;
        this.filterMode = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        clickReady = true;
        this.cameraButton.setEnabled(true);
        if (resultCode == Activity.RESULT_OK && requestCode == captureRequestCode) {
            // The camera app has written the full photo into cameraTempFile because it was passed
            // as EXTRA_OUTPUT.
            Bitmap inputImage = BitmapFactory.decodeFile(this.cameraTempFile.getAbsolutePath());
            // The photo is inserted into the device's media store, and its new URI is loaded
            // through ImageLoader so the same sampling and EXIF options apply as for gallery
            // images.
            Uri uri = saveBitmapToUri(getApplicationContext(), inputImage);
            this.currentBitmap = ImageLoader.getInstance().loadImageSync(uri.toString(), this.imageOptions);
            Matrix matrix = new Matrix();
            // Every camera photo is turned a quarter turn clockwise after loading.
            matrix.postRotate(90.0f);
            Bitmap image = this.currentBitmap;
            // With a rotation matrix, createBitmap produces the turned image with width and height
            // swapped, for example 4000x3000 becomes 3000x4000.
            this.currentBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), this.currentBitmap.getHeight(), matrix, true);
            setWorkingBitmap(this.currentBitmap);
        } else if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            // The picked image's content URI string is what ImageLoader loads.
            String imagePath = data.getData().toString();
            this.currentBitmap = ImageLoader.getInstance().loadImageSync(imagePath, this.imageOptions);
            setWorkingBitmap(this.currentBitmap);
            // The picked URI is dropped from the disk and memory caches after loading, so a later
            // pick of the same URI decodes the image again.
            DiskCacheUtils.removeFromCache(imagePath, ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(imagePath, ImageLoader.getInstance().getMemoryCache());
        }
    }

    /**
     * Back is a three-level state machine: -1 asks to exit, 1 closes the menu level, and 2 closes
     * the open tool as if Cancel were pressed.
     */
    @Override
    public void onBackPressed() {
        if (this.editState == -1) {
            showExitDialog();
        } else if (this.editState == 1) {
            this.editState = -1;
            onToolClosed();
        } else if (this.editState == 2) {
            this.applyChanges = false;
            restoreMenu(this.lastToolId);
            this.editState = 1;
        }
    }

    /**
     * Saves editorImage to a PNG-named file under external storage and then either shares it or
     * reports the path. onPreExecute shows a modal progress dialog, doInBackground writes the
     * file, and onPostExecute dismisses the dialog on the UI thread.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        String savedPath;
        ProgressDialog m_progressDialog;
        boolean m_shareImage = false;

        SaveImageTask(boolean shareImage) {
            this.m_shareImage = shareImage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The folder is named after the app_name string resource under the external storage
            // root; mkdirs does nothing if it already exists.
            String root = Environment.getExternalStorageDirectory().toString();
            File file = new File(root + File.separator + EditorActivity.this.getResources().getString(R.string.app_name));
            file.mkdirs();
            // The name carries the date and time down to the second, so two saves within the same
            // second get the same name and the existing file is deleted and replaced.
            String fileName = "Frame_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".png";
            File imageFile = new File(file, fileName);
            // savedPath is set before writing, so onPostExecute can use it even when writing
            // fails.
            savedPath = imageFile.getAbsolutePath();
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                FileOutputStream fout = new FileOutputStream(imageFile);
                // captureView draws editorImage at its on-screen size, so the saved image has the
                // size of the view, not of any source bitmap.
                captureView(EditorActivity.this.editorImage).compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();
                // The media scan makes the new file show up in gallery apps.
                MediaScannerConnection.scanFile(EditorActivity.this, new String[]{savedPath}, new String[]{"image/png"}, null);
            } catch (Exception e) {
                e.printStackTrace();
                // The error toast must run on the UI thread because doInBackground runs on a
                // worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(EditorActivity.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
                        SaveImageTask.this.m_progressDialog.dismiss();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog shown in onPreExecute.
            this.m_progressDialog.dismiss();
            if (this.m_shareImage) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File file = new File(this.savedPath);
                // The share goes through a FileProvider content URI rather than a file path.
                Uri uri = FileProvider.getUriForFile(EditorActivity.this, "com.QuariDex.MagicCamera.easyphotopicker.fileprovider", file);
                // The read grant lets the receiving app read the FileProvider URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is left open so the chooser lists any app that accepts a stream.
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://photoapp.example/download");
                EditorActivity.this.startActivity(Intent.createChooser(shareIntent, "Share  Image"));
            } else {
                Toast.makeText(EditorActivity.this, "Image is saved at " + this.savedPath, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // On Honeycomb and later the dialog uses a Holo dialog theme through a
            // ContextThemeWrapper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.m_progressDialog = new ProgressDialog(new ContextThemeWrapper(EditorActivity.this, android.R.style.Theme_Holo_Dialog));
            } else {
                this.m_progressDialog = new ProgressDialog(EditorActivity.this);
            }
            this.m_progressDialog.setTitle("Saving Image");
            this.m_progressDialog.setMessage("Please wait, while image is saving");
            // Not cancelable, so the user cannot dismiss it with Back while the file is being
            // written.
            this.m_progressDialog.setCancelable(false);
            this.m_progressDialog.show();
            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // The banner view is created in code and added to the adView container before loadBannerAd
        // sizes and loads it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_banner));
        adContainerView = (FrameLayout) findViewById(R.id.adView);
        adContainerView.addView(adView);

        loadBannerAd();

        // The first interstitial is loaded ahead of time; both callbacks replace interstitialAd,
        // so it is non-null only while a loaded ad is waiting to be shown.
        InterstitialAd.load(this, getString(R.string.ads_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
        final SharedPreferences settings = getSharedPreferences("my_prefs", MODE_PRIVATE);
        ImageView filterImageView = (ImageView) findViewById(R.id.img_fillter);

        this.images = new GalleryImageList(this);

        // The listeners built in the constructor read these fields, so every view is bound before
        // any listener is attached below.
        this.effectList = (HorizontalListView) findViewById(R.id.hleffect);
        this.stickerGrid = (GridView) findViewById(R.id.hlsticker);
        this.textList = (HorizontalListView) findViewById(R.id.hltext);
        this.colorList = (HorizontalListView) findViewById(R.id.hlcolor);
        this.mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        this.resizeLayout = (RelativeLayout) findViewById(R.id.resizeLayout);
        this.stickerAreaLayout = (RelativeLayout) findViewById(R.id.innerlay);
        this.clipartLayout = (RelativeLayout) findViewById(R.id.layclipart);
        this.mainMenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
        this.applyCancelLayout = (RelativeLayout) findViewById(R.id.applycancel);
        this.topMenu = (RelativeLayout) findViewById(R.id.topmenu);
        this.cropTools = (LinearLayout) findViewById(R.id.llCrop);
        this.rotateTools = (LinearLayout) findViewById(R.id.llrotate);
        this.filterMenu = (LinearLayout) findViewById(R.id.subfilter);
        this.blurMenu = (LinearLayout) findViewById(R.id.subblur);
        this.mosaicMenu = (LinearLayout) findViewById(R.id.submosaic);
        this.borderMenu = (LinearLayout) findViewById(R.id.subborder);
        this.stickerMenu = (LinearLayout) findViewById(R.id.substicker);
        this.textMenu = (LinearLayout) findViewById(R.id.subtext);
        this.brushMenu = (LinearLayout) findViewById(R.id.subbrush);
        this.eraseButton = (ImageView) findViewById(R.id.iverase);
        this.eraseLayout = (RelativeLayout) findViewById(R.id.relerase);
        this.drawLineButton = (ImageView) findViewById(R.id.ivdrawline);
        this.drawDashButton = (ImageView) findViewById(R.id.ivdrawdash);
        this.drawBlurButton = (ImageView) findViewById(R.id.ivdrawblur);
        this.drawEmbossButton = (ImageView) findViewById(R.id.ivdrawembos);
        this.drawSeekBar = (SeekBar) findViewById(R.id.seekdraw);
        this.drawTools = (LinearLayout) findViewById(R.id.lldraw);
        this.seekTools = (LinearLayout) findViewById(R.id.llseek);
        this.filterTools = (LinearLayout) findViewById(R.id.llfilter);
        this.applyButton = (LinearLayout) findViewById(R.id.llapply);
        this.cancelButton = (LinearLayout) findViewById(R.id.llcancel);
        this.stickerTools = (LinearLayout) findViewById(R.id.llsticker);
        this.textTools = (LinearLayout) findViewById(R.id.lltext);
        this.textAlignTools = (LinearLayout) findViewById(R.id.lltextalignment);
        this.squareRatioTool = (LinearLayout) findViewById(R.id.laysquare);
        this.freeformRatioTool = (LinearLayout) findViewById(R.id.layfreeform);
        this.ratio32Tool = (LinearLayout) findViewById(R.id.lay32);
        this.ratio46Tool = (LinearLayout) findViewById(R.id.lay46);
        this.ratio57Tool = (LinearLayout) findViewById(R.id.lay57);
        this.ratio810Tool = (LinearLayout) findViewById(R.id.lay810);
        this.ratio169Tool = (LinearLayout) findViewById(R.id.lay169);
        RelativeLayout squareAdjustLayout = (RelativeLayout) findViewById(R.id.relsquareadjust);
        this.rotateSeekBar = (CustomSeekBar) findViewById(R.id.customSeekBar);
        this.gpuSeekBar = (SeekBar) findViewById(R.id.gpuSeek);
        this.effectAdjustSeekBar = (SeekBar) findViewById(R.id.seekeffectadjust);
        this.transparentSeekBar = (SeekBar) findViewById(R.id.seektransparent);
        this.blurSeekBar = (SeekBar) findViewById(R.id.skBlur);
        ImageView ivsquare = (ImageView) findViewById(R.id.ivsqua);
        ImageView ivfreeform = (ImageView) findViewById(R.id.ivfreeform);
        ImageView iv169 = (ImageView) findViewById(R.id.iv169);
        ImageView iv32 = (ImageView) findViewById(R.id.iv32);
        ImageView iv46 = (ImageView) findViewById(R.id.iv46);
        ImageView iv57 = (ImageView) findViewById(R.id.iv57);
        ImageView iv810 = (ImageView) findViewById(R.id.iv810);
        this.fillBackButton = (ImageView) findViewById(R.id.ivFillBack);
        this.blurButton = (ImageView) findViewById(R.id.ivBlur1);
        this.textItalicButton = (ImageView) findViewById(R.id.ivtextitalic);
        this.textBoldButton = (ImageView) findViewById(R.id.ivtextbold);
        this.textSimpleButton = (ImageView) findViewById(R.id.ivtextsimple);
        this.textShadowButton = (ImageView) findViewById(R.id.ivtextshadow);
        this.textBorderButton = (ImageView) findViewById(R.id.ivtextborder);
        this.gravityCenterButton = (ImageView) findViewById(R.id.ivgravitycenter);
        this.gravityLeftButton = (ImageView) findViewById(R.id.ivgravityleft);
        this.gravityRightButton = (ImageView) findViewById(R.id.ivgravityright);
        this.addTextButton = (ImageView) findViewById(R.id.ivaddtext);
        this.colorTextButton = (ImageView) findViewById(R.id.ivcolortext);
        this.adjustTextButton = (ImageView) findViewById(R.id.ivadjusttext);
        this.galleryButton = (ImageView) findViewById(R.id.ivphotocaptured);
        this.cameraButton = (ImageView) findViewById(R.id.ivcameracapture);
        this.lightOverlay = (ImageView) findViewById(R.id.ivoverlay);
        this.cropToolButton = (ImageView) findViewById(R.id.ivCroptool);
        this.cropDoneButton = (ImageView) findViewById(R.id.ivCropdone);
        this.animalButton = (ImageView) findViewById(R.id.ivanimal);
        this.chuckButton = (ImageView) findViewById(R.id.ivchuck);
        this.emotionButton = (ImageView) findViewById(R.id.ivemotion);
        this.flowerButton = (ImageView) findViewById(R.id.ivflower);
        this.glassesButton = (ImageView) findViewById(R.id.ivglasses);
        this.heartButton = (ImageView) findViewById(R.id.ivheart);
        this.frameOverlay = (ImageView) findViewById(R.id.ivframe);
        this.rotateImageView = (ImageRotate) findViewById(R.id.ivrotate);
        this.editorImage = (ImageView) findViewById(R.id.iveditormain);
        // Touches on the main image are handled by ImageTouchListener.
        this.editorImage.setOnTouchListener(new ImageTouchListener());
        this.flipHorButton = (ImageView) findViewById(R.id.ivfliphor);
        this.flipVerButton = (ImageView) findViewById(R.id.ivflipver);
        this.rotateLeftButton = (ImageView) findViewById(R.id.ivrotateleft);
        this.rotateRightButton = (ImageView) findViewById(R.id.ivrotateright);
        this.cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        this.gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        this.mosaicView = (MosaicView) findViewById(R.id.mosaicview);
        this.drawingView = (DrawingView) findViewById(R.id.drawview);
        this.rotateMenu = (LinearLayout) findViewById(R.id.subrotate);
        this.cropMenu = (LinearLayout) findViewById(R.id.subcrop);
        TextView txtsquare = (TextView) findViewById(R.id.tvsqua);
        TextView txtfreeform = (TextView) findViewById(R.id.tvfreeform);
        TextView txt32 = (TextView) findViewById(R.id.tv32);
        TextView txt46 = (TextView) findViewById(R.id.tv46);
        TextView txt57 = (TextView) findViewById(R.id.tv57);
        TextView txt810 = (TextView) findViewById(R.id.tv810);
        TextView txt169 = (TextView) findViewById(R.id.tv169);

        saveButton = (ImageButton) findViewById(R.id.save_btn);
        // Save snapshots the displayed image, hands it to the GPU view, shows the interstitial if
        // one is loaded, starts loading the next one and starts SaveImageTask without waiting for
        // the ad. With no image it only shows a toast.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentBitmap != null) {
                    currentBitmap = viewToBitmap(editorImage);
                    gpuImageView.post(new Runnable() {
                        public void run() {
                            gpuImageView.setImage(currentBitmap);
                        }
                    });
                    // Both branches load a new interstitial and start the save; they differ only
                    // in whether an ad is shown first.
                    if (interstitialAd != null) {
                        interstitialAd.show(EditorActivity.this);
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        interstitialAd = ad;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }
                                });
                        SaveImageTask saveImage = new SaveImageTask(false);
                        saveImage.execute();
                    } else {
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        interstitialAd = ad;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }
                                });
                        SaveImageTask saveImage = new SaveImageTask(false);
                        saveImage.execute();
                    }
                } else {
                    Toast t = Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        shareButton = (ImageButton) findViewById(R.id.share_btn);
        // Same flow as the save button, but SaveImageTask is created with true so onPostExecute
        // opens the share chooser instead of showing the path.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentBitmap != null) {
                    currentBitmap = viewToBitmap(editorImage);
                    gpuImageView.post(new Runnable() {
                        public void run() {
                            gpuImageView.setImage(currentBitmap);
                        }
                    });
                    if (interstitialAd != null) {
                        interstitialAd.show(EditorActivity.this);
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        interstitialAd = ad;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }
                                });
                        SaveImageTask saveImage = new SaveImageTask(true);
                        saveImage.execute();
                    } else {
                        InterstitialAd.load(EditorActivity.this, getString(R.string.ads_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        interstitialAd = ad;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }
                                });
                        SaveImageTask saveImage = new SaveImageTask(true);
                        saveImage.execute();
                    }
                } else {
                    Toast t = Toast.makeText(EditorActivity.this, "Please import your image to editor !", Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        backButton = (ImageButton) findViewById(R.id.back_btn);
        // The on-screen back button follows the same three-state path as the system Back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditorActivity.this.onBackPressed();
            }
        });

        // Wires each group of buttons to its shared listener; each listener then tells the buttons
        // apart by view id.
        this.applyButton.setOnClickListener(this.applyCancelClickListener);
        this.cancelButton.setOnClickListener(this.applyCancelClickListener);
        this.cropMenu.setOnClickListener(this.rotateCropClickListener);
        this.rotateMenu.setOnClickListener(this.rotateCropClickListener);
        this.filterMenu.setOnClickListener(this.filterClickListener);
        this.blurMenu.setOnClickListener(this.filterClickListener);
        this.mosaicMenu.setOnClickListener(this.filterClickListener);
        this.borderMenu.setOnClickListener(this.filterClickListener);
        this.stickerMenu.setOnClickListener(this.subMenuClickListener);
        this.textMenu.setOnClickListener(this.subMenuClickListener);
        this.brushMenu.setOnClickListener(this.subMenuClickListener);
        this.squareRatioTool.setOnClickListener(this.cropClickListener);
        this.freeformRatioTool.setOnClickListener(this.cropClickListener);
        this.ratio32Tool.setOnClickListener(this.cropClickListener);
        this.ratio46Tool.setOnClickListener(this.cropClickListener);
        this.ratio57Tool.setOnClickListener(this.cropClickListener);
        this.ratio810Tool.setOnClickListener(this.cropClickListener);
        this.ratio169Tool.setOnClickListener(this.cropClickListener);
        this.blurButton.setOnClickListener(this.blurClickListener);
        this.fillBackButton.setOnClickListener(this.blurClickListener);
        this.textBoldButton.setOnClickListener(this.textClickListener);
        this.textItalicButton.setOnClickListener(this.textClickListener);
        this.textSimpleButton.setOnClickListener(this.textClickListener);
        this.textShadowButton.setOnClickListener(this.textClickListener);
        this.textBorderButton.setOnClickListener(this.textClickListener);
        this.gravityCenterButton.setOnClickListener(this.textClickListener);
        this.gravityLeftButton.setOnClickListener(this.textClickListener);
        this.gravityRightButton.setOnClickListener(this.textClickListener);
        this.addTextButton.setOnClickListener(this.textClickListener);
        this.colorTextButton.setOnClickListener(this.textClickListener);
        this.adjustTextButton.setOnClickListener(this.textClickListener);
        this.cameraButton.setOnClickListener(this.cameraClickListener);
        this.galleryButton.setOnClickListener(this.cameraClickListener);
        this.cropDoneButton.setOnClickListener(this.cropClickListener);
        this.cropToolButton.setOnClickListener(this.cropClickListener);
        this.drawLineButton.setOnClickListener(this.drawClickListener);
        this.drawDashButton.setOnClickListener(this.drawClickListener);
        this.drawBlurButton.setOnClickListener(this.drawClickListener);
        this.eraseButton.setOnClickListener(this.drawClickListener);
        this.drawEmbossButton.setOnClickListener(this.drawClickListener);
        this.rotateLeftButton.setOnClickListener(flipRotateClickListener);
        this.rotateRightButton.setOnClickListener(flipRotateClickListener);
        this.flipHorButton.setOnClickListener(flipRotateClickListener);
        this.flipVerButton.setOnClickListener(flipRotateClickListener);
        this.animalButton.setOnClickListener(this.stickerClickListener);
        this.chuckButton.setOnClickListener(this.stickerClickListener);
        this.emotionButton.setOnClickListener(this.stickerClickListener);
        this.flowerButton.setOnClickListener(this.stickerClickListener);
        this.glassesButton.setOnClickListener(this.stickerClickListener);
        this.heartButton.setOnClickListener(this.stickerClickListener);
        // These menu and small tool buttons also get the activity's onTouch, which drops any
        // running animation on touch down.
        this.rotateMenu.setOnTouchListener(this);
        this.cropMenu.setOnTouchListener(this);
        this.filterMenu.setOnTouchListener(this);
        this.blurMenu.setOnTouchListener(this);
        this.mosaicMenu.setOnTouchListener(this);
        this.borderMenu.setOnTouchListener(this);
        this.stickerMenu.setOnTouchListener(this);
        this.textMenu.setOnTouchListener(this);
        this.brushMenu.setOnTouchListener(this);
        this.rotateLeftButton.setOnTouchListener(this);
        this.rotateRightButton.setOnTouchListener(this);
        this.flipHorButton.setOnTouchListener(this);
        this.flipVerButton.setOnTouchListener(this);
        this.textShadowButton.setOnTouchListener(this);
        this.textBorderButton.setOnTouchListener(this);
        this.textBoldButton.setOnTouchListener(this);
        this.textSimpleButton.setOnTouchListener(this);
        this.textItalicButton.setOnTouchListener(this);
        this.gravityCenterButton.setOnTouchListener(this);
        this.gravityLeftButton.setOnTouchListener(this);
        this.gravityRightButton.setOnTouchListener(this);
        // The same list object is passed to EffectAdapter below; the border and filter tools later
        // refill it in place rather than replacing it.
        this.effectItems = new ArrayList<>();
        Intent intent = getIntent();
        // An "imagepath" extra is loaded as the first image; the mere presence of a "Camera" extra
        // marks it as a fresh camera photo for the thumbnail logic.
        String imagePath = intent.getStringExtra("imagepath");
        if (imagePath != null) {
            this.cameraResultPending = false;
            currentBitmap = ImageLoader.getInstance().loadImageSync(imagePath, this.imageOptions);
            if (intent.getStringExtra("Camera") != null) {
                this.cameraResultPending = true;
            }
        }
        this.colorAdapter = new ColorAdapter(this, colorPalette);
        this.colorList.setAdapter(this.colorAdapter);
        // Runs after layout so setWorkingBitmap sees mainLayout's real size. The gallery button
        // then shows a 200x200 thumbnail: the loaded image for a camera start, otherwise the last
        // path in the device gallery list. It returns early when the gallery list is empty or that
        // image fails to load.
        this.editorImage.post(new Runnable() {
            public void run() {
                Bitmap thumbnail;
                setWorkingBitmap(currentBitmap);
                if (cameraResultPending) {
                    cameraResultPending = false;
                    thumbnail = currentBitmap;
                } else {
                    // The last entry of getImagePaths() is used; with no images the thumbnail is
                    // skipped.
                    int size = images.getImagePaths().size();
                    if (size <= 0) {
                        return;
                    }
                    thumbnail = ImageLoader.getInstance().loadImageSync("file://" + images.getImagePaths().get(size - 1), imageOptions);
                    if (thumbnail == null) {
                        return;
                    }
                }
                // extractThumbnail scales and centre-crops to exactly 200x200.
                Bitmap result = ThumbnailUtils.extractThumbnail(thumbnail, 200, 200);
                galleryButton.setImageBitmap(result);
            }
        });
        // Asset lists such as fontNames and the sticker arrays stay null until this task's
        // background work finishes.
        new LoadAssetsTask().execute();
        this.rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The rotate seek bar sets the ImageRotate view's angle to the progress value and
            // redraws it.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rotateImageView.setimagedegree(progress);
                rotateImageView.invalidate();
            }
        });
        this.drawSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The + 1 keeps the brush at least 1 px wide: progress 0 gives size 1 and progress 10
            // gives 11.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawingView.setBrushSize(progress + 1);
            }
        });
        this.effectAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Drives either the light overlay's opacity or the strength of the current lookup
            // filter, chosen by the effect adapter's type.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (effectAdapter.getType().equals("light")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // Before Jelly Bean the int alpha is used: progress 0 gives (15 + 0) * 110
                        // / 255 = 6 in integer arithmetic.
                        lightOverlay.setAlpha((15 + progress) * 110 / 255);
                        return;
                    } else {
                        // From Jelly Bean the float alpha is (15 + progress) / 110, so progress 0
                        // gives about 0.14 and progress 95 gives 1.0.
                        lightOverlay.setAlpha((15 + progress) / 110.0f);
                        return;
                    }
                }
                // Each change re-renders the whole working bitmap with the adjusted filter and
                // shows it in editorImage; a render failure is only logged and the old preview
                // stays.
                if (effectAdapter.getType().equals("filter") && effectAdjustSeekBar.getVisibility() == View.VISIBLE) {
                    mFilterAdjuster.adjust(progress);
                    try {
                        editorImage.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // The blur preview is rebuilt only when the user lets go of the bar, not on every
            // step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                BlurTask task = new BlurTask();
                task.execute();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        this.transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only user drags change the selected text's opacity; the setProgress(100) in
            // textClickListener does not.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && (findViewById(selectedItemId) instanceof TextSticker)) {
                    float ratio;
                    TextSticker textSticker = (TextSticker) findViewById(selectedItemId);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // Before Honeycomb the ratio is progress * 100 / 255, so 100 gives about
                        // 39.2; from Honeycomb it is progress / 100, so 100 gives 1.0.
                        ratio = progress * 100.0f / 255.0f;
                    } else {
                        ratio = progress / 100.0f;
                    }
                    textSticker.settextalpha(ratio);
                }
            }
        });
        // gpuSeekBar is handled by the activity's own onProgressChanged and onStopTrackingTouch.
        this.gpuSeekBar.setOnSeekBarChangeListener(this);
        // The adapter shares effectItems, so the border and filter tools change its content by
        // refilling that list.
        this.effectAdapter = new EffectAdapter(this, this.effectItems, this.filterTypeKey);
        this.effectAdapter.setSelectedPosition(-1);
        this.effectList.setAdapter(this.effectAdapter);
        // stickerGrid shows the effect adapter until a sticker category installs a StickerAdapter.
        this.stickerGrid.setAdapter(this.effectAdapter);
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clicking an effect marks it selected. A filter builds a lookup filter from
            // lookUpFileList[position], shows the adjust bar and renders the result into
            // editorImage; a light loads an overlay and resets its opacity; a frame sets
            // frameOverlay from the frame asset at that position.
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                if (effectAdapter.getType().equals("filter")) {
                    effectAdjustSeekBar.setVisibility(View.VISIBLE);

                    // The lookup image is the filter's second input, and requestRender redraws the
                    // GPU view with it.
                    GPUImageTwoInputFilter lookupFilter = new GPUImageLookupFilter();
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), lookUpFileList[position]));
                    gpuImageView.setFilter(lookupFilter);
                    gpuImageView.requestRender();

                    mGpuFilter = lookupFilter;
                    // The adjuster is rebuilt for each new filter so the adjust bar controls the
                    // filter just chosen.
                    mFilterAdjuster = new FilterAdjuster(mGpuFilter);

                    effectAdjustSeekBar.setProgress(100);
                    effectAdjustSeekBar.setMax(100);

                    // The filter starts at the value 100 before the first render.
                    mFilterAdjuster.adjust(100);

                    // getBitmapWithFilterApplied renders currentBitmap off screen, so editorImage
                    // shows the filtered image while currentBitmap keeps the unfiltered snapshot
                    // that Cancel restores.
                    try {
                        editorImage.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (effectAdapter.getType().equals("light")) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            lightOverlay.setAlpha(7);
                        } else {
                            lightOverlay.setAlpha(0.15f);
                        }
                        effectAdjustSeekBar.setVisibility(View.VISIBLE);
                        effectAdjustSeekBar.setProgress(0);
                        lightOverlay.setImageBitmap(ImageLoader.getInstance().loadImageSync("assets://light/" + lightNames[position], imageOptions));
                    } else if (effectAdapter.getType().equals("frame")) {
                        frameOverlay.setImageBitmap(ImageLoader.getInstance().loadImageSync("assets://frame/" + frameNames[position], imageOptions));
                    }
                }
            }
        });
        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking a sticker hides the grid and adds the sticker to the selected StickerView,
            // creating one first when the selected id is not a StickerView.
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                stickerGrid.setVisibility(View.GONE);
                StickerView stickerView;
                if (!(findViewById(selectedItemId) instanceof StickerView)) {
                    // A new StickerView gets the next id and becomes the selected item, so later
                    // picks from the grid add to it until another item or category is selected.
                    itemIdCounter++;
                    stickerView = new StickerView(EditorActivity.this);
                    stickerView.setId(itemIdCounter);
                    selectedItemId = itemIdCounter;
                    clipartLayout.addView(stickerView);
                    final StickerView newSticker = stickerView;
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            selectedItemId = newSticker.getId();
                            clearClipartSelection();
                        }
                    });
                } else {
                    stickerView = (StickerView) findViewById(selectedItemId);
                }
                // The sticker file name is read from the tag on the row's image view and passed
                // with the adapter's current file list.
                stickerView.addSticker(((ImageView) ((RelativeLayout) v).findViewById(R.id.ivStickerListItem)).getTag().toString(), stickerAdapter.getFiles());
            }
        });

        // A touch on the clipart layer stores the layer's own id, which selects no item; it also
        // deselects everything and puts Back into exit-dialog state. Returning false lets the
        // touch continue to other handlers.
        clipartLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectedItemId = view.getId();
                clearClipartSelection();
                onToolClosed();
                editState = -1;
                clickReady = true;
                return false;
            }
        });
        // Same handling as the clipart layer, for touches reaching the main layout.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectedItemId = view.getId();
                clearClipartSelection();
                onToolClosed();
                editState = -1;
                clickReady = true;
                return false;
            }
        });
        this.textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking a font either changes the font of the selected TextSticker or creates a new
            // one with the current textColor. A new text gets the next id, becomes selected,
            // raises textItemCount and gets a close listener.
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
                colorTextButton.setEnabled(true);
                adjustTextButton.setEnabled(true);
                final TextSticker textView;
                if (findViewById(selectedItemId) instanceof TextSticker) {
                    textView = (TextSticker) findViewById(selectedItemId);
                    // The font index is recorded so the bold and italic buttons rebuild this same
                    // font.
                    selectedTextFontIndex = position;
                } else {
                    itemIdCounter++;
                    textView = new TextSticker(EditorActivity.this);
                    textView.setId(itemIdCounter);
                    textView.setTextColor(textColor);
                    textView.setFrameColors(0xff0000ff, 0xff00ffff);
                    clipartLayout.addView(textView);
                    textItemCount++;
                    selectedItemId = itemIdCounter;
                    selectedTextFontIndex = position;
                    textView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Tapping a text restores the font index captured when it was created
                            // and makes it the selected item.
                            selectedTextFontIndex = position;
                            selectedItemId = textView.getId();
                            clearClipartSelection();
                        }
                    });
                    textView.setoncloselistner(new TextSticker.OnCloseListener() {
                        @Override
                        public void close() {
                            // When the last text is closed the count reaches 0, colour and adjust
                            // are disabled again and the font list is reopened through the
                            // add-text button.
                            if (--textItemCount == 0) {
                                colorTextButton.setEnabled(false);
                                adjustTextButton.setEnabled(false);
                                addTextButton.performClick();
                            }
                        }
                    });
                }
                // The font file name comes from the tag on the row's font view, loaded from the
                // fonts asset folder.
                textView.setFont(Typeface.createFromAsset(getAssets(), "fonts/" + ((TextView) ((LinearLayout) v).findViewById(R.id.itemfont)).getTag().toString()));
            }
        });
        this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Applies a picked colour to the selected text according to its style mode, and also
            // to the brush while the drawing view is visible and hasStrokes() returns false.
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                if (findViewById(selectedItemId) instanceof TextSticker) {
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    TextSticker textSticker = (TextSticker) findViewById(selectedItemId);
                    // The row's image tag must hold a decimal int colour string; Integer.parseInt
                    // throws on anything else.
                    textColor = Integer.parseInt(((ImageView) ((LinearLayout) v).findViewById(R.id.itmcolor)).getTag().toString());
                    // Only one branch runs: plain mode colours the text, border mode the width-3
                    // outline and shadow mode the radius-10 shadow.
                    if (plainTextMode) {
                        textSticker.setTextColor(textColor);
                    } else if (borderTextMode) {
                        textSticker.setOutline(3.0f, textColor);
                    } else if (shadowTextMode) {
                        textSticker.setShadow(10.0f, 0.0f, 0.0f, textColor);
                    }
                }
                if (drawingView.getVisibility() == View.VISIBLE && !drawingView.hasStrokes()) {
                    colorAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                    // The brush colour is taken from colorPalette at the clicked position, the
                    // same array the adapter was built from.
                    drawingView.setColor(colorPalette[position]);
                }
            }
        });
        this.mosaicView.setOnTouchListener(new View.OnTouchListener() {
            // With pinch enabled, the brush radius is half the distance between two fingers:
            // fingers 60 px apart across and 80 px down are 100 px apart, giving a radius of 50.
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (pinchZoomEnabled && motionEvent.getPointerCount() == 2) {
                    float x = motionEvent.getX(0) - motionEvent.getX(1);
                    float y = motionEvent.getY(0) - motionEvent.getY(1);
                    mosaicView.brushRadius = ((int) Math.sqrt((x * x) + (y * y))) / 2;
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.filterMode) {
            if (this.mFilterAdjuster != null) {
                this.mFilterAdjuster.adjust(this.filterBaseProgress + progress);
            }
            this.gpuImageView.requestRender();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.filterMode) {
            try {
                editorImage.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.blurMode || this.mosaicMode) {
            this.mosaicView.setPathWidth(this.gpuSeekBar.getProgress());
            this.mosaicView.redraw();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Any running animation on the touched control is dropped.
            case MotionEvent.ACTION_DOWN:
                v.setAnimation(null);
                break;
        }
        return false;
    }

    /**
     * Built on the same alert_dialog layout as the loading dialog; OK finishes the activity and
     * Cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // With no title and a transparent background, the custom layout provides the whole
        // dialog look.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        ((TextView) dialog.findViewById(R.id.ti_text)).setText("Close Edit Photo");
        ((TextView) dialog.findViewById(R.id.mess_text)).setText("Are you sure you want to go back?");
        Button btn_1 = (Button) dialog.findViewById(R.id.btn_1);
        btn_1.setVisibility(View.VISIBLE);
        btn_1.setText("ok");
        Button btn_2 = (Button) dialog.findViewById(R.id.btn_2);
        btn_2.setVisibility(View.VISIBLE);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish closes the editor without saving.
                finish();
            }
        });
        btn_2.setText("cancel");
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A scale of -1 on an axis mirrors along it: (true, false) gives (-1, 1), a left to right
     * mirror. Both false returns an unmirrored copy at the same size.
     */
    public Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1.0f : 1.0f, vertical ? -1.0f : 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Each call turns src a quarter turn to the left (-90).
     */
    Bitmap rotateBitmapLeft(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90.0f, src.getWidth(), src.getHeight());
        // The pivot does not change the output, because createBitmap maps the rotated bounds back
        // to the origin; width and height swap, so 800x600 becomes 600x800.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Draws the view into a new bitmap of the view's current size; its background drawable is
     * drawn first, or a transparent fill when it has none, then the view itself.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundColor = view.getBackground();
        if (backgroundColor != null) {
            backgroundColor.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Mirror of rotateBitmapLeft: each call turns src a quarter turn to the right (+90), so a left
     * and a right press cancel out.
     */
    Bitmap rotateBitmapRight(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f, src.getWidth(), src.getHeight());
        // Same as the left turn with the opposite angle; width and height swap in the same way.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Inserts the bitmap into the device's media store with the title "Title" and returns the URI
     * of the new entry; the JPEG written into the byte stream is not passed on.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap saveBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), saveBitmap, "Title", null));
    }

    /**
     * The snapshot has the view's on-screen size, so it holds what is displayed rather than the
     * source bitmap at full resolution. The view must have non-zero width and height, since
     * createBitmap throws on a zero size.
     */
    Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Mirror of closePanels for opening a tool. panelA and lastPanel are shown. panelB is hidden
     * after 200 ms, so the outgoing panel stays on screen briefly. currentPanel and previousPanel
     * are hidden at once.
     */
    public void openPanels(View panelA, final View panelB, View currentPanel, View previousPanel, View lastPanel) {
        if (panelA != null) {
            panelA.setVisibility(View.VISIBLE);
        }
        if (panelB != null) {
            // The delayed hide runs on the handler of the calling thread; the callers here run on
            // the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    panelB.setVisibility(View.GONE);
                }
            }, 200);
        }
        if (lastPanel != null) {
            lastPanel.setVisibility(View.VISIBLE);
        }
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        if (previousPanel != null) {
            previousPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the blur preview off the UI thread: it centre-crops currentBitmap to a baseWidth by
     * baseWidth square and shows it in blurPreview.
     */
    private class BlurTask extends AsyncTask<Void, Void, Void> {
        Bitmap result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both size arguments are baseWidth, so the result is square: with baseWidth 1080 a
            // 1080x810 image is scaled by 1080 / 810, about 1.33, to 1440x1080 and 180 px are cut
            // from each side.
            this.result = centerCropBitmap(currentBitmap, baseWidth, baseWidth);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, so the preview view can be updated here.
            blurPreview.setImageBitmap(this.result);
        }
    }

    /**
     * Lists the asset folders in the background behind a message dialog, then builds the font
     * adapter for the text tool. If one listing throws, the remaining arrays stay null because the
     * exception ends the whole block.
     */
    private class LoadAssetsTask extends AsyncTask<Void, Void, Void> {
        Dialog lDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.lDialog = new Dialog(EditorActivity.this);
            this.lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.lDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.lDialog.setContentView(R.layout.alert_dialog);
            ((TextView) this.lDialog.findViewById(R.id.ti_text)).setText("Please Wait..");
            ((TextView) this.lDialog.findViewById(R.id.mess_text)).setText("Fetching Data");
            // Both dialog buttons are hidden, so the dialog carries only the wait message until
            // onPostExecute dismisses it.
            this.lDialog.findViewById(R.id.btn_1).setVisibility(View.GONE);
            this.lDialog.findViewById(R.id.btn_2).setVisibility(View.GONE);
            this.lDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // getAssets().list returns the file names inside each asset folder; the sticker
                // category arrays are later paired with the matching folder strings in
                // StickerAdapter.setFolder.
                filterNames = getAssets().list("filter");
                stickerCategories = getAssets().list("sticker");
                menuFrameIcons = getAssets().list("menu_frames_icon");
                frameNames = getAssets().list("frame");
                hairNames = getAssets().list("hair");
                lightNames = getAssets().list("light");
                fontNames = getAssets().list("fonts");
                stickerCat1Files = getAssets().list("sticker/stic_cat_1");
                stickerCat2Files = getAssets().list("sticker/stic_cat_2");
                stickerCat3Files = getAssets().list("sticker/stic_cat_3");
                stickerCat4Files = getAssets().list("sticker/stic_cat_4");
                stickerCat5Files = getAssets().list("sticker/stic_cat_5");
                stickerCat6Files = getAssets().list("sticker/stic_cat_6");
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The font list is only usable from here on; until then textList has no adapter.
            fontAdapter = new FontAdapter(EditorActivity.this, fontNames);
            fontAdapter.setSelectedPosition(-1);
            textList.setAdapter(fontAdapter);
            // The dialog is dismissed only if it is still showing.
            if (this.lDialog.isShowing()) {
                this.lDialog.dismiss();
            }
        }
    }

}
