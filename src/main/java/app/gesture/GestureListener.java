/*
 * Receives touch-down, drag, fling and pinch-scale callbacks, with positions, deltas and
 * velocities in pixels.
 */
package app.gesture;

public interface GestureListener {

    void onTouchDown(float touchX, float touchY, float pressure);

    /**
     * 手指拖动
     */
    void onDrag(float deltaX, float deltaY);

    /**
     * 手指松开屏幕
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 智能手机屏幕缩放：变焦
     */
    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
