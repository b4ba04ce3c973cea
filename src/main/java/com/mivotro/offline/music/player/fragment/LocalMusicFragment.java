/*
 * Home tab fragment that shows either a flat song list or groups of songs by singer, album or
 * folder, in a RecyclerView it builds itself. The type comes from the arguments set by
 * newInstance, and updateMusicList can replace the type and the songs at any time. A list given
 * before the view exists is kept in the musics field and shown once onCreateView runs. Tapping a
 * song plays the whole list from that song; tapping a group puts its songs in SongQueue and opens
 * LocalMusicDetailActivity.
 */
package com.mivotro.offline.music.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.activity.LocalMusicDetailActivity;
import com.android.audio.player.adapter.ItemClickListener;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.SongQueue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One home tab: songs ("_music_") or groups by singer ("_artist_"), album ("_album_") or folder ("_folder_").
 */
public class LocalMusicFragment extends Fragment {

    private String type;
    private ArrayList<Music> musics;
    private RecyclerView recyclerView;

    public static LocalMusicFragment newInstance(String type) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments set by newInstance supply the type, overwriting any type given earlier to
        // updateMusicList.
        type = getArguments().getString("type");
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A list that came before the view shows now.
        if (musics != null) showList();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view reference makes updateMusicList only store the list until the next
        // onCreateView.
        recyclerView = null;
    }

    public void updateMusicList(String type, ArrayList<Music> list) {
        this.type = type;
        musics = list;
        if (recyclerView != null) showList();
    }

    private void showList() {
        LibraryAdapter adapter;
        // Every type other than "_music_" goes to groupBy, which groups any unknown type by
        // folder.
        if ("_music_".equals(type)) {
            adapter = new LibraryAdapter(type, musics);
            adapter.setItemClickListener(new ItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music data, String cover, String title) {
                    // The listener reads the field at tap time, so it plays whatever list the
                    // field then holds.
                    MusicPlayer.getInstance().setPlaylist(musics);
                    MusicPlayer.getInstance().playAt(position);
                }
            });
        } else {
            adapter = new LibraryAdapter(type, groupBy(type, musics));
            adapter.setItemClickListener(new ItemClickListener<ArrayList<Music>>() {
                @Override
                public void onItemClick(int position, ArrayList<Music> data, String cover, String title) {
                    // The group's songs pass through the SongQueue singleton, while the intent
                    // carries only the type, cover and title.
                    SongQueue.getInstance().setQueue(data);
                    Intent intent = new Intent(getActivity(), LocalMusicDetailActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("cover", cover);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    /** Songs grouped by singer, album or folder, in the order first met. */
    private static Map<String, ArrayList<Music>> groupBy(String type, List<Music> list) {
        // LinkedHashMap keeps groups in first-seen order; for example, singers B, A, B give group
        // B with two songs and then group A.
        Map<String, ArrayList<Music>> groups = new LinkedHashMap<>();
        for (Music music : list) {
            // Unless the type is "_artist_" or "_album_", songs are grouped by folder. A null key
            // forms a group of its own, since LinkedHashMap accepts null.
            String key = "_artist_".equals(type) ? music.getSinger() : "_album_".equals(type) ? music.getAlbum() : music.getFolder();
            ArrayList<Music> group = groups.get(key);
            if (group == null) groups.put(key, group = new ArrayList<>());
            group.add(music);
        }
        return groups;
    }
}
