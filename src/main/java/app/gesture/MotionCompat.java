package app.gesture;

import android.view.MotionEvent;

public class MotionCompat {

    /**
     * The pointer index carried in an ACTION_POINTER_DOWN / ACTION_POINTER_UP action.
     */
    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
