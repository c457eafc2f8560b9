/*
 * Exercises the blender editor, opened with the path of a photo written to the cache. The tests
 * cover decoding that photo to screen size, downloading the background list and images from the
 * content server, the border and opacity sliders whose values back restores, the text tab, the
 * sticker tab, save and share through the dialog, a save that fails, and confirming before
 * leaving. Each test gets a fresh server and editor, and the background panel is open when the
 * editor starts. Waits go through waitFor because downloads and saves finish on the main looper
 * later.
 */
package com.QuariDex.MagicCamera.blendereffect;

import static com.QuariDex.MagicCamera.ScreenTestSupport.assertFailedSaveIsNeitherReportedNorShared;
import static com.QuariDex.MagicCamera.ScreenTestSupport.assertStickerTabAddsAndBackRemoves;
import static com.QuariDex.MagicCamera.ScreenTestSupport.findAll;
import static com.QuariDex.MagicCamera.ScreenTestSupport.pickFirstItem;
import static com.QuariDex.MagicCamera.ScreenTestSupport.saveThroughDialog;
import static com.QuariDex.MagicCamera.ScreenTestSupport.startServer;
import static com.QuariDex.MagicCamera.ScreenTestSupport.waitFor;
import static com.QuariDex.MagicCamera.ScreenTestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.QuariDex.MagicCamera.CollageSettings;
import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.classes.StickerView;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BlenderMainActivityTest {
    private ContentServer server;
    private ActivityController<BlenderMainActivity> controller;
    private BlenderMainActivity activity;

    @Before
    public void open() throws Exception {
        server = startServer();
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlenderMainActivity.class)
                .putExtra(AppUtils.EXTRA_BLENDER_PATH, writePhoto(RuntimeEnvironment.getApplication(), width * 2));
        controller = Robolectric.buildActivity(BlenderMainActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.destroy();
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Bitmap photo() {
        // Returns the bitmap shown in the main image view; tests compare instances of it to tell
        // that the picture was redrawn.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivSelectedFromGalleryOrCamera)).getDrawable()).getBitmap();
    }

    @Test
    public void opensThePhotoDecodedSmallerOverTheDefaultBackground() {
        assertTrue(photo().getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
        // The photo starts at alpha 230 over the default blender background.
        assertEquals(230, ((ImageView) activity.findViewById(R.id.ivSelectedFromGalleryOrCamera)).getImageAlpha());
        assertEquals(R.drawable.blender_default_bg, shadowOf(((ImageView) activity.findViewById(R.id.ivBackGround)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backgroundTabLoadsTheListAndThePickedBigImage() throws Exception {
        click(R.id.tvBG);
        pickFirstItem(activity);
        String big = "http://127.0.0.1:8089/blender/big/1.jpg";
        // Universal Image Loader keeps downloads in its disk cache, so the cache file for the big
        // image exists once it has arrived.
        waitFor("the big background", () -> ImageLoader.getInstance().getDiskCache().get(big).exists());
    }

    @Test
    public void backgroundListArrivingAfterThePanelClosedIsShownWhenItOpens() throws Exception {
        click(R.id.tvBG);
        // Switching to the effect tab closes the background panel before the list arrives.
        click(R.id.tvEffect);
        // The downloaded list is stored as the preference blender.json; reopening the panel must
        // then show it.
        waitFor("the background list", () -> AppUtils.getPreference(activity, "blender.json") != null);
        click(R.id.tvBG);
        pickFirstItem(activity);
        String big = "http://127.0.0.1:8089/blender/big/1.jpg";
        waitFor("the big background", () -> ImageLoader.getInstance().getDiskCache().get(big).exists());
    }

    @Test
    public void borderSliderRedrawsTheEdgesAndBackRestoresTheKeptValue() {
        SeekBar border = activity.findViewById(R.id.seekBarForBorder);
        click(R.id.tvBlender);
        Bitmap before = photo();
        border.setProgress(120);
        // A new Bitmap instance shows the edges were redrawn for progress 120.
        assertNotSame(before, photo());
        // Save keeps 120. The later 30 is dropped by back, which also hides the border slider.
        click(R.id.tvSave);
        click(R.id.tvBlender);
        border.setProgress(30);
        activity.onBackPressed();
        assertEquals(120, border.getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.llBlenderSlider).getVisibility());
    }

    @Test
    public void opacitySliderSetsThePhotoAlphaAndBackRestoresTheKeptValue() {
        SeekBar opacity = activity.findViewById(R.id.seekBarForVisibility);
        click(R.id.tvEffect);
        opacity.setProgress(100);
        click(R.id.tvSave);
        click(R.id.tvBlender);
        // A border change that back discards must not touch the kept opacity.
        activity.<SeekBar>findViewById(R.id.seekBarForBorder).setProgress(90);
        activity.onBackPressed();
        click(R.id.tvEffect);
        opacity.setProgress(40);
        activity.onBackPressed();
        // Back after 40 restores the saved 100, and the photo's alpha follows the progress value
        // exactly.
        assertEquals(100, opacity.getProgress());
        assertEquals(100, ((ImageView) activity.findViewById(R.id.ivSelectedFromGalleryOrCamera)).getImageAlpha());
    }

    @Test
    public void stickerTabAddsThePickedStickerAndBackRemovesIt() throws Exception {
        assertStickerTabAddsAndBackRemoves(activity);
    }

    @Test
    public void textIsPlacedOnOkAndTappingItAgainEditsItWithItsStyle() throws Exception {
        click(R.id.tvText);
        activity.<EditText>findViewById(R.id.edittextText).setText("Hello");
        // Colour progress 8, shadow offset 0, background button 2 and font 1 are checked again on
        // the preview below.
        activity.<SeekBar>findViewById(R.id.seekBarTextColor).setProgress(8);
        activity.<SeekBar>findViewById(R.id.seekBarTextShadowOffset).setProgress(0);
        activity.<ViewGroup>findViewById(R.id.linearLayoutTextBgButtons).getChildAt(2).performClick();
        click(R.id.imageButtonTextFont);
        // Idling lets the font panel appear before its first button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.buttonFont1);
        click(R.id.tvSave);
        StickerView text = findAll(activity.findViewById(R.id.flTextView), StickerView.class).get(0);
        assertEquals("Hello", text.getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flTextView).getVisibility());
        // Placing the text clears CollageSettings.textFragment and removes the editor's EditText.
        assertEquals(null, CollageSettings.textFragment);
        assertEquals(0, findAll(activity.findViewById(R.id.fragment_continer), EditText.class).size());

        // Tapping the placed text reopens the editor with its text and style.
        text.performClick();
        assertEquals("Hello", activity.<EditText>findViewById(R.id.edittextText).getText().toString());
        StickerView preview = findAll(activity.findViewById(R.id.relativeLayoutMainText), StickerView.class).get(0);
        assertEquals(CollageSettings.colors[8], preview.getTextColor());
        // An offset progress of 0 gives a shadow size of 1.
        assertEquals(1f, preview.getShadowSize(), 0.001f);
        assertEquals(2, preview.getTextBackground());
        assertEquals(1, preview.getFontNum());
    }

    private File saveThrough(int dialogButton) throws Exception {
        click(R.id.tvSave); // closes the background panel that is open at the start
        // The second click opens the save dialog whose button saveThroughDialog taps.
        click(R.id.tvSave);
        return saveThroughDialog(dialogButton);
    }

    @Test
    public void saveWritesTheCompositionAndTellsWhere() throws Exception {
        File saved = saveThrough(R.id.tvSave);
        assertTrue(saved.getName().startsWith("Frame_"));
        // The toast is posted after the file is written, so the test waits for the message with
        // the absolute path.
        waitFor("the toast", () -> ("Image is saved at " + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheFileProvider() throws Exception {
        saveThrough(R.id.tvShare);
        // The share goes out as a chooser whose EXTRA_INTENT wraps an ACTION_SEND. The
        // EXTRA_STREAM URI comes from the app's file provider authority.
        waitFor("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.QuariDex.MagicCamera.easyphotopicker.fileprovider", uri.getAuthority());
    }

    @Test
    public void aFailedSaveIsNeitherReportedAsSavedNorShared() throws Exception {
        assertFailedSaveIsNeitherReportedNorShared(activity);
    }

    @Test
    public void backAsksBeforeLeaving() {
        click(R.id.ivBack);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive button of the leave dialog finishes the editor once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
