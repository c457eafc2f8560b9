/*
 * Drives the mirror menus of the camera and editor screens through a driver shadow that keeps the
 * last shader source and the uniforms by name. Each screen's GL surface is created by hand, and
 * the main looper is idled so that posted work runs. Each menu entry, found by its "M-i" label, is
 * then matched against the shared effect list. Other checks trace how dragging pans the image
 * window and how the camera form of each quad mirror differs from the photo form.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.mirrorphoto.effects.MirrorCameraEffects;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.MirrorRenderer;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.MirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderA;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderB;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderC;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderD;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picks every entry of the mirror menus of the camera and the editor and reads the fragment
 * shader each pick hands to the driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlHostShadows.Driver.class, GlHostShadows.GlThread.class})
public class MirrorScreensTest {

    @Test
    public void everyCameraMirrorGivesACompleteCameraShader() {
        Activity camera = Robolectric.buildActivity(MirrorCameraActivity.class).setup().get();
        startSurface(camera);
        // Opens the camera's menu through this button before the mirror entries are walked.
        click(camera.findViewById(R.id.camera_r1_btn));
        pickEveryMirror(camera, true);
    }

    @Test
    public void everyEditorMirrorGivesACompleteImageShader() throws Exception {
        Activity editor = startEditor();
        click(find(editor.getWindow().getDecorView(), editor.getString(R.string.editor_mirror_name)));
        pickEveryMirror(editor, false);
    }

    @Test
    public void dragOnTheCanvasPansTheImageWindowWithinTheImage() throws Exception {
        Activity editor = startEditor();
        MirrorRenderer canvas = (MirrorRenderer) ((ViewGroup) editor.findViewById(R.id.center_rl)).getChildAt(0);
        click(find(editor.getWindow().getDecorView(), editor.getString(R.string.editor_mirror_name)));
        click(find(editor.getWindow().getDecorView(), "M-1"));
        // A square 400 by 400 surface, split into two 200 by 400 tiles.
        canvas.onSurfaceChanged(null, 400, 400);
        // Left-right mirror: each half is a 200x400 tile showing the 2:1 photo, which fills the
        // tile's height, so a quarter of the photo's width is shown.
        draw(canvas);
        // The window is a quarter of the photo's width and is centred at first: 0.5 - 0.125 =
        // 0.375.
        assertEquals(0.375f, uniform("sX"), 1e-4);
        assertEquals(0f, uniform("sY"), 1e-4);
        assertEquals(0.5f, uniform("fW"), 1e-4);
        assertEquals(1f, uniform("fH"), 1e-4);
        touch(canvas, MotionEvent.ACTION_DOWN, 50);
        // A 100 pixel drag to the right moves sX by 0.25, from 0.375 to 0.625.
        touch(canvas, MotionEvent.ACTION_MOVE, 150);
        draw(canvas);
        assertEquals(0.625f, uniform("sX"), 1e-4);
        touch(canvas, MotionEvent.ACTION_MOVE, 2000);
        draw(canvas);
        // Clamped at 1 - 0.25 = 0.75, so the window stays within the image.
        assertEquals(0.75f, uniform("sX"), 1e-4);
        touch(canvas, MotionEvent.ACTION_MOVE, -2000);
        draw(canvas);
        // Clamped at the left edge.
        assertEquals(0f, uniform("sX"), 1e-4);
    }

    @Test
    public void eachQuadMirrorFoldsTheCameraAsItFoldsThePhoto() {
        for (MirrorShader mirror : new MirrorShader[] {new QuadMirrorShaderA(), new QuadMirrorShaderB(),
                new QuadMirrorShaderC(), new QuadMirrorShaderD()}) {
            // Enabled before the source is read, as in the menu walk.
            mirror.setEffectEnabled(true);
            // The expected camera source is the photo source with coordX and coordY in place of
            // the texture coordinates and with the pan window transform removed.
            String photo = mirror.getShaderCode().replace("textureCoordinate.s", "coordX")
                    .replace("textureCoordinate.t", "coordY").replace("sX+s*fW,sY+t*fH", "s,t");
            mirror.setFlipped(true);
            assertEquals(mirror.getClass().getSimpleName(), photo, mirror.getShaderCode());
        }
    }

    private static Activity startEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 2:1 photo, which the pan numbers depend on.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorEditorActivity.class);
        intent.putExtra("INTENT_FILES", new File[] {photo});
        intent.putExtra("INTENT_FILE", photo);
        Activity editor = Robolectric.buildActivity(MirrorEditorActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) editor.findViewById(R.id.center_rl)).getChildAt(0) instanceof MirrorRenderer);
        startSurface(editor);
        return editor;
    }

    private static void draw(GLSurfaceView.Renderer canvas) {
        // Draws two frames in a row; the uniform map then holds what the second one sent.
        canvas.onDrawFrame(null);
        canvas.onDrawFrame(null);
    }

    private static float uniform(String name) {
        return GlHostShadows.Driver.uniforms.get(name);
    }

    private static void touch(View v, int action, float x) {
        // Only x varies; y stays at 50 and both times are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    /** The host creates the GL surface, which starts the screen's drawing. */
    private static void startSurface(Activity activity) {
        // The first GLSurfaceView found is used as a renderer, so the view must implement
        // Renderer.
        GLSurfaceView.Renderer view = (GLSurfaceView.Renderer) find(activity.getWindow().getDecorView(), GLSurfaceView.class);
        view.onSurfaceCreated(null, null);
        ShadowLooper.idleMainLooper();
    }

    private static void pickEveryMirror(Activity activity, boolean camera) {
        // Lets delayed work from opening the menu run before any entry is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same list in the same order: both screens store the position in PREF_MIRROR_ID.
        List expected = MirrorCameraEffects.createEffectList();
        for (int i = 0; i < expected.size(); i++) {
            View entry = find(activity.getWindow().getDecorView(), "M-" + i);
            click(entry);
            assertEquals(i, PreferenceStore.getInstance().getInt("PREF_MIRROR_ID", -1));
            MirrorShader mirror = (MirrorShader) expected.get(i);
            // Camera shaders are built flipped and photo shaders are not, so the expected code
            // matches the screen.
            mirror.setFlipped(camera);
            mirror.setEffectEnabled(true);
            String source = GlHostShadows.Driver.lastSource;
            assertFalse("M-" + i, source.contains("//@@"));
            assertTrue("M-" + i, source.contains(mirror.getShaderCode()));
            // Only the camera screen samples the external camera texture.
            assertEquals(camera, source.contains("samplerExternalOES"));
        }
        // No entry past the last one, so the menu holds exactly as many entries as the list.
        assertTrue(find(activity.getWindow().getDecorView(), "M-" + expected.size()) == null);
    }

    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idles for one second so that delayed posts from the click run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The first view that shows the text, or is of the class, depth first. */
    private static View find(View v, Object what) {
        // A Class argument matches by type; anything else matches a TextView by its exact text.
        if (what instanceof Class ? ((Class) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), what);
                if (hit != null) return hit;
            }
        }
        // Null when no view in the tree matches.
        return null;
    }
}
