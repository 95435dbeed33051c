package listener;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * What the media picker hands back: onResult(list) with the user's pick, onCancel() when the picker is closed
 * without one.
 */
public interface OnPickResultListener<T> extends OnResultCallbackListener<T> {
}
