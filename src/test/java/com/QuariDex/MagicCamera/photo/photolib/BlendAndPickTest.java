/*
 * Drives the photo library screens: the filter strip, the blender editor, the multi-photo picker
 * and the two-photo blend flow. A stub content provider stands in for the device media store with
 * three fixed paths. The blend flow is followed through the intents it starts, and each result is
 * fed back with receiveResult. The chain runs from picking photos, to filtering the first one, to
 * blending it with the second.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class BlendAndPickTest {
    // Photos and outputs are written to the app's cache directory.
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }

    /** The device's media store, holding three photos. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query ignores its arguments and returns the same three paths in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : new String[]{"/p/0.jpg", "/p/1.jpg", "/p/2.jpg"}) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent editor(Class type, File... files) {
        // Every editor writes to out.jpg and, with INTENT_DONE_TO_FINISH, ends on done.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("INTENT_FILES", files)
                .putExtra("INTENT_FILE", new File(dir, "out.jpg")).putExtra("INTENT_DONE_TO_FINISH", true);
    }

    @Test
    public void filterStripAppliesATappedEffectAndReturnsThePhoto() throws Exception {
        FiltersEditorBaseActivity strip = Robolectric.buildActivity(FiltersEditorBaseActivity.class,
                editor(FiltersEditorBaseActivity.class, PhotoTestSupport.writePhoto(dir, "a.jpg"))).setup().get();
        Object presenter = ReflectionHelpers.getField(strip, "presenter");
        // The strip's menu must hold no badge items.
        for (Object item : (List) ReflectionHelpers.getField(presenter, "menuItems")) assertFalse(item instanceof BadgeItem);

        tapMenu(strip, R.id.menus_ll, "Sepia");
        // The tapped name must become the presenter's selected effect.
        assertEquals("Sepia", ((BlendOption) ReflectionHelpers.getField(presenter, "selectedEffect")).getName());
        strip.findViewById(R.id.action_done).performClick();
        assertEquals(new File(dir, "out.jpg"), shadowOf(strip).getResultIntent().getSerializableExtra("INTENT_FILE"));
        // The output file must show the same picture as the view.
        PhotoTestSupport.assertPictureOfView(new File(dir, "out.jpg"), strip);
    }

    @Test
    public void blenderEditorKeepsItsBlendAndShowsTheSliders() throws Exception {
        PhotoBlenderBaseActivity blender = Robolectric.buildActivity(PhotoBlenderBaseActivity.class, editor(PhotoBlenderBaseActivity.class,
                PhotoTestSupport.writePhoto(dir, "a.jpg"), PhotoTestSupport.writePhoto(dir, "b.jpg"))).setup().get();
        tapMenu(blender, R.id.menus_ll, "Blender");
        // Choosing the Blender menu must bring up the first slider.
        assertTrue(blender.findViewById(R.id.operation_sb1) instanceof SeekBar);
        PhotoTestSupport.tapItem(blender, R.id.menus_ll, 2);
        // A default of 1 makes sure the tap on item 2 is what stored the value.
        assertEquals(2, PreferenceStore.getInstance().getInt("PREF_BLENDER_EDITOR_ID", 1));
    }

    @Test
    public void pickerReturnsTheChosenDevicePhotos() {
        // Registered under the "media" authority, so media store queries reach the stub.
        Robolectric.setupContentProvider(Photos.class, "media");
        Intent intent = new Intent("ACTION_MULTIPLE_PICK").putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 2);
        MultiPhotoPickerActivity picker = Robolectric.buildActivity(MultiPhotoPickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.picker_gv);
        // With a maximum of 2, the second pick ends the screen without OK being pressed.
        for (int position : new int[]{0, 2}) grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Paths come back in the order they were picked.
        assertArrayEquals(new String[]{"/p/0.jpg", "/p/2.jpg"}, shadowOf(picker).getResultIntent().getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void pickerWithoutAMaximumEndsWithOkOnceTheMinimumIsMet() {
        Robolectric.setupContentProvider(Photos.class, "media");
        Intent intent = new Intent("ACTION_MULTIPLE_PICK").putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 2);
        MultiPhotoPickerActivity picker = Robolectric.buildActivity(MultiPhotoPickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.picker_gv);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.btn_pick_ok).performClick();
        // One pick is below the minimum of 2, so OK does not finish.
        assertFalse(picker.isFinishing());

        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        picker.findViewById(R.id.btn_pick_ok).performClick();
        // Once the minimum is met, OK returns both picks in the order they were picked.
        assertArrayEquals(new String[]{"/p/1.jpg", "/p/2.jpg"}, shadowOf(picker).getResultIntent().getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void twoPhotoBlendFiltersAPhotoThenBlendsBoth() throws Exception {
        Photo2ContainerActivity blend = Robolectric.buildActivity(Photo2ContainerActivity.class).setup().get();
        // The screen opens the picker as soon as it starts.
        Intent pick = shadowOf(blend).getNextStartedActivity();
        assertEquals(MultiPhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File a = PhotoTestSupport.writePhoto(dir, "a.jpg"), b = PhotoTestSupport.writePhoto(dir, "b.jpg");
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("INTENT_PATHS", new String[]{a.getPath(), b.getPath()}));

        blend.findViewById(R.id.photo1_iv).performClick();
        Intent filter = shadowOf(blend).getNextStartedActivity();
        assertEquals(FiltersEditorBaseActivity.class.getName(), filter.getComponent().getClassName());
        File filtered = new File(dir, "filtered.jpg");
        // The filtered file comes back in place of the first photo.
        shadowOf(blend).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("INTENT_FILE", filtered));

        blend.findViewById(R.id.btn_blend).performClick();
        Intent blender = shadowOf(blend).getNextStartedActivity();
        assertEquals(PhotoBlenderBaseActivity.class.getName(), blender.getComponent().getClassName());
        // The blender gets the filtered first photo and the untouched second one, in that order.
        assertArrayEquals(new Object[]{filtered, b}, (Object[]) blender.getSerializableExtra("INTENT_FILES"));
    }
}
