/*
 * Drives TouchGestureDetector with hand-built MotionEvents under Robolectric and checks what it
 * reports. The listener records drag, fling and scale calls as strings in calls, in order, and
 * ignores touch-down, so each test asserts on that list. One test also reads the detector's
 * activePointerId directly. Every event goes through send, which builds one event per call from
 * (id, x, y) triplets.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureDetectorTest {

    private final List<String> calls = new ArrayList<>();
    private final TouchGestureDetector detector = new TouchGestureDetector(RuntimeEnvironment.getApplication(),
            new GestureListener() {
                public void onTouchDown(float x, float y, float pressure) {
                }

                public void onDrag(float dx, float dy) {
                    calls.add("drag " + dx + " " + dy);
                }

                public void onFling(float x, float y, float vx, float vy) {
                    calls.add("fling " + x + " " + Math.signum(vx) + " " + vy);
                }

                public void onScale(float factor, float fx, float fy, float dx, float dy) {
                    calls.add("scale " + (factor > 1));
                }
            });

    /** One event with the pointers (id, x, y) given. */
    private void send(long time, int action, float... idXY) {
        // Every three floats make one pointer, so the count is length / 3; pressure and size are
        // fixed at 1 and the down time at 0.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) idXY[i * 3];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[i * 3 + 1];
            coords[i].y = idXY[i * 3 + 2];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        detector.onTouchEvent(MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragPastSlopThenFastLiftFlingsTheOtherWay() {
        send(0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // This 3 px move gives no drag: the first drag reported is 100, the distance from the down
        // point at 0, not 97 from here.
        send(10, MotionEvent.ACTION_MOVE, 0, 3, 0);
        send(20, MotionEvent.ACTION_MOVE, 0, 100, 0);
        send(30, MotionEvent.ACTION_MOVE, 0, 200, 0);
        // The lift at 300 adds no drag, only the fling, which the test expects with a negative vx
        // sign and vy of -0.0.
        send(40, MotionEvent.ACTION_UP, 0, 300, 0);
        assertEquals("drag 100.0 0.0", calls.get(0));
        assertEquals("drag 100.0 0.0", calls.get(1));
        assertEquals("fling 300.0 -1.0 -0.0", calls.get(2));
        assertEquals(3, calls.size());
    }

    @Test
    public void secondPointerTakesOverWhenTheFirstLifts() {
        send(0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Pointer index 1 goes in the action's index bits; the plain ACTION_POINTER_UP below
        // carries index 0, so pointer 0 lifts.
        send(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 0, 1, 50, 50);
        send(20, MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 1, 50, 50);
        assertEquals(1, detector.activePointerId);
        send(30, MotionEvent.ACTION_MOVE, 1, 150, 60);
        // Pointer 1 moves from (50, 50) to (150, 60), so the drag is measured from its own last
        // point: 100 and 10.
        assertEquals("drag 100.0 10.0", calls.get(0));
    }

    @Test
    public void pinchReportsScale() {
        send(0, MotionEvent.ACTION_DOWN, 0, 300, 500);
        send(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300, 500, 1, 700, 500);
        // Each step moves each pointer 50 px outward: the 400 px span becomes 500, then grows to
        // 900 by step 5.
        for (int i = 1; i <= 5; i++) {
            send(10 + i * 10, MotionEvent.ACTION_MOVE, 0, 300 - i * 50, 500, 1, 700 + i * 50, 500);
        }
        assertTrue(calls.contains("scale true"));
    }
}
