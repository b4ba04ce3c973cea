/*
 * Builder for a list dialog of sleep-timer choices. Picking a duration schedules one pause of the
 * player on the main thread, and picking off only cancels.
 */
package com.mivotro.offline.music.player.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.android.audio.player.MusicPlayer;
import com.mivotro.offline.music.player.R;

/**
 * Sleep timer: a choice of minutes after which the player pauses, or off, which cancels a pending one.
 */
public class TimerDialog extends AlertDialog.Builder {

    /**
     * The list gets one more item after these, at index MINUTES.length, for the off choice.
     */
    private static final int[] MINUTES = {15, 30, 60, 90};
    /**
     * A static handler and runnable outlive the dialog and the activity, so removeCallbacks from
     * any later dialog finds the pending pause.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable PAUSE = new Runnable() {
        @Override
        public void run() {
            MusicPlayer.getInstance().pause();
        }
    };

    public TimerDialog(Activity activity) {
        super(activity);
        String[] items = new String[MINUTES.length + 1];
        for (int i = 0; i < MINUTES.length; i++) items[i] = activity.getString(R.string.home_timer_minutes, MINUTES[i]);
        items[MINUTES.length] = activity.getString(R.string.home_timer_off);
        setTitle(R.string.home_timer);
        setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any earlier timer is cancelled first, so at most one pause is pending.
                HANDLER.removeCallbacks(PAUSE);
                // Picking 30 minutes gives which 1 and a delay of 30 * 60000 = 1,800,000 ms; the
                // long literal makes the product long arithmetic.
                if (which < MINUTES.length) HANDLER.postDelayed(PAUSE, MINUTES[which] * 60000L);
            }
        });
    }
}
