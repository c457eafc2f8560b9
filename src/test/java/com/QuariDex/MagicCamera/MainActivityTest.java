/*
 * Drives the collage screen under Robolectric by clicking its tabs, sliders and cells, then checks
 * the static CollageSettings fields, the views inside the grid container and the activities it
 * starts. Before each test, open starts a content server and builds a resumed MainActivity; close
 * destroys that activity and then stops the server. Download flows go through runDownloadScreen,
 * which builds the started download screen from its intent, picks its first grid item and feeds
 * the result back to the collage. Results from the network and the loaders arrive on the main
 * looper, so checks on them poll through waitFor.
 */
package com.QuariDex.MagicCamera;

import static com.QuariDex.MagicCamera.ScreenTestSupport.findAll;
import static com.QuariDex.MagicCamera.ScreenTestSupport.startServer;
import static com.QuariDex.MagicCamera.ScreenTestSupport.waitFor;
import static com.QuariDex.MagicCamera.ScreenTestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.classes.StickerView;
import com.QuariDex.MagicCamera.constants.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The server is started in open before the activity is built and stopped in close. Stopping it
     * frees its port, which the next test's startServer needs.
     */
    private ContentServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        server = startServer();
        // setup carries the activity through its launch lifecycle to resumed. Tests hold this
        // controller so close can destroy the same instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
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

    /** Taps the collage at (x, y) the way a finger does, then waits out the double-tap time. */
    private void tapGrid(float x, float y) {
        View grid = activity.findViewById(R.id.gridContainer);
        // Both events share a down time, and the up event is stamped 50 ms later, so the pair
        // reads as a short tap at one point.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Robolectric's paused main looper advances its own clock here, so the 500 ms costs no
        // wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs a download screen from the intent the collage started, picks its first grid item. */
    private <T extends Activity> ShadowActivity.IntentForResult runDownloadScreen(Class<T> type) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the collage launched the expected download screen before the test builds
        // that screen from the same intent and its extras.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        GridView items = screen.findViewById(R.id.gridSticker);
        // The grid is filled later from the content server, or from offline items, so it waits for
        // a non-empty adapter.
        waitFor("the download list", () -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        items.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and data to the collage, as the system would after the
        // screen finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return started;
    }

    @Test
    public void tappingAnEmptyCellPutsThePickedPhotoInIt() throws Exception {
        // Point (20, 20) is near the top-left, inside the first empty cell, and tapping it starts
        // a picker for a result.
        tapGrid(20, 20);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(new File(writePhoto(activity, 120)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Cell 0 is filled and cell 3 stays null, so only the tapped cell takes the photo.
        assertNotNull(CollageSettings.cellBitmaps[0]);
        assertEquals(null, CollageSettings.cellBitmaps[3]);
    }

    @Test
    public void styleTabChangesShapePatternFrameAndRatio() {
        activity.<SeekBar>findViewById(R.id.seekBarBorder).setProgress(50);
        activity.<SeekBar>findViewById(R.id.seekBarCorner).setProgress(50);
        activity.<SeekBar>findViewById(R.id.seekBarShadow).setProgress(50);
        activity.<SeekBar>findViewById(R.id.seekBarStyleColor).setProgress(3);
        // The assertions pin each slider's scale: border 50 gives 0.05, corner 50 gives 25, shadow
        // 50 gives 2.5, and the colour index equals its progress of 3.
        assertEquals(0.05f, CollageSettings.borderThickness, 0.001f);
        assertEquals(25f, CollageSettings.cornerRadius, 0.001f);
        assertEquals(2.5f, CollageSettings.shadowSize, 0.001f);
        assertEquals(3, CollageSettings.backgroundColorIndex);

        click(R.id.btn_pattern);
        // Child 1 of the pattern row selects background image 1.
        activity.<ViewGroup>findViewById(R.id.linearLayoutStyleBgButtons).getChildAt(1).performClick();
        assertEquals(1, CollageSettings.backgroundImageIndex);

        click(R.id.btn_frames);
        // the download button and "no frame" come first
        activity.<ViewGroup>findViewById(R.id.linearLayoutStyleFrameButtons).getChildAt(2).performClick();
        // Child 2 is the first real frame, which becomes border index 0.
        assertEquals(0, CollageSettings.borderIndex);

        click(R.id.btn_ratio);
        activity.<ViewGroup>findViewById(R.id.linearLayoutStyleRatioButtons).getChildAt(5).performClick();
        // Child 5 of the ratio row sets the grid's height to half of baseSize.
        assertEquals(CollageSettings.baseSize / 2, activity.findViewById(R.id.gridContainer).getLayoutParams().height);
    }

    @Test
    public void stickerTabAddsAStickerFromTheListAndSetsItsOpacity() throws Exception {
        click(R.id.tvSticker);
        RecyclerView items = activity.findViewById(R.id.rlSubSticker);
        // The sticker list binds its rows later, so the test waits until the RecyclerView has
        // child views.
        waitFor("the sticker list", () -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        StickerView sticker = findAll(activity.findViewById(R.id.gridContainer), StickerView.class).get(0);
        click(R.id.imageButtonStickerOpacity);
        // Progress 40 gives an alpha of 0.4, so the opacity slider works in percent.
        activity.<SeekBar>findViewById(R.id.seekBarStickerOpacity).setProgress(40);
        assertEquals(0.4f, sticker.getMyAlpha(), 0.001f);
    }

    @Test
    public void stickerTabAddsAStickerFromTheDownloadScreen() throws Exception {
        click(R.id.tvSticker);
        click(R.id.imageButtonStickerDownload);
        runDownloadScreen(DownloadStickerActivity.class);
        // Exactly one StickerView is added to the grid container by the download pick.
        assertEquals(1, findAll(activity.findViewById(R.id.gridContainer), StickerView.class).size());
    }

    @Test
    public void textTabPutsTheTypedTextOnTheCollage() {
        click(R.id.tvText);
        activity.<EditText>findViewById(R.id.edittextText).setText("Party");
        // Save on the text tab puts the typed text on the collage as a StickerView. The last
        // assertion checks that the text editor's EditText has left the fragment container.
        click(R.id.tvSave);
        StickerView text = findAll(activity.findViewById(R.id.gridContainer), StickerView.class).get(0);
        assertEquals("Party", text.getText());
        assertEquals(0, findAll(activity.findViewById(R.id.fragment_continer), EditText.class).size());
    }

    @Test
    public void aDownloadedFrameGoesAroundTheGrid() throws Exception {
        click(R.id.btn_frames);
        // Child 0 of the frame row is the download button, which opens the frame download screen.
        activity.<ViewGroup>findViewById(R.id.linearLayoutStyleFrameButtons).getChildAt(0).performClick();
        runDownloadScreen(DownloadFrameActivity.class);
        ViewGroup grid = (ViewGroup) CollageSettings.currentGrid;
        // The frame image loads asynchronously and shows up as the background of the grid's child
        // 3.
        waitFor("the frame", () -> grid.getChildAt(3).getBackground() != null);
    }

    @Test
    public void theDownloadScreensListTheirOfflineItemsWhenTheServerOrNetworkIsDown() throws Exception {
        // With the server stopped, runDownloadScreen still expects a non-empty list, so the frame
        // screen must fall back to items it holds offline.
        server.stop();
        click(R.id.btn_frames);
        activity.<ViewGroup>findViewById(R.id.linearLayoutStyleFrameButtons).getChildAt(0).performClick();
        runDownloadScreen(DownloadFrameActivity.class);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection at all.
        shadowOf(network).setActiveNetworkInfo(null);
        // the collage offers the frame download only online; the screen itself may still open offline
        DownloadFrameActivity frames = Robolectric.buildActivity(DownloadFrameActivity.class).setup().get();
        // Twelve offline frames are listed even with neither server nor network.
        assertEquals(12, frames.<GridView>findViewById(R.id.gridSticker).getCount());
        click(R.id.tvSticker);
        click(R.id.imageButtonStickerDownload);
        runDownloadScreen(DownloadStickerActivity.class);
        assertEquals(1, findAll(activity.findViewById(R.id.gridContainer), StickerView.class).size());
    }

    @Test
    public void saveWritesTheCollageAndTellsWhere() {
        click(R.id.tvSave);
        // Robolectric gives each test a new external storage folder, so the MagicCamera folder
        // holds only this save.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MagicCamera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Collage_"));
        assertEquals("Collage is saved at " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdayFramesOpenTheCollageWithTheChosenFrame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadFrameActivity.class)
                .putExtra(IntentKeys.fromBirthdayKey, true);
        DownloadFrameActivity frames = Robolectric.buildActivity(DownloadFrameActivity.class, intent).setup().get();
        GridView items = frames.findViewById(R.id.gridSticker);
        waitFor("the birthday frames", () -> items.getAdapter() != null);
        // The sticker list view is hidden in this mode.
        assertEquals(View.GONE, frames.<ListView>findViewById(R.id.lstSticker).getVisibility());
        items.performItemClick(null, 0, 0);
        Intent collage = shadowOf(frames).getNextStartedActivity();
        // The started collage intent carries the chosen frame's full-size image URL from the
        // content server.
        assertEquals("http://127.0.0.1:8089/frames/full/2.png", collage.getStringExtra("fullImagePath"));

        // Replaces the collage from open with one started by the birthday intent; close then
        // destroys this new controller.
        controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class, collage).setup();
        ViewGroup grid = (ViewGroup) CollageSettings.currentGrid;
        // CollageSettings.currentGrid now refers to the new activity's grid, whose child 3 gets
        // the frame once it loads.
        waitFor("the frame", () -> grid.getChildAt(3).getBackground() != null);
    }
}
