/*
 * Minutes are not wrapped into hours, and seconds always take two digits: 3725000 ms gives 62:05.
 */
package com.android.audio.player.util;

import java.util.Locale;

/** Formats a time in ms as minutes:seconds, e.g. 65000 -> 1:05. */
public class TimeFormatter {

    public static String format(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
