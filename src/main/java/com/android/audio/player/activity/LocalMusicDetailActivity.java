/*
 * Reads the title, cover and type extras from the intent, and the song list from SongQueue, so the
 * caller must set the queue before starting this screen. Shows the songs in activity_detail under
 * container_empty through a LibraryAdapter. Tapping a row makes that same list the player's queue
 * and plays the tapped position.
 */
package com.android.audio.player.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.R;
import com.android.audio.player.adapter.ItemClickListener;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.CoverLoader;
import com.android.audio.player.util.SongQueue;

import java.util.ArrayList;

/**
 * The songs of one artist, album, folder or playlist (from SongQueue) under its title and cover; a tap
 * plays that list from the song.
 */
public class LocalMusicDetailActivity extends BaseActivity {

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_detail, (ViewGroup) findViewById(R.id.container_empty));
        ((TextView) findViewById(R.id.headerTitle)).setText(getIntent().getStringExtra("title"));
        // A missing or unreadable cover shows default_icon_cover.
        CoverLoader.load(this, (ImageView) findViewById(R.id.cover), getIntent().getStringExtra("cover"),
                R.mipmap.default_icon_cover);
        // This is the list object SongQueue holds, not a copy; setPlaylist copies it when a row is
        // tapped.
        final ArrayList<Music> songs = SongQueue.getInstance().getQueue();
        LibraryAdapter adapter = new LibraryAdapter(getIntent().getStringExtra("type"), songs);
        adapter.setItemClickListener(new ItemClickListener<Music>() {
            @Override
            public void onItemClick(int position, Music data, String cover, String title) {
                // The whole group becomes the queue, so next and previous move within this list.
                MusicPlayer.getInstance().setPlaylist(songs);
                MusicPlayer.getInstance().playAt(position);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
