package com.QuariDex.MagicCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.blendereffect.BlenderOverlayView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import contentserver.ContentServer;

/** Shared steps of the screen tests: a photo on disk, waiting on the main looper, view lookup. */
public final class ScreenTestSupport {
    /**
     * This class is never instantiated.
     */
    private ScreenTestSupport() {
    }

    /** Starts the content server; other test runs on this machine may hold its port for a while. */
    public static ContentServer startServer() throws Exception {
        // A failed bind is retried every 100 ms. The 601st failure is rethrown, after about 60 s
        // of sleeping.
        for (int attempt = 0; ; attempt++) {
            try {
                return ContentServer.start();
            } catch (BindException e) {
                if (attempt == 600)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Writes a real JPEG photo of the given size into the app's cache and returns its path. */
    public static String writePhoto(Context context, int size) throws Exception {
        // RGB has no alpha channel, which the JPEG writer accepts.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, size, size);
        g.dispose();
        // The nano time keeps photos written in the same test from overwriting each other.
        File file = new File(context.getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds (network and loader threads deliver there). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 10 s budget is wall time. Each round moves the looper's clock 20 ms and sleeps so
        // other threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        // One last check after the time runs out, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Taps the first item of an editor's second list row (hlvSubCustomList) once it is shown. */
    public static void pickFirstItem(Activity activity) throws InterruptedException {
        RecyclerView items = activity.findViewById(R.id.hlvSubCustomList);
        waitFor("the list", () -> items.getChildCount() > 0);
        // Child 0 is the first row laid out.
        items.getChildAt(0).performClick();
    }

    /** The sticker job of the blender and overlay editors: the picked sticker lands on the picture, back removes it. */
    public static void assertStickerTabAddsAndBackRemoves(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.tvSticker).performClick();
        pickFirstItem(activity);
        View root = activity.findViewById(R.id.rlMainEditView);
        waitFor("the sticker", () -> findAll(root, BlenderOverlayView.class).size() == 1);
        // Back removes the sticker at once, so the check runs without waiting.
        activity.onBackPressed();
        assertEquals(0, findAll(root, BlenderOverlayView.class).size());
    }

    /** Taps a button of the latest dialog and waits for the one picture saved in the app's folder. */
    public static File saveThroughDialog(int button) throws Exception {
        // Each test is a new device with new folders, but FileProvider keeps the roots of the first
        // one in a static map that outlives it on this host.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed. Clearing it makes the roots be read again
        // from this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "MagicCamera");
        // listFiles is null until the folder exists.
        waitFor("the saved picture", () -> dir.listFiles() != null && dir.listFiles().length == 1);
        return dir.listFiles()[0];
    }

    /** Save and share of the blender and overlay editors with a file where their folder would be: the failure alone is told. */
    public static void assertFailedSaveIsNeitherReportedNorShared(Activity activity) throws Exception {
        // A plain file at the folder's path keeps the folder from being created.
        File blocked = new File(Environment.getExternalStorageDirectory(), "MagicCamera");
        // The parent folder must exist for createNewFile to succeed. createNewFile returns false
        // if the path is already taken.
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        activity.findViewById(R.id.tvSave).performClick(); // closes the panel that is open at the start
        for (int button : new int[] {R.id.tvSave, R.id.tvShare}) {
            // Each round reopens the save dialog, and the button then picks save or share.
            activity.findViewById(R.id.tvSave).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            waitFor("the failure", () -> "Some thing wrong happen".equals(ShadowToast.getTextOfLatestToast()));
            // Draining the looper lets any later toast show, and the next line checks that none
            // replaced the failure.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Some thing wrong happen", ShadowToast.getTextOfLatestToast());
            // The reset keeps this round's toast from satisfying the next round's wait.
            ShadowToast.reset();
        }
        // A failed share must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Every descendant of root that is an instance of type. */
    public static <T> List<T> findAll(View root, Class<T> type) {
        // Views are collected depth-first with root first, so get(0) is the first match in tree
        // order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
