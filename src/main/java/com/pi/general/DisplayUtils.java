/*
 * Gives the whole screen's width in pixels from the system resources, with no context needed.
 */
package com.pi.general;

import android.content.res.Resources;

public class DisplayUtils {

    public static int getDisplayWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
