/*
 * Plain static fields with no locking; playAt, seekTo and the ticker write them.
 */
package com.android.audio.player.playback;

/**
 * Position and duration of the current song in ms, kept current by MusicPlayer.
 */
public class PlayerProgress {

    public static int position = 0;
    public static int duration = 0;
}
