/*
 * Queries the media store's external audio table once and turns every row into a Music bean,
 * sorted by title.
 */
package com.mivotro.offline.music.player.utils.scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/**
 * Reads the songs of the device's media store into Music beans; the cover is the album-art uri.
 */
public class MusicScanner {

    /**
     * With musicOnly set, rows whose IS_MUSIC flag is zero are left out; otherwise all audio rows
     * are returned.
     */
    public static ArrayList<Music> loadAll(Context context, boolean musicOnly) {
        ArrayList<Music> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                musicOnly ? MediaStore.Audio.Media.IS_MUSIC + " != 0" : null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor returns an empty list instead of an error.
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the order of the columns array: 0 id, 1 title, 2 artist, 3 album,
                // 4 data path, 5 duration, 6 album id, so reordering the array means changing
                // these too. Album id 12 gives the cover ".../albumart/12".
                list.add(new Music(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getLong(5), "content://media/external/audio/albumart/" + cursor.getLong(6)));
            }
        } finally {
            // finally closes the cursor even if building a bean throws.
            cursor.close();
        }
        return list;
    }
}
