/*
 * Base photo editor screen shared by the other editor activities. It inflates the editor layout,
 * sets up a banner ad sized to the screen width, wires the action buttons to itself and then
 * builds the presenter that does the editing. Subclasses override createPresenter to pick a
 * different presenter, and they call super.onCreate before changing button visibility. Images come
 * back from the chooser through onActivityResult and go to the presenter's replaceImage, while
 * lifecycle, key and back events are forwarded to the presenter.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.camera.PhotoEditorBase;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.UriFileUtils;
import com.QuariDex.MagicCamera.photo.corephoto.view.ConfirmDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {

    /**
     * Set by createPresenter at the end of onCreate; the click, key, back and lifecycle handlers
     * below all dereference it and assume it is non-null.
     */
    protected PhotoEditorBase presenter;
    private AdView adView;
    private FrameLayout adContainer;


    protected void createPresenter() {
        presenter = new PhotoEditorBase(this);
    }

    /**
     * Opens the system chooser for any image type; the pick returns under request 1002 and is
     * handled in onActivityResult.
     */
    protected void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1002);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;

        // Stays null for request codes other than 1001 and 1002, or when the path cannot be
        // resolved; in those cases the presenter is not touched.
        File photoFile = null;
        switch (requestCode) {
            case 1001:
                photoFile = (File) data.getExtras().getSerializable("INTENT_FILE");
                break;
            case 1002: {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // The content Uri from the chooser is turned into a file path; a null path
                    // means the image is skipped without a message.
                    String picturePath = UriFileUtils.getPath(this, selectedImage);
                    if (picturePath != null)
                        photoFile = new File(picturePath);
                } else {
                    MediaHelper.showCenteredToast(this, "Error: Uri is empty, Please email us to fix it");
                }
            }
            break;
        }

        if (photoFile != null)
            presenter.replaceImage(photoFile);
    }

    private void loadAd(){

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * The adaptive banner takes its width in dp, so screen pixels are divided by density: 1080 px
     * at density 2.625 gives 411 dp after truncation.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixel = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixel/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // The presenter can veto leaving; back is then ignored and no dialog appears.
        if (!presenter.canExit())
            return;

        // The handler is created on the UI thread. The dialog passes the pressed button in arg1,
        // and only BUTTON_POSITIVE finishes the activity.
        Message msg = Message.obtain(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int action = msg.arg1;
                if (action != DialogInterface.BUTTON_POSITIVE)
                    return;

                finish();
            }

        });
        ConfirmDialog dialog = new ConfirmDialog(this, R.string.title_warning,
                R.string.str_quit_without_saving, android.R.string.cancel,
                android.R.string.ok, msg);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // action_add and action_reset are registered below but fall through this switch; the
        // subclasses that show those buttons handle them before calling super.
        switch (v.getId()) {
            case R.id.action_cancel:
                presenter.finishEditing();

                break;
            case R.id.action_done:
                // Done only sets a flag on the presenter; nothing else happens here.
                presenter.setFinishAfterSave(true);
                break;
            case R.id.action_change:
                pickImage();
                break;
            case R.id.action_random:
                presenter.randomizeEffects();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, and MediaHelper is initialised
        // before the presenter is created.
        setContentView(R.layout.abm_activity_photo_editor);

        MediaHelper.initInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = (FrameLayout) findViewById(R.id.adView);
        // The banner is created in code, added to the adView container and then loaded; onDestroy
        // releases it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_banner));
        adContainer.addView(adView);
        loadAd();



        LinearLayout actionCancel = (LinearLayout) findViewById(R.id.action_cancel);
        LinearLayout actionDone = (LinearLayout) findViewById(R.id.action_done);
        LinearLayout actionChange = (LinearLayout) findViewById(R.id.action_change);
        LinearLayout actionRandom = (LinearLayout) findViewById(R.id.action_random);
        LinearLayout actionAdd = (LinearLayout) findViewById(R.id.action_add);
        LinearLayout actionReset = (LinearLayout) findViewById(R.id.action_reset);

        actionCancel.setOnClickListener(this);
        actionDone.setOnClickListener(this);
        actionChange.setOnClickListener(this);
        actionRandom.setOnClickListener(this);
        actionAdd.setOnClickListener(this);
        actionReset.setOnClickListener(this);

        // Created last, after the layout is inflated and the listeners are set; a subclass
        // override replaces the default PhotoEditorBase.
        createPresenter();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The DPAD centre key is consumed here and asks the presenter to flush its view; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            presenter.flushView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The presenter is paused before the activity and resumed after it, mirroring the
        // lifecycle order.
        presenter.pauseView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumeView();
    }
}
