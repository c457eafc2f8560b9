/*
 * Robolectric tests that drive EditorActivity's tools on a synthetic 200x100 photo and check the
 * shown bitmap, or the saved file, pixel by pixel. Setup makes AsyncTasks run inline, clears
 * FileProvider roots, reports GLES 2 support before onCreate, and replaces GPUImage's filtering
 * with a plain copy. Helpers click views or list items and then advance the main looper by 400 ms,
 * so each check sees finished work. Left and right halves of the photo differ in which colour
 * channel dominates, so flips and rotations can be told apart by sampling a few pixels.
 */
package com.QuariDex.MagicCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.all.Custom.StickerView;
import com.all.Custom.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorActivityTest.ShadowGPUImage.class)
public class EditorActivityTest {

    /** GL does not draw under Robolectric: the filtered copy is the input. */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            // Passing false makes the copy immutable, and returning a copy keeps the result a
            // separate object from the input, as a real filter pass would.
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    private EditorActivity activity;

    @Before
    public void setUpHost() {
        // Each AsyncTask body then runs at once on the calling thread, so background edits finish
        // within the click that started them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test has its own external storage; FileProvider keeps the first one's roots.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void idle() {
        // Runs main-thread tasks due within the next 400 ms of virtual time, which covers the
        // delayed work these tests wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private EditorActivity start() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is the GLES 2.0 encoding of reqGlEsVersion (major version in the high 16 bits).
        // It is set on the not-yet-created activity's ActivityManager so onCreate already sees it
        // during setup().
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        activity = controller.setup().get();
        idle();
        return activity;
    }

    /** A 200x100 photo fading from blue (left) to red (right) in green stripes, picked in the gallery. */
    private void startWithPhoto() {
        start();
        click(R.id.ivphotocaptured);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = writePhoto(new File(activity.getCacheDir(), "photo.png"));
        Uri uri = Uri.fromFile(file);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * The pixel at (x, y) is rgb(x + 40, stripe, 240 - x), where the stripe is 60 for rows 0-9,
     * 160 for rows 10-19 and so on. Blue exceeds red only while 240 - x > x + 40, that is x < 100,
     * so the left half is bluish and the right half is not; for example x = 0 gives red 40, blue
     * 240 and x = 199 gives red 239, blue 41.
     */
    private static File writePhoto(File file) {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.rgb(x + 40, y / 10 % 2 * 100 + 60, 240 - x));
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The device's MediaStore: one stored image, which inserts overwrite. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Must be set before the provider is queried, since query and openFile both use it.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its selection or sort, returns one row whose DATA column is
            // the current image path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert answers with id 1 under the given uri, and openFile ignores the uri, so
            // writes through that uri land in the same image file.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iveditormain)).getDrawable()).getBitmap();
    }

