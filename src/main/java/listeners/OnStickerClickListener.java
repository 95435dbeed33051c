/*
 * Callback for a sticker click, given by its int position.
 */
package listeners;

public interface OnStickerClickListener {
    void onStickerClick(int position);
}
