/*
 * Shows a photo passed by path in the launching intent over a background, and lets the user soften
 * its edges with a blur mask, change its opacity, add downloaded backgrounds and stickers, add
 * text, and then save or share a capture of the edit area. Each bottom tab goes through onClick,
 * which calls hideAllPanels to reset every panel flag and then opens one panel. Those flags then
 * decide what onBackPressed, the Ok/Save button and onImageSelected do. Item lists are downloaded
 * once through JsonDownloader and cached behind loaded flags. Text editing shares state through
 * static CollageSettings fields, which setupPreview fills and onDestroy clears. Saving draws
 * editRoot on the main thread and writes the PNG in a background task.
 */
package com.QuariDex.MagicCamera.blendereffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.QuariDex.MagicCamera.CollageSettings;
import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.TextFragment;
import com.QuariDex.MagicCamera.callback.ImageCallback;
import com.QuariDex.MagicCamera.sticker.adapter.CategoryAdapter;
import com.QuariDex.MagicCamera.sticker.adapter.OnImageSelectedListener;
import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;
import com.QuariDex.MagicCamera.classes.GridCellView;
import com.QuariDex.MagicCamera.classes.OverlayFrame;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.util.AlphaListener;
import com.QuariDex.MagicCamera.util.JsonDownloader;
import com.QuariDex.MagicCamera.util.StickerLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.all.Custom.ImageTouchListener;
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
 * Acts as the listener for its own tabs and seek bars, the category adapters' item selection, the
 * sticker download and bitmap callbacks, and grid cell taps; the two grid callbacks are empty.
 */
