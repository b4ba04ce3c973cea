/*
 * Stand-in for the device's media store (the "media" provider), for the start command and the tests:
 * it indexes the audio files under one folder and answers MediaStore.Audio.Media queries from their
 * tags, read with jaudiotagger.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaProvider extends ContentProvider {

    /** The folder whose audio files make up the store. */
    public static File root;

    @Override
    public boolean onCreate() {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.WARNING);
        return true;
    }

    /**
     * Every call rescans root and ignores uri, selection, selectionArgs and sortOrder, giving all
     * rows in file path order, unlike Android's media provider, which filters by the selection and
     * orders by sortOrder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<File> files = new ArrayList<>();
        collect(root, files);
        Collections.sort(files);
        Map<String, Long> albumIds = new LinkedHashMap<>();
        for (File file : files) {
            try {
                AudioFile audio = AudioFileIO.read(file);
                String album = tag(audio, FieldKey.ALBUM, file.getParentFile().getName());
                if (!albumIds.containsKey(album)) {
                    albumIds.put(album, albumIds.size() + 1L);
                }
                Map<String, Object> row = new HashMap<>();
                row.put("_id", cursor.getCount() + 1L);
                row.put("title", tag(audio, FieldKey.TITLE, file.getName().replaceFirst("\\.[^.]*$", "")));
                row.put("artist", tag(audio, FieldKey.ARTIST, "<unknown>"));
                row.put("album", album);
                row.put("album_id", albumIds.get(album));
                row.put("_data", file.getAbsolutePath());
                row.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
                row.put("is_music", 1);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            } catch (Exception e) {
                // Not an audio file that can be read: it is not in the store.
            }
        }
        return cursor;
    }

    private static String tag(AudioFile audio, FieldKey key, String missing) {
        Tag tag = audio.getTag();
        String value = tag == null ? "" : tag.getFirst(key);
        return value.isEmpty() ? missing : value;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is stored: insert gives null, and delete and update give 0, unlike Android's media
     * provider, which writes to its database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
