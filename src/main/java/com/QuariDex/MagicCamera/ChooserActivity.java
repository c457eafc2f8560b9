/*
 * Home menu for a photo app: the user picks an editing mode, then a camera or gallery source, and
 * the picked image is routed to the matching editor. The mode methods clear the static mode flags
 * and set one of them, and the camera and gallery buttons read those flags and record a code in
 * pendingAction. PickerHelper results arrive in onActivityResult and go on to pickerCallback,
 * which branches on pendingAction. Crop results are routed by the flags instead. The screen also
 * loads banner and interstitial ads, shows a local policy page, and can open an editor straight
 * away from path extras on the launching intent.
 */
package com.QuariDex.MagicCamera;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import anim.reveal.view.ViewRevealer;

import com.QuariDex.MagicCamera.blendereffect.BlenderMainActivity;
import com.QuariDex.MagicCamera.blendereffect.OverlayMainActivity;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.PIPActivity;
import com.QuariDex.MagicCamera.effect.views.CenterDrawableButton;
import com.QuariDex.MagicCamera.effect.views.RevealLayout;
import com.QuariDex.MagicCamera.media.picker.base.AbstractImageCallback;
import com.QuariDex.MagicCamera.media.picker.base.PickerHelper;
import com.QuariDex.MagicCamera.photo.corephoto.SelfieCameraActivity;
import com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorCameraActivity;
import com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraBlenderActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraShapeActivity;
import com.QuariDex.MagicCamera.photo.photolib.Photo2ContainerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ChooserActivity extends com.QuariDex.MagicCamera.photo.corephoto.ChooserActivity implements View.OnClickListener {
    /**
     * Built again on each click of the policy entry, so it holds only the most recently opened
     * dialog.
     */
    private Dialog policyDialog;

    /**
     * Null until the asynchronous load in onCreate succeeds, and set back to null if loading
     * fails. Every click handler checks it for null before showing it.
     */
    InterstitialAd interstitialAd;
    private WebView policyWebView;

    private Button policyCloseButton;
    /**
     * Codes stored in pendingAction, then compared in onFilesPicked to choose the editor for a
     * picked file. The gallery codes are distinct: 1, 6, 8, 10, 11 and 12.
     */
    private static int pipGalleryAction = 1;
    private static int mirrorGalleryAction = 6;
    private static int blenderGalleryAction = 8;
    private static int shapeGalleryAction = 10;
    private static int blenderBgGalleryAction = 11;
    private static int overlayGalleryAction = 12;
    /**
     * Never assigned, so it keeps Java's default of 0. That makes it differ from every gallery
     * code above.
     */
    private static int pipCameraAction;
    private CenterDrawableButton cameraButton, galleryButton;
    private FrameLayout ad_container;
    /**
     * The {@link AdView} showing the banner ad
     */
    private AdView mAdView;
    /**
     * The mode flags are static, so they live as long as the process and outlive any one instance
     * of the activity. Each mode method calls resetModeFlags before setting its own flag, which
     * leaves at most one of them true.
     */
    private static boolean pipSelected = false;
    private static boolean mirrorSelected = false;
    private static boolean shapeSelected = false;
    private static boolean blenderSelected = false;
    private static boolean blenderBgSelected = false;
    private static boolean overlaySelected = false;
    /**
     * Last action started by the camera or gallery button. It is read later in onFilesPicked, once
     * the picker returns.
     */
    public static int pendingAction;
    /**
     * Used only for the interstitial load. loadBannerAd builds its own request.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    RevealLayout revealLayout;
    LinearLayout selfieLayout, pipLayout, collageLayout, mirrorLayout, blenderLayout, shapeLayout, blenderBgLayout,
            overlayLayout, photoLayout, policyLayout, moreAppLayout, rateLayout;
    TextView selfieLabel, pipLabel, collageLabel, mirrorLabel, blenderLabel, shapeLabel, blenderBgLabel,
            overlayLabel, policyLabel, moreAppLabel, rateLabel, photoLabel;
    /**
     * Receives the results that PickerHelper.handleResult decodes in onActivityResult.
     */
    AbstractImageCallback pickerCallback = new AbstractImageCallback() {
        @Override
        public void onCancelled(PickerHelper.PickerSource pickerSource, int type) {
            if (pickerSource == PickerHelper.PickerSource.CAMERA) {
                File file = PickerHelper.getCameraFile(ChooserActivity.this);
                if (file != null) {
                    file.delete();
                }
            }
        }

        @Override
        public void onError(Exception error, PickerHelper.PickerSource pickerSource, int type) {

        }

        @Override
        public void onFilesPicked(List<File> files, PickerHelper.PickerSource pickerSource, int type) {
            // A null or empty list does nothing. Only the first file is used, even when several
            // are returned.
            if (files != null && files.size() > 0) {
                File file = files.get(0);
                // This branch also matches when pendingAction still holds its default 0, because
                // pipCameraAction is 0 as well.
                if (pendingAction == pipCameraAction || pendingAction == pipGalleryAction) {
                    openPipEditor(file);

                } else if (pendingAction == mirrorGalleryAction) {
                    launchEditor(file, MirrorEditorActivity.class);

                } else if (pendingAction == blenderGalleryAction) {
                    // This branch starts the container activity without passing the picked file.
                    Intent intent = new Intent(ChooserActivity.this, Photo2ContainerActivity.class);
                    startActivity(intent);

                } else if (pendingAction == shapeGalleryAction) {
                    // For shape picks, this only sets the inherited editorType. It starts nothing
                    // by itself.
                    editorType = 102;
                } else if (pendingAction == blenderBgGalleryAction || pendingAction == overlayGalleryAction) {
                    // The camera path (blenderBgGalleryAction) and the gallery path
                    // (overlayGalleryAction) both end up cropping. The editor opened afterwards is
                    // chosen by the mode flags in onActivityResult, not by pendingAction.
                    CropImage.ActivityBuilder cropBuilder = CropImage.activity(Uri.parse("file://" + file.getAbsolutePath()));
                    cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                    cropBuilder.start(ChooserActivity.this);
                }
            }
        }
    };

    /**
     * Copies the intent's content stream into temp.jpg in the cache directory, replacing any
     * earlier copy. It returns a Uri built from the bare file path, with no scheme. It returns
     * null if the stream is null, the source isn't found, or the copy fails.
     */
    private Uri copyUriToCache(Intent intent) throws IOException {
        File dst = null;
        try {
            InputStream is = getContentResolver().openInputStream(intent.getData());
            if (is != null) {
                try {
                    dst = new File(getCacheDir(), "temp.jpg");
                    OutputStream os = new FileOutputStream(dst);
                    try {
                        try {
                            // The stream is copied in 4096-byte chunks. For a 10000-byte image,
                            // the reads return 4096, 4096 and 1808, then -1, which ends the loop.
                            byte[] tempBuf = new byte[4096];
                            while (true) {
                                int len = is.read(tempBuf);
                                if (len == -1) {
                                    break;
                                }
                                os.write(tempBuf, 0, len);
                            }
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        dst = null;
                    }
                } finally {
                    is.close();
                }
            }
        } catch (FileNotFoundException e) {
            AppUtils.logException(e);
            dst = null;
        }
        if (dst != null) {
            return Uri.parse(dst.getAbsolutePath());
        }
        return null;
    }

    /**
     * Computes an anchored adaptive banner size for the full screen width in dp. For example, 1080
     * pixels at density 2.75 gives 392.7, which the int cast cuts to 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Returns true only on the first call after the isItFirstTime preference is created, since it
     * defaults to true and is set to false right away. On that first run it also marks the overlay
     * mode as new and logs whether the app has been updated.
     */
    private boolean checkFirstLaunch() {
        if (!AppUtils.getPrefBoolean(this, "isItFirstTime", true)) {
            return false;
        }
        AppUtils.savePrefBoolean(this, "isItFirstTime", false);
        AppUtils.savePrefBoolean(this, "choose_new_overlay", true);
        isAppUpdated();
        return true;
    }

    /**
     * mAdView must already exist and have its unit id set before this runs. onCreate does both
     * just before calling it.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        this.mAdView.setAdSize(adSize);
        this.mAdView.loadAd(adRequest);
    }

    /**
     * Starts the camera for whichever mode flag is set. The flags are checked in a fixed order:
     * pip, mirror, shape, blender, then blender background or overlay. If no flag is set, for
     * example after the selfie entry, the panel toggles but nothing is launched.
     */
    private void launchCamera() {
        Intent intent;
        // Picking a mode toggles the reveal layout once in showModeTransition, and picking a
        // source toggles it once here.
        this.revealLayout.toggle();
        if (pipSelected) {
            AppUtils.logEvent("ChooserActivity", "PIP_CAMERA_OPEN");
            pendingAction = pipCameraAction;
            // PIP and blender-background captures go through PickerHelper, so they come back
            // through pickerCallback.
            PickerHelper.startCamera(this, 0);
        } else if (mirrorSelected) {
            AppUtils.logEvent("ChooserActivity", "MIRROR_CAMERA_OPEN");
            intent = new Intent(this, MirrorCameraActivity.class);
            // Request code 101 matches none of the branches in this class's onActivityResult, so
            // its results are handled only by the superclass.
            startActivityForResult(intent, 101);
        } else if (shapeSelected) {
            AppUtils.logEvent("ChooserActivity", "SHAPE_CAMERA_OPEN");
            startActivity(new Intent(this, CameraShapeActivity.class));
        } else if (blenderSelected) {
            AppUtils.logEvent("ChooserActivity", "BLENDER_CAMERA_OPEN");
            intent = new Intent(this, CameraBlenderActivity.class);
            startActivityForResult(intent, 101);
        } else if (blenderBgSelected || overlaySelected) {
            AppUtils.logEvent("ChooserActivity", "BLENDER_CAMERA_OPEN");
            pendingAction = blenderBgGalleryAction;
            PickerHelper.startCamera(this, 0);
        }
    }

    /**
     * Gallery counterpart of launchCamera. It checks the flags in the same order and sets the
     * matching pendingAction code before starting a picker.
     */
    private void launchGallery() {
        this.revealLayout.toggle();
        if (pipSelected) {
            AppUtils.logEvent("ChooserActivity", "PIP_GALLERY_OPEN");
            pendingAction = pipGalleryAction;
            openSystemGallery();
        } else if (mirrorSelected) {
            AppUtils.logEvent("ChooserActivity", "MIRROR_GALLERY_OPEN");
            pendingAction = mirrorGalleryAction;
            openSystemGallery();
        } else if (shapeSelected) {
            AppUtils.logEvent("ChooserActivity", "SHAPE_GALLERY_OPEN");
            pendingAction = shapeGalleryAction;
            // The shape and blender gallery picks use inherited pickers instead of
            // openSystemGallery.
            editorType = 102;
            pickPhotoFromGallery();
        } else if (blenderSelected) {
            AppUtils.logEvent("ChooserActivity", "BLENDER_GALLERY_OPEN");
            pendingAction = blenderGalleryAction;
            startPhotoContainer();
        } else if (blenderBgSelected || overlaySelected) {
            AppUtils.logEvent("ChooserActivity", "BLENDER_GALLERY_OPEN");
            pendingAction = overlayGalleryAction;
            openSystemGallery();
        }
    }

    /**
     * The choose_new_* preference defaults to false and is written only when it is true. So once
     * cleared, it stays cleared until something sets it again.
     */
    private void startBlender() {
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_blender", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_blender", false);
        }
        resetModeFlags();
        blenderSelected = true;
        showModeTransition();
    }

    /**
     * Passes the cropped file's absolute path to the blender editor as an extra. onActivityResult
     * and the BLENDER_BG intent extra both use this.
     */
    private void openBlenderEditor(File file) {
        Intent intent = new Intent(this, BlenderMainActivity.class);
        intent.putExtra(AppUtils.EXTRA_BLENDER_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    private void startBlenderBg() {
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_blender_bg", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_blender_bg", false);
        }
        resetModeFlags();
        blenderBgSelected = true;
        showModeTransition();
    }

    /**
     * Collage needs no source choice, so it skips the mode flags and the reveal transition and
     * opens MainActivity directly.
     */
    private void startCollage() {
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_collage", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_collage", false);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        AppUtils.logEvent("ChooserActivity", "PHOTO_COLLAGE_OPEN");
    }

    /**
     * The gallery opens only if some app can handle ACTION_PICK on external images and
     * PickerHelper.canPick also agrees. Otherwise a toast is shown and pendingAction keeps the
     * code just assigned.
     */
    private void openSystemGallery() {
        if (new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).resolveActivity(getPackageManager()) != null && PickerHelper.canPick(this)) {
            PickerHelper.startGallery(this, 0);
        } else {
            Toast.makeText(this, "Please doownload Gallery app from playstore", Toast.LENGTH_LONG).show();
        }
    }

    private void startMirror() {
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_mirror", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_mirror", false);
        }
        resetModeFlags();
        mirrorSelected = true;
        showModeTransition();
    }

    private void startOverlay() {
        if (AppUtils.getPrefBoolean(this, "choose_new_overlay", false)) {
            AppUtils.savePrefBoolean(this, "choose_new_overlay", false);
        }
        resetModeFlags();
        overlaySelected = true;
        showModeTransition();
    }

    private void openOverlayEditor(File file) {
        Intent intent = new Intent(this, OverlayMainActivity.class);
        intent.putExtra(AppUtils.EXTRA_OVERLAY_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Here the flags are cleared before the preference check, unlike the other mode methods. The
     * order makes no difference, because the two steps touch separate state.
     */
    private void startPip() {
        resetModeFlags();
        if (AppUtils.getPrefBoolean(this, "choose_new_pip", false)) {
            AppUtils.savePrefBoolean(this, "choose_new_pip", false);
        }
        pipSelected = true;
        showModeTransition();
    }

    /**
     * Takes a File and passes its absolute path. openPipEditorByPath below passes an intent-extra
     * string through unchanged.
     */
    private void openPipEditor(File file) {
        Intent intent = new Intent(this, PIPActivity.class);
        intent.putExtra(AppUtils.EXTRA_PIP_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    private void openPipEditorByPath(String file) {
        Intent intent = new Intent(this, PIPActivity.class);
        intent.putExtra(AppUtils.EXTRA_PIP_PATH, file);
        startActivity(intent);
    }

    /**
     * Clears every mode flag and sets none. The camera and gallery buttons then do nothing until
     * another mode is chosen.
     */
    private void startSelfie() {
        resetModeFlags();
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_selfie", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_selfie", false);
        }
        startActivity(new Intent(this, SelfieCameraActivity.class));
        AppUtils.logEvent("ChooserActivity", "SELFIE_CAMERA_OPEN");
    }

    private void startShape() {
        boolean isFirstTime = AppUtils.getPrefBoolean(this, "choose_new_shape", false);
        if (isFirstTime) {
            AppUtils.savePrefBoolean(this, "choose_new_shape", false);
        }
        resetModeFlags();
        shapeSelected = true;
        showModeTransition();
    }

    /**
     * Must run before a mode sets its flag. launchCamera and launchGallery take the first true
     * flag in their order, so a flag left over from an earlier mode would win over a later one.
     */
    void resetModeFlags() {
        pipSelected = false;
        mirrorSelected = false;
        shapeSelected = false;
        blenderSelected = false;
        overlaySelected = false;
        blenderBgSelected = false;
    }

    /**
     * The buttons are hidden at once. A background thread waits 500 ms, then hands the reveal
     * animation back to the UI thread, because views may only be changed on the main thread.
     */
    void showModeTransition() {
        revealLayout.toggle();
        cameraButton.setAlpha(0.0f);
        galleryButton.setAlpha(0.0f);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only printed, and the reveal still runs right away.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewRevealer revelator = new ViewRevealer(cameraButton);
                        revelator.start();
                        ViewRevealer revelator2 = new ViewRevealer(galleryButton);
                        revelator2.start();
                    }
                });
            }
        }).start();
    }


    /**
     * Counts the app as updated when its first install time differs from its last update time; a
     * fresh install has the two equal. The result is logged. If package info can't be found, it
     * returns false.
     */
    public boolean isAppUpdated() {
        boolean isUpdated = false;
        try {
            isUpdated = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime != getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppUtils.logEvent("UPDATE", String.valueOf(isUpdated));
        return isUpdated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker request codes go to PickerHelper, which decodes the result and calls
        // pickerCallback. Crop results are handled directly below. Any other code, such as 101,
        // goes only to the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used by the image picker
        if (requestCode == PickerHelper.REQ_CAMERA || requestCode == PickerHelper.REQ_GALLERY || requestCode == PickerHelper.REQ_DOCUMENTS) {
            PickerHelper.handleResult(requestCode, resultCode, data, this, this.pickerCallback);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The blender background flag is checked before the overlay flag. If neither is
                // set, a successful crop opens nothing.
                if (blenderBgSelected) {
                    openBlenderEditor(new File(resultUri.getPath()));
                } else if (overlaySelected) {
                    openOverlayEditor(new File(resultUri.getPath()));
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Exit calls finishAffinity, which closes this activity and the ones
        // below it in the same task. Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(true);
        builder.setMessage("Do you want to exit the app?");
        builder.setPositiveButton("Exit app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChooserActivity.this.finishAffinity();
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("rate app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String appPackageName = getPackageName();
                try {
                    // Tries the Play Store app's market scheme first. If no app handles it,
                    // ActivityNotFoundException falls back to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the camera and gallery buttons are registered with this listener. Every other view
        // gets its own anonymous listener in onCreate.
        switch (v.getId()) {
            case R.id.cameraCDButton:
                launchCamera();
                return;
            case R.id.galleryCDButton:
                launchGallery();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_chooser_menu);
        Intent intent = getIntent();

        // The interstitial is loaded only here, once per onCreate. Clicks that come before the
        // callback fires see null and skip the ad.
        InterstitialAd.load(this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });

        // The banner view is created in code and added to the container from the layout, then
        // loaded.
        ad_container = findViewById(R.id.adView);
        // Create a banner ad view with the ad unit id and add it to the ad container view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.ads_banner));
        ad_container.addView(mAdView);
        loadBannerAd();
        // Any exception while wiring views or handling the intent is printed, and the rest of this
        // block is skipped. The title and label typeface setup after the block still runs.
        try {
            this.revealLayout = findViewById(R.id.revelLayout);
            this.cameraButton = findViewById(R.id.cameraCDButton);
            this.galleryButton = findViewById(R.id.galleryCDButton);
            this.selfieLayout = findViewById(R.id.m_Selfie);
            this.pipLayout = findViewById(R.id.m_Pip);
            this.collageLayout = findViewById(R.id.m_Collage);
            this.mirrorLayout = findViewById(R.id.m_Mirror);
            this.blenderLayout = findViewById(R.id.m_Blender);
            this.shapeLayout = findViewById(R.id.m_Shape);
            this.blenderBgLayout = findViewById(R.id.m_BlenderBg);
            this.overlayLayout = findViewById(R.id.m_Overlay);
            this.policyLayout = findViewById(R.id.m_policy);
            this.rateLayout = findViewById(R.id.m_rate);
            this.moreAppLayout = findViewById(R.id.m_moreapp);
            this.photoLayout = findViewById(R.id.m_photo);
            this.cameraButton.setOnClickListener(this);
            this.galleryButton.setOnClickListener(this);
            // Each mode entry below shows the interstitial if it is ready, then continues into its
            // mode anyway. The selfie entry shows no ad.
            this.pipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }

                    startPip();
                }
            });

            this.collageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startCollage();
                }
            });

            this.mirrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startMirror();
                }
            });

            this.blenderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startBlender();
                }
            });
            this.shapeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startShape();

                }
            });
            this.selfieLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelfie();
                }
            });
            this.blenderBgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startBlenderBg();
                }
            });
            this.overlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                    }
                    startOverlay();
                }
            });
            this.policyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog is built on each click. Its close button dismisses it, and it
                    // can also be cancelled with back.
                    policyDialog = new Dialog(ChooserActivity.this);
                    policyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    policyDialog.setContentView(R.layout.policy_dialog);
                    policyDialog.setCancelable(true);
                    policyCloseButton = policyDialog.findViewById(R.id.bt_close);
                    policyCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            policyDialog.dismiss();
                        }
                    });
                    policyWebView = policyDialog.findViewById(R.id.wb_webview);
                    policyWebView.setScrollbarFadingEnabled(false);
                    policyWebView.setHorizontalScrollBarEnabled(false);
                    // JavaScript is enabled and the cache is cleared before the bundled asset page
                    // loads.
                    policyWebView.getSettings().setJavaScriptEnabled(true);
                    policyWebView.getSettings().setUserAgentString("AndroidWebView");
                    // clear the web view cache
                    policyWebView.clearCache(true);
                    // loads a local file that is bundled into the APK as an asset.
                    policyWebView.loadUrl("file:///android_asset/index.html");
                    policyDialog.show();
                }
            });
            this.rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same store link and web fallback as the rate button in the exit dialog, with
                    // haptic feedback added.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            this.moreAppLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens a publisher search in the Play Store app, with the publisher name
                        // taken from a string resource. If that fails, it falls back to the web
                        // developer page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.see_more_app))));
                        return;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.see_more_app))));
                        return;
                    }
                }
            });
            this.photoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Both branches open EditorActivity. The only difference is whether the
                    // interstitial is shown first.
                    if (interstitialAd != null) {
                        interstitialAd.show(ChooserActivity.this);
                        intent = new Intent(getApplicationContext(), EditorActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), EditorActivity.class);
                    }
                    startActivity(intent);
                }
            });
            try {
                // Logs the network country code. Any failure, such as a missing telephony service,
                // is logged and does not affect the rest of onCreate.
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = manager.getNetworkCountryIso();
                AppUtils.logEvent("Country", countryCodeValue);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (intent != null) {
                Uri u = intent.getData();
                // Only intent data whose content URI starts with the Google Photos provider prefix
                // is copied into the cache.
                if (!(u == null || u.toString() == null || !u.toString().startsWith("content://com.google.android.apps.photos.content"))) {
                    copyUriToCache(intent);
                }
                // The path extras are checked in a fixed order, and only the first non-null one
                // acts. For example, an intent with both COLLAGE and PIP takes the empty COLLAGE
                // branch and opens nothing. The SHAPE and BLENDER branches are empty too.
                if (getIntent().getStringExtra("MIRROR") != null) {
                    AppUtils.logEvent("INTENT", "MIRROR");
                    String path = getIntent().getStringExtra("MIRROR");
                    launchEditor(new File(path), MirrorEditorActivity.class);
                } else if (getIntent().getStringExtra("COLLAGE") != null) {
                } else if (getIntent().getStringExtra("SHAPE") != null) {

                } else if (getIntent().getStringExtra("BLENDER") != null) {

                } else if (getIntent().getStringExtra("PIP") != null) {
                    String path = getIntent().getStringExtra("PIP");
                    openPipEditorByPath(path);

                } else if (getIntent().getStringExtra("BLENDER_BG") != null) {
                    String path = getIntent().getStringExtra("BLENDER_BG");
                    openBlenderEditor(new File(path));

                } else if (getIntent().getStringExtra("OVERLAY") != null) {
                    String path = getIntent().getStringExtra("OVERLAY");
                    openOverlayEditor(new File(path));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        TextView title = findViewById(R.id.textTitle);
        // The same font asset is loaded from the app's assets for the title and for every menu
        // label below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/constan.ttf");
        title.setTypeface(typeface);
        this.selfieLabel = findViewById(R.id.t_Selfie);
        this.pipLabel = findViewById(R.id.t_Pip);
        this.collageLabel = findViewById(R.id.t_Collage);
        this.mirrorLabel = findViewById(R.id.t_Mirror);
        this.blenderLabel = findViewById(R.id.t_Blender);
        this.shapeLabel = findViewById(R.id.t_Shape);
        this.blenderBgLabel = findViewById(R.id.t_BlenderBg);
        this.overlayLabel = findViewById(R.id.t_Overlay);
        this.policyLabel = findViewById(R.id.t_policy);
        this.moreAppLabel = findViewById(R.id.t_moreapp);
        this.rateLabel = findViewById(R.id.t_rate);
        this.photoLabel = findViewById(R.id.t_photo);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/constan.ttf");
        this.selfieLabel.setTypeface(typeface);
        this.pipLabel.setTypeface(typeface);
        this.collageLabel.setTypeface(typeface);
        this.mirrorLabel.setTypeface(typeface);
        this.blenderLabel.setTypeface(typeface);
        this.shapeLabel.setTypeface(typeface);
        this.blenderBgLabel.setTypeface(typeface);
        this.overlayLabel.setTypeface(typeface);
        this.policyLabel.setTypeface(typeface);
        this.moreAppLabel.setTypeface(typeface);
        this.rateLabel.setTypeface(typeface);
        this.photoLabel.setTypeface(typeface);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume, but checkFirstLaunch acts only the first time its preference is unset.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkFirstLaunch();
    }
}
