/*
 * Turns a stream of MotionEvents into a new transform for one item. On the first finger down it
 * asks the listener for the item under the touch. begin then copies that item's transform into
 * start and records the finger anchor, distance and angle. Each move builds current from start
 * plus the finger shift, pinch ratio and turn, and passes it to onItemDragged. Every finger added
 * or lifted reruns begin, so later moves are measured from the new finger layout, and up or cancel
 * drops the item and reports null to onItemTouched.
 */
package com.QuariDex.MagicCamera.photo.corephoto.touch;

import android.view.MotionEvent;

/**
 * Turns touches into moves, pinches and turns of the item under the first finger. The listener
 * finds the item and reports its transform when a gesture starts; every move hands it the new one.
 */
public class LayerSelector {

    /**
     * A null from getOverlayAtTouch makes the whole gesture ignored until the next first-finger
     * down. getItemTransform must fill out, and the boolean returned by onItemDragged is not read
     * here.
     */
    public interface LayerSelectorListener {
        Object getOverlayAtTouch(LayerKey key);

        void getItemTransform(Object item, TransformParams out);

        boolean onItemDragged(Object item, TransformParams params, LayerKey key);

        void onItemTouched(Object item, LayerKey key);
    }

    /**
     * The touch being handled, in view pixels from the top left.
     */
    public static class LayerKey {
        private float x, y;
        private int pointerCount, action;

        public float getX() { return x; }

        public float getY() { return y; }

        public int getPointerCount() { return pointerCount; }

        public int getAction() { return action; }
    }

    /**
     * Centre, scales and rotation (radians) of an item. The update flags say which parts a
     * gesture may change.
     */
    public static class TransformParams {
        private float centerX, centerY, scale, scaleX, scaleY, rotation;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float cx, float cy, boolean updScale, float scale, boolean updXY, float sx, float sy,
                        boolean updAngle, float angle) {
            centerX = cx;
            centerY = cy;
            updateScale = updScale;
            this.scale = scale;
            updateScaleXY = updXY;
            scaleX = sx;
            scaleY = sy;
            updateAngle = updAngle;
            rotation = angle;
        }

        public float getCenterX() { return centerX; }

        public float getCenterY() { return centerY; }

        public float getDeltaX() { return centerX; }

        public float getDeltaY() { return centerY; }

        public float getScaleX() { return scaleX; }

        public float getScaleY() { return scaleY; }

        public float getDefaultScale() { return scale; }

        public float getRotation() { return rotation; }
    }

    private final LayerSelectorListener listener;
    /**
     * key, start and current are reused for every event, so the listener always receives the same
     * instances and must copy any values it keeps.
     */
    private final LayerKey key = new LayerKey();
    private final TransformParams start = new TransformParams();
    private final TransformParams current = new TransformParams();
    private Object item;
    /**
     * touchX and touchY hold the single finger, or the two-finger midpoint, at the last begin. A
     * startDist of 0 marks a one-finger start and turns off pinch and rotation in move.
     */
    private float touchX, touchY, startDist, startAngle;

    public LayerSelector(LayerSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent e) {
        key.x = e.getX();
        key.y = e.getY();
        key.pointerCount = e.getPointerCount();
        key.action = e.getActionMasked();
        switch (key.action) {
            case MotionEvent.ACTION_DOWN:
                item = listener.getOverlayAtTouch(key);
                if (item != null) {
                    begin(e, -1);
                    listener.onItemTouched(item, key);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (item != null) {
                    begin(e, -1);
                }
                break;
            // The lifting pointer is still in this event, so its index is skipped; with two
            // fingers and index 0 lifting, begin anchors on finger 1 alone.
            case MotionEvent.ACTION_POINTER_UP:
                if (item != null) {
                    begin(e, e.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (item != null) {
                    move(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (item != null) {
                    item = null;
                    listener.onItemTouched(null, key);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a gesture from the item's current transform with the fingers still down, leaving out
     * the one at index skip.
     */
    private void begin(MotionEvent e, int skip) {
        listener.getItemTransform(item, start);
        // Picks the first two indices other than skip; for three pointers with skip 1, first is 0
        // and second is 2.
        int first = skip == 0 ? 1 : 0;
        int second = -1;
        for (int i = first + 1; i < e.getPointerCount(); i++) {
            if (i != skip) {
                second = i;
                break;
            }
        }
        if (second < 0) {
            touchX = e.getX(first);
            touchY = e.getY(first);
            startDist = 0;
        } else {
            touchX = (e.getX(first) + e.getX(second)) / 2;
            touchY = (e.getY(first) + e.getY(second)) / 2;
            startDist = distance(e, first, second);
            startAngle = angle(e, first, second);
        }
    }

    private void move(MotionEvent e) {
        float x = e.getX(0), y = e.getY(0);
        float ratio = 1, turn = 0;
        // Pinch and turn apply only when begin saw two fingers; distances of 200 then 300 give a
        // ratio of 1.5, so a scale of 2 becomes 3.
        if (e.getPointerCount() > 1 && startDist > 0) {
            x = (e.getX(0) + e.getX(1)) / 2;
            y = (e.getY(0) + e.getY(1)) / 2;
            ratio = distance(e, 0, 1) / startDist;
            turn = angle(e, 0, 1) - startAngle;
        }
        // Each part whose update flag is off keeps its start value. With start centre (100,100),
        // anchor (50,50) and the finger at (60,45), the new centre is (110,95).
        current.set(start.centerX + x - touchX, start.centerY + y - touchY,
                start.updateScale, start.updateScale ? start.scale * ratio : start.scale,
                start.updateScaleXY,
                start.updateScaleXY ? start.scaleX * ratio : start.scaleX,
                start.updateScaleXY ? start.scaleY * ratio : start.scaleY,
                start.updateAngle, start.updateAngle ? start.rotation + turn : start.rotation);
        listener.onItemDragged(item, current, key);
    }

    private static float distance(MotionEvent e, int a, int b) {
        return (float) Math.hypot(e.getX(b) - e.getX(a), e.getY(b) - e.getY(a));
    }

    /**
     * Radians from pointer a to pointer b; with y pointing down, a growing angle turns clockwise
     * on screen.
     */
    private static float angle(MotionEvent e, int a, int b) {
        return (float) Math.atan2(e.getY(b) - e.getY(a), e.getX(b) - e.getX(a));
    }
}
