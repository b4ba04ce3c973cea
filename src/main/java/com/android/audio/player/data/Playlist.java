/*
 * Holds only the name; PlaylistStore reads the list's songs by that name.
 */
package com.android.audio.player.data;

/** A saved playlist, known by its name. */
public class Playlist {

    private final String name;

    public Playlist(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
