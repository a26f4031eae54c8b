package com.pi.general;

import android.app.Activity;

public class DeviceUtils {

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    /**
     * True on a large screen: a smallest width of 600dp (sw600dp) and up.
     */
    public static boolean isTablet(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }
}