public class BlenderMainActivity extends FragmentActivity implements OnClickListener,
        OnSeekBarChangeListener, OnImageSelectedListener, AlphaListener,
        ImageCallback, GridCellView.CellTapListener {

    LinearLayout bottomMenu;
    LinearLayout blenderSliderLayout;
    LinearLayout visibilitySliderLayout;
    private TextView saveText;
    private ImageView backButton;
    private TextView backgroundTab;
    private TextView blenderTab;
    private TextView effectTab;
    private TextView stickerTab;
    private TextView textTab;
    private TextView adsTab;
    private SeekBar visibilitySeekBar;
    private SeekBar borderSeekBar;
    RecyclerView blenderList;
    RecyclerView subList;
    private ImageView selectedImage;
    RelativeLayout editRoot;
    FrameLayout textFrameLayout;
    ImageTouchListener touchListener;
    private ImageView backgroundImage;
    FrameLayout fragmentContainer;

    /**
     * The photo as decoded from the intent path. It is never drawn directly: createBlurMask builds
     * a new masked copy from it on each call. It stays null when no path was given or decoding
     * failed.
     */
    private Bitmap sourceBitmap = null;
    /**
     * Border value last confirmed with Ok; onBackPressed puts borderSeekBar back to it, and 70
     * matches the slider's starting progress.
     */
    private int savedBorderValue = 70;
    /**
     * Opacity last confirmed with Ok, on the 0 to 255 alpha scale; 230 matches the slider's start
     * and the initial image alpha.
     */
    private int savedOpacityValue = 230;

    // this is to ensure that only one tab is active at a time.
    boolean stickerPanelOpen = false;
    /**
     * Starts true, so the first back press only hides panels and clears the flag, and a later one
     * asks to exit.
     */
    boolean bgPanelOpen = true;
    /**
     * Set only by onStickersLoaded; while false, opening the sticker tab requests the list again.
     */
    boolean stickersLoaded = false;
    boolean blenderLoaded = false;
    boolean opacityPanelOpen = false;
    boolean blenderPanelOpen = false;
    boolean textPanelOpen = false;

    /**
     * Null until a load succeeds, and reset to null whenever a load fails.
     */
    InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    private AdView bannerAd;
    private DisplayImageOptions imageOptions;
    /**
     * Passed to StickerLoader as its progress dialog and dismissed in onDestroy if it is still
     * showing.
     */
    public ProgressDialog loadingDialog;

    private ArrayList<StickerCategory> stickerItems = new ArrayList<StickerCategory>();
    private ArrayList<StickerCategory> blenderItems = new ArrayList<StickerCategory>();
	/**
	 * Overlays added by onBitmap. removeOverlays takes them out of the layout; clearOverlays only
	 * hides their controls.
	 */
	private ArrayList<EditableOverlay> overlayViews = new ArrayList<EditableOverlay>();
    /**
     * Created in onLoadingStarted of a background load and dismissed on completion, failure or
     * cancellation.
     */
    ProgressDialog progressDialogForImage = null;
	/**
	 * Shared by every interstitial load in onCreate and onClick.
	 */
	AdRequest adRequest = new AdRequest.Builder().build();

    /**
     * The list is kept for the background panel whichever panel is open when it arrives. The flag
     * is set only then, so a failed download is tried again when the panel is reopened.
     */
    private void loadBlenderList() {
        String url = getResources().getString(R.string.url_blender);
        // The callback is an anonymous listener rather than the activity, so the result lands in
        // blenderItems and not in stickerItems.
        new JsonDownloader(this, "blender", url, "blender.json", new AlphaListener() {
            @Override
            public void onStickersLoaded(ArrayList<StickerCategory> items) {
                blenderLoaded = true;
                blenderItems = items;
                if (bgPanelOpen)
                    showBlenderList(items);
            }
        });
    }

    /**
     * Unlike the blender list, nothing is requested without a connection. stickersLoaded becomes
     * true when the list arrives, in onStickersLoaded.
     */
    private void loadStickerList() {
        // The label becomes Ok because the sticker panel is confirmed, not saved.
        saveText.setText("Ok");
        if (AppUtils.checkInternet(this)) {
            String url = getResources().getString(R.string.url_sticker);
            // The activity itself is the listener, so the list arrives in onStickersLoaded.
            new JsonDownloader(this, "stickers", url, "", this);
        }
    }

    /**
     * ( Blender )This method will be executed after list is downloaded. This
     * will initialize custom list with items.
     *
     */
    private void showBlenderList(ArrayList<StickerCategory> items) {
        blenderItems = items;
        // The blender and sticker panels share blenderList and subList; whichever of
        // showBlenderList or showEffectList ran last owns them. The adapter receives subList and
        // this activity as selection listener.
        CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(),
                blenderItems, subList, this);
        blenderList.setAdapter(adapter);
        blenderList.setVisibility(View.VISIBLE);
        subList.setVisibility(View.VISIBLE);
    }

    /**
     * This method will be executed after list is downloaded. This will
     * initialize custom list with items.
     */
    private void showEffectList(ArrayList<StickerCategory> items) {
        stickerItems = items;
        // Same wiring as showBlenderList, but over the sticker items.
        CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(),
                stickerItems, subList, this);
        blenderList.setAdapter(adapter);
        blenderList.setVisibility(View.VISIBLE);
        subList.setVisibility(View.VISIBLE);
    }

    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Converts the screen width to density-independent pixels for the adaptive banner; for
        // example 1080 px at density 2.75 gives 392 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * This will decode image path( which is passed from home screen) and set it
     * to imageView.
     */
    private void loadSelectedImage() {
        // Get the size of screen.
        Display display = getWindowManager().getDefaultDisplay();
        // Only the width is used, to request a square decode target of half the screen width, for
        // example 540 by 540 on a 1080-pixel-wide screen.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        String path = getIntent().getStringExtra(AppUtils.blenderImagePathKey);
        // With a missing or empty path nothing is decoded, sourceBitmap stays null and later blur
        // calls return null.
        if (path != null && !path.equals("")) {

            // Normalize the path so that it carries exactly one file:// prefix.
            path = path.replace("file:/", "");
            path = "file://" + path;
            path = path.replace("file://", "");

            path = "file://" + path;
            // loadImageSync decodes on the calling thread, which here is the main thread during
            // onCreate.
            sourceBitmap = ImageLoader.getInstance().loadImageSync(path, new ImageSize(width / 2, width / 2));
            if (sourceBitmap != null) {
                // The starting blur of 70 matches the initial border slider progress.
                selectedImage.setImageBitmap(createBlurMask(70));
            } else {
                // A failed decode is only logged; the user sees the empty image view.
                String eventDetail = "BlenderMainActivity : 299 : " + path;
                AppUtils.logEvent("EXCEPTION", eventDetail);
            }
        }
    }

    /**
     * Hides the controls of all overlays and forgets them.
     */
    private void clearOverlays() {
        // The overlays stay in editRoot with their current content. Because only the list forgets
        // them, a later removeOverlays leaves them in place.
        for (int i = 0; i < overlayViews.size(); i++) {
	    overlayViews.get(i).setControlsVisibility(false);
	}
	overlayViews.clear();
    }

	private void setupPreview()
	{


		// Publishes this activity and the screen size through CollageSettings. It then builds the
		// shared overlay frame and text container that the text editor draws into.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		CollageSettings.blenderActivity = this;
		CollageSettings.screenHeight = displaymetrics.heightPixels;
		CollageSettings.screenWidth = displaymetrics.widthPixels;


		// A frame left from an earlier run is detached from its text container before the null
		// check below.
		if (CollageSettings.overlayFrame != null) {
			if (CollageSettings.textContainer != null){
				CollageSettings.overlayFrame.removeView(CollageSettings.textContainer);
			}
			editRoot.removeView(CollageSettings.overlayFrame);
		}

        // The frame and container are built only while textContainer is null, which onDestroy
        // guarantees for the next creation of the activity.
        if (CollageSettings.textContainer == null)
        {

            CollageSettings.overlayFrame = new OverlayFrame(BlenderMainActivity.this);
            CollageSettings.textContainer = new RelativeLayout(BlenderMainActivity.this);
            // Frame side scales with screen height, capped at the screen width, then shrunk on
            // tablets. Example: height 1920 gives 1200, capped to width 1080; a tablet gets 864
            // and a phone 1080.
            float w = 500f * CollageSettings.screenHeight / 800f;
            double p = 1.0 ;
            if (CollageSettings.isTablet(BlenderMainActivity.this)) {
                p = 0.8;
            }

            w = Math.min(w,CollageSettings.screenWidth);
            // frameSize, maxFrameSize and contentSize all start at the same value.
            CollageSettings.maxFrameSize = CollageSettings.frameSize = (int) (w*p);
            CollageSettings.contentSize = CollageSettings.frameSize;
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            CollageSettings.textContainer.setLayoutParams(relativeLayoutParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            CollageSettings.overlayFrame.setLayoutParams(params);
            CollageSettings.overlayFrame.addView(CollageSettings.textContainer);
            // The frame lives in textFrameLayout. That layout stays hidden until text is confirmed
            // with the Ok button in the text panel.
            textFrameLayout.addView(CollageSettings.overlayFrame);
            CollageSettings.textContainer.bringToFront();



            textFrameLayout.setClickable(false);
            textFrameLayout.setVisibility(View.GONE);
            CollageSettings.textContainer.bringToFront();
            fragmentContainer.setVisibility(View.VISIBLE);
        }



	}

    private void bindViews() {
        // Must run before loadSelectedImage and setupPreview, because both use the views bound
        // here.
        editRoot = (RelativeLayout) findViewById(R.id.rlMainEditView);
        textFrameLayout = (FrameLayout) findViewById(R.id.flTextView);
        bottomMenu = (LinearLayout) findViewById(R.id.llBottomMenu);
        blenderSliderLayout = (LinearLayout) findViewById(R.id.llBlenderSlider);
        visibilitySliderLayout = (LinearLayout) findViewById(R.id.llVisibilitySlider);
        blenderList = (RecyclerView) findViewById(R.id.hlvCustomList);
		subList = (RecyclerView) findViewById(R.id.hlvSubCustomList);
        saveText = (TextView) findViewById(R.id.tvSave);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backgroundTab = (TextView) findViewById(R.id.tvBG);
        blenderTab = (TextView) findViewById(R.id.tvBlender);
        effectTab = (TextView) findViewById(R.id.tvEffect);
        stickerTab = (TextView) findViewById(R.id.tvSticker);
        textTab = (TextView) findViewById(R.id.tvText);
        adsTab = (TextView) findViewById(R.id.tvAds);
        visibilitySeekBar = (SeekBar) findViewById(R.id.seekBarForVisibility);
        borderSeekBar = (SeekBar) findViewById(R.id.seekBarForBorder);

        // Initialize values.
        visibilitySeekBar.incrementProgressBy(5);
        // The maximum comes first, so 230 is not clamped to the default 100.
        visibilitySeekBar.setMax(255);
        visibilitySeekBar.setProgress(230);
        // Progress 70 is set before the maximum but is under the default maximum of 100, so it is
        // not clamped.
        borderSeekBar.incrementProgressBy(5);
        borderSeekBar.setProgress(70);
        borderSeekBar.setMax(255);

        // Each RecyclerView needs its own LayoutManager, because one manager can be attached to
        // only one list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        blenderList.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subList.setLayoutManager(layoutManager2);

        // set event listeners.
        backButton.setOnClickListener(this);
        selectedImage = (ImageView) findViewById(R.id.ivSelectedFromGalleryOrCamera);
        backgroundImage = (ImageView) findViewById(R.id.ivBackGround);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_continer);
        touchListener = new ImageTouchListener();
        selectedImage.setOnTouchListener(touchListener);
        backgroundTab.setOnClickListener(this);
        blenderTab.setOnClickListener(this);
        effectTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        adsTab.setOnClickListener(this);
        saveText.setOnClickListener(this);
        visibilitySeekBar.setOnSeekBarChangeListener(this);
        borderSeekBar.setOnSeekBarChangeListener(this);
        // Matches the visibility slider's start, so the photo agrees with the slider before it is
        // first moved.
        selectedImage.setImageAlpha(230);
        backgroundImage.setImageResource(R.drawable.blender_default_bg);
    }

    /**
     * Loads the adaptive banner into the banner view.
     */
    private void loadBannerAd() {
        // Needs bannerAd to exist with its unit id set, as onCreate does before calling this. The
        // local request hides the adRequest field.
        final AdRequest adRequest = new AdRequest.Builder().build();
        AdSize myAdSize = buildAdSize();
        bannerAd.setAdSize(myAdSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * This will make sure that backgrounds are made visible except other tab.
     * <p>
     * This will download the list if it is not downloaded otherwise show
     * previously downloaded items.
     */
    private void showBgPanel() {
        // The flag is set before any download, so the callback in loadBlenderList shows the list
        // when it arrives.
        bgPanelOpen = true;
        if (blenderLoaded) {
            showBlenderList(blenderItems);
        } else {
            // first download the list.
            loadBlenderList();
        }
    }

    /**
     * This will make sure that stickers are made visible except other tab.
     * <p>
     * This will download the list if it is not downloaded otherwise show
     * previously downloaded items.
     */
    private void showStickerPanel() {
        // As with the background panel, the flag comes first so onStickersLoaded can show the list
        // on arrival.
        stickerPanelOpen = true;
        if (stickersLoaded) {
            showEffectList(stickerItems);
        } else {
            // first download the list.
            loadStickerList();
        }
    }

    /**
     * This will make sure that no overlay are present as once new image is
     * loaded all of old one is removed.
     */
    private void removeOverlays() {
        // Used by back in the sticker panel to undo overlays added since the panel opened; entries
        // already forgotten by clearOverlays are not reached.
        for (int i = 0; i < overlayViews.size(); i++) {
	    editRoot.removeView(overlayViews.get(i));
	}
	overlayViews.clear();
    }

    /**
     * This will make sure that all panels are closed and the bottom menu is
     * visible.
     */
    private void hideAllPanels() {
        // Closes every panel and resets all five panel flags; each tab handler calls it first so
        // that at most one panel is marked open. It leaves the label as Ok, and callers that want
        // Save set it afterwards, as tvSave does.
        blenderList.setVisibility(View.GONE);
        subList.setVisibility(View.GONE);
        blenderSliderLayout.setVisibility(View.GONE);
        visibilitySliderLayout.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
        stickerPanelOpen = false;
        bgPanelOpen = false;
        blenderPanelOpen = false;
        opacityPanelOpen = false;
        textPanelOpen = false;
        saveText.setText("Ok");
    }

    private void initImageOptions() {
        // Used only for background images in onImageSelected. Disk caching lets a background
        // chosen again skip the download, and EXACTLY_STRETCHED scales it to the view.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new FadeInBitmapDisplayer(100));
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptions = builder.build();
    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        // Not cancellable, so only Yes, which finishes the activity, or No, which closes the
        // dialog, ends it.
        builder.setCancelable(false);
 
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
 
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
 
        builder.show();
    }

    private void showSaveDialog() {

        // Offers save, share and effect. Each action first closes all panels and the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.abm_blender_save_share_add_picture);
        TextView save = (TextView) dialog.findViewById(R.id.tvSave);
        TextView share = (TextView) dialog.findViewById(R.id.tvShare);
        TextView effect = (TextView) dialog.findViewById(R.id.tvEffect);

        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Panels are closed before the task starts, and the task's onPreExecute then
                // captures editRoot.
                hideAllPanels();
                dialog.dismiss();
                AppUtils.logEvent("BlenderActivity", "SAVE");
                new SaveImageTask(false).execute();
            }
        });

	    share.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			    hideAllPanels();
			    dialog.dismiss();
			    new SaveImageTask(true).execute();
			    AppUtils.logEvent("BlenderActivity", "Share");
		    }
	    });

            effect.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {

			    try {
				    hideAllPanels();
				    dialog.dismiss();
				    AppUtils.logEvent("BlenderActivity", "Effect");
				    // Writes the edit area as JPEG at quality 90 to temp.jpg in the cache
				    // directory, overwriting any earlier file. Errors only print a stack trace.
				    String f = getCacheDir().getAbsolutePath() + File.separator + "temp.jpg";
				    FileOutputStream out = new FileOutputStream(new File(f));
				    captureView(editRoot).compress(Bitmap.CompressFormat.JPEG, 90, out);
				    out.flush();
				    out.close();
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
	    });
        dialog.show();
    }

	public Bitmap captureView(View view){

		// The bitmap has the view's current size; a view not yet laid out has width 0, and
		// createBitmap throws for a zero size.
		final Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(c);
		} else {
			// Drawing TRANSPARENT on a new ARGB_8888 bitmap leaves it fully transparent, so areas
			// the view does not paint stay transparent in the saved PNG.
			c.drawColor(Color.TRANSPARENT);
		}
		view.draw(c);

		return b;
	}

    /**
     * onPreExecute shows a dialog and captures editRoot on the main thread. doInBackground writes
     * the file, and onPostExecute dismisses the dialog and then shares the file or reports its
     * path.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
	    String filePath;
        boolean shareAfterSave = false;
        /**
         * Set only after the file is fully written; onPostExecute does nothing more while it is
         * false.
         */
        boolean saved = false;
        Bitmap capture;

        SaveImageTask(boolean share) {
            shareAfterSave = share;
        }

        @Override
        protected Void doInBackground(Void... params) {
            
            String sdCardPath = Environment.getExternalStorageDirectory().toString();
            // The folder is named after the app under the external storage root; mkdirs does
            // nothing when it already exists.
            File dir = new File(sdCardPath + File.separator + getResources().getString(R.string.app_name));
		    dir.mkdirs();
		    // The name has one-second resolution. Two saves in the same second get the same name,
		    // and the delete below makes the newer file replace the older one.
		    String fileName = "Frame_"+new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".png";
		    File file = new File(dir, fileName);

		    filePath = file.getAbsolutePath();

		    if (file.exists())
                file.delete();

			try {

				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 90 has no effect.
				capture.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				saved = true;

                /*Scan Media*/
                MediaScannerConnection.scanFile(BlenderMainActivity.this, new String[] {filePath}, new String[] {"image/png"}, null);


			} catch (Exception e) {
				e.printStackTrace();
				// Toasts must be shown on the main thread, so the error report is posted there.
				BlenderMainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BlenderMainActivity.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				});
			}

            return null;
        }

        @Override
        protected void onPreExecute() {
            // The Holo dialog theme exists only from API 11, so older devices get the default
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progressDialog = new ProgressDialog(new ContextThemeWrapper(
                        BlenderMainActivity.this,
                        android.R.style.Theme_Holo_Dialog));
            } else {
                progressDialog = new ProgressDialog(BlenderMainActivity.this);
            }
            progressDialog.setTitle("Saving Image");
            progressDialog.setMessage("Please wait, while image is saving");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The views are drawn here, on the main thread; doInBackground only writes the file.
            capture = captureView(editRoot);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // A failed write has already been reported by doInBackground.
            if (!saved)
                return;
	        if (shareAfterSave) {

		        Intent shareIntent = new Intent(Intent.ACTION_SEND);

		        //this is using File
                Uri uri = FileProvider.getUriForFile(BlenderMainActivity.this, "com.QuariDex.MagicCamera.easyphotopicker.fileprovider", new File(filePath));
		        // Without this grant the receiving app cannot read the content URI.
		        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/app");
                startActivity(Intent.createChooser(shareIntent, "Share Blender Image"));

	        } else {
		        Toast.makeText(BlenderMainActivity.this, "Image is saved at " + filePath, Toast.LENGTH_SHORT).show();
	        }
            super.onPostExecute(result);
        }

    }

    public void removeEditFragment() {
        // Any failure here is logged rather than thrown, so back always finishes.
        try {
            // Order: reset text state, remove the fragment, pop the back stack, then execute
            // pending transactions so the removal happens before the container is emptied and
            // hidden.
            CollageSettings.resetTextState();
            if (CollageSettings.textFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(CollageSettings.textFragment).commit();
            }
            CollageSettings.textFragment = null;
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
            fragmentContainer.removeAllViews();
            fragmentContainer.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
 
    /**
     * The text editor replaces whatever fragment is in fragment_continer and is recorded in
     * CollageSettings.textFragment, so removeEditFragment and the save button can reach it.
     */
    public void showTextEditor() {
        // Failures are logged, leaving textPanelOpen true and the container visible.
        try {
            textPanelOpen = true;
            fragmentContainer.setVisibility(View.VISIBLE);
            TextFragment textFragment = new TextFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_continer, textFragment);
            transaction.commit();
            CollageSettings.textFragment = textFragment;
            // Runs the replace at once, so the fragment is attached before this method returns.
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
 
    @Override
    public void onEmptyCellTapped(int index) {

    }

    /**
     * This method will be called once user select custom Bitmap to blend with
     * image.
     */
    @Override
    public void onBitmap(Bitmap icon) {
        // Each chosen bitmap becomes a new overlay on top of editRoot and is tracked so that back
        // in the sticker panel can remove it.
        BlenderOverlayView overlayView = new BlenderOverlayView(this);
	overlayView.setImageBitmap(icon);
	editRoot.addView(overlayView);
	overlayViews.add(overlayView);
    }

    public Bitmap createBlurMask(int value) {
        Bitmap resultBitmap = null;
        // Without a source photo the result is null, and the image view is cleared when this is
        // shown.
        if (sourceBitmap != null) {
            if (value == 0) {
                // BlurMaskFilter rejects a radius of 0, so slider position 0 behaves as 1.
                value = 1;
            }
            // Draws a blurred filled rectangle inset by value on every side, then draws the photo
            // with SRC_IN so each photo pixel is kept in proportion to the mask's alpha. Example:
            // 540 by 540 with value 70 gives a rectangle from 70 to 470, whose edges fade over
            // about 70 pixels.
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(value, BlurMaskFilter.Blur.NORMAL));
            Path path = new Path();
            path.moveTo(value, value);
            path.lineTo(canvas.getWidth() - value, value);
            path.lineTo(canvas.getWidth() - value,
                    canvas.getHeight() - value);
            path.lineTo(value, canvas.getHeight() - value);
            path.lineTo(value, value);
            path.close();
            canvas.drawPath(path, paint);
            // SRC_IN keeps source pixels only where the destination, here the blurred rectangle,
            // has alpha.
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        }

        return resultBitmap;
    }

 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 501 with a data URI, the data is passed back to the caller with result 2809
        // and the activity finishes. A null data intent throws inside the try and is only printed.
        switch (requestCode) {
            case 501:
                try {
	            if (data.getData() != null) {
                        setResult(2809, data);
                        finish();
	            }
                } catch (Exception e) {
                    e.printStackTrace();
	        }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The checks run in this order, so the first open flag wins; the exit dialog appears only
        // when no panel is open.
        if (bgPanelOpen) {
            // DO nothing
        } else if (textPanelOpen) {
            removeEditFragment();
        } else if (stickerPanelOpen) {
            removeOverlays();
        } else if (opacityPanelOpen) {
            // Either branch sets the slider to savedOpacityValue, for example 150 or 230. A
            // changed value fires onProgressChanged, which restores the alpha.
            if (savedOpacityValue != 230) {
                visibilitySeekBar.setProgress(savedOpacityValue);
            } else {
                visibilitySeekBar.setProgress(230);
            }
        } else if (blenderPanelOpen) {
            // Either branch sets the slider to savedBorderValue. If it differs from the current
            // value, onProgressChanged rebuilds the blur mask to match.
            if (savedBorderValue != 70) {
                borderSeekBar.setProgress(savedBorderValue);
            } else {
                borderSeekBar.setProgress(70);
            }
            blenderPanelOpen = false;

        } else {
            confirmExit();
        }
        saveText.setText("Save");
        hideAllPanels();
    }

    @Override
    public void onClick(View view) {
        // Only the cases that break reach the log call at the end with their title; every return
        // skips it.
        String title = "";
        switch (view.getId()) {
            case R.id.ivBack:
                // Confirm if user want to exit or stay.
                confirmExit();

                return;
            case R.id.tvBG:
                // once user click it, it will open the background panel.
                if (AppUtils.checkInternet(this)) {
                    hideAllPanels();
                    // The bottom menu is hidden so the item lists take its place.
                    bottomMenu.setVisibility(View.GONE);
                    showBgPanel();
                    title = "BG";
                } else {
                    return;
                }

                break;
            case R.id.tvBlender:
                hideAllPanels();
                // The border slider already holds the live value; Ok stores it and back restores
                // the saved one.
                blenderSliderLayout.setVisibility(View.VISIBLE);
                blenderPanelOpen = true;
                title = "BLENDER";
                break;
            case R.id.tvEffect:
                hideAllPanels();
                visibilitySliderLayout.setVisibility(View.VISIBLE);
                opacityPanelOpen = true;
                title = "OPACITY";
                break;
            case R.id.tvSticker:
                if (AppUtils.checkInternet(this)) {
                    hideAllPanels();
                    bottomMenu.setVisibility(View.GONE);
                    showStickerPanel();
                    title = "STICKER";
                } else {
                    return;
                }
                break;
            case R.id.tvText:
                hideAllPanels();
                CollageSettings.currentTextView = null;
                showTextEditor();
                title = "TEXT";
                break;
            case R.id.tvSave:
                // either save the selected image or confirm the open panel.
                if (bgPanelOpen || stickerPanelOpen) {
                    // DO nothing...
                } else if (blenderPanelOpen) {
                    // Confirms the border so a later back restores this value instead of the
                    // previous one.
                    savedBorderValue = borderSeekBar.getProgress();
                } else if (opacityPanelOpen) {
                    savedOpacityValue = visibilitySeekBar.getProgress();
                } else if (textPanelOpen) {
                    // Shows the text layer, then lets the editor fragment confirm its text.
                    textFrameLayout.setVisibility(View.VISIBLE);
                    Fragment editTextFragment = CollageSettings.textFragment;
                    if (editTextFragment != null)
                        ((TextFragment) editTextFragment).onConfirmClicked(null);
                } else {
                    showSaveDialog();
                }
                // Runs after every branch, so overlays added in any panel are kept but can no
                // longer be removed by back.
                clearOverlays();
                hideAllPanels();
                saveText.setText("Save");
                return;
            case R.id.tv_title:
                hideAllPanels();
                return;
            case R.id.tvAds:

                // Shows the preloaded ad and then loads the next one. With none ready, it only
                // starts a load, so a later tap can show it.
                if (interstitialAd != null) {

                    interstitialAd.show(this);

                    InterstitialAd.load(this, getString(R.string.ads_interstitial2), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    interstitialAd = ad;
                                }
                            });
                } else {
                    InterstitialAd.load(this, getString(R.string.ads_interstitial2), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    interstitialAd = ad;

                                }
                            });
                }

                return;
            default:
                return;
        }
        AppUtils.logEvent("BlenderActivity", title);
    }


    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: ads and the banner come first, then image options, view binding, image
        // loading, setupPreview and the interstitial preload; both loadSelectedImage and
        // setupPreview need the bound views.
        super.onCreate(arg0);
        setContentView(R.layout.abm_blender_main);
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				}
		);

		adContainer = (FrameLayout) findViewById(R.id.adView);

		// The banner view is created in code and placed inside the adView container from the
		// layout.
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getString(R.string.ads_banner));
		adContainer.addView(bannerAd);
		loadBannerAd();

        initImageOptions();
        // Initialize views
        bindViews();

        // get Image from intent and display it in middle square.
        loadSelectedImage();

        AppUtils.logEvent("BlenderActivity", "OPEN");
	setupPreview();
	InterstitialAd.load(this, getString(R.string.ads_interstitial2), adRequest,
			new InterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					interstitialAd = null;
				}

				@Override
				public void onAdLoaded(InterstitialAd ad) {
					interstitialAd = ad;

				}
			});
    }
    
    @Override
    protected void onDestroy() {
	// Clears the static CollageSettings fields so they no longer refer to this activity's views,
	// and so setupPreview builds a fresh frame next time.
	hideAllPanels();
	if (this.loadingDialog != null && this.loadingDialog.isShowing())
	    this.loadingDialog.dismiss();

        if (CollageSettings.overlayFrame != null) {
            if (CollageSettings.textContainer != null){
                CollageSettings.overlayFrame.removeView(CollageSettings.textContainer);
            }
            editRoot.removeView(CollageSettings.overlayFrame);
        }

        CollageSettings.currentTextView = null;
        CollageSettings.textFragment = null;
        CollageSettings.blenderActivity = null;
        CollageSettings.screenHeight = 0;

        CollageSettings.screenWidth = 0;
        CollageSettings.overlayFrame = null;
        CollageSettings.textContainer = null;


        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Visibility progress runs from 0 to 255 and maps straight to image alpha. The border
        // slider builds a new masked bitmap on every change.
        if (seekBar.getId() == R.id.seekBarForVisibility) {
            selectedImage.setImageAlpha(progress);
        } else if (seekBar.getId() == R.id.seekBarForBorder) {
            Bitmap bitmap = createBlurMask(progress);
            selectedImage.setImageBitmap(bitmap);
            selectedImage.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }

    /**
     * The sticker download's list. It is kept for the sticker panel whichever panel is open when
     * it arrives, and shown at once if the sticker panel is open.
     */
    @Override
    public void onStickersLoaded(ArrayList<StickerCategory> items) {
        // Stored even if the sticker panel has been closed since the request, so reopening it
        // shows the list without another download.
        stickersLoaded = true;
        stickerItems = items;
        if (stickerPanelOpen) {
            showEffectList(items);
        }
    }

    @Override
    public void onDone() {
	
    }

    @Override
    public void onImageSelected(String fileName) {
        // Only the background and sticker panels react. Every "small" in the name becomes "big"
        // before loading, and with neither panel open a selection is ignored.
        if (bgPanelOpen) {
            fileName = fileName.replace("small", "big");
            ImageLoader.getInstance().displayImage(fileName, backgroundImage,
                    imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            progressDialogForImage.dismiss();
                       }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            // The dialog is created when loading starts. The completion, failure
                            // and cancellation callbacks all dismiss this same dialog.
                            progressDialogForImage = ProgressDialog.show(BlenderMainActivity.this, "Please wait...", "Blener image is loading from server...");
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            progressDialogForImage.dismiss();
                     }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            progressDialogForImage.dismiss();
                       }
                    });
        } else if (stickerPanelOpen){
            fileName = fileName.replace("small", "big");
            StickerLoader stickerLoader = new StickerLoader();
            // This activity is passed as the loader's callback, along with loadingDialog as its
            // progress dialog.
            stickerLoader.loadSticker(BlenderMainActivity.this, fileName, loadingDialog, "Sticker is loading...", BlenderMainActivity.this);
           
        }
    }

    @Override
    public void onCellTapped(int index, Point cellCenter) {

    }
}
