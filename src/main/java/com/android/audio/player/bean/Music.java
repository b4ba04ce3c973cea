/*
 * Immutable song value. PlaylistStore saves and rebuilds it column by column, keyed by id within
 * each list, and MusicPlayer plays it from its path.
 */
package com.android.audio.player.bean;

import java.io.File;

/**
 * One song of the media store: its id, tags, file path, duration in ms and cover (album-art uri).
 */
public class Music {

    private final long id;
    private final String title;
    private final String singer;
    private final String album;
    private final String path;
    /**
     * Milliseconds, stored as INTEGER by PlaylistStore.
     */
    private final long duration;
    private final String cover;

    public Music(long id, String title, String singer, String album, String path, long duration, String cover) {
        this.id = id;
        this.title = title;
        this.singer = singer;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.cover = cover;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getCover() {
        return cover;
    }

    /** The name of the folder that holds the file. */
    public String getFolder() {
        // Works on the path string alone, without touching the disk: /sdcard/Music/a.mp3 gives
        // Music.
        return new File(path).getParentFile().getName();
    }
}
