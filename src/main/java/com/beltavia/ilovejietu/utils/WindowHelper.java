/*
 * Checks the permission to draw over other apps, and adds or removes two floating views, one per
 * capture mode, in the window manager. Each show first removes that mode's earlier view, then
 * inflates a new one and keeps it in a static field. Each hide removes the kept view and clears
 * the field. Adding an overlay window needs the permission, so checkOverlay comes before a show.
 */
package com.beltavia.ilovejietu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.beltavia.ilovejietu.R;

/**
 * Overlay permission and the floating capture buttons drawn over other apps. The shown views are kept here, so the
 * hide calls need no arguments.
 */
public class WindowHelper {
    public static final int REQUEST_OVERLAY = 102;

    /**
     * Null while that mode's view is not shown; being static, a view stays referenced here until
     * its hide runs.
     */
    private static View screenshotView;
    private static View videoRecordView;

    /**
     * True when the app may draw over other apps; otherwise opens this app's overlay-permission screen, whose return
     * comes to the activity's onActivityResult with REQUEST_OVERLAY, and gives false.
     */
    public static boolean checkOverlay(Activity activity) {
        if (Settings.canDrawOverlays(activity)) {
            return true;
        }
        // The package: URI opens the permission page for this app alone rather than the list of
        // all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_OVERLAY);
        return false;
    }

    public static void showScreenshotView(Context context, View.OnClickListener onClick) {
        // Removing first keeps a repeated show from leaving an earlier view on screen with no
        // field left to remove it by.
        hideScreenshotView();
        screenshotView = addView(context, R.layout.capture_float_screenshot, onClick);
    }

    public static void showVideoRecordView(Context context, View.OnClickListener onClick) {
        hideVideoRecordView();
        videoRecordView = addView(context, R.layout.capture_float_record, onClick);
    }

    public static void hideScreenshotView() {
        removeView(screenshotView);
        screenshotView = null;
    }

    public static void hideVideoRecordView() {
        removeView(videoRecordView);
        videoRecordView = null;
    }

    private static View addView(Context context, int layoutId, View.OnClickListener onClick) {
        // Inflated with no parent, so the root's XML layout sizes are not applied; the window
        // params below size it instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setOnClickListener(onClick);
        // Sized to its content; TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before it;
        // not focusable, so key input keeps going to the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        return view;
    }

    private static void removeView(View view) {
        // Null means nothing is shown, and the call does nothing; the window manager comes from
        // the view's own context.
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}
