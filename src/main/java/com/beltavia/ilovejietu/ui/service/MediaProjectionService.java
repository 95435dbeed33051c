package com.beltavia.ilovejietu.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// PLACEHOLDER (base only): written on the screen-capture branch.
public class MediaProjectionService extends Service {
    public static int captureType = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
