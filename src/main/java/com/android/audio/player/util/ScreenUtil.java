/*
 * Reads the width in pixels from the activity's resource display metrics.
 */
package com.android.audio.player.util;

import android.app.Activity;

/** Screen measures in pixels. */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
