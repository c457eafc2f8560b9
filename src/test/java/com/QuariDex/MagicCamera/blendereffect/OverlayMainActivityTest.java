/*
 * Robolectric tests of the overlay editor screen, driven through its tabs, buttons and back key.
 * Before every test a local content server is started, the screen is built on a photo written to
 * disk, and the test waits until the loading dialog of the first overlay closes. After every test
 * the screen is destroyed and the server stopped. Downloads are confirmed through the image
 * loader's disk cache and the lists kept in preferences. Results are checked on views, toasts,
 * dialogs and started intents, and the shared steps come from ScreenTestSupport.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;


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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class OverlayMainActivityTest {
    /**
     * Reassigned when a test restarts the server, so close stops whichever server was started
     * last.
     */
    private ContentServer server;
    private ActivityController<OverlayMainActivity> controller;
    private OverlayMainActivity activity;

    @Before
    public void open() throws Exception {
        // Started before the screen is built, so requests the screen makes while it is being set
        // up find a server.
        server = startServer();
        // The screen reads the photo's path from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayMainActivity.class)
                .putExtra(AppUtils.EXTRA_OVERLAY_PATH, writePhoto(RuntimeEnvironment.getApplication(), 200));
        controller = Robolectric.buildActivity(OverlayMainActivity.class, intent).setup();
        activity = controller.get();
        // After this wait no load is in progress, so a later wait on loadingDialog refers to a
        // load the test itself started.
        waitFor("the first overlay load to end", () -> !activity.loadingDialog.isShowing());
    }

    @After
    public void close() {
        controller.destroy();
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensThePhotoUnderTheFirstOverlay() throws Exception {
        ImageView photo = activity.findViewById(R.id.ivSelectedFromGalleryOrCamera);
        // Only the photo is awaited; the overlay was already loaded when open returned.
        waitFor("the photo", () -> photo.getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivOverlay)).getDrawable());
    }

    @Test
    public void overlayTabLoadsTheListAndThePickedFullOverlay() throws Exception {
        click(R.id.tvOverlay);
        RecyclerView items = activity.findViewById(R.id.hlvSubCustomList);
        // More than one child is needed because the item at position 1 is clicked next.
        waitFor("the list", () -> items.getChildCount() > 1);
        items.getChildAt(1).performClick();
        String full = "http://127.0.0.1:8089/overlay/png/Magic/full/2.png";
        // Waiting on the disk cache entry of the full image shows that the picked overlay itself
        // was fetched, not only its list entry.
        waitFor("the full overlay", () -> ImageLoader.getInstance().getDiskCache().get(full).exists());
        waitFor("the overlay shown", () -> ((ImageView) activity.findViewById(R.id.ivOverlay)).getDrawable() != null);
        waitFor("the overlay load to end", () -> !activity.loadingDialog.isShowing());
    }

    @Test
    public void overlayListComesFromTheKeptCopyWhenTheServerIsDown() throws Exception {
        // With the server down, the only list the overlay tab can use is the copy stored under
        // "overlay.json".
        server.stop();
        String kept = new String(Files.readAllBytes(Paths.get("stubs/content/overlay.json")));
        AppUtils.savePreference(activity, "overlay.json", kept);
        click(R.id.tvOverlay);
        pickFirstItem(activity);
        waitFor("the overlay load to end", () -> !activity.loadingDialog.isShowing());
        // Restarted so that close has a running server to stop.
        server = startServer();
    }

    @Test
    public void aListArrivingInAnotherModeIsKeptForItsOwnTab() throws Exception {
        String full = "http://127.0.0.1:8089/overlay/png/Magic/full/2.png";
        ImageLoader.getInstance().getDiskCache().remove(full); // the loader outlives each test
        click(R.id.tvOverlay);
        // Switching to opacity straight away means the overlay list arrives while another mode is
        // showing; the wait checks that it was still stored.
        click(R.id.tvOpacity);
        waitFor("the overlay list", () -> AppUtils.getPreference(activity, "overlay.json") != null);
        // The same check in reverse: the sticker list arrives after the overlay tab is shown
        // again, and the overlay list must still work afterwards.
        click(R.id.tvSticker);
        click(R.id.tvOverlay);
        waitFor("the sticker list", () -> AppUtils.getPreference(activity, "stickers.json") != null);
        RecyclerView items = activity.findViewById(R.id.hlvSubCustomList);
        waitFor("the list", () -> items.getChildCount() > 1);
        items.getChildAt(1).performClick();
        waitFor("the full overlay", () -> ImageLoader.getInstance().getDiskCache().get(full).exists());
    }

    @Test
    public void opacitySliderSetsTheOverlayAlpha() {
        click(R.id.tvOpacity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOpacity).getVisibility());
        // Progress maps directly to the overlay's image alpha, so 90 becomes 90.
        activity.<SeekBar>findViewById(R.id.seekBarForOpacity).setProgress(90);
        assertEquals(90, ((ImageView) activity.findViewById(R.id.ivOverlay)).getImageAlpha());
    }

    @Test
    public void stickerTabAddsThePickedStickerAndBackRemovesIt() throws Exception {
        assertStickerTabAddsAndBackRemoves(activity);
    }

    @Test
    public void textIsPlacedOnOk() {
        click(R.id.tvText);
        activity.<EditText>findViewById(R.id.edittextText).setText("Hi");
        // In text mode tvSave confirms the text: it must become a StickerView in flTextView, and
        // the text field must leave the fragment container.
        click(R.id.tvSave);
        StickerView text = findAll(activity.findViewById(R.id.flTextView), StickerView.class).get(0);
        assertEquals("Hi", text.getText());
        assertEquals(0, findAll(activity.findViewById(R.id.fragment_continer), EditText.class).size());
    }

    /**
     * Returns the file written after dialogButton is pressed in the save dialog, which the second
     * tvSave click opens.
     */
    private File saveThrough(int dialogButton) throws Exception {
        click(R.id.tvSave); // closes the overlay panel that is open at the start
        click(R.id.tvSave);
        return saveThroughDialog(dialogButton);
    }

    @Test
    public void saveWritesTheCompositionAndTellsWhere() throws Exception {
        File saved = saveThrough(R.id.tvSave);
        assertTrue(saved.getName().startsWith("Overlay_"));
        // The toast names the absolute path of the saved file.
        assertEquals("Overlay Image is saved at " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheAppsFileProvider() throws Exception {
        saveThrough(R.id.tvShare);
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.QuariDex.MagicCamera.easyphotopicker.fileprovider", uri.getAuthority());
    }

    @Test
    public void aFailedSaveIsNeitherReportedAsSavedNorShared() throws Exception {
        assertFailedSaveIsNeitherReportedNorShared(activity);
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onBackPressed(); // closes the overlay panel that is open at the start
        activity.onBackPressed();
        // The second back press shows the leave confirmation, and its positive button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that button posted, so the finish has happened before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
