/*
 * position is the adapter row at bind time; cover is null for an empty group.
 */
package com.android.audio.player.adapter;

/** Hears a tap on a LibraryAdapter row: a song, or a group's songs with its cover and name. */
public interface ItemClickListener<T> {

    void onItemClick(int position, T data, String cover, String title);
}
