/*
 * Callback carrying the newly chosen text color as an int.
 */
package listeners;

public interface OnTextColorChangeListener {
    void onTextColorChange(int color);
}
