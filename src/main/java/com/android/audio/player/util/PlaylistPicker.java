/*
 * Shows a dialog as soon as it is constructed, listing the playlist names from PlaylistStore in
 * rowid order. Tapping a name adds the song to that playlist; a song already in it is left as is.
 * Favourites are not offered because they have no row in lists.
 */
package com.android.audio.player.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.audio.player.R;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.Playlist;
import com.android.audio.player.data.PlaylistStore;

import java.util.ArrayList;

/** Lists the saved playlists in a dialog and adds the song to the one tapped. */
public class PlaylistPicker {

    public PlaylistPicker(View anchor, final Music music) {
        final Context context = anchor.getContext();
        ArrayList<Playlist> playlists = PlaylistStore.getInstance().getPlaylists(context);
        // names keeps the dialog's item order, so which picks the tapped name.
        final String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(context).setTitle(R.string.addtoplaylist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlaylistStore.getInstance().addToPlaylist(context, names[which], music);
                    }
                }).show();
    }
}
