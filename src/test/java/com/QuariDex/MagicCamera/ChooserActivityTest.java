/*
 * Robolectric tests for ChooserActivity's routing: each test taps its views, reads the intent it
 * starts, and for picker requests feeds a result back through receiveResult to see which editor
 * opens and with what file or path. A fake gallery is registered before each activity is built so
 * pick intents resolve. The home activity and its shadow are shared by the helpers, and each test
 * gets a fresh pair from startHome. Started intents are read one at a time, so a test sees them in
 * the order they were started.
 */
package com.QuariDex.MagicCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.QuariDex.MagicCamera.blendereffect.BlenderMainActivity;
import com.QuariDex.MagicCamera.blendereffect.OverlayMainActivity;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.PIPActivity;
import com.QuariDex.MagicCamera.media.picker.base.PickerHelper;
import com.QuariDex.MagicCamera.photo.corephoto.SelfieCameraActivity;
import com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorCameraActivity;
import com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraBlenderActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraCollageActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraShapeActivity;
import com.QuariDex.MagicCamera.photo.photolib.MultiPhotoPickerActivity;
import com.QuariDex.MagicCamera.photo.photolib.Photo2ContainerActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoCollageBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoCollageFBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoLibEditorActivity;
import com.QuariDex.MagicCamera.photo.photolib.PhotoShapeBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.TemplateActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserActivityTest {

    /**
     * Rebuilt before every test, so no state carries over between tests.
     */
    private ChooserActivity home;
    private ShadowActivity shadow;

    /** FileProvider keeps its roots across tests, each of which has its own data folder. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        // Running both before and after each test also leaves no stale roots for the next test
        // class in the same process.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Before
    public void startHome() {
        // A gallery app is installed, answering ACTION_PICK for images.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.app";
        gallery.activityInfo.name = "gallery.app.Pick";
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The same gallery answers both the uri-based and the type-based form of ACTION_PICK, so a
        // query for either form finds an activity.
        packages.addResolveInfoForIntent(pick, gallery);
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        home = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    /**
     * Clicks the ids in order, for example a tile and then the camera or gallery button it leads
     * to, then runs pending main-thread work and returns the next started intent, or null when
     * nothing was started.
     */
    private Intent tap(int... ids) {
        for (int id : ids) {
            home.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    /**
     * Delivers RESULT_OK with the given data for the given request, runs the work it posted, and
     * returns whatever that result started.
     */
    private Intent answer(Intent request, Intent result) {
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    /**
     * The returned file holds a real image written into the home activity's storage, so editors
     * that open it get valid bytes.
     */
    private File photo() throws Exception {
        return new File(ScreenTestSupport.writePhoto(home, 8));
    }

    private static void assertStarts(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Editors receive their files as a serializable array whose first element must be a File, and
     * any other element type fails the cast.
     */
    private static File firstFile(Intent editor) {
        return (File) ((Object[]) editor.getSerializableExtra("INTENT_FILES"))[0];
    }

    @Test
    public void tilesAndTheirCameraButtonsOpenTheirScreens() {
        assertStarts(SelfieCameraActivity.class, tap(R.id.m_Selfie));
        assertStarts(MainActivity.class, tap(R.id.m_Collage));
        assertStarts(EditorActivity.class, tap(R.id.m_photo));
        // Mirror, Blender and Shape need a second tap: the camera or gallery button decides which
        // screen opens.
        assertStarts(MirrorCameraActivity.class, tap(R.id.m_Mirror, R.id.cameraCDButton));
        assertStarts(CameraBlenderActivity.class, tap(R.id.m_Blender, R.id.cameraCDButton));
        assertStarts(Photo2ContainerActivity.class, tap(R.id.m_Blender, R.id.galleryCDButton));
        assertStarts(CameraShapeActivity.class, tap(R.id.m_Shape, R.id.cameraCDButton));
    }

    @Test
    public void pickedPhotosOpenTheirEditors() throws Exception {
        Intent camera = tap(R.id.m_Pip, R.id.cameraCDButton);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app is simulated by placing a photo at the path the helper gives for camera
        // output before the result arrives, and null data is sent the way a camera that wrote to
        // its output path does.
        File shot = PickerHelper.getCameraFile(home);
        photo().renameTo(shot);
        assertEquals(shot.getPath(), answer(camera, null).getStringExtra(AppUtils.pipImagePathKey));

        Uri picked = Uri.fromFile(photo());
        // Unlike the capture, a gallery pick's path extra is only checked to name a non-empty
        // file, not to equal the picked path.
        Intent pip = answer(tap(R.id.m_Pip, R.id.galleryCDButton), new Intent().setData(picked));
        assertStarts(PIPActivity.class, pip);
        assertTrue(new File(pip.getStringExtra(AppUtils.pipImagePathKey)).length() > 0);

        Intent mirror = answer(tap(R.id.m_Mirror, R.id.galleryCDButton), new Intent().setData(picked));
        assertStarts(MirrorEditorActivity.class, mirror);
        assertTrue(firstFile(mirror).isFile());

        Intent getContent = tap(R.id.m_Shape, R.id.galleryCDButton);
        assertEquals(Intent.ACTION_CHOOSER, getContent.getAction());
        Intent shape = answer(getContent, new Intent().setData(picked));
        assertStarts(PhotoShapeBaseActivity.class, shape);
        assertEquals(picked.getPath(), firstFile(shape).getPath());
    }

    /**
     * Runs the real cropper on the request, clicks the second child of its layout root, and
     * returns what the cropper's result intent starts in the home activity.
     */
    private Intent crop(Intent cropRequest) {
        assertStarts(CropImageActivity.class, cropRequest);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        return answer(cropRequest, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void blenderBgAndOverlayPhotosGoThroughTheCropper() throws Exception {
        Uri picked = Uri.fromFile(photo());
        // BlenderBg picks from the gallery and Overlay captures with the camera, but both pass
        // through the cropper before their editor opens with a file path.
        Intent blender = crop(answer(tap(R.id.m_BlenderBg, R.id.galleryCDButton), new Intent().setData(picked)));
        assertStarts(BlenderMainActivity.class, blender);
        assertTrue(new File(blender.getStringExtra(AppUtils.blenderImagePathKey)).isFile());

        Intent camera = tap(R.id.m_Overlay, R.id.cameraCDButton);
        // The photo is placed at the camera path after the tap and before the result, the same
        // order used for PIP above.
        photo().renameTo(PickerHelper.getCameraFile(home));
        Intent overlay = crop(answer(camera, null));
        assertStarts(OverlayMainActivity.class, overlay);
        assertTrue(new File(overlay.getStringExtra(AppUtils.overlayImagePathKey)).isFile());
    }

    @Test
    public void theBaseChooserButtonsRouteAsWritten() throws Exception {
        assertStarts(CameraBaseActivity.class, tap(R.id.btn_camera));
        assertStarts(CameraShapeActivity.class, tap(R.id.btn_shape_camera));
        assertStarts(CameraBlenderActivity.class, tap(R.id.btn_blender_camera));
        assertStarts(CameraCollageActivity.class, tap(R.id.btn_collage_camera));
        assertStarts(Photo2ContainerActivity.class, tap(R.id.btn_blender_editor));
        assertStarts(TemplateActivity.class, tap(R.id.btn_template));
        // The layout has no btn_local_gallery view, so findViewById returns null.
        assertNull(home.findViewById(R.id.btn_local_gallery));
        assertEquals("market://details?id=com.QuariDex.MagicCamera", tap(R.id.btn_rate).getDataString());
        assertEquals(Intent.ACTION_SENDTO, tap(R.id.btn_contact).getAction());
        assertEquals(Intent.ACTION_CHOOSER, tap(R.id.btn_share).getAction());

        File shot = photo();
        Uri picked = Uri.fromFile(shot);
        assertStarts(PhotoShapeBaseActivity.class, answer(tap(R.id.btn_shape_editor), new Intent().setData(picked)));
        assertStarts(PhotoLibEditorActivity.class, answer(tap(R.id.btn_gallery), new Intent().setData(picked)));

        // The camera screen answers with a single INTENT_FILE extra, which the home activity
        // passes on as the first element of INTENT_FILES.
        Intent captured = answer(tap(R.id.btn_camera), new Intent().putExtra("INTENT_FILE", (Serializable) shot));
        assertStarts(PhotoLibEditorActivity.class, captured);
        assertEquals(shot, firstFile(captured));
        // getNextStartedActivity removes each intent it returns, so null here means the result
        // started exactly one screen.
        assertNull("the editor opens once", shadow.getNextStartedActivity());

        String[] paths = {shot.getPath(), photo().getPath()};
        Intent grid = tap(R.id.btn_grid_collage);
        assertStarts(MultiPhotoPickerActivity.class, grid);
        // Both collage pickers answer with an INTENT_PATHS string array. For the free collage the
        // paths come back as File objects in the same order, so paths[0] equals shot.
        assertStarts(PhotoCollageBaseActivity.class, answer(grid, new Intent().putExtra("INTENT_PATHS", paths)));
        Intent freePick = tap(R.id.btn_free_collage_ok);
        assertEquals("ACTION_MULTIPLE_PICK", freePick.getAction());
        Intent free = answer(freePick, new Intent().putExtra("INTENT_PATHS", paths));
        assertStarts(PhotoCollageFBaseActivity.class, free);
        assertArrayEquals(new Object[]{shot, new File(paths[1])}, (Object[]) free.getSerializableExtra("INTENT_FILES"));
    }

    @Test
    public void aCaptureBeforeAnyEditorIsChosenOpensTheEditor() throws Exception {
        File shot = photo();
        // The same capture route as above, but on a fresh activity with no earlier taps, so the
        // editor choice does not depend on earlier state.
        Intent editor = answer(tap(R.id.btn_camera), new Intent().putExtra("INTENT_FILE", (Serializable) shot));
        assertStarts(PhotoLibEditorActivity.class, editor);
        assertEquals(shot, firstFile(editor));
    }

    @Test
    public void cancelledPicksOpenNothing() throws Exception {
        Intent camera = tap(R.id.m_Pip, R.id.cameraCDButton);
        File shot = PickerHelper.getCameraFile(home);
        photo().renameTo(shot);
        // There is no idle before the check, so the file must be deleted inside the result
        // callback itself.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse("a cancelled capture leaves no file", shot.exists());

        // A cancelled collage pick, even after idling, starts nothing.
        shadow.receiveResult(tap(R.id.btn_grid_collage), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void aSharedImageOpensTheEditor() throws Exception {
        Uri shared = Uri.fromFile(photo());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        send.setClipData(ClipData.newRawUri(null, shared));
        // A share intent carries the image both as EXTRA_STREAM and as ClipData. During setup the
        // activity starts the editor at once, with the shared file's path as its first file.
        ChooserActivity fromShare = Robolectric.buildActivity(ChooserActivity.class, send).setup().get();
        Intent editor = shadowOf(fromShare).getNextStartedActivity();
        assertStarts(PhotoLibEditorActivity.class, editor);
        assertEquals(shared.getPath(), firstFile(editor).getPath());
    }

    @Test
    public void policyRateMoreAppsAndBack() {
        tap(R.id.m_policy);
        // The policy dialog's WebView loads a page from the app's assets.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.wb_webview);
        assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());

        assertEquals("market://details?id=com.QuariDex.MagicCamera", tap(R.id.m_rate).getDataString());
        assertEquals("market://search?q=pub:" + home.getString(R.string.see_more_app), tap(R.id.m_moreapp).getDataString());

        // Back shows a confirmation dialog, and only its positive button finishes the activity.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
