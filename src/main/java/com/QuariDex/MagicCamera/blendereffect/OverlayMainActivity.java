/*
 * Lets the user lay an overlay picture, stickers and text over a photo named in the launching
 * intent, change the overlay's opacity, and then save or share a PNG snapshot of the edit area.
 * Tab clicks in onClick call resetPanels, set one mode flag and fill two horizontal lists with
 * categories that JsonDownloader fetches. The user's picks come back through onImageSelected: an
 * overlay is drawn into overlayImageView, and a sticker is loaded and then added to editView in
 * onBitmap. The mode flags decide what the save button and the back key do. Text editing shares
 * static CollageSettings fields, which setupEditLayout fills and onDestroy clears.
 */
package com.QuariDex.MagicCamera.blendereffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.all.Custom.ImageTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.QuariDex.MagicCamera.BuildConfig;
import com.QuariDex.MagicCamera.CollageSettings;
import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.TextFragment;
import com.QuariDex.MagicCamera.callback.ImageCallback;
import com.QuariDex.MagicCamera.classes.GridCellView;
import com.QuariDex.MagicCamera.classes.OverlayFrame;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.sticker.adapter.CategoryAdapter;
import com.QuariDex.MagicCamera.sticker.adapter.OnImageSelectedListener;
import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;
import com.QuariDex.MagicCamera.util.AlphaListener;
import com.QuariDex.MagicCamera.util.JsonDownloader;
import com.QuariDex.MagicCamera.util.StickerLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One instance receives clicks, seek-bar changes, list picks, downloaded sticker lists, loaded
 * sticker bitmaps and grid taps. The grid-cell and onDone callbacks are empty here.
 */
public class OverlayMainActivity extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnImageSelectedListener, AlphaListener, ImageCallback, GridCellView.CellTapListener {

    private ImageView selectedImageView, backButton;
    private TextView overlayTab, stickerTab, saveButton, textTab, opacityTab, adsTab;
    FrameLayout fragmentContainer, textViewFrame;
    private SeekBar opacitySeekBar;
    RecyclerView topList, subList;
    RelativeLayout editView;
    LinearLayout bottomMenu, opacityLayout;
    private ImageView overlayImageView;

    /**
     * overlayMode starts true, so the default overlay that initViews selects goes into
     * overlayImageView. resetPanels clears all four mode flags. stickersLoaded is set when the
     * sticker download starts, not when it ends.
     */
    boolean stickerMode = false, overlayMode = true, stickersLoaded = false, overlaysLoaded = false, textMode = false;
    boolean opacityMode = false;
    /**
     * Holds an empty list until onStickersLoaded replaces it. showStickers treats an empty list as
     * a reason to download again.
     */
    private ArrayList<StickerCategory> stickerList = new ArrayList<StickerCategory>();
    private ArrayList<StickerCategory> overlayList = new ArrayList<StickerCategory>();
    /**
     * Holds the sticker views that onBitmap adds. Both hideOverlayControls and removeOverlayViews
     * empty it, so views that have been confirmed stay on editView and are no longer tracked.
     */
    private ArrayList<EditableOverlay> overlayViews = new ArrayList<EditableOverlay>();
    private DisplayImageOptions imageOptions;
    /**
     * This dialog is handed to StickerLoader.loadSticker and dismissed in onDestroy if it is still
     * showing.
     */
    public ProgressDialog progressDialog;
    private FrameLayout adContainer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * This single request is shared by the interstitial load in onCreate and the one in the ads
     * tab.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    /**
     * Does nothing when AppUtils reports no connection. Otherwise it fetches the overlay category
     * JSON from url_overlay under the name overlay.json and answers through the anonymous listener
     * below.
     */
    private void loadOverlays() {

        if (AppUtils.checkInternet(this)) {
            String url = getResources().getString(R.string.url_overlay);
            // The list is kept for the overlay tab whichever mode is active when it arrives. The
            // flag is set only then, so a failed download is tried again on the next tap; later
            // taps reuse overlayList.
            JsonDownloader downloader = new JsonDownloader(this, "overlay", url, "overlay.json", new AlphaListener() {
                @Override
                public void onStickersLoaded(ArrayList<StickerCategory> categories) {
                    overlaysLoaded = true;
                    overlayList = categories;
                    if (overlayMode)
                        showOverlays(categories);
                }
            });
        }
    }

