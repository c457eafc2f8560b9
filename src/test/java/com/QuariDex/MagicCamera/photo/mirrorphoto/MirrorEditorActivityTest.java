/*
 * Opens the mirror editor on a written photo and checks the effect menu's half toggle and the done
 * button. Done returns the output file, writes a picture matching the view and finishes the
 * screen.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class MirrorEditorActivityTest {
    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }


    @Test
    public void halfEffectIsStoredAndDoneReturnsTheFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = PhotoTestSupport.writePhoto(dir, "mirror.jpg");
        // INTENT_DONE_TO_FINISH set to true is what lets done end the screen with a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorEditorActivity.class)
                .putExtra("INTENT_FILES", new File[]{photo}).putExtra("INTENT_FILE", photo)
                .putExtra("INTENT_DONE_TO_FINISH", true);
        MirrorEditorActivity activity = Robolectric.buildActivity(MirrorEditorActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_random).getVisibility());

        tapMenu(activity, R.id.menus_ll, "Effect");
        // The first CheckBox under the operations row is taken as the half toggle.
        CheckBox half = PhotoTestSupport.find(activity.findViewById(R.id.operations_ll), CheckBox.class);
        half.performClick();
        // The default of true means that only a stored false passes.
        assertFalse(PreferenceStore.getInstance().getBoolean("PREF_EFFECT_HALF", true));

        activity.findViewById(R.id.action_done).performClick();
        assertEquals(photo, shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_FILE"));
        // The saved file must show the same picture as the view.
        PhotoTestSupport.assertPictureOfView(photo, activity);
        assertTrue(activity.isFinishing());
    }
}
