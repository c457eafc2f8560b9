package com.QuariDex.MagicCamera.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.QuariDex.MagicCamera.photo.corephoto.collage.LayerStack;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.time.Duration;

/** Test side of the photo screens: a photo on disk, the menu strip, and a GL host that reads back. */
public final class PhotoTestSupport {

    /**
     * The GL thread of the host: after the first resume the surface is created once the view has a
     * size, and sized again with the view, each time followed by a frame; queued events, then a
     * requested frame, run in order once the GL work in progress returns.
     */
    @Implements(GLSurfaceView.class)
    public static class ShadowGLHost extends ShadowGLSurfaceView {
        @RealObject private GLSurfaceView view;
        private final java.util.ArrayDeque<Runnable> events = new java.util.ArrayDeque<>();
        private GLSurfaceView.Renderer renderer;
        private boolean resumed;
        private boolean created;
        /**
         * A queueEvent or requestRender made from inside a running event or frame only enqueues
         * its work; the outer loop runs it, which keeps the order.
         */
        private boolean busy;
        private boolean renderRequested;
        private int width;
        private int height;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
            // A layout change must reach onSurfaceChanged, as a resize would on a device.
            view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> sizeSurface());
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            events.add(r);
            if (!busy) runEvents();
        }

        private void runEvents() {
            busy = true;
            // Queued events run first; a requested frame is drawn only once the surface exists.
            while (!events.isEmpty() || (created && renderRequested)) {
                if (!events.isEmpty()) {
                    events.poll().run();
                } else {
                    // The flag is cleared before drawing, so a requestRender made inside
                    // onDrawFrame gives exactly one more frame.
                    renderRequested = false;
                    renderer.onDrawFrame(null);
                }
            }
            busy = false;
        }

        @Implementation
        protected void requestRender() {
            renderRequested = true;
            if (!busy) runEvents();
        }

        /**
         * Render mode is ignored: frames come only from requestRender or a resize.
         */
        @Implementation
        protected void setRenderMode(int mode) {
        }

        /**
         * Pausing leaves the resumed and created flags set, so a later resume never calls
         * onSurfaceCreated again.
         */
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
            resumed = true;
            sizeSurface();
        }

        private void sizeSurface() {
            int w = view.getWidth(), h = view.getHeight();
            // Nothing happens until the host is resumed, has a renderer and has a nonzero size
            // that differs from the last one.
            if (!resumed || renderer == null || w == 0 || h == 0 || (w == width && h == height)) return;
            // Only a call not nested inside runEvents drains the queue; a nested call leaves the
            // frame to the loop already running.
            boolean outer = !busy;
            busy = true;
            if (!created) renderer.onSurfaceCreated(null, null);
            created = true;
            width = w;
            height = h;
            renderer.onSurfaceChanged(null, w, h);
            // Each new size is followed by a frame.
            renderRequested = true;
            if (outer) runEvents();
        }
    }

    /**
     * The GPU of the host: 16 texture units and 4096-pixel textures; a read back gets a plain white
     * frame; deleted textures are remembered; other calls do nothing.
     */
    @Implements(GLES20.class)
    public static class ShadowGLDriver extends ShadowGLES20 {
        /**
         * The set is static, so it keeps ids across hosts and tests.
         */
        public static final java.util.Set<Integer> deletedTextures = new java.util.HashSet<>();

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) deletedTextures.add(textures[offset + i]);
        }

        @Implementation
        protected static void glGetIntegerv(int pname, int[] params, int offset) {
            // Every query other than the texture-unit count reads 4096; only params[offset] is
            // written.
            params[offset] = pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 4096;
        }

        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            // The buffer must be an IntBuffer with room for one int per pixel; a 4×3 read, for
            // example, puts 12 white pixels.
            for (int i = 0; i < width * height; i++) ((IntBuffer) pixels).put(0xffffffff);
        }
    }

    public static File writePhoto(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16×16 JPEG is enough for the screens that only need a photo to open.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picture in file has the size of the screen's GL view, whose frame the app read back. */
    public static void assertPictureOfView(File file, Activity activity) {
        GLSurfaceView view = find(activity.getWindow().getDecorView(), GLSurfaceView.class);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
        // decoded.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertTrue(view.getWidth() > 0);
        // Both sides are compared as one "W×H" string, so a failure shows both sizes.
        assertEquals(view.getWidth() + "x" + view.getHeight(), bounds.outWidth + "x" + bounds.outHeight);
    }

    public static void idle() {
        // Advancing the clock by a second lets animations and delayed posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the strip cell labelled text (in the root menu or a sub-menu) and lets the menus animate. */
    public static void tapMenu(Activity activity, int stripId, String text) {
        View cell = findCell((ViewGroup) activity.findViewById(stripId), text);
        if (cell == null) throw new AssertionError("no menu cell " + text);
        cell.performClick();
        idle();
    }

    private static View findCell(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Returns the parent of the operation_tv label, which is the cell that takes the
            // click.
            if (child.getId() == com.QuariDex.MagicCamera.R.id.operation_tv && text.contentEquals(((TextView) child).getText())) return group;
            View found = child instanceof ViewGroup ? findCell((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Adds a text through the editor's Text menu; the editor's text layers are returned. */
    public static LayerStack addText(Activity activity, String text) {
        tapMenu(activity, com.QuariDex.MagicCamera.R.id.menus_ll, "Text");
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Reaches presenter, then overlayView, then lowerLayer by field name, so renaming any of
        // these fields breaks this helper.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "presenter"), "overlayView"), "lowerLayer");
    }

    /** The first view of that type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first, includes root itself and returns the first match.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }


    /** Taps the index-th cell of the menu strip. */
    public static void tapItem(Activity activity, int stripId, int index) {
        ((ViewGroup) find(activity.findViewById(stripId), HorizontalScrollView.class).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /** Picks an entry of the open options list. */
    public static void chooseOption(Activity activity, int position) {
        ListView list = find(activity.findViewById(com.QuariDex.MagicCamera.R.id.operations_ll), ListView.class);
        // The click is made with no view, and the position doubles as the item id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** A device with a back and a front camera; the camera screens open camera 0. */
    public static <T extends Activity> T startCamera(Class<T> type, Intent intent) {
        // Facing is set to the id, so camera 0 faces back and camera 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // setClass makes the intent target type, whatever class it named before.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The camera of the host: as on a device, opening a camera id that it lacks fails. */
    @Implements(Camera.class)
    public static class ShadowCameraDevice extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // ShadowCamera alone would open any id; here an id at or above the camera count
            // throws, as it would on a device.
            if (cameraId >= Camera.getNumberOfCameras()) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    /** The device is left with its back camera only. */
    public static void keepOneCamera() {
        ShadowCamera.clearCameraInfo();
        // A fresh CameraInfo has facing 0, which means a back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** Each test is a fresh app: the stores made for an earlier test's app are dropped. */
    public static void resetStores() {
        // Clearing the singletons makes their next use rebuild them against this test's
        // application.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ReflectionHelpers.setStaticField(MediaHelper.class, "instance", null);
        // MediaHelper is initialised again at once.
        MediaHelper.initInstance(RuntimeEnvironment.getApplication());
    }
}
