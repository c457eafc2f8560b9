/*
 * Exercises the single-photo editors: the library editor, the shape editor and the adjust editor.
 * Each test builds its activity from editorIntent and taps menu entries by label. It then reads
 * PreferenceStore, the saved file, the started or result intent, or private fields of the
 * presenter and its overlay view through reflection. When done-to-finish is false, done opens the
 * gallery with the output. When it is true, done returns the output in the result intent, as the
 * first test and the shape-pattern test show.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridLayout;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.photo.corephoto.collage.AdjustSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.LayerStack;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class PhotoEditorsTest {
    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }

    // Cache dir of the Robolectric app. Every input and output file of these tests is written
    // there.
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    // Writes in.jpg afresh on each call and passes it as the only entry of INTENT_FILES, with out
    // as INTENT_FILE and the given done-to-finish flag.
    private Intent editorIntent(Class editor, File out, boolean doneToFinish) throws Exception {
        File photo = PhotoTestSupport.writePhoto(dir, "in.jpg");
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("INTENT_FILES", new File[]{photo})
                .putExtra("INTENT_FILE", out).putExtra("INTENT_DONE_TO_FINISH", doneToFinish);
    }

    @Test
    public void pickedEffectIsKeptAndDoneSavesThePhotoThenOpensTheGallery() throws Exception {
        File out = new File(dir, "out.jpg");
        PhotoLibEditorActivity activity = Robolectric.buildActivity(PhotoLibEditorActivity.class,
                editorIntent(PhotoLibEditorActivity.class, out, false)).setup().get();

        tapMenu(activity, R.id.menus_ll, "Effect");
        tapMenu(activity, R.id.menus_ll, "Grayscale");
        // Grayscale stores effect id 3, which is read with default 0 so that an unwritten key
        // fails.
        assertEquals(3, PreferenceStore.getInstance().getInt("PREF_EFFECT_ID", 0));

        activity.findViewById(R.id.action_done).performClick();
        // The output file must hold a picture of the editor's view, and the gallery must then be
        // opened with that same file.
        PhotoTestSupport.assertPictureOfView(out, activity);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(out, gallery.getSerializableExtra("INTENT_FILE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterChangeAColourPickKeepsTheShapeEditorWorking() throws Exception {
        File out = new File(dir, "change.jpg");
        PhotoShapeBaseActivity activity = Robolectric.buildActivity(PhotoShapeBaseActivity.class,
                editorIntent(PhotoShapeBaseActivity.class, out, false)).setup().get();
        // Change starts a photo picker. Its result, a file URI, must replace the image of the
        // first overlay.
        activity.findViewById(R.id.action_change).performClick();
        File other = PhotoTestSupport.writePhoto(dir, "other.jpg");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(other)));
        java.util.List photos = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "overlayView"), "overlays");
        assertEquals(other.getPath(), ((Layer) photos.get(0)).getImagePath());

        tapMenu(activity, R.id.menus_ll, "BG");
        tapMenu(activity, R.id.menus_ll, "Color");
        // Child 3 of the colour grid must store the value asserted below, with no toast shown.
        // Done must still save the picture afterwards.
        PhotoTestSupport.find(activity.findViewById(R.id.operations_ll), GridLayout.class).getChildAt(3).performClick();
        assertEquals(0xF44336, PreferenceStore.getInstance().getInt("PREF_SHAPE_BG_COLOR", -1));
        assertEquals(0, ShadowToast.shownToastCount());
        activity.findViewById(R.id.action_done).performClick();
        PhotoTestSupport.assertPictureOfView(out, activity);
    }

    @Test
    public void textBecomesALayerThatCanBeRemovedAndBackAsksBeforeQuitting() throws Exception {
        PhotoLibEditorActivity activity = Robolectric.buildActivity(PhotoLibEditorActivity.class,
                editorIntent(PhotoLibEditorActivity.class, new File(dir, "text.jpg"), false)).setup().get();
        // addText returns the stack the text lands in. Its first item must be a TextOverlay that
        // holds the typed text.
        LayerStack texts = PhotoTestSupport.addText(activity, "Hi");
        assertEquals("Hi", ((TextOverlay) texts.getItems().get(0)).getText());

        tapMenu(activity, R.id.menus_ll, "Remove");
        assertEquals(0, texts.size());
        // Even with the text removed, back still asks before quitting. Confirming and then idling
        // lets the activity finish.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhotoTestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStickerOfEachCategoryLandsOnThePhotoAndTheEditorStaysOpen() throws Exception {
        PhotoLibEditorActivity activity = Robolectric.buildActivity(PhotoLibEditorActivity.class,
                editorIntent(PhotoLibEditorActivity.class, new File(dir, "sticker.jpg"), false)).setup().get();
        Object stickerMenu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "stickerController");
        // The sticker controller must offer two categories, and the loop runs once for each of
        // them.
        assertEquals(2, ((java.util.List) ReflectionHelpers.getField(stickerMenu, "menuItems")).size());
        for (int category = 0; category < 2; category++) {
            tapMenu(activity, R.id.menus_ll, "Sticker");
            PhotoTestSupport.tapItem(activity, R.id.menus_ll, category);
            tapMenu(activity, R.id.menus_ll, "S-" + category);
            // Back closes the sticker menu after each pick. The check for no dialog below shows
            // that back never reached the quit prompt.
            activity.onBackPressed();
            PhotoTestSupport.idle();
        }
        // Stickers land in the overlay view's upperLayer in pick order, so the sticker from
        // category 0 comes first.
        LayerStack stickers = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "overlayView"), "upperLayer");
        assertEquals("thumbs/stickers/0.png", ((Layer) stickers.getItems().get(0)).getImagePath());
        assertEquals("thumbs/stickers/1.png", ((Layer) stickers.getItems().get(1)).getImagePath());
        assertEquals(2, ((java.util.List) ReflectionHelpers.getField(stickerMenu, "stickerGroups")).size());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shapeEditorPatternIsStoredAndDoneReturnsTheFileToTheViewer() throws Exception {
        File out = new File(dir, "shape.jpg");
        PhotoShapeBaseActivity activity = Robolectric.buildActivity(PhotoShapeBaseActivity.class,
                editorIntent(PhotoShapeBaseActivity.class, out, true)).setup().get();

        View canvas = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "overlayView");
        // The canvas starts with no background. The pattern picked through BG, Pattern and P-3 is
        // stored in PREF_SHAPE_BG_COLOR, the same key the colour pick writes.
        assertNull(canvas.getBackground());
        tapMenu(activity, R.id.menus_ll, "BG");
        tapMenu(activity, R.id.menus_ll, "Pattern");
        tapMenu(activity, R.id.menus_ll, "P-3");
        assertEquals(0x1000002, PreferenceStore.getInstance().getInt("PREF_SHAPE_BG_COLOR", 0));

        activity.findViewById(R.id.action_done).performClick();
        PhotoTestSupport.assertPictureOfView(out, activity);
        // Done-to-finish is true here, so no activity starts and the file goes back in the result
        // intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(out, shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_FILE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adjustSliderSetsBrightnessAndResetRestoresIt() throws Exception {
        PhotoAdjustBaseActivity activity = Robolectric.buildActivity(PhotoAdjustBaseActivity.class,
                editorIntent(PhotoAdjustBaseActivity.class, new File(dir, "adjust.jpg"), true)).setup().get();
        // overlayView is read as an AdjustSurfaceView so that its brightness can be checked
        // directly.
        AdjustSurfaceView view = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "overlayView");

        tapMenu(activity, R.id.menus_ll, "Brightness");
        SeekBar slider = PhotoTestSupport.find(activity.findViewById(R.id.operations_ll), SeekBar.class);
        // A slider value of 80 must give a brightness of 1.3, and reset must bring it back to 1.0,
        // both within 1e-4.
        slider.setProgress(80);
        assertEquals(1.3f, view.getBrightness(), 1e-4);

        activity.findViewById(R.id.action_reset).performClick();
        assertEquals(1.0f, view.getBrightness(), 1e-4);
    }
}
