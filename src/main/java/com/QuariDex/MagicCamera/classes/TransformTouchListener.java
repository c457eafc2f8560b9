/*
 * Moves, scales and turns the view it listens on, from raw screen coordinates, so the view's own
 * transform does not feed back into the gesture. ACTION_DOWN records the start point. A second
 * finger records the start distance, angle, scale and rotation. Moves then apply changes relative
 * to those values. The moved flag shared between the cases decides whether ACTION_UP counts as a
 * click.
 */
package com.QuariDex.MagicCamera.classes;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the view it listens on with one finger and scales and turns it with two. A touch that
 * hardly moves counts as a click (performClick).
 */
public class TransformTouchListener implements View.OnTouchListener {
    /**
     * startDistance doubles as a flag: 0 means no two-finger gesture is active.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;
    /**
     * Set once a drag passes the touch slop or a second finger lands; it suppresses the click on
     * release.
     */
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger does not reset the start
                // values.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    // A pinch is never reported as a click, even if the fingers barely moved.
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    // The scale is relative to the pinch start: starting at scale 1 with fingers
                    // 200 px apart, spreading them to 300 px gives 1.5.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // The angle change is added to the starting rotation: from 10° with the finger
                    // line turning 0° to 30°, the view ends at 40°.
                    view.setRotation(startRotation + angle(event) - startAngle);
                } else if (event.getPointerCount() == 1) {
                    float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                    // Until the slop is passed, lastX/lastY stay at the down point, so the first
                    // step includes the whole distance travelled.
                    if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        view.setTranslationX(view.getTranslationX() + dx);
                        view.setTranslationY(view.getTranslationY() + dy);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, scaling stops until a new second finger lands. While two
                // or more fingers remain, nothing changes.
                startDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    view.performClick();
                break;
        }
        // The listener consumes every event, so it receives the whole gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}
