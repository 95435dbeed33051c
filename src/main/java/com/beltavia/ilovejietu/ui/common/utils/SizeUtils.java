/*
 * Screen width and dp-to-pixel conversion from the context's display metrics.
 */
package com.beltavia.ilovejietu.ui.common.utils;

import android.content.Context;

public class SizeUtils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2Px(Context context, float dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes
        // 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
