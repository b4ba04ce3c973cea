/*
 * Broadcast receiver that opens LockScreenActivity on screen off, but only when the saved
 * lock-screen setting is on and the player holds a current song.
 */
package com.mivotro.offline.music.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.audio.player.MusicPlayer;
import com.mivotro.offline.music.player.LockScreenActivity;

/**
 * On screen off, brings up LockScreenActivity when the lock-screen switch is on and a song is loaded.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check keeps other broadcasts from opening it. The setting counts as off when
        // it was never saved.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && SettingsStore.getInstance().getBoolean(context, "_tag_lock_screen_", false)
                && MusicPlayer.getInstance().getCurrentMusic() != null) {
            // NEW_TASK is needed because a receiver's context is not an activity.
            context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
