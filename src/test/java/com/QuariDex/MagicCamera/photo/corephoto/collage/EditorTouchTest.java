package com.QuariDex.MagicCamera.photo.corephoto.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Texts and stickers are picked, moved and pinched by touch; the GL thread is not needed for it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTouchTest {
    private Layer selected;

    private final RenderListener listener = new RenderListener() {
        public void onStart() { }
        public void onStop() { }
        public void onSizeChanged(int width, int height) { }
        public void onLayerAdded(Layer layer) { }
        public void onLayerRemoved(Layer layer) { }
        public void onImageReady(Bitmap bitmap) { }
        public void onRedraw() { }
        public void onLayerSelected(Layer layer) { selected = layer; }
    };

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
    public void aTouchedStickerFollowsTheFingersAndEmptySpaceSelectsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        EditorBaseGLView view = new EditorBaseGLView(activity, listener);
        StickerOverlay sticker = new StickerOverlay("thumbs/patterns/1.jpg", 400, 400, 0);
        sticker.setWidth(100);
        sticker.setHeight(100);
        sticker.setSize(400, 400);
        view.lowerLayer.setViewSize(400, 400);
        view.lowerLayer.add(sticker);

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 210, 190));
        assertSame(sticker, selected);
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 260, 210));
        assertEquals(50, sticker.getTranslateX(), 0.01f);
        assertEquals(20, sticker.getTranslateY(), 0.01f);
        // a second finger pinches from 100 to 200 px apart and turns a quarter
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 210, 360, 210));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 310, 160, 310, 360));
        assertEquals(2, sticker.getScale(), 0.01f);
        assertEquals(Math.PI / 2, sticker.getRotation(), 0.01f);
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 310, 360));

        // the sticker now covers 200 px around (50, 20) from the centre
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 380));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 20, 380));
        assertNull(selected);
    }
}
