/*
 * Passes each MusicPlayer change to the registered PlayerListeners in registration order, on the
 * caller's thread. Because the list is copy-on-write, a listener can register or unregister during
 * delivery without disturbing the loop in progress.
 */
package com.android.audio.player.event;

import com.android.audio.player.bean.Music;
import com.android.audio.player.playback.PlayerListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the player's changes on to every registered listener.
 */
public class PlayerEventHub {

    private static final PlayerEventHub INSTANCE = new PlayerEventHub();
    private final CopyOnWriteArrayList<PlayerListener<Music>> listeners = new CopyOnWriteArrayList<>();

    public static PlayerEventHub getInstance() {
        return INSTANCE;
    }

    public void register(PlayerListener<Music> listener) {
        // addIfAbsent keeps one entry per listener, so registering twice does not double the
        // calls.
        listeners.addIfAbsent(listener);
    }

    public void unregister(PlayerListener<Music> listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    public void onItemChanged(Music music) {
        for (PlayerListener<Music> listener : listeners) listener.onPlayingItemChanged(music);
    }

    public void onStatusChanged(String status) {
        for (PlayerListener<Music> listener : listeners) listener.onPlayStatusChanged(status);
    }

    public void onProgressChanged(long current, long duration) {
        for (PlayerListener<Music> listener : listeners) listener.onProgressChanged(current, duration);
    }

    public void onAudioSessionIdChanged(int sessionId) {
        for (PlayerListener<Music> listener : listeners) listener.onAudioSessionIdChanged(sessionId);
    }
}
