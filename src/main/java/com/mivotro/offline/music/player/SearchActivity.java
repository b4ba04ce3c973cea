/*
 * Search screen that filters the cached list of scanned songs on every text change and shows the
 * matches in a RecyclerView. Each change trims and lowercases the text, rebuilds the result list
 * and sets a new LibraryAdapter. A tap makes that result list the player's playlist and starts at
 * the tapped position, so playback follows the order of the search results.
 */
package com.mivotro.offline.music.player;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.adapter.ItemClickListener;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.MusicListCache;

import java.util.ArrayList;

/**
 * Finds scanned songs whose title or singer holds the typed words, in any case; a tap plays the results from it.
 */
public class SearchActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base activity's container_empty view, and initViews runs
        // only after that, because it looks up views that come from this layout.
        LayoutInflater.from(this).inflate(R.layout.activity_search, (ViewGroup) findViewById(R.id.container_empty));
        initViews();
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EditText editText = findViewById(R.id.search_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means surrounding spaces do not count. Lowercasing here pairs with the
                // lowercased title and singer below, so "ROCK" matches "Rock".
                search(s.toString().trim().toLowerCase());
            }
        });
    }

    private void search(String words) {
        // Declared final so that the click listener plays this same list.
        final ArrayList<Music> results = new ArrayList<>();
        for (Music music : MusicListCache.getInstance().getMusicList()) {
            // An empty query matches nothing, so clearing the box empties the list instead of
            // showing every song. String.valueOf turns a missing title or singer into "null"
            // instead of throwing.
            if (!words.isEmpty() && (String.valueOf(music.getTitle()).toLowerCase().contains(words)
                    || String.valueOf(music.getSinger()).toLowerCase().contains(words))) {
                results.add(music);
            }
        }
        LibraryAdapter adapter = new LibraryAdapter("_music_", results);
        adapter.setItemClickListener(new ItemClickListener<Music>() {
            @Override
            public void onItemClick(int position, Music data, String cover, String title) {
                MusicPlayer.getInstance().setPlaylist(results);
                MusicPlayer.getInstance().playAt(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
