/*
 * The screen that owns a playlist LibraryAdapter implements this to rebuild its rows.
 */
package com.android.audio.player.adapter;

/** Told when a playlist row deleted its playlist, so the list is reloaded. */
public interface PlaylistChangeListener {

    void onPlaylistChanged();
}
