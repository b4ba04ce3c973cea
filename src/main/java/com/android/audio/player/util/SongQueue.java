/*
 * Holds the caller's list itself, not a copy, so later changes to it show on the detail screen.
 * Set it before starting LocalMusicDetailActivity, which reads it in onCreate.
 */
package com.android.audio.player.util;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/** Hands a group's songs to LocalMusicDetailActivity. */
public class SongQueue {

    private static final SongQueue INSTANCE = new SongQueue();
    private ArrayList<Music> queue = new ArrayList<>();

    public static SongQueue getInstance() {
        return INSTANCE;
    }

    public void setQueue(ArrayList<Music> songs) {
        queue = songs;
    }

    public ArrayList<Music> getQueue() {
        return queue;
    }
}
