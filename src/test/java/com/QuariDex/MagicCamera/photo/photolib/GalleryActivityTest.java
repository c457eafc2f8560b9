/*
 * Checks the gallery grid and the single-photo viewer against real files in a temp directory set
 * up as device storage. GalleryActivity, started with a just-saved file, opens PhotoActivity at
 * that file's position and lists every picture in the folder. PhotoActivity shares, edits and
 * deletes the photo at the position it was given.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Pictures dir that MediaHelper resolves under the temp storage root. It is set again before
     * each test.
     */
    private File pictures;

    /** The shared storage of the device: the FileProvider's external root holds the pictures. */
    @Before
    public void storage() throws Exception {
        PhotoTestSupport.resetStores();
        java.nio.file.Path root = java.nio.file.Files.createTempDirectory("storage");
        // Both storage roots point at the same fresh temp dir. Each test therefore sees only the
        // photos it writes, and getPicturesDir resolves inside that dir.
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        pictures = MediaHelper.getInstance().getPicturesDir();
    }

    @Test
    public void savedPhotoOpensInTheViewerAndATapOpensThatPhoto() throws Exception {
        // The saved file is expected at position 1 of the two, so these checks depend on how the
        // gallery orders the file names. Tapping position 0 opens the other photo.
        PhotoTestSupport.writePhoto(pictures, "20260101_100000.jpg");
        File saved = PhotoTestSupport.writePhoto(pictures, "20260101_090000.jpg");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("INTENT_FILE", saved)).setup().get();

        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("INTENT_POSITION", -1));
        assertTrue(viewer.getBooleanExtra("INTENT_IS_AFTER_EDIT", false));

        GridView grid = gallery.findViewById(R.id.gallery_gv);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(gallery).getNextStartedActivity().getIntExtra("INTENT_POSITION", -1));
    }

    @Test
    public void viewerSharesEditsAndDeletesTheCurrentPhoto() throws Exception {
        File photo = PhotoTestSupport.writePhoto(pictures, "20260102_100000.jpg");
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("INTENT_POSITION", 0)).setup().get();

        viewer.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser. The ACTION_SEND intent sits in the chooser's EXTRA_INTENT and
        // carries a content URI, not a file path.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        viewer.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // The editor is named by a string because it lives in another package. It must receive the
        // file being viewed.
        assertEquals("com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorEditorActivity", edit.getComponent().getClassName());
        assertEquals(photo, edit.getSerializableExtra("INTENT_FILE"));

        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the dialog button runs before the file
        // and the finish state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
    }
}