    /**
     * The activity itself is the listener, so the result arrives in onStickersLoaded. Because
     * stickersLoaded is set before the reply, a sticker-tab tap during the download goes to
     * showStickers with the still-empty list, and that starts another download.
     */
    private void loadStickers() {
        if (AppUtils.checkInternet(this)) {
            saveButton.setText("Ok");
            stickersLoaded = true;
            String url = getResources().getString(R.string.url_sticker);
            JsonDownloader downloader = new JsonDownloader(this, "stickers", url, "stickers.json", this);

        }
    }

    /**
     * The adapter gets subList and this activity as its OnImageSelectedListener, which is how a
     * pick reaches onImageSelected. A new adapter is built on every call, even for a list that is
     * already shown.
     */
    private void showOverlays(ArrayList<StickerCategory> overlayList) {
        this.overlayList = overlayList;
        CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(), this.overlayList, subList, this);
        topList.setAdapter(adapter);
        topList.setVisibility(View.VISIBLE);
        subList.setVisibility(View.VISIBLE);

    }

    /**
     * With no categories yet, it downloads instead of showing empty lists. With at least one
     * category, it shows both lists the same way showOverlays does.
     */
    private void showStickers(ArrayList<StickerCategory> stickerList) {
        this.stickerList = stickerList;
        if (this.stickerList.size() > 0) {

            CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(), this.stickerList, subList, this);
            topList.setAdapter(adapter);
            topList.setVisibility(View.VISIBLE);
            subList.setVisibility(View.VISIBLE);
        } else {
            loadStickers();
        }

    }

    /**
     * The anchored adaptive banner API takes its width in dp, so the pixel width of the screen is
     * divided by the display density.
     */
    private AdSize buildAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the photo path from the intent extra under AppUtils.overlayImagePathKey. A null or
     * empty path leaves selectedImageView as the layout set it.
     */
    private void loadSelectedImage() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        String imagePath = getIntent().getStringExtra(AppUtils.overlayImagePathKey);
        if (imagePath != null && !imagePath.equals("")) {
            // Normalize the path so that it carries a single file:// prefix
            imagePath = imagePath.replace("file:/", "");
            imagePath = "file://" + imagePath;
            imagePath = imagePath.replace("file://", "");
            imagePath = "file://" + imagePath;
            // Uses imageOptions, so initImageOptions must run before this method.
            ImageLoader.getInstance().displayImage(imagePath, selectedImageView, imageOptions);
        }
    }

    /**
     * Runs on every save-button press. The stickers stay on editView with their controls hidden,
     * but they are dropped from overlayViews, so a later back press in sticker mode no longer
     * removes them.
     */
    private void hideOverlayControls() {
        for (int i = 0; i < overlayViews.size(); i++) {
            overlayViews.get(i).setControlsVisibility(false);
        }
        overlayViews.clear();
    }

    /**
     * Publishes this activity and the screen size in CollageSettings for the text feature. A frame
     * left from an earlier instance is detached first. The frame and its text container are built
     * only while CollageSettings.textContainer is null, which onDestroy restores.
     */
    private void setupEditLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CollageSettings.overlayActivity = this;
        CollageSettings.screenHeight = metrics.heightPixels;
        CollageSettings.screenWidth = metrics.widthPixels;
        if (CollageSettings.overlayFrame != null) {
            if (CollageSettings.textContainer != null)
                CollageSettings.overlayFrame.removeView(CollageSettings.textContainer);

            editView.removeView(CollageSettings.overlayFrame);
        }
        if (CollageSettings.textContainer == null) {
            CollageSettings.overlayFrame = new OverlayFrame(this);
            CollageSettings.textContainer = new RelativeLayout(this);
            // The side of the square text area is the smaller of 5/8 of the screen height and the
            // screen width. On a 1080x2280 screen, 1425 and 1080 give 1080; on a tablet it is cut
            // to 80%, here 864.
            double len = Math.min(CollageSettings.screenHeight * 500 / 800f, CollageSettings.screenWidth);
            if (CollageSettings.isTablet(this))
                len *= 0.8;

            // Frame, canvas and view size all take the same value, so the text canvas maps
            // one-to-one onto the frame.
            CollageSettings.frameSize = (int) (len);
            CollageSettings.canvasSize = CollageSettings.frameSize;
            CollageSettings.viewSize = CollageSettings.frameSize;

            // The text container fills its parent, and the overlay frame wraps its content. Both
            // are centred.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            CollageSettings.textContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            CollageSettings.overlayFrame.setLayoutParams(layoutParams2);

            CollageSettings.overlayFrame.addView(CollageSettings.textContainer);

            // The frame lives in textViewFrame, which starts hidden and not clickable. The save
            // button makes it visible when it confirms text.
            textViewFrame.addView(CollageSettings.overlayFrame);
            CollageSettings.textContainer.bringToFront();
            textViewFrame.setClickable(false);
            textViewFrame.setVisibility(View.GONE);
            CollageSettings.textContainer.bringToFront();
            fragmentContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds views, wires listeners and sets up the lists. It then picks the default overlay while
     * overlayMode is still true and builds the text layout. It runs once, from onCreate, after
     * imageOptions exist.
     */
    private void initViews() {
        editView = (RelativeLayout) findViewById(R.id.rlMainEditView);
        bottomMenu = (LinearLayout) findViewById(R.id.llBottomMenu);
        opacityLayout = (LinearLayout) findViewById(R.id.llOpacity);
        overlayImageView = (ImageView) findViewById(R.id.ivOverlay);
        topList = (RecyclerView) findViewById(R.id.hlvCustomList);
        subList = (RecyclerView) findViewById(R.id.hlvSubCustomList);
        saveButton = (TextView) findViewById(R.id.tvSave);
        backButton = (ImageView) findViewById(R.id.ivBack);
        overlayTab = (TextView) findViewById(R.id.tvOverlay);
        opacityTab = (TextView) findViewById(R.id.tvOpacity);
        stickerTab = (TextView) findViewById(R.id.tvSticker);
        textTab = (TextView) findViewById(R.id.tvText);
        adsTab = (TextView) findViewById(R.id.tvAds);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_continer);
        textViewFrame = (FrameLayout) findViewById(R.id.flTextView);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekBarForOpacity);
        // Sets the step size that keyboard or D-pad moves use on the opacity bar.
        opacitySeekBar.incrementProgressBy(5);
        // A maximum of 255 matches the 0-255 alpha range that onProgressChanged passes to
        // setImageAlpha. It is set first, so the full 255 is not clamped to the default 100.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(255);


        // Each list gets its own horizontal LinearLayoutManager, because a RecyclerView cannot
        // share a layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        topList.setLayoutManager(layoutManager);

        LinearLayoutManager subCatLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subList.setLayoutManager(subCatLayoutManager);

        backButton.setOnClickListener(this);
        selectedImageView = (ImageView) findViewById(R.id.ivSelectedFromGalleryOrCamera);
        selectedImageView.setOnTouchListener(new ImageTouchListener());
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_continer);


        overlayTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        opacityTab.setOnClickListener(this);
        adsTab.setOnClickListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        // Goes through the overlay branch of onImageSelected, so the default overlay loads into
        // overlayImageView with a loading dialog.
        this.onImageSelected(getResources().getString(R.string.url_overlay_first));
        this.setupEditLayout();
    }

    /**
     * adView must already have its ad unit id and be in adContainer. The banner size is recomputed
     * from the current screen width on each call.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Reuses a downloaded overlay list. Otherwise it downloads one, and the listener in
     * loadOverlays shows it if overlayMode is still set on arrival.
     */
    private void showOverlayTab() {
        overlayMode = true;
        if (overlaysLoaded) {
            showOverlays(overlayList);
        } else {
            loadOverlays();
        }
    }

    /**
     * Same pattern as showOverlayTab, but it relies on stickersLoaded, which loadStickers sets as
     * soon as it starts.
     */
    private void showStickerTab() {
        stickerMode = true;
        if (stickersLoaded) {
            showStickers(stickerList);
        } else {
            loadStickers();
        }
    }

    /**
     * Used when back is pressed in sticker mode. It removes from editView every sticker added
     * since the last save-button press, because hideOverlayControls forgets the older ones.
     */
    private void removeOverlayViews() {
        for (int i = 0; i < overlayViews.size(); i++) {
            editView.removeView(overlayViews.get(i));
        }
        overlayViews.clear();

    }

    /**
     * Returns to the bottom menu with both lists and the opacity bar hidden, and clears every mode
     * flag. This is why callers set their own flag only after calling it.
     */
    private void resetPanels() {

        topList.setVisibility(View.GONE);
        subList.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
        opacityLayout.setVisibility(View.GONE);
        opacityMode = false;
        stickerMode = false;
        overlayMode = false;
        textMode = false;
    }

    /**
     * ARGB_8888 keeps an alpha channel, so transparent parts of overlay PNGs stay transparent.
     * Images fade in over 100 ms, are cached on disk, and are stretched exactly to the size of the
     * target view.
     */
    private void initImageOptions() {
        DisplayImageOptions.Builder displayImageOptionsBuilder
                = new DisplayImageOptions.Builder();

        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayImageOptionsBuilder.displayer(new FadeInBitmapDisplayer(100));
        displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptions = displayImageOptionsBuilder.build();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only Yes finishes the activity.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        OverlayMainActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.show();

    }

    /**
     * A borderless dialog with three actions. Save and Share both start SaveImageTask and differ
     * only in its share flag. Effect writes a JPEG of editView to the cache. Each action first
     * resets the panels, so the snapshot is taken with the lists and opacity bar hidden.
     */
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(com.QuariDex.MagicCamera.R.layout.abm_blender_save_share_add_picture);
        TextView tvSave = (TextView) dialog.findViewById(com.QuariDex.MagicCamera.R.id.tvSave);
        TextView tvShare = (TextView) dialog.findViewById(com.QuariDex.MagicCamera.R.id.tvShare);
        TextView tvEffect = (TextView) dialog.findViewById(com.QuariDex.MagicCamera.R.id.tvEffect);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OverlayMainActivity.this.resetPanels();
                dialog.dismiss();
                new SaveImageTask(false).execute();
                AppUtils.logEvent("OverlayActivity", "SAVE");
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayMainActivity.this.resetPanels();
                dialog.dismiss();
                new SaveImageTask(true).execute();
                AppUtils.logEvent("OverlayActivity", "Share");
            }
        });

        tvEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    resetPanels();
                    dialog.dismiss();
                    // The file name is fixed, so each Effect tap overwrites the previous temp.jpg
                    // in the app's cache directory.
                    File f = new File(getCacheDir().getAbsolutePath() + File.separator + "temp.jpg");
                    FileOutputStream fout = new FileOutputStream(f);

                    Bitmap b = getViewBitmap(editView);
                    // JPEG at quality 90 is lossy, and any transparent area becomes opaque in this
                    // copy.
                    b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                    fout.flush();
                    fout.close();
                    AppUtils.logEvent("OverlayActivity", "Effect");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();

    }

    /**
     * The bitmap has the view's current size. A view that has not been laid out has zero width or
     * height, and Bitmap.createBitmap throws IllegalArgumentException for that. The background is
     * painted first, then the view and all its children.
     */
    public Bitmap getViewBitmap(View v) {
        Bitmap image = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }

        v.draw(canvas);
        return image;
    }

    /**
     * Clears the shared text state, removes the stored fragment, and pops the back stack.
     * executePendingTransactions completes the removal before the container is emptied and hidden.
     * Any exception is logged, not rethrown.
     */
    public void removeTextFragment() {
        try {
            CollageSettings.resetTextState();
            if (CollageSettings.textFragment != null)
                getSupportFragmentManager().beginTransaction().remove(CollageSettings.textFragment).commit();
            CollageSettings.textFragment = null;
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
            fragmentContainer.removeAllViews();
            fragmentContainer.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onEmptyCellTapped(int i) {

    }

    /**
     * Replaces whatever fragment the container holds with a new TextFragment. The fragment is
     * stored in CollageSettings so the save button can call onConfirmClicked on it.
     * executePendingTransactions attaches it at once, not on a later frame.
     */
    public void showTextFragment() {
        try {
            textMode = true;
            fragmentContainer.setVisibility(View.VISIBLE);
            TextFragment fragment = new TextFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_continer, fragment);
            fragmentTransaction.commit();
            CollageSettings.textFragment = fragment;
            getSupportFragmentManager().executePendingTransactions();

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each loaded sticker becomes a new BlenderOverlayView added last to editView, so it draws
     * above earlier children. It is tracked in overlayViews so that back or save can act on it.
     */
    @Override
    public void onBitmap(Bitmap bitmap) {
        BlenderOverlayView overlayView = new BlenderOverlayView(this);
        overlayView.setImageBitmap(bitmap);
        editView.addView(overlayView);
        overlayViews.add(overlayView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started under request code 501 returns an intent with a data URI, that
        // intent is passed on to this activity's caller with result code 2989, and the activity
        // finishes.
        if (requestCode == 501) {
            try {
                if (data.getData() != null) {
                    setResult(2989, data);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * In overlay or opacity mode, back only closes the panel. In sticker mode it drops the
     * stickers that are still tracked, and in text mode it removes the text fragment. With no mode
     * set it asks before exiting. The label and panels are reset in every case.
     */
    @Override
    public void onBackPressed() {
        if (!(overlayMode || opacityMode)) {
            if (stickerMode)
                removeOverlayViews();
            else if (textMode)
                removeTextFragment();
            else
                confirmExit();
        }
        saveButton.setText("Save");
        resetPanels();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOverlay:
                // Without a connection the tap changes nothing on screen, but the event is still
                // logged.
                if (AppUtils.checkInternet(this)) {
                    resetPanels();
                    bottomMenu.setVisibility(View.GONE);
                    saveButton.setText("Ok");
                    showOverlayTab();
                }
                AppUtils.logEvent("OverlayActivity", "OVERLAY");
                break;
            case R.id.tvSticker:
                if (AppUtils.checkInternet(this)) {
                    resetPanels();
                    bottomMenu.setVisibility(View.GONE);
                    saveButton.setText("Ok");
                    showStickerTab();
                }
                AppUtils.logEvent("OverlayActivity", "STICKER");
                break;
            // There is no break here, so tv_title falls through to tvBG. Both reset the panels,
            // and tv_title also relabels the save button.
            case R.id.tv_title:
                saveButton.setText("Ok");
            case R.id.tvBG:
                resetPanels();
                break;
            case R.id.tvText:
                resetPanels();
                saveButton.setText("Ok");
                resetPanels();
                CollageSettings.currentTextView = null;
                showTextFragment();
                AppUtils.logEvent("OverlayActivity", "TEXT");
                break;
            case R.id.tvSave:
                // While a panel is open the button works as "Ok" and only closes it. With no panel
                // open it confirms pending text or opens the save dialog. In every case sticker
                // controls are hidden and the label goes back to "Save".
                if (!overlayMode && !stickerMode && !opacityMode) {
                    if (textMode) {
                        // Shows the text frame so that the confirmed text is part of what
                        // getViewBitmap later captures.
                        textViewFrame.setVisibility(View.VISIBLE);
                        TextFragment textFragment = (TextFragment) CollageSettings.textFragment;
                        if (textFragment != null)
                            textFragment.onConfirmClicked(null);
                    } else {
                        showSaveDialog();
                    }
                }
                hideOverlayControls();
                resetPanels();
                saveButton.setText("Save");

                break;
            // Shows an interstitial only if one has already loaded, then always loads a fresh one.
            // The callbacks overwrite the field, or set it to null on failure.
            case R.id.tvAds:
                if (interstitialAd != null)
                    interstitialAd.show(this);
                InterstitialAd.load(this, getString(R.string.ads_interstitial2), this.adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        OverlayMainActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        OverlayMainActivity.this.interstitialAd = interstitialAd;
                    }
                });
                break;
            // The opacity bar acts only on overlayImageView, so stickers keep their own opacity.
            case R.id.tvOpacity:
                resetPanels();
                saveButton.setText("Ok");
                opacityMode = true;
                opacityLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ivBack:
                confirmExit();
                break;
        }
    }

    /**
     * The ad view must be attached before loadBannerAd. initImageOptions must run before
     * initViews, because initViews starts an image load. The photo loads after the views are
     * bound, and the first interstitial is requested last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_overlay_main);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        adContainer = (FrameLayout) findViewById(R.id.adView);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_banner));
        adContainer.addView(adView);
        loadBannerAd();

        this.initImageOptions();

        // Initiate views
        this.initViews();
        this.loadSelectedImage();
        AppUtils.logEvent("OverlayActivity", "OPEN");
        InterstitialAd.load(this, getString(R.string.ads_interstitial2), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                OverlayMainActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                OverlayMainActivity.this.interstitialAd = interstitialAd;
            }
        });
    }

    /**
     * Detaches the shared frame and resets the CollageSettings statics, so the next instance's
     * setupEditLayout builds a new frame and container. Nothing then keeps this finished activity
     * through those statics.
     */
    @Override
    protected void onDestroy() {

        resetPanels();
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        if (CollageSettings.overlayFrame != null) {
            if (CollageSettings.textContainer != null)
                CollageSettings.overlayFrame.removeView(CollageSettings.textContainer);
            editView.removeView(CollageSettings.overlayFrame);
        }
        CollageSettings.currentTextView = null;
        CollageSettings.textFragment = null;
        CollageSettings.overlayActivity = null;
        CollageSettings.screenHeight = 0;
        CollageSettings.screenWidth = 0;
        CollageSettings.overlayFrame = null;
        CollageSettings.textContainer = null;
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seekBarForOpacity) {
            overlayImageView.setImageAlpha(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The sticker download's list. It is kept for the sticker tab whichever mode is active when it
     * arrives, and shown at once in sticker mode.
     */
    @Override
    public void onStickersLoaded(ArrayList<StickerCategory> stickerList) {
        this.stickerList = stickerList;
        if (stickerMode) {
            showStickers(stickerList);
        }
    }

    @Override
    public void onDone() {

    }

    /**
     * The overlay load callbacks set this dialog in onLoadingStarted. The completion, failure and
     * cancellation callbacks dismiss it.
     */
    ProgressDialog loadingDialog = null;

    @Override
    public void onCellTapped(int gridNumber, Point point) {

    }

    /**
     * The current mode decides the branch, and with no overlay or sticker mode the pick is
     * ignored. Overlays go through ImageLoader with a loading dialog. Stickers go through
     * StickerLoader, which is given this activity as its ImageCallback; its onBitmap adds the
     * result to editView.
     */
    @Override
    public void onImageSelected(String imagePath) {
        if (overlayMode) {
            // String.replace changes every match, so a thumbnail such as .../small/a1.jpg becomes
            // .../full/a1.png. Any other "small" or ".jpg" in the URL changes too.
            String fullSizeImagePath = imagePath.replace("small", "full").replace(".jpg", ".png");
            ImageLoader.getInstance().displayImage(fullSizeImagePath, overlayImageView, imageOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingDialog.dismiss();
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingDialog = ProgressDialog.show(OverlayMainActivity.this, "Please wait...", "Loading overlay...");
                    loadingDialog.setCancelable(true);
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadingDialog.dismiss();
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadingDialog.dismiss();
                    super.onLoadingCancelled(imageUri, view);
                }
            });
        } else if (stickerMode) {
            // Maps a thumbnail to its larger file in the same way, for example .../small/s1.png
            // becomes .../big/s1.png.
            imagePath = imagePath.replace("small", "big");
            new StickerLoader().loadSticker(this, imagePath, progressDialog, "Sticker is loading...", this);
        }
    }

    /**
     * Saves the snapshot and then either shares it or reports its path. The background step only
     * waits. The capture and the file write happen in onPostExecute on the main thread, where
     * drawing editView is allowed.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String filePath;
        /**
         * shareAfterSave chooses between sharing and a toast. saved is set only after the PNG has
         * been written.
         */
        boolean shareAfterSave = false;
        boolean saved = false;

        SaveImageTask(boolean share) {
            shareAfterSave = share;
        }

        @Override
        protected void onPreExecute() {

            // On API 11 and above the dialog uses the Holo dialog theme. Older versions use the
            // activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                progressDialog = new ProgressDialog(new ContextThemeWrapper(OverlayMainActivity.this, android.R.style.Theme_Holo_Dialog));
            else
                progressDialog = new ProgressDialog(OverlayMainActivity.this);
            progressDialog.setTitle("Saving Image");
            progressDialog.setMessage("Please wait, while image is saving");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The background step does nothing but pause for 200 ms. Its result is unused.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Writes into a folder named after the app at the root of external storage and creates it
         * if needed. The name uses yyyyMMdd_HH_mm_ss, so two saves in the same second get the same
         * name, and the earlier file is deleted first.
         */
        private void saveImage() {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + File.separator + getResources().getString(R.string.app_name));
            myDir.mkdirs();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
            String currentDateAndTime = simpleDateFormat.format(new Date());
            String mediaName = "Overlay_" + currentDateAndTime + ".png";
            File file = new File(myDir, mediaName);
            filePath = file.getAbsolutePath();
            if (file.exists()) file.delete();
            try {
                FileOutputStream fout = new FileOutputStream(file);

                Bitmap b = getViewBitmap(editView);
                // PNG is lossless, so Android ignores the quality value of 90 and keeps
                // transparency.
                b.compress(Bitmap.CompressFormat.PNG, 90, fout);
                fout.flush();
                fout.close();
                saved = true;
                // Asks the media scanner to index the new PNG so that gallery apps can list it.
                MediaScannerConnection.scanFile(OverlayMainActivity.this, new String[]{filePath}, new String[]{"image/png"}, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Reports the failure and closes this task's dialog. saved stays false, so
                // onPostExecute stops early.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OverlayMainActivity.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }


        }

        /**
         * Closes the dialog and then saves on the main thread. After a successful write it opens a
         * share chooser or shows the saved path.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            saveImage();
            // A failed write has already been reported by saveImage.
            if (!saved)
                return;
            if (shareAfterSave) {
                Intent i = new Intent(Intent.ACTION_SEND);
                File imageFile = new File(filePath);
                // The authority is the app's FileProvider; getUriForFile throws if the file is
                // outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(OverlayMainActivity.this, BuildConfig.APPLICATION_ID + ".easyphotopicker.fileprovider", imageFile);
                // Grants read access on the content URI so that the app the user picks can open
                // the file.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.putExtra(Intent.EXTRA_TEXT, "https://goo.gl/FE11GI");
                startActivity(Intent.createChooser(i, "Share Collage"));
            } else
                Toast.makeText(OverlayMainActivity.this, "Overlay Image is saved at " + filePath, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }

}
