/*
 * Runs in one of two modes fixed by the constructor. With a song list, each row shows title and
 * singer and passes its Music. With a map of groups, each row shows the key, the group size and
 * the first song's cover, and passes the whole group. Row taps go to the ItemClickListener; the
 * delete icon removes the playlist through PlaylistStore and then asks the PlaylistChangeListener
 * to reload.
 */
package com.android.audio.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.R;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.PlaylistStore;
import com.android.audio.player.util.CoverLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every list of the player: song rows (a List) or group rows (a Map of name to songs). Saved playlists
 * ("_playlist_", all rows but Favourites at 0) can be deleted from their row.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.Holder> {

    public Map musicGroups;
    /**
     * A snapshot of the map's keys that rows index into, so a changed map needs a new setData
     * call.
     */
    public Object[] groupKeys;
    private final String type;
    private List<Music> songs;
    private ItemClickListener itemClickListener;
    private PlaylistChangeListener playlistChangeListener;

    public LibraryAdapter(String type, List<Music> songs) {
        this.type = type;
        this.songs = songs;
    }

    /**
     * Group mode leaves songs null, which getItemCount and onBindViewHolder use to tell the modes
     * apart.
     */
    public LibraryAdapter(String type, Map<String, ArrayList<Music>> groups) {
        this.type = type;
        setData(groups);
    }

    public void setData(Map groups) {
        musicGroups = groups;
        // Keys keep the map's iteration order, so a LinkedHashMap keeps the caller's row order.
        groupKeys = groups.keySet().toArray();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPlaylistChangeListener(PlaylistChangeListener listener) {
        playlistChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        // In group mode, an empty map gives 0 rows.
        return songs != null ? songs.size() : groupKeys.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final Object data;
        final String cover;
        final String title;
        if (songs != null) {
            Music music = songs.get(position);
            data = music;
            cover = music.getCover();
            title = music.getTitle();
            holder.info.setText(music.getSinger());
        } else {
            final ArrayList<Music> group = (ArrayList<Music>) musicGroups.get(groupKeys[position]);
            data = group;
            // An empty group has no cover, so CoverLoader shows the placeholder.
            cover = group.isEmpty() ? null : group.get(0).getCover();
            title = (String) groupKeys[position];
            holder.info.setText(String.valueOf(group.size()));
            CoverLoader.load(holder.itemView.getContext(), holder.cover, cover, R.mipmap.default_icon_cover);
            // In the _playlist_ type every group row except the first shows the delete icon; other
            // types never do.
            boolean deletable = "_playlist_".equals(type) && position > 0;
            holder.delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, even when the icon is hidden, and captures this
            // row's title as the playlist name to delete.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaylistStore.getInstance().deletePlaylist(v.getContext().getApplicationContext(), title);
                    if (playlistChangeListener != null) {
                        // The adapter does not drop the row itself; the owner must reload and call
                        // setData.
                        playlistChangeListener.onPlaylistChanged();
                    }
                }
            });
        }
        holder.name.setText(title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the position, data and title captured at this bind, so a rebind after a
                    // change gives fresh values.
                    itemClickListener.onItemClick(position, data, cover, title);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final ImageView cover;
        final ImageView delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
            info = view.findViewById(R.id.item_info);
            cover = view.findViewById(R.id.item_cover);
            delete = view.findViewById(R.id.item_delete);
        }
    }
}
