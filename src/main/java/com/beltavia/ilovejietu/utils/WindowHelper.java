package com.beltavia.ilovejietu.utils;

import android.app.Activity;

// PLACEHOLDER (base only): written on the screen-capture branch.
public class WindowHelper {
    public static final int REQUEST_OVERLAY = 102;

    public static boolean checkOverlay(Activity activity) {
        return false;
    }

    public static void hideScreenshotView() {
    }

    public static void hideVideoRecordView() {
    }
}
