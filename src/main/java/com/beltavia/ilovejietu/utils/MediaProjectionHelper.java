package com.beltavia.ilovejietu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

// PLACEHOLDER (base only): written on the screen-capture branch.
public class MediaProjectionHelper {
    public static final int REQUEST_CAPTURE = 103;

    public static void start(Activity activity) {
    }

    public static void onConsent(Context context, int resultCode, Intent data) {
    }

    public static void stop() {
    }
}
