/*
 * Covers the collage screens: the template chooser that starts them, the grid, template and free
 * collage editors, and the per-cell editor. Most tests build an editor through open, which fixes
 * the input files, an output file in the cache dir and the done-to-finish flag. They then press
 * the editor's actions, answer a started picker with receiveResult, and read the result, a toast,
 * or private presenter and view fields by reflection. tapMenu finds menu entries by their label,
 * so the tests depend on those labels.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TabHost;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class CollagesTest {
    // Cache dir of the Robolectric application, used for the input photos and for the collage
    // output.
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }

    // Input files go into INTENT_FILES in the given order, and a null entry is passed on as an
    // empty cell. Output goes to collage.jpg with INTENT_DONE_TO_FINISH set, so done hands the
    // file back in the result intent.
    private <T extends Activity> T open(Class<T> type, File... files) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("INTENT_FILES", files)
                .putExtra("INTENT_FILE", new File(dir, "collage.jpg")).putExtra("INTENT_DONE_TO_FINISH", true);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void templateChooserStartsTheEditorOfEachTab() {
        TemplateActivity chooser = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        GridView grids = chooser.findViewById(R.id.ops_gv);
        // Item 1 of the grid tab starts the grid editor with two file slots in INTENT_FILES.
        grids.performItemClick(null, 1, 1);
        Intent grid = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PhotoCollageBaseActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(2, ((Object[]) grid.getSerializableExtra("INTENT_FILES")).length);

        ((TabHost) chooser.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The looper is idled after the tab switch so that the pager page for tab 1 exists before
        // its grid is looked up.
        PhotoTestSupport.idle();
        androidx.viewpager.widget.ViewPager pager = chooser.findViewById(R.id.viewpager);
        GridView templates = PhotoTestSupport.find(pager.getChildAt(1), GridView.class);
        templates.performItemClick(null, 1, 1);
        assertEquals(PhotoCollageSBaseActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridCollageFillsItsEmptyCellFromThePicker() throws Exception {
        File photo = PhotoTestSupport.writePhoto(dir, "a.jpg");
        // One photo and one null give a collage with exactly one empty cell. The picker is
        // therefore asked for at most one photo, and a second add finds no free cell and only
        // shows a toast.
        PhotoCollageBaseActivity collage = open(PhotoCollageBaseActivity.class, photo, null);

        collage.findViewById(R.id.action_add).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivity();
        assertEquals(MultiPhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 0));
        File second = PhotoTestSupport.writePhoto(dir, "b.jpg");
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("INTENT_PATHS", new String[]{second.getPath()}));

        collage.findViewById(R.id.action_add).performClick();
        assertEquals(collage.getString(R.string.str_all_grids_filled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templateCollageChangesItsLayout() throws Exception {
        PhotoCollageSBaseActivity collage = open(PhotoCollageSBaseActivity.class, PhotoTestSupport.writePhoto(dir, "a.jpg"), null);
        tapMenu(collage, R.id.menus_ll, "Layout");
        tapMenu(collage, R.id.menus_ll, "L-3");
        // The chosen template is kept in the presenter's private template field, and "L-3" must
        // select template index 3.
        Object presenter = ReflectionHelpers.getField(collage, "presenter");
        assertEquals(3, ((com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout)
                ReflectionHelpers.getField(presenter, "template")).getTemplateIndex());
    }

    @Test
    public void freeCollageAddsAPickedPhoto() throws Exception {
        PhotoCollageFBaseActivity collage = open(PhotoCollageFBaseActivity.class, PhotoTestSupport.writePhoto(dir, "a.jpg"));
        // The overlays list is read once and then kept. The size check after the result works only
        // if that same list object is filled rather than replaced.
        List overlays = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(collage, "presenter"), "overlayView"), "overlays");
        int before = overlays.size();

        collage.findViewById(R.id.action_add).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivity();
        // The free collage takes the picked photo from the result's data URI, while the grid
        // collage reads an INTENT_PATHS array.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(PhotoTestSupport.writePhoto(dir, "b.jpg"))));
        assertEquals(before + 1, overlays.size());
    }

    @Test
    public void aTouchOnAnEmptyCellEditorSelectsNothing() {
        // Opened with no files, so the touch at (10, 10) hits no overlay and selectedOverlay stays
        // null.
        CollageEditorBaseActivity editor = open(CollageEditorBaseActivity.class);
        GLSurfaceView canvas = PhotoTestSupport.find(editor.getWindow().getDecorView(), GLSurfaceView.class);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(ReflectionHelpers.getField(canvas, "selectedOverlay"));
    }

    @Test
    public void cellEditorKeepsItsEffectAndReturnsThePhoto() throws Exception {
        CollageEditorBaseActivity editor = open(CollageEditorBaseActivity.class, PhotoTestSupport.writePhoto(dir, "a.jpg"));
        tapMenu(editor, R.id.menus_ll, "Effect");
        tapMenu(editor, R.id.menus_ll, "Sepia");
        // Sepia stores effect id 4 under the PREF_EFFECT_ID key that the camera and the library
        // editor also write.
        assertEquals(4, PreferenceStore.getInstance().getInt("PREF_EFFECT_ID", 0));

        // With done-to-finish set, done hands the saved file back in the result intent.
        editor.findViewById(R.id.action_done).performClick();
        PhotoTestSupport.assertPictureOfView((File) shadowOf(editor).getResultIntent().getSerializableExtra("INTENT_FILE"), editor);
    }
}
