/*
 * Opens playlists.db anew for each operation and closes it afterwards, so no connection is held
 * between calls. A named playlist has a row in lists and its songs in songs, keyed by (list, id).
 * Favourites exist only in songs under the FAVOURITES name, so getPlaylists never returns them.
 * Inserts ignore conflicts, and reads return rows in rowid order.
 */
package com.android.audio.player.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/**
 * Favourites and named playlists in SQLite: table lists holds the names, table songs each song of a list.
 * Favourites are the list named "", the one name a playlist may not have.
 */
public class PlaylistStore {

    private static final PlaylistStore INSTANCE = new PlaylistStore();
    private static final String FAVOURITES = "";

    public static PlaylistStore getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new helper; the first open creates both tables, and with the version
     * fixed at 1 onUpgrade has nothing to do.
     */
    private SQLiteDatabase open(Context context) {
        return new SQLiteOpenHelper(context, "playlists.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE lists(name TEXT PRIMARY KEY)");
                db.execSQL("CREATE TABLE songs(list TEXT, id INTEGER, title TEXT, singer TEXT, album TEXT,"
                        + " path TEXT, duration INTEGER, cover TEXT, PRIMARY KEY(list, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private boolean exists(Context context, String sql, String... args) {
        SQLiteDatabase db = open(context);
        try {
            // The finally closes the database even when the query throws.
            return DatabaseUtils.longForQuery(db, sql, args) > 0;
        } finally {
            db.close();
        }
    }

    public boolean isFavourite(Context context, long id) {
        // The id is bound as text and compared against the INTEGER column through SQLite's type
        // affinity.
        return exists(context, "SELECT COUNT(*) FROM songs WHERE list = ? AND id = ?", FAVOURITES, String.valueOf(id));
    }

    public void addFavourite(Context context, Music music) {
        // Goes straight to songs, so favourites never get a row in lists.
        addToPlaylist(context, FAVOURITES, music);
    }

    public void removeFavourite(Context context, long id) {
        SQLiteDatabase db = open(context);
        db.delete("songs", "list = ? AND id = ?", new String[]{FAVOURITES, String.valueOf(id)});
        db.close();
    }

    public ArrayList<Music> getFavourites(Context context) {
        return getPlaylistMusic(context, FAVOURITES);
    }

    public boolean playlistExists(Context context, String name) {
        return exists(context, "SELECT COUNT(*) FROM lists WHERE name = ?", name);
    }

    public void createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase db = open(context);
        // A name that already exists is ignored, so creating it twice leaves one row.
        db.insertWithOnConflict("lists", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public void deletePlaylist(Context context, String name) {
        SQLiteDatabase db = open(context);
        // Removes the name first and then all of its songs; an unknown name deletes nothing.
        db.delete("lists", "name = ?", new String[]{name});
        db.delete("songs", "list = ?", new String[]{name});
        db.close();
    }

    public ArrayList<Playlist> getPlaylists(Context context) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // rowid order follows insertion order for new rows, so lists come out roughly in the order
        // they were made.
        Cursor cursor = db.rawQuery("SELECT name FROM lists ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(cursor.getString(0)));
        }
        cursor.close();
        db.close();
        return playlists;
    }

    public void addToPlaylist(Context context, String name, Music music) {
        ContentValues values = new ContentValues();
        values.put("list", name);
        values.put("id", music.getId());
        values.put("title", music.getTitle());
        values.put("singer", music.getSinger());
        values.put("album", music.getAlbum());
        values.put("path", music.getPath());
        values.put("duration", music.getDuration());
        values.put("cover", music.getCover());
        SQLiteDatabase db = open(context);
        // Songs are stored under any name given, even one without a row in lists; a song already
        // in that list keeps its stored row and the new values are dropped.
        db.insertWithOnConflict("songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public ArrayList<Music> getPlaylistMusic(Context context, String name) {
        ArrayList<Music> songs = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // Columns are read by position, so this SELECT order must match the Music constructor's
        // arguments.
        Cursor c = db.rawQuery("SELECT id, title, singer, album, path, duration, cover FROM songs WHERE list = ? ORDER BY rowid",
                new String[]{name});
        while (c.moveToNext()) {
            songs.add(new Music(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getLong(5), c.getString(6)));
        }
        c.close();
        db.close();
        return songs;
    }
}
