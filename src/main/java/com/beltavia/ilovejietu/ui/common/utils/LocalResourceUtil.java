package com.beltavia.ilovejietu.ui.common.utils;

import android.content.Context;

public class LocalResourceUtil {

    /**
     * The id of this app's drawable of that name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
