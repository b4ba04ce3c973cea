/*
 * Makes the given activity show over the lock screen and turn the display on, using the activity
 * methods from API 27 and window flags before that.
 */
package com.mivotro.offline.music.player.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets an activity show over the keyguard and turn the screen on.
 */
public class ScreenLockHelper {

    public void bind(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
}
