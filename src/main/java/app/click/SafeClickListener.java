package app.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener and drops a click that comes within MIN_INTERVAL ms of the last one it passed on.
 */
public class SafeClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500;
    public final View.OnClickListener listener;
    public long lastClick = -MIN_INTERVAL;

    public SafeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