    /**
     * Clicks the list's child view at that position, so the item must already be laid out as a
     * visible child.
     */
    private void tapItem(int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Presses at x = 10, moves in 10 px steps from x = 20 while x is below width - 10, and lifts
     * at width - 10 after 500 ms. For a 100 px wide view this sends moves at 20, 30, ... 80, seven
     * in all. y stays fixed, so one horizontal stroke is drawn.
     */
    private void drag(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x < view.getWidth() - 10; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, view.getWidth() - 10, y, 0));
        idle();
    }

    /**
     * Applied to the photo above, true left of the middle and false right of it, so one sample
     * tells which side a point came from.
     */
    private static boolean bluish(int color) {
        return Color.blue(color) > Color.red(color);
    }

    @Test
    public void galleryPhotoIsShownAndSavedToPictures() throws IOException {
        startWithPhoto();
        Bitmap shown = shown();
        // The shown bitmap keeps the 2:1 shape of the 200x100 photo, within 0.05.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.05);

        click(R.id.save_btn);
        File dir = new File(Environment.getExternalStorageDirectory(), "MagicCamera");
        File[] saved = Objects.requireNonNull(dir.listFiles());
        assertEquals(1, saved.length);
        // The name is "Frame_" followed by eight digits and three two-digit groups separated by
        // underscores, and the directory must hold exactly one file.
        assertTrue(saved[0].getName().matches("Frame_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        assertEquals("Image is saved at " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap file = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View image = activity.findViewById(R.id.iveditormain);
        // The file is saved at the width of the view, not the photo's 200 px, and the left and
        // right samples show the picture is not mirrored.
        assertEquals(image.getWidth(), file.getWidth());
        assertTrue(bluish(file.getPixel(5, file.getHeight() / 2)));
        assertTrue(!bluish(file.getPixel(file.getWidth() - 5, file.getHeight() / 2)));
    }

    @Test
    public void cameraPhotoIsImportedTurnedAndTheGalleryButtonShowsTheNewestImage() {
        FakeMediaStore.image = writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/newest.png"));
        // The fake store is registered under MediaStore's authority before start() so the gallery
        // thumbnail is already loaded from its one image; that image is 200x100, yet the thumbnail
        // is 200x200.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        start();
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivphotocaptured)).getDrawable()).getBitmap();
        assertEquals(200, thumbnail.getWidth());
        assertEquals(200, thumbnail.getHeight());

        click(R.id.ivcameracapture);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.QuariDex.MagicCamera.easyphotopicker.fileprovider", output.getAuthority());
        // The camera is simulated by writing a fresh photo to DCIM/temp.png before the result
        // arrives with no data.
        writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/temp.png"));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // The imported picture is taller than wide, so the landscape photo was turned a quarter
        // turn.
        assertEquals(2.0, shown().getHeight() / (double) shown().getWidth(), 0.05);
    }

    @Test
    public void shareSavesAndOpensTheChooser() {
        startWithPhoto();
        click(R.id.share_btn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream uri comes from the app's file provider, so
        // the shared image has been written where that provider serves it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.QuariDex.MagicCamera.easyphotopicker.fileprovider", stream.getAuthority());
    }

    @Test
    public void cropRotateAndFlipKeepTheLastEditAndBackCancels() {
        startWithPhoto();
        click(R.id.subcrop);
        // The square crop applied leaves a side-by-side picture.
        click(R.id.laysquare);
        click(R.id.llapply);
        int side = shown().getWidth();
        assertEquals(side, shown().getHeight());
        // Back inside the next crop cancels it, though the last tool was applied.
        click(R.id.subcrop);
        click(R.id.lay46);
        // Back while the 4:6 crop is open cancels only that crop, so the square from the applied
        // crop stays.
        activity.onBackPressed();
        idle();
        assertEquals(side, shown().getWidth());
        assertEquals(side, shown().getHeight());

        click(R.id.subrotate);
        click(R.id.ivfliphor);
        // After a horizontal flip the left eighth shows the former right side, so it is no longer
        // bluish; cancel restores it.
        assertTrue(!bluish(shown().getPixel(shown().getWidth() / 8, shown().getHeight() / 2)));
        click(R.id.llcancel);
        assertTrue(bluish(shown().getPixel(shown().getWidth() / 8, shown().getHeight() / 2)));

        // A rotation turns the picture with the edit before it (a frame) in it.
        click(R.id.subborder);
        // Border item 0 is applied first, so the later rotation turns a picture that already has
        // the frame in it.
        tapItem(R.id.hleffect, 0);
        click(R.id.llapply);
        click(R.id.subrotate);
        click(R.id.ivrotateright);
        click(R.id.llapply);
        Bitmap turned = shown();
        // A right turn moves the left edge to the top, so the top quarter is bluish and the bottom
        // quarter is not, and the frame shows white 10 px from the top edge.
        assertEquals(Color.WHITE, turned.getPixel(turned.getWidth() / 2, 10));
        assertTrue(bluish(turned.getPixel(turned.getWidth() / 2, turned.getHeight() / 4)));
        assertTrue(!bluish(turned.getPixel(turned.getWidth() / 2, turned.getHeight() * 3 / 4)));
    }

    @Test
    public void leftThenRightGivesThePictureBackAndARotationKeepsTheFlipBeforeIt() {
        startWithPhoto();
        click(R.id.subrotate);
        click(R.id.ivrotateleft);
        click(R.id.ivrotateright);
        // Left then right gives back a wide, unmirrored picture.
        assertTrue(shown().getWidth() > shown().getHeight());
        assertTrue(bluish(shown().getPixel(shown().getWidth() / 8, shown().getHeight() / 2)));
        click(R.id.llapply);

        click(R.id.subrotate);
        click(R.id.ivfliphor);
        // The flip first puts the non-bluish side on the left, and the right turn then moves it to
        // the top, so the top quarter is no longer bluish and the bottom quarter is.
        click(R.id.ivrotateright);
        Bitmap turned = shown();
        assertTrue(!bluish(turned.getPixel(turned.getWidth() / 2, turned.getHeight() / 4)));
        assertTrue(bluish(turned.getPixel(turned.getWidth() / 2, turned.getHeight() * 3 / 4)));
    }

    @Test
    public void filterThenFrame() {
        startWithPhoto();
        click(R.id.subfilter);
        AdapterView<?> effects = activity.findViewById(R.id.hleffect);
        // The filter list has 19 entries and item 3 sets a lookup filter. Applying brings back the
        // main menu, after which the same list holds the 3 border entries.
        assertEquals(19, effects.getAdapter().getCount());
        tapItem(R.id.hleffect, 3);
        GPUImageView gpu = activity.findViewById(R.id.gpuimage);
        assertTrue(gpu.getFilter() instanceof GPUImageLookupFilter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekeffectadjust).getVisibility());
        click(R.id.llapply);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainmenu).getVisibility());

        click(R.id.subborder);
        assertEquals(3, effects.getAdapter().getCount());
        tapItem(R.id.hleffect, 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivframe)).getDrawable());
        click(R.id.llapply);
        // After apply the frame is drawn into the photo, so its corner pixel is white.
        assertEquals(Color.WHITE, shown().getPixel(1, 1));
    }

    @Test
    public void mosaicAndBlurBrushesPaintAlongTheFinger() {
        startWithPhoto();
        click(R.id.submosaic);
        // currentBitmap is read before the stroke, so it is the picture the mosaic is compared
        // with.
        Bitmap before = activity.currentBitmap;
        int y = before.getHeight() / 4;
        drag(activity.findViewById(R.id.mosaicview), y);
        click(R.id.llapply);
        Bitmap mosaic = shown();
        // More than half of the checked pixels along the stroke's row must change, while a row 3
        // px from the bottom, away from the stroke, must stay unchanged.
        assertTrue(changedAlong(before, mosaic, y) > mosaic.getWidth() / 2);
        assertEquals(0, changedAlong(before, mosaic, mosaic.getHeight() - 3));

        click(R.id.subblur);
        // The blur stroke runs at three quarters of the height and is compared with the mosaic
        // result, so only the blur's own change is counted.
        drag(activity.findViewById(R.id.mosaicview), mosaic.getHeight() * 3 / 4);
        click(R.id.llapply);
        assertTrue(changedAlong(mosaic, shown(), mosaic.getHeight() * 3 / 4) > mosaic.getWidth() / 2);
    }

    /**
     * Compares columns 20 to width - 21 on one row. For a 400 px wide bitmap that is 360 pixels,
     * so a result above 200 means most of the row changed. Both bitmaps must contain the row and
     * columns, or getPixel throws.
     */
    private static int changedAlong(Bitmap before, Bitmap after, int y) {
        int changed = 0;
        for (int x = 20; x < after.getWidth() - 20; x++) {
            changed += after.getPixel(x, y) != before.getPixel(x, y) ? 1 : 0;
        }
        return changed;
    }

    @Test
    public void stickerAndTextAreFlattenedIntoThePhoto() {
        startWithPhoto();
        RelativeLayout clipart = activity.findViewById(R.id.layclipart);
        click(R.id.substicker);
        tapItem(R.id.hlsticker, 0);
        // The chosen sticker is added as a view over the photo, and apply removes it after drawing
        // it into the picture.
        assertTrue(clipart.getChildAt(0) instanceof StickerView);
        click(R.id.llapply);
        assertEquals(0, clipart.getChildCount());
        // The centre must then hold exactly the sticker's pixel, rgb(230, 120, 40).
        assertEquals(Color.rgb(230, 120, 40), shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2));

        click(R.id.subtext);
        tapItem(R.id.hltext, 0);
        TextSticker text = (TextSticker) clipart.getChildAt(0);
        text.editText.setText("Hello");
        click(R.id.ivcolortext);
        tapItem(R.id.hlcolor, 0);
        // Colour item 0 sets the text colour to -3323318, and the bold button gives a bold
        // typeface. Apply removes the text view too.
        assertEquals(-3323318, text.editText.getCurrentTextColor());
        click(R.id.ivadjusttext);
        click(R.id.ivtextbold);
        assertTrue(text.editText.getTypeface().isBold());
        click(R.id.llapply);
        assertEquals(0, clipart.getChildCount());
    }

    @Test
    public void brushDrawsInTheChosenColour() {
        startWithPhoto();
        click(R.id.subbrush);
        // Item 102 of the colour list is chosen before drawing, and the stroke crosses the canvas
        // at half its height.
        tapItem(R.id.hlcolor, 102);
        View canvas = activity.findViewById(R.id.drawview);
        int y = canvas.getHeight() / 2;
        drag(canvas, y);
        click(R.id.llapply);
        // After apply, the shown picture holds the chosen colour, -14474461, at the canvas's
        // centre point.
        assertEquals(-14474461, shown().getPixel(canvas.getWidth() / 2, y));
    }

    @Test
    public void withoutAPhotoToolsAskForOneAndBackAsksToExit() {
        start();
        // Without a photo a tool only shows a toast, and the main menu stays visible.
        click(R.id.subfilter);
        assertEquals("Please import your image to editor !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainmenu).getVisibility());
        // After two back taps the latest dialog must be showing, and its btn_1 finishes the
        // activity.
        click(R.id.back_btn);
        click(R.id.back_btn);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_1).performClick();
        assertTrue(activity.isFinishing());
    }
}
