/*
 * Robolectric tests of the selfie camera screen, run with the GL host and GL driver shadows so
 * that the GL view draws and reads back a white frame. Before every test the stores are reset and
 * public pictures go to a new temporary folder. One test covers a failed camera switch and a
 * capture request that gets its photo back in the result. The other covers keeping the chosen
 * resolution, saving a capture at the GL view's size, and the path from gallery to viewer to
 * adjust editor.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.chooseOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.photolib.PhotoAdjustBaseActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class SelfieCameraActivityTest {
    @Before
    public void freshApp() throws Exception {
        // Drops store instances made for an earlier test's app and points pictures at an empty
        // folder, so the count of saved files starts at zero.
        PhotoTestSupport.resetStores();
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(java.nio.file.Files.createTempDirectory("pictures"));
    }

    /** Starts the screen an intent names, as Android would. */
    private static Activity open(Intent intent) throws Exception {
        // Builds the class the captured intent names, passing that same intent, since Robolectric
        // does not launch it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    @Config(shadows = PhotoTestSupport.ShadowCameraDevice.class)
    public void aFailedSwitchKeepsTheCameraAndACaptureRequestGetsThePhotoInline() {
        // With ACTION_IMAGE_CAPTURE the screen returns its photo as a result instead of only
        // saving it.
        SelfieCameraActivity camera = PhotoTestSupport.startCamera(SelfieCameraActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Both cameras existed when the screen opened; now only camera 0 is left, so the switch to
        // camera 1 fails in ShadowCameraDevice.
        PhotoTestSupport.keepOneCamera();
        camera.findViewById(R.id.camera_switch_btn).performClick();
        // After the failure the stored id stays 0 and the open camera is not released.
        assertEquals(0, PreferenceStore.getInstance().getCameraId());
        assertFalse(shadowOf(camera.getCamera()).isReleased());

        camera.findViewById(R.id.camera_capture_ib).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The captured photo comes back inline as a bitmap under "data".
        assertNotNull(shadowOf(camera).getResultIntent().<Bitmap>getParcelableExtra("data"));
    }

    @Test
    public void resolutionIsKeptCaptureSavesAndTheGalleryPhotoOpensInTheAdjustEditor() throws Exception {
        SelfieCameraActivity camera = PhotoTestSupport.startCamera(SelfieCameraActivity.class, new Intent());
        camera.findViewById(R.id.camera_resolution_btn).performClick();
        PhotoTestSupport.idle();
        chooseOption(camera, 2);
        // The option at position 2 is stored under PREF_RESOLUTION_INDEX; the default of 1 would
        // differ if nothing had been stored.
        assertEquals(2, PreferenceStore.getInstance().getInt("PREF_RESOLUTION_INDEX", 1));

        camera.findViewById(R.id.camera_capture_ib).performClick();
        java.util.List saved = MediaHelper.listFilesEndingWith(MediaHelper.getInstance().getPicturesDir(), ".jpg");
        assertEquals(1, saved.size());
        // The saved JPEG has the GL view's width and height.
        PhotoTestSupport.assertPictureOfView((java.io.File) saved.get(0), camera);

        camera.findViewById(R.id.camera_settings_btn).performClick();
        Activity gallery = open(shadowOf(camera).getNextStartedActivity());
        // The first photo in the gallery opens the viewer, whose adjust button must start
        // PhotoAdjustBaseActivity.
        gallery.<GridView>findViewById(R.id.gallery_gv).performItemClick(null, 0, 0);
        Activity viewer = open(shadowOf(gallery).getNextStartedActivity());
        viewer.findViewById(R.id.btn_adjust).performClick();
        assertEquals(PhotoAdjustBaseActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
