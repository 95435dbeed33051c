package com.beltavia.ilovejietu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.core.content.ContextCompat;

import com.beltavia.ilovejietu.ui.service.MediaProjectionService;
import com.blankj.utilcode.util.Utils;

/**
 * Screen capture from the tools tab: start asks the system for consent, the host activity hands a consent to
 * onConsent, which starts MediaProjectionService for MediaProjectionService.captureType; stop ends it.
 */
public class MediaProjectionHelper {
    public static final int REQUEST_CAPTURE = 103;

    /** The system's consent screen; its answer comes to the activity's onActivityResult with REQUEST_CAPTURE. */
    public static void start(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    public static void onConsent(Context context, int resultCode, Intent data) {
        Intent intent = new Intent(context, MediaProjectionService.class)
                .putExtra(MediaProjectionService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(MediaProjectionService.EXTRA_RESULT_DATA, data);
        ContextCompat.startForegroundService(context, intent);
    }

    /** Ends the capture: the service releases the projection and saves a recording in progress. */
    public static void stop() {
        Utils.getApp().stopService(new Intent(Utils.getApp(), MediaProjectionService.class));
    }
}
