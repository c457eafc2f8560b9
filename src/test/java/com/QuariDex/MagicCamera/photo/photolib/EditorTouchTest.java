/*
 * Sends hand-built touch events to the editor's GL view and checks how a text layer's translation,
 * scale and rotation follow them. The test adds one text and touches its centre with one finger.
 * It then adds a second finger, swaps and spreads the two fingers, and lifts them. Last, it drags
 * from a point away from the text. Each step is checked against the layer's getters.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.collage.LayerStack;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A text on the photo is moved, pinched and turned by touch; its letters are measured for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class EditorTouchTest {
    @Before
    public void freshApp() {
        PhotoTestSupport.resetStores();
    }

    // Builds an event with one pointer per x,y pair, giving ids from 0 upward in order. An odd
    // trailing value is dropped because n rounds down. All other obtain arguments are zero except
    // the x and y precision, which are 1.
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTouchedTextFollowsTheFingersAndADragBesideItMovesNothing() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoLibEditorActivity.class)
                .putExtra("INTENT_FILES", new File[]{PhotoTestSupport.writePhoto(dir, "in.jpg")})
                .putExtra("INTENT_FILE", new File(dir, "out.jpg"));
        PhotoLibEditorActivity activity = Robolectric.buildActivity(PhotoLibEditorActivity.class, intent).setup().get();
        // The new text is expected to be the first item of the stack that addText returns.
        LayerStack texts = PhotoTestSupport.addText(activity, "Hi");
        Layer text = (Layer) texts.getItems().get(0);
        GLSurfaceView view = PhotoTestSupport.find(activity.getWindow().getDecorView(), GLSurfaceView.class);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;

        // Down lands at the view centre, where the new text sits. A move of (+50, +20) then
        // translates the text by exactly that offset.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 50, y + 20));
        assertEquals(50, text.getTranslateX(), 0.01f);
        assertEquals(20, text.getTranslateY(), 0.01f);
        // a second finger pinches from 100 to 200 px apart and turns a quarter
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 50, y + 20, x + 150, y + 20));
        // turned half way round on the way, the text stays upside down
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 150, y + 20, x + 50, y + 20));
        // The swap keeps the 100 px gap between the fingers but reverses the vector from the first
        // finger to the second, turning its angle from 0 to pi.
        assertEquals(Math.PI, Math.abs(text.getRotation()), 0.01f);
        // The first-to-second vector now points straight down, (0, 200), giving an angle of pi /
        // 2. The midpoint moves from (x + 100, y + 20) to (x + 100, y + 70), so translation Y
        // grows by 50 and X stays at 50.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 100, y - 30, x + 100, y + 170));
        assertEquals(2, text.getScale(), 0.01f);
        assertEquals(Math.PI / 2, text.getRotation(), 0.01f);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + 100, y + 170));
        // After lifting, translation Y keeps the 70 that came from the midpoint move.
        assertEquals(70, text.getTranslateY(), 0.01f);

        // a drag that starts beside the text leaves it where it is
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 30));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 30, 30));
        // Both values equal those left by the pinch, so the drag changed nothing.
        assertEquals(50, text.getTranslateX(), 0.01f);
        assertEquals(70, text.getTranslateY(), 0.01f);
    }
}
