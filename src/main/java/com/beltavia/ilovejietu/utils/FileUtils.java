package com.beltavia.ilovejietu.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The app's image cache folder, created when missing; the path ends in a separator so a file name can follow.
     */
    public static String getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
