/*
 * Turns raw MotionEvents into drag, fling and pinch callbacks on a GestureListener. onTouchEvent
 * passes each event first to a ScaleGestureDetector and then to processTouchEvent.
 * processTouchEvent follows one active pointer, starts a drag once movement passes the touch slop,
 * and on release reports a fling if the tracked speed reaches the system minimum. After every
 * event the pointer index is recomputed, so getActiveX and getActiveY read the current active
 * pointer.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

    public final ScaleGestureDetector scaleDetector;
    public final float minFlingVelocity;
    public final float touchSlop;

    public float lastX;
    public float lastY;

    public VelocityTracker velocityTracker;
    public boolean dragging;
    public GestureListener listener;

    /**
     * -1 means no pointer is tracked; the index lookup then falls back to pointer id 0.
     */
    public int activePointerId = -1;
    /**
     * Index of activePointerId within the latest event, refreshed at the end of processTouchEvent.
     */
    public int activePointerIndex = 0;

    public TouchGestureDetector(Context context, GestureListener listener) {

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both thresholds are scaled to the screen density by ViewConfiguration.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            // Focus from the previous scale step, used to report how far the pinch centre moved.
            public float lastFocusX;
            public float lastFocusY = 0;

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // The focus is updated only when a factor is reported, so the next delta also
                // covers any skipped step.
                if (scaleFactor >= 0) {
                    TouchGestureDetector.this.listener.onScale(scaleFactor,
                            scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(),
                            scaleGestureDetector.getFocusX() - lastFocusX,
                            scaleGestureDetector.getFocusY() - lastFocusY);
                    lastFocusX = scaleGestureDetector.getFocusX();
                    lastFocusY = scaleGestureDetector.getFocusY();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                // Reset at the start so the first onScale delta is measured from this pinch, not
                // from the end of the previous one.
                lastFocusX = scaleGestureDetector.getFocusX();
                lastFocusY = scaleGestureDetector.getFocusY();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * 获取 Pointer 的其中一个 x 坐标值.
     */
    public final float getActiveX(MotionEvent ev) {
        // Falls back to the first pointer when the index is out of range, for example -1 from
        // findPointerIndex.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * 获取 Pointer 的其中一个 y 坐标值.
     */
    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The scale detector sees every event before the drag logic; an
            // IllegalArgumentException from either is swallowed and the event still counts as
            // consumed.
            scaleDetector.onTouchEvent(ev);
            return processTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }

    public final boolean processTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                // Each new press must pass the slop again before drag callbacks resume.
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float x = getActiveX(ev);
                float y = getActiveY(ev);
                float dx = x - lastX;
                float dy = y - lastY;

                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than touch slop.
                    dragging = (Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop);
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    // The anchor moves only while dragging, so the first onDrag delta includes the
                    // whole slop distance.
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                if (dragging) {
                    if (velocityTracker != null) {

                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            // The velocities are passed negated, together with the release
                            // position.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // The tracker is released on every ACTION_UP, whether or not a fling was sent.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                // A cancel never produces a fling.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionCompat.getActionIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Always re-resolved, because indexes shift between events while pointer ids stay stable.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return true;
    }
}
