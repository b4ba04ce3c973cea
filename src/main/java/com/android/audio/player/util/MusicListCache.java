/*
 * Lazily created singleton with its own list. setMusicList replaces the contents, while
 * getMusicList hands out that same internal list, so a caller's edits change the cache.
 */
package com.android.audio.player.util;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/**
 * The last scanned song list, kept for search. It holds a copy, so clearing it leaves the player's list alone.
 */
public class MusicListCache {

    private static MusicListCache instance;
    private final ArrayList<Music> musicList = new ArrayList<>();

    public static synchronized MusicListCache getInstance() {
        if (instance == null) instance = new MusicListCache();
        return instance;
    }

    public void setMusicList(ArrayList<Music> list) {
        musicList.clear();
        musicList.addAll(list);
    }

    public ArrayList<Music> getMusicList() {
        return musicList;
    }

    public void clear() {
        musicList.clear();
    }

    /** Lets go of the cache; the next getInstance makes a new one. */
    public void release() {
        // Drops only the static reference; code still holding the old instance keeps its list.
        instance = null;
    }
}
