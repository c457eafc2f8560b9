/*
 * Drives the camera activities under Robolectric, with class-wide GL shadows in place of real
 * rendering, by pressing their buttons and then reading PreferenceStore, the started or result
 * intent, or the shadowed camera. Each test starts a camera through startCamera, clicks through
 * the local click helper so posted work has run before it asserts, and picks menu entries with
 * chooseOption and tapItem. The capture tests check where the picture goes: to the gallery on a
 * plain start, back to the caller on an image-capture request, or into a content URI given as the
 * output. The mode activities are checked for the preference their picker writes and the settings
 * kind they send.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.chooseOption;
import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.startCamera;
import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class CamerasTest {
    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }


    // Clicks the view with the given id and then runs PhotoTestSupport.idle, so work the click
    // posts is done before the caller asserts. An id that is not in the layout gives null here and
    // a NullPointerException.
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        PhotoTestSupport.idle();
    }

    @Test
    public void captureSavesAPhotoAndOpensTheGallery() {
        CameraBaseActivity camera = startCamera(CameraBaseActivity.class, new Intent());
        click(camera, R.id.camera_capture_ib);

        // A plain start hands the saved file to GalleryActivity under INTENT_FILE, and the camera
        // then finishes itself.
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        PhotoTestSupport.assertPictureOfView((File) gallery.getSerializableExtra("INTENT_FILE"), camera);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void imageCaptureRequestReturnsThePhoto() {
        CameraBaseActivity camera = startCamera(CameraBaseActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // In image-capture mode the r1 button is hidden. The photo goes back through the result
        // intent instead of opening the gallery.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_r1_btn).getVisibility());
        click(camera, R.id.camera_capture_ib);

        File photo = (File) shadowOf(camera).getResultIntent().getSerializableExtra("INTENT_FILE");
        PhotoTestSupport.assertPictureOfView(photo, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void imageCaptureRequestsWriteToAContentUriOrEndWithoutAResultWhenSavingFails() throws Exception {
        Uri target = Uri.parse("content://media/external/images/media/7");
        File written = File.createTempFile("photo", ".jpg");
        // Robolectric's content resolver gives the app this stream for the URI. The bytes written
        // for the content URI therefore land in the temp file, where they can be compared with the
        // view.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(target, new FileOutputStream(written));
        CameraBaseActivity camera = startCamera(CameraBaseActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target));
        click(camera, R.id.camera_capture_ib);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        PhotoTestSupport.assertPictureOfView(written, camera);

        // The output points into a subfolder that does not exist under a fresh temp dir, so saving
        // fails. The camera must then finish with RESULT_CANCELED rather than report success.
        Uri missingFolder = Uri.fromFile(new File(Files.createTempDirectory("pictures").toFile(), "missing/photo.jpg"));
        camera = startCamera(CameraBaseActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, missingFolder));
        click(camera, R.id.camera_capture_ib);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    @Config(shadows = PhotoTestSupport.ShadowCameraDevice.class)
    public void aTapFocusesInAutoModeAndAFailedSwitchKeepsTheCamera() {
        CameraBaseActivity camera = startCamera(CameraBaseActivity.class, new Intent());
        GLSurfaceView preview = PhotoTestSupport.find(camera.getWindow().getDecorView(), GLSurfaceView.class);
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        // One finger lands at the centre of the preview with a 40 px contact size. The
        // ShadowCameraDevice shadow on this test lets the focus mode the tap sets be read back
        // from the camera parameters.
        at.x = preview.getWidth() / 2f;
        at.y = preview.getHeight() / 2f;
        at.touchMajor = at.touchMinor = 40;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{finger}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getCamera().getParameters().getFocusMode());

        // With only one camera left, the switch has nowhere to go. The stored id stays 0 and the
        // open camera is not released.
        PhotoTestSupport.keepOneCamera();
        click(camera, R.id.camera_switch_btn);
        assertEquals(0, PreferenceStore.getInstance().getCameraId());
        assertFalse(shadowOf(camera.getCamera()).isReleased());
    }

    @Test
    public void controlsSetTimerEffectAndCamera() {
        CameraBaseActivity camera = startCamera(CameraBaseActivity.class, new Intent());
        click(camera, R.id.self_timer_btn);
        // Index 1 of the timer options must store a self timer of 3, so a change in the option
        // order breaks this check.
        chooseOption(camera, 1);
        assertEquals(3, PreferenceStore.getInstance().getSelfTimer());

        click(camera, R.id.camera_effect_btn);
        // Effect menu item 4 stores effect id 4, so here the list position and the stored id line
        // up.
        tapItem(camera, R.id.menu_ll, 4);
        assertEquals(4, PreferenceStore.getInstance().getInt("PREF_EFFECT_ID", 0));

        // resetStores leaves the camera id at 0, so one switch moves it to 1.
        click(camera, R.id.camera_switch_btn);
        assertEquals(1, PreferenceStore.getInstance().getCameraId());
    }

    @Test
    public void blenderCameraPicksABlendAndOpensItsSettings() {
        CameraBlenderActivity camera = startCamera(CameraBlenderActivity.class, new Intent());
        // r1 opens the mode's own picker. Blend item 2 must be stored under PREF_BLENDER_ID, which
        // is read with default 1 so that an unwritten key fails.
        click(camera, R.id.camera_r1_btn);
        tapItem(camera, R.id.menu_ll, 2);
        assertEquals(2, PreferenceStore.getInstance().getInt("PREF_BLENDER_ID", 1));

        click(camera, R.id.camera_settings_btn);
        // The blender camera sends settings kind 1, while the collage camera sends 2, the value
        // CameraSettingsActivityTest uses.
        assertEquals(1, shadowOf(camera).getNextStartedActivity().getIntExtra("INTENT_CAMERA_SETTINGS", 0));
    }

    @Test
    public void collageCameraPicksAGridAndOpensItsSettings() {
        CameraCollageActivity camera = startCamera(CameraCollageActivity.class, new Intent());
        click(camera, R.id.camera_r1_btn);
        tapItem(camera, R.id.menu_ll, 3);
        assertEquals(3, PreferenceStore.getInstance().getInt("PREF_COLLAGE_CAMERA_GRID_ID", 0));

        click(camera, R.id.camera_settings_btn);
        assertEquals(2, shadowOf(camera).getNextStartedActivity().getIntExtra("INTENT_CAMERA_SETTINGS", 0));
    }

    @Test
    public void collageCameraFreesTheTexturesOfItsCellsOnceTheCollageIsSaved() {
        CameraCollageActivity camera = startCamera(CameraCollageActivity.class, new Intent());
        // Cleared after startup, so only textures deleted during capture and save are counted.
        PhotoTestSupport.ShadowGLDriver.deletedTextures.clear();
        click(camera, R.id.camera_capture_ib);
        assertEquals(GalleryActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        GLSurfaceView view = PhotoTestSupport.find(camera.getWindow().getDecorView(), GLSurfaceView.class);
        // layout and textureHandles are private fields of the GL view, read by reflection.
        // Renaming either one breaks this test at run time, not at compile time.
        int cells = ((CollageLayout) ReflectionHelpers.getField(view, "layout")).getCellCount();
        int[] textures = ReflectionHelpers.getField(view, "textureHandles");
        // At least two cells are needed for the loop to check anything. The loop covers every cell
        // except the last, and each of those needs a positive handle that was deleted.
        assertTrue(cells > 1);
        for (int i = 0; i < cells - 1; i++) {
            assertTrue(textures[i] > 0 && PhotoTestSupport.ShadowGLDriver.deletedTextures.contains(textures[i]));
        }
    }

    @Test
    public void shapeCameraPicksAShapeOfAGroup() {
        CameraShapeActivity camera = startCamera(CameraShapeActivity.class, new Intent());
        click(camera, R.id.camera_r1_btn);
        // The group option is chosen first and then item 3 of that group. The stored id 1003 is
        // what that pair must produce.
        chooseOption(camera, 1);
        tapItem(camera, R.id.menu_ll, 3);
        assertEquals(1003, PreferenceStore.getInstance().getInt("PREF_SHAPE_ID", 0));
    }
}
