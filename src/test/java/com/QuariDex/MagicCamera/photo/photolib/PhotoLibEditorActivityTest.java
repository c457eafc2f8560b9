package com.QuariDex.MagicCamera.photo.photolib;

import static com.QuariDex.MagicCamera.photo.PhotoTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoTestSupport.ShadowGLCapture.class, instrumentedPackages = "com.QuariDex.MagicCamera.photo.corephoto.collage")
public class PhotoLibEditorActivityTest {

    @Test
    public void pickedEffectIsKeptAndDoneSavesThePhotoThenOpensTheGallery() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = PhotoTestSupport.writePhoto(dir, "in.jpg");
        File out = new File(dir, "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoLibEditorActivity.class)
                .putExtra("INTENT_FILES", new File[]{photo}).putExtra("INTENT_FILE", out);
        PhotoLibEditorActivity activity = Robolectric.buildActivity(PhotoLibEditorActivity.class, intent).setup().get();

        tapMenu(activity, R.id.menus_ll, "Effect");
        tapMenu(activity, R.id.menus_ll, "Grayscale");
        assertEquals(3, PreferenceStore.getInstance().getInt("PREF_EFFECT_ID", 0));

        activity.findViewById(R.id.action_done).performClick();
        assertTrue(out.length() > 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(out, gallery.getSerializableExtra("INTENT_FILE"));
        assertTrue(activity.isFinishing());
    }
}
