/*
 * The item is the new current song, the status is one of MusicPlayer's PLAYING and PAUSED strings,
 * and times are in ms.
 */
package com.android.audio.player.playback;

/**
 * Hears the player's changes through PlayerEventHub. Calls may come from any thread.
 */
public interface PlayerListener<T> {

    void onPlayingItemChanged(T item);

    void onPlayStatusChanged(String status);

    void onProgressChanged(long current, long duration);

    void onAudioSessionIdChanged(int sessionId);
}
