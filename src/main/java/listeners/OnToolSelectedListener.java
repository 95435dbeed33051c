/*
 * Callback telling which tool was selected, named by a String.
 */
package listeners;

public interface OnToolSelectedListener {
    void onToolSelected(String tool);
}
