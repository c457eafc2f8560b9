/*
 * Runs the main camera screen: it picks effects and frames for the preview, handles the control
 * buttons, and saves the finished photo. Most buttons first hide the main menu and then, when the
 * animation ends, open a menu in a numbered mode. Later selections are sent to onOptionSelected or
 * onSubItemSelected according to that mode. The preview view renders the current effect and frame,
 * and its finished bitmap arrives through onImageReady. saveBitmap rotates and saves that bitmap,
 * then either returns it to an app that asked for a capture, opens the gallery, or prepares a
 * fresh file for the next shot.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.GalleryActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CameraSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraCaptureController extends CameraControls
        implements RenderListener {


    protected boolean finishAfterSave;
    /**
     * Each controller starts with a timestamped file in the pictures directory, and a capture
     * request from another app may replace it.
     */
    protected File outputFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");
    protected Uri outputUri;
    protected List effectList = ListFactory.buildEffectList(false);
    protected List frameList = ListFactory.buildFrameIndexList(20);
    /**
     * Both default to the first entry of their lists, so both lists must be non-empty when the
     * controller is built.
     */
    protected BlendOption currentEffect = (BlendOption) effectList.get(0);
    protected BlendOption currentFrame = (BlendOption) frameList.get(0);


    public CameraCaptureController(CameraActivity activity) {
        super(activity);
        currentFrame = (BlendOption) frameList.get(0);
        // With an ACTION_IMAGE_CAPTURE intent, the value read from this extra is always replaced
        // by true.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            finishAfterSave = activity.getIntent().getExtras().getBoolean("INTENT_DONE_TO_FINISH");
        }


        //check if activity is called from other app to capture image
        Intent intent = activity.getIntent();
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                Parcelable paramUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                finishAfterSave = true;
                if (paramUri != null && paramUri instanceof Uri) {
                    String path = ((Uri) paramUri).getPath();
                    // For a file path, the requested file is used only when it lies outside the
                    // app's own data directory; otherwise the default timestamped file is kept.
                    if (ContentResolver.SCHEME_CONTENT.equals(((Uri) paramUri).getScheme())) {
                        // A content Uri names no file: the photo is saved to the default file
                        // and then written to the Uri.
                        outputUri = (Uri) paramUri;
                    } else if (path != null) {
                        AppUtils.logMessage("CameraBaseHelper", "CameraBaseHelper outputPath=" + path);
                        File requested = new File(path);
                        if (isOutsideAppData(requested)) {
                            outputFile = requested;
                        }
                    }
                } else {
                    // A capture request without an output Uri hides the r1 button.
                    activity.findViewById(R.id.camera_r1_btn).setVisibility(View.INVISIBLE);
                }
            }

        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * a sibling such as base + "2/x" from counting as inside base. If either path cannot be
     * resolved, the file is treated as inside, so the caller keeps its default.
     */
    private boolean isOutsideAppData(File file) {
        try {
            String base = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return !(target.equals(base) || target.startsWith(base + File.separator));
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void createRenderer() {
        previewView = new CameraSurfaceView(activity, this);
    }

    @Override
    public void onStart() {
        // The current effect and frame are pushed to the preview whenever the controller starts.
        applyOperations();
    }

    /**
     * Math.random() is below 1, so both indexes stay in range. A null array gives null, and an
     * empty list inside the array makes get throw. Both branches pick the same way; the
     * single-list branch only skips choosing a list.
     */
    public BlendOption pickRandomEffect(final List[] menuList) {
        BlendOption effect = null;
        if (menuList != null) {
            if (menuList.length != 1) {
                List l = menuList[(int) (Math.random() * menuList.length)];
                effect = (BlendOption) l.get((int) (Math.random() * l.size()));
            } else {
                List l = menuList[0];
                effect = (BlendOption) l.get((int) (Math.random() * l.size()));
            }
        }
        return effect;
    }


    @Override
    public void onStop() {

    }

    protected void openSettings() {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    protected void openGallery(File file) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("INTENT_FILE", file);
        activity.startActivity(intent);
    }

    @Override
    public void onLayerAdded(Layer layer) {

    }

    public void pauseCamera() {
        // The camera is detached before the view pauses; resumeCamera attaches the new camera
        // before resuming, in the opposite order.
        previewView.setCamera(null);
        previewView.onPause();
    }

    @Override
    public void onLayerRemoved(Layer layer) {

    }

    public void resumeCamera(Camera cam) {
        previewView.setCamera(cam);
        previewView.onResume();

    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        saveBitmap(bitmap);
    }

    public void onControlClicked(int res) {
        // Capture, camera switch, random, and settings act at once. The other buttons hide the
        // main menu and open their menu when the animation ends, and unknown ids return without
        // hiding anything.
        if (res == R.id.camera_capture_ib) {
            startSelfTimer();
            return;
        }
        if (res == R.id.camera_switch_btn) {
            switchCamera();
            return;
        }
        AnimatorListenerAdapter animation = null;
        if (res == R.id.flash_mode_btn) {
            animation = new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animation) {
                    showFlashMenu();
                }

            };
        } else if (res == R.id.camera_resolution_btn) {
            animation = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    showResolutionMenu();
                }

            };
        } else if (res == R.id.self_timer_btn) {
            animation = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    showTimerMenu();
                }

            };
        } else if (res == R.id.camera_random_btn) {
            randomizeEffects();
            return;
        } else if (res == R.id.camera_effect_btn) {
            animation = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    currentItems = effectList;
                    selectedIndex = currentItems.indexOf(currentEffect);

                    // Effects can show as a list menu or a sub menu, chosen by useSubMenu; mode 1
                    // marks an effect pick and mode 2 a frame pick in onSubItemSelected.
                    if (useSubMenu) {
                        showListMenu(1);
                    } else {
                        showSubMenu(1);
                    }

                }
            };
        } else if (res == R.id.camera_frame_btn) {
            animation = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    currentItems = frameList;
                    selectedIndex = currentItems.indexOf(currentFrame);
                    showSubMenu(2);
                }
            };
        } else if (res == R.id.camera_settings_btn) {
            openSettings();
            return;
        } else {
            return;
        }
        hideMainMenu(animation);
    }


    @Override
    public void onRedraw() {
        // This callback may come from a non-UI thread, so the layout refit is posted to the UI
        // thread, here with a ratio of 1.0.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ListFactory.fitPreviewLayout(activity, previewView, 1.0f);
            }
        });
    }

    protected void saveBitmap(Bitmap bitmap) {
        // A null bitmap saves nothing; the preview is reset so the camera can take another shot.
        if (bitmap == null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    resetPreview();
                }
            });
            return;
        }
        try {
            int orientation = activity.getOrientation();
            // The bitmap is rotated by the activity's orientation before saving, so both the file
            // and any Uri copy hold the rotated image.
            Bitmap rotated = MediaHelper.rotateByAngle(bitmap, orientation);
            MediaHelper.getInstance().saveBitmap(rotated, outputFile);
            if (outputFile != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Image is saved at location " + outputFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }

                });
            }

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    resetPreview();
                }
            });

            // For a capture request with a content Uri, the same rotated image is also written
            // there as a quality-100 JPEG. The result intent always carries the file, and the
            // activity finishes.
            if (finishAfterSave) {
                if (outputUri != null) {
                    OutputStream out = activity.getContentResolver().openOutputStream(outputUri);
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_FILE", outputFile);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            // If showing the photo after capture is on (the default), the camera closes and the
            // gallery opens on the file. Otherwise a new timestamped name is made so the next
            // capture does not overwrite this one.
            if (PreferenceStore.getInstance().getBoolean("PREF_SHOW_AFTER_CAPTURE", true)) {

                activity.finish();
                openGallery(outputFile);
            } else {
                outputFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed save still resets the preview, and a capture request ends without a result.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    resetPreview();
                }
            });
            if (finishAfterSave) {
                activity.finish();
            }
        }
    }

    @Override
    public void onLayerSelected(Layer layer) {

    }

    public void randomizeEffects() {
        hideMenu();


        if (effectList != null) {
            // The index is drawn from 0 to 17 and used only if it fits the list: with 10 effects,
            // a draw of 14 leaves the current effect as it was. The frame is always re-picked.
            int id = (int) (Math.random() * 18);
            if (id < effectList.size()) {
                currentEffect = (BlendOption) effectList.get(id);
                PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", effectList.indexOf(currentEffect));
            }
        }

        if (frameList != null) {
            currentFrame = pickRandomEffect(new List[]{frameList});
            PreferenceStore.getInstance().putInt("PREF_FRAME_ID", frameList.indexOf(currentFrame));
        }

        applyOperations();
    }

    protected void switchCamera() {
        previewView.setCamera(null);
        previewView.onPause();
        // The current camera is released before the other is opened, and the ids toggle only
        // between 0 and 1.
        CameraHelper.releaseCamera(activity.getCamera());
        int camId;
        if (PreferenceStore.getInstance().getCameraId() == 0)
            camId = 1;
        else
            camId = 0;


        Camera cam = null;
        try {
            cam = CameraHelper.openCamera(camId);
            // When the other camera cannot be opened, the one just released is opened again, so a
            // failed switch leaves the old camera and its id in preferences.
            if (cam == null) {
                camId = PreferenceStore.getInstance().getCameraId();
                cam = CameraHelper.openCamera(camId);
            }
            PreferenceStore.getInstance().setCameraId(camId);
            activity.setCamera(cam);
            previewView.setCamera(cam);
            previewView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The zoom bar is reset and the buttons are refreshed even when opening a camera throws,
        // because these lines run after the catch.
        activity.getZoomBar().setProgress(0);
        activity.updateFlashAndTimerButtons();

        hideMenu();
    }

    public void applyOperations() {
        previewView.setOperation(new BlendOption[]{currentEffect, currentFrame});
    }

    @Override
    protected void onOptionSelected(int position) {
        try {
            // Mode 21 sets flash, 22 the self-timer, 23 the preview ratio, and 24 hands off to
            // chooseAspectRatio and returns before setParameters. Modes 22 and 23 still write back
            // the unchanged parameters. Any exception, such as a missing camera or a value that
            // fails to parse, is ignored.
            String val = (String) optionAdapter.getItem(position);
            Camera cam = activity.getCamera();
            Camera.Parameters params = cam.getParameters();

            AppUtils.logMessage("CameraBaseHelper", "type:" + menuMode + " effect:" + val);
            if (menuMode == 21) {
                PreferenceStore.getInstance().setFlashMode(val);
                params.setFlashMode(val);
                activity.updateFlashAndTimerButtons();
                hideMenu();
            } else if (menuMode == 22) {
                int time = Integer.parseInt(timerValues[position]);
                PreferenceStore.getInstance().setSelfTimer(time);
                activity.updateFlashAndTimerButtons();
                hideMenu();
            } else if (menuMode == 23) {
                float ratio = Float.parseFloat(resolutionValues[position]);
                PreferenceStore.getInstance().putInt("PREF_RESOLUTION_INDEX", position);
                // The resolution menu stays open; only the flash and timer picks close it.
                ListFactory.fitPreviewLayout(activity, previewView, ratio);
            } else if (menuMode == 24) {
                chooseAspectRatio(position);
                return;
            }

            cam.setParameters(params);


        } catch (Exception e) {

        }
    }

    @Override
    protected void onSubItemSelected(int position) {
        // Modes other than 1 and 2 fall through the switch, such as 101 from a subclass. They
        // still update the highlight and re-apply the operations, so a subclass can set its own
        // field first and then call this.
        BlendOption effect = (BlendOption) currentItems.get(position);
        String key;
        switch (menuMode) {
            case 1:
                currentEffect = effect;
                key = "PREF_EFFECT_ID";
                PreferenceStore.getInstance().putInt(key, position);
                break;
            case 2:
                currentFrame = effect;
                key = "PREF_FRAME_ID";
                PreferenceStore.getInstance().putInt(key, position);
                break;
        }

        selectedIndex = position;
        highlightItem(false);
        applyOperations();
    }

}
