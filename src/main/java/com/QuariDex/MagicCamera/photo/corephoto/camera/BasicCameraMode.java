/*
 * Drives a single-camera capture screen whose live preview is rendered with one chosen effect and
 * one chosen frame, both sent to the preview view as a two-element operation array by
 * applyOperations. Button clicks either act at once (capture timer, camera switch, randomize,
 * gallery) or first hide the main menu and open a list or sub-menu once that animation ends;
 * selections from those menus update the chosen effect or frame, store their index in preferences
 * and reapply the operations. The rendered bitmap comes back through onImageReady and is saved to
 * a time-stamped file. When the screen was opened to return a picture, the file is then copied to
 * the caller's Uri or an inline thumbnail is returned, and the activity finishes.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;
import com.QuariDex.MagicCamera.photo.corephoto.SelfieCameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CameraSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

// Camera mode that renders the preview with one effect and one frame operation

public class BasicCameraMode extends CameraControls implements RenderListener {
    // Storage
    protected boolean finishAfterSave;
    /**
     * Target of the next save; it is replaced with a new time-stamped name only after a save
     * succeeds.
     */
    protected File outputFile;

    protected List effectList;
    protected List frameList;
    
    /**
     * The current effect and frame; applyOperations always sends them in this order, effect first.
     */
    protected BlendOption selectedEffect;
    protected BlendOption selectedFrame;
    
    /**
     * Copies the saved JPEG into the caller's output Uri through the content resolver. A
     * file-scheme target is resolved to its canonical path and refused when it equals the app's
     * data directory or lies under it; canonicalizing first means ".." segments or symbolic links
     * cannot reach that directory under another spelling. Other schemes go straight to
     * openOutputStream. Both streams are closed in finally even when the copy throws.
     */
    private void copyToUri(Context context, Uri toUri, File fromFile) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(toUri.getScheme())) {
            String targetPath = toUri.getPath();
            if (targetPath == null) {
                throw new IOException("Invalid output location: " + toUri);
            }
            String target = new File(targetPath).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator keeps a sibling such as "<dataDir>extra" from matching as if
            // it were inside the data directory.
            if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
                throw new IOException("Output location is not writable: " + toUri);
            }
        }

        FileInputStream fromStream = null;
        OutputStream toStream = null;
        try {
            fromStream = new FileInputStream(fromFile);
            toStream = context.getContentResolver().openOutputStream(toUri);
            byte[] buffer = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, so the loop stops there; data moves in 1024-byte
            // chunks.
            while ((bytesRead = fromStream.read(buffer)) > 0) {
                toStream.write(buffer, 0, bytesRead);
            }
        } finally {
            if (fromStream != null)
                fromStream.close();
            if (toStream != null)
                toStream.close();
        }
    }
    
    public BasicCameraMode(SelfieCameraActivity selfieActivity) {
        super(selfieActivity);

        // The file name comes from a time stamp so successive captures do not overwrite each
        // other.
        outputFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");

        effectList = ListFactory.buildEffectList(false);
        frameList = ListFactory.buildFrameIndexList(20);

        // Both lists must be non-empty here, because item 0 becomes the initial selection.
        selectedEffect = (BlendOption) effectList.get(0);
        selectedFrame = (BlendOption) frameList.get(0);

        if(selfieActivity.getIntent() != null && selfieActivity.getIntent().getExtras() != null)
            finishAfterSave = selfieActivity.getIntent().getExtras().getBoolean("INTENT_DONE_TO_FINISH");

        Intent intent = selfieActivity.getIntent();
        // An image-capture request always finishes the activity after saving. Without a Uri extra,
        // the camera_r1_btn view is hidden.
        if ((intent != null) && (intent.getAction() != null) && (intent.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
            Parcelable extra = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            finishAfterSave = true;
            if(extra != null && extra instanceof Uri) {
                AppUtils.logMessage("CameraBaseHelper", "CameraBaseHelper outputUri=" + extra);
            } else {
                View dView = selfieActivity.findViewById(R.id.camera_r1_btn);
                dView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void createRenderer() {
        previewView = new CameraSurfaceView(selfieActivity, this);
    }

    @Override
    public void onStart() {
        applyOperations();
    }

    @Override
    public void onStop() {
    }

    /**
     * Returns null for a null array. With several lists, a list is chosen uniformly first and then
     * an item within it, so with lists of sizes 2 and 10 each item of the short list has a 1 in 4
     * chance. The chosen list must be non-empty, or get fails.
     */
    public BlendOption pickRandomOperation(List[] effectLists) {
        BlendOption opt = null;

        if(effectLists == null) return opt;

        if(effectLists.length == 1) {
            List selectedList = effectLists[0];
            int optId = (int)(Math.random() * selectedList.size());
            opt = (BlendOption) selectedList.get(optId);
        } else {
            int listId = (int)(Math.random() * effectLists.length);
            List selectedList = effectLists[listId];
            int optId = (int)(Math.random() * selectedList.size());
            opt = (BlendOption) selectedList.get(optId);
        }

        return opt;
    }
    
    @Override
    public void onSizeChanged(int width, int height) {
    }

    protected void openSettings() {
        openGallery();
    }

    @Override
    public void onLayerAdded(Layer layer) {
    }

    protected void openGallery() {
        // Start media gallery activity
        Intent galleryIntent = new Intent(selfieActivity, GalleryActivity.class);
        selfieActivity.startActivity(galleryIntent);
    }

    @Override
    public void onLayerRemoved(Layer layer) {
    }

    /**
     * The camera is detached before the view pauses; resumeCamera attaches first and resumes
     * after, mirroring this order.
     */
    public void pauseCamera() {
        previewView.setCamera(null);
        previewView.onPause();
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        savePicture(bitmap);
    }

    public void resumeCamera(Camera camera) {
        previewView.setCamera(camera);
        previewView.onResume();
    }

    @Override
    public void onRedraw() {
        // runOnUiThread makes sure the layout is refitted on the UI thread, as Android view
        // changes require, whatever thread calls onRedraw.
        selfieActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListFactory.fitPreviewLayout(BasicCameraMode.this.selfieActivity, BasicCameraMode.this.previewView, 1.0f);
            }
        });
    }
    
    /**
     * Actions that open a menu only build a listener here; the menu appears in onAnimationEnd
     * after hideMainMenu finishes hiding the main menu. Direct actions return early and never hide
     * it, and unknown ids do nothing.
     */
    public void onButtonClick(int actionId) {
        AnimatorListenerAdapter listener = null;

        if (actionId == R.id.camera_capture_ib) {
            startSelfTimer();
            return;
        } else if (actionId == R.id.flash_mode_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showFlashMenu();
                }
            };
        } else if (actionId == R.id.camera_resolution_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showResolutionMenu();
                }
            };
        } else if (actionId == R.id.self_timer_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showTimerMenu();
                }
            };
        } else if (actionId == R.id.camera_settings_btn) {
            openSettings();
            return;
        } else if(actionId == R.id.camera_switch_btn) {
            switchCamera();
            return;
        } else if (actionId == R.id.camera_random_btn) {
            // Apply random effects
            randomizeEffects();
            return;
        }

        else if (actionId == R.id.camera_effect_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // currentItems and selectedIndex are set before the menu is shown, so the menu
                    // can highlight the current choice; indexOf gives -1 if the selection is not
                    // in the list.
                    currentItems = effectList;
                    selectedIndex = currentItems.indexOf(selectedEffect);
                    showListMenu(1);
                }
            };
            
        } else if (actionId == R.id.camera_frame_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentItems = frameList;
                    selectedIndex = currentItems.indexOf(selectedFrame);
                    showSubMenu(2);
                }
            };
        } else {
            return;
        }
        
        hideMainMenu(listener);
    }

    @Override
    public void onLayerSelected(Layer layer) {
    }

    /**
     * A null bitmap means there is nothing to save, so only the preview is reset. Otherwise the
     * bitmap is rotated by the activity's orientation, written to outputFile, a toast reports the
     * path and the preview is reset. Results for the calling activity are set only when
     * finishAfterSave is true.
     */
    protected void savePicture(final Bitmap bmp) {
        if(bmp == null) {
            selfieActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetPreview();
                }
            });

            return;
        }

        try {

            Bitmap rotatedBmp = MediaHelper.rotateByAngle(bmp, selfieActivity.getOrientation());
            MediaHelper.getInstance().saveBitmapAndGetPath(selfieActivity, rotatedBmp, outputFile);

            if (outputFile != null) {
                selfieActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(selfieActivity, "Image is saved at location " + outputFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            selfieActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetPreview();
                }
            });


            if(finishAfterSave) {

                Bundle extras = selfieActivity.getIntent().getExtras();
                Uri saveUri = extras != null ? (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT) : null;
                if(saveUri != null) {
                    copyToUri(selfieActivity, saveUri, outputFile);
                }

                Intent intent = null;
                // A capture request without a save Uri gets a small copy of the bitmap inline, as
                // image-capture callers expect.
                if(saveUri == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(selfieActivity.getIntent().getAction())) {
                    // Integer division scales each side to one eighth, e.g. a 4000x3000 capture
                    // returns a 500x375 thumbnail.
                    intent = new Intent("inline-data").putExtra("data", Bitmap.createScaledBitmap(rotatedBmp, rotatedBmp.getWidth() / 8, rotatedBmp.getHeight() / 8, true));
                    selfieActivity.setResult(Activity.RESULT_OK, intent);
                } else {
                    // Both the non-capture case and the case where the Uri copy succeeded return
                    // the saved File under INTENT_FILE.
                    intent = new Intent();
                    intent.putExtra("INTENT_FILE", outputFile);
                    selfieActivity.setResult(Activity.RESULT_OK, intent);
                }

                selfieActivity.finish();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On failure the same output file is reused for the next capture; only a successful
            // save moves to a new time-stamped name. The capture state is reset, and a capture
            // request ends without a result.
            savePicture(null);
            if(finishAfterSave) {
                selfieActivity.finish();
            }
            return;
        }

        outputFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");
    }

    /**
     * The effect index is drawn from 0 to 17 and applied only when it falls inside the effect
     * list, so with a shorter list the current effect is sometimes kept. The frame is always
     * re-picked. Both choices are stored as list positions before the preview is updated.
     */
    public void randomizeEffects() {
        hideMenu();

        if(effectList != null) {
            int index = (int) (Math.random() * 18);
            if(index < effectList.size()) {
                selectedEffect = (BlendOption) effectList.get(index);
                PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", effectList.indexOf(selectedEffect));
            }
        }

        if(frameList != null) {
            selectedFrame = pickRandomOperation(new List[]{frameList});
            PreferenceStore.getInstance().putInt("PREF_FRAME_ID", frameList.indexOf(selectedFrame));
        }


        applyOperations();
    }
    
    /**
     * The preview lets go of the camera and the camera is released before the other one is opened.
     * Ids toggle between 0 and 1; any stored id other than 0 leads to camera 0.
     */
    protected void switchCamera() {
        // Prepare camera to go to the background
        previewView.setCamera(null);
        previewView.onPause();
        CameraHelper.releaseCamera(selfieActivity.getCamera());
        
        // Find next camera id
        int nextCameraId = 0;
        int currentCameraId = PreferenceStore.getInstance().getCameraId();
        if(currentCameraId == 0) nextCameraId = 1;
        else nextCameraId = 0;
        
        try {
            Camera camera = CameraHelper.openCamera(nextCameraId);
            // When the other camera cannot be opened, the one just released is opened again.
            if(camera == null) {
                nextCameraId = currentCameraId;
                camera = CameraHelper.openCamera(nextCameraId);
            }
            // The stored id is updated even when the reopen returned null. Any exception is only
            // printed, and the zoom bar, flash and timer buttons and menu are reset either way.
            PreferenceStore.getInstance().setCameraId(nextCameraId);
            selfieActivity.setCamera(camera);
            previewView.setCamera(camera);
            previewView.onResume();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        selfieActivity.getZoomBar().setProgress(0);
        selfieActivity.updateFlashAndTimerButtons();
        hideMenu();
    }

    public void applyOperations() {
        BlendOption[] combinedOpt = new BlendOption[] {
            selectedEffect, selectedFrame
        };

        previewView.setOperation(combinedOpt);
    }

    /**
     * The mode set when the menu opened decides what the picked string means: 21 flash mode, 22
     * self-timer seconds, 23 preview aspect ratio, 24 aspect choice handled elsewhere. Each branch
     * except 24 ends by writing the parameters back to the camera. Any failure, such as no open
     * camera or an unparsable value, is printed and ignored.
     */
    @Override
    protected void onOptionSelected(final int position) {
        try {
            String effect = (String) optionAdapter.getItem(position);

            // Apply effect
            Camera camera = selfieActivity.getCamera();
            Camera.Parameters effectParams = camera.getParameters();
            AppUtils.logMessage("CameraBaseHelper", "type:" + menuMode + " effect:" + effect);
            if(menuMode == 21) {
                // Save manually
                PreferenceStore.getInstance().setFlashMode(effect);
                effectParams.setFlashMode(effect);
                selfieActivity.updateFlashAndTimerButtons();
                hideMenu();

            } else if(menuMode == 22) {
                // Save manually
                int seconds = Integer.parseInt(timerValues[position]);
                PreferenceStore.getInstance().setSelfTimer(seconds);
                selfieActivity.updateFlashAndTimerButtons();
                hideMenu();
            } else if(menuMode == 23) {
                float ratio = Float.parseFloat(resolutionValues[position]);
                PreferenceStore.getInstance().putInt("PREF_RESOLUTION_INDEX", position);
                ListFactory.fitPreviewLayout(selfieActivity, previewView, ratio);
            } else if(menuMode == 24) {
                chooseAspectRatio(position);
                return;
            }

            camera.setParameters(effectParams);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Modes 1 and 2 replace the effect or frame and store the tapped position. Every mode then
     * moves the highlight and reapplies both operations.
     */
    @Override
    protected void onSubItemSelected(int position) {
        BlendOption opt = (BlendOption) currentItems.get(position);

        // Apply effect
        switch(menuMode)
        {
            case 1:
                selectedEffect = opt;
                PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", position);
                break;

            case 2:
                selectedFrame = opt;
                PreferenceStore.getInstance().putInt("PREF_FRAME_ID", position);
                break;
        }

        selectedIndex = position;
        highlightItem(false);
        applyOperations();
    }
}
