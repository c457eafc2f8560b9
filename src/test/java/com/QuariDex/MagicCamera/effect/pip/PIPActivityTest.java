/*
 * Robolectric tests of the picture-in-picture editor, run with native graphics so real pixels can
 * be read. Every test opens the editor on a blue 200x200 JPEG. A frame is recognised by the colour
 * at (4,60) of the frame view, and a mask by the alpha of the result image. The tests cover
 * switching between built-in frames, downloading a frame through the category screen and returning
 * it as an activity result, the offline and server-down cases of that screen, and saving and
 * sharing the capture. The static image loader and Paper store are torn down after every test.
 */
package com.QuariDex.MagicCamera.effect.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import contentserver.ContentServer;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, which the frame-colour and mask-alpha checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPActivityTest {

    @After
    public void resetImageLoader() {
        // the loader is a static singleton: let the next test's app set it up on its own cache folder
        ImageLoader.getInstance().destroy();
        // so is Paper's book, on the first test's files folder: the next test starts with no download history
        Paper.book().destroy();
    }

    /**
     * Writes a blue 200x200 JPEG to the cache folder, passes its path under pipImagePathKey, and
     * returns the set-up editor.
     */
    private PIPActivity openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 90 is lossy, so the blue check below uses thresholds rather than
            // exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context, PIPActivity.class).putExtra(AppUtils.pipImagePathKey, photo.getPath());
        return Robolectric.buildActivity(PIPActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between checks and sleeping 20 ms each
     * round; it fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Bitmap bitmapOf(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Null when no bitmap drawable is shown yet, which frameColorIs treats as "not yet".
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static boolean frameColorIs(Activity activity, int color) {
        Bitmap frame = bitmapOf(activity, R.id.mFrameIv);
        // Any frame without a bitmap fails the check, so waitFor keeps polling until one is shown.
        return frame != null && frame.getPixel(4, 60) == color;
    }

    @Test
    public void opensWithFrameOneAndAppliesAPickedBuiltInFrame() throws Exception {
        PIPActivity activity = openEditor();
        waitFor(() -> frameColorIs(activity, 0xffff3366));
        // the blurred photo behind, with the mask's disc (radius 34) cut out
        Bitmap result = bitmapOf(activity, R.id.imageview_id);
        // Taking the disc's centre at (60,60): (96,60) lies 36 pixels away, outside frame 1's
        // radius of 34, so it stays opaque; frame 2's radius of 38 covers it, so it becomes
        // transparent further down.
        assertEquals(0, Color.alpha(result.getPixel(60, 60)));
        assertEquals(255, Color.alpha(result.getPixel(96, 60)));
        assertTrue(Color.blue(result.getPixel(10, 10)) > 200 && Color.red(result.getPixel(10, 10)) < 50);

        RecyclerView list = activity.findViewById(R.id.horizontalRecyclerView);
        // The list has one entry for each built-in frame.
        assertEquals(AppUtils.frameImages.length, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> frameColorIs(activity, 0xff33aa55));
        // frame 2's mask has radius 38
        assertEquals(0, Color.alpha(bitmapOf(activity, R.id.imageview_id).getPixel(96, 60)));
    }

    @Test
    public void downloadsAPipFromTheServerAndAppliesIt() throws Exception {
        // Stopped in the finally block so that a failing assertion still shuts the server.
        ContentServer server = ContentServer.start();
        try {
            PIPActivity editor = openEditor();
            editor.findViewById(R.id.ivDownload).performClick();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            // The download button opens the category screen for a result, with request code 98.
            assertEquals(98, started.requestCode);
            // Robolectric does not launch started activities, so the category screen is built from
            // the captured intent.
            CategoryPIPImagesActivity categories =
                    Robolectric.buildActivity(CategoryPIPImagesActivity.class, started.intent).setup().get();
            ViewPager pager = categories.findViewById(R.id.pager);
            // Waits until the pager has its adapter and a grid with both items laid out.
            waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.gridview) != null
                    && ((GridView) pager.findViewById(R.id.gridview)).getChildCount() == 2);
            assertEquals("Nature", pager.getAdapter().getPageTitle(1));

            GridView grid = pager.findViewById(R.id.gridview);
            // Tapping the second image finishes the category screen with that frame's URL as its
            // result.
            grid.getChildAt(1).findViewById(R.id.image).performClick();
            waitFor(categories::isFinishing);
            Intent result = shadowOf(categories).getResultIntent();
            assertEquals("http://127.0.0.1:8089/pip/frame_2.png", result.getStringExtra("original_url"));

            // Delivers the result to the editor as its activity result.
            shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
            waitFor(() -> frameColorIs(editor, 0xff8844cc));
            RecyclerView list = editor.findViewById(R.id.horizontalRecyclerView);
            // The downloaded frame adds one entry after the built-in ones.
            assertEquals(AppUtils.frameImages.length + 1, list.getAdapter().getItemCount());
            // the built-in frame 1, shown at the start, comes back when picked again
            waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> frameColorIs(editor, 0xffff3366));
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineSaysSoOrShowsTheCachedCategories() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the editor treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PIPActivity editor = openEditor();
        editor.findViewById(R.id.ivDownload).performClick();
        assertEquals("No internet connection found", ShadowToast.getTextOfLatestToast());
        // Offline, the editor only shows the toast and starts no screen.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());

        // the content server is down
        Robolectric.buildActivity(CategoryPIPImagesActivity.class).setup();
        waitFor(() -> "Something goes wrong, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // Stores the stub list under "new_pip_found" so that a new category screen has a kept copy
        // to show.
        AppUtils.savePreference(editor, "new_pip_found",
                new String(Files.readAllBytes(Paths.get("stubs/content/pip.json"))));
        ViewPager pager = Robolectric.buildActivity(CategoryPIPImagesActivity.class).setup().get()
                .findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // The stub list gives two category pages.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void savesAndSharesTheCapture() throws Exception {
        PIPActivity editor = openEditor();
        // the capture draws the views on the main thread, which alone may touch them
        List<Thread> drawnOn = new ArrayList<>();
        ((ViewGroup) editor.findViewById(R.id.rlCaptureView)).addView(new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.draw(canvas);
            }
        }, new ViewGroup.LayoutParams(10, 10));
        // Lays out the added view before the save starts.
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(Environment.getExternalStorageDirectory(), "MagicCamera");
        editor.findViewById(R.id.btnSave).performClick();
        // String.valueOf turns a missing toast into "null", so the check fails instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image Saved at " + dir));
        // Exactly one file must be written in the folder.
        assertEquals(1, dir.list().length);

        editor.findViewById(R.id.btnShare).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
        // Both captures drew the views, and every recorded draw happened on the main looper's
        // thread.
        assertTrue(drawnOn.size() >= 2);
        assertTrue(drawnOn.stream().allMatch(thread -> thread == Looper.getMainLooper().getThread()));
    }
}
