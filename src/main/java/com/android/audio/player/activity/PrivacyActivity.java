/*
 * Shows one of three screens in one activity, chosen by the int extra "from": 0 gives the current
 * play queue, 1 gives the saved playlists with favourites first, and any other value (including a
 * missing extra) gives the policy text. Each mode inflates its own layout into the base container.
 * In queue mode, tapping a song gives the player the displayed list and plays that position, and
 * the header button reopens this activity in playlist mode. In playlist mode, loadPlaylists builds
 * an ordered map of names to songs from PlaylistStore and feeds it to a LibraryAdapter. The map is
 * rebuilt on restart and whenever the adapter reports a change.
 */
package com.android.audio.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.R;
import com.android.audio.player.MusicPlayer;
import com.android.audio.player.adapter.ItemClickListener;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.adapter.PlaylistChangeListener;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.Playlist;
import com.android.audio.player.data.PlaylistStore;
import com.android.audio.player.util.SongQueue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrivacyActivity extends BaseActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the playlist screen reloads on restart, so edits made while another screen was on
        // top appear; the queue and policy screens stay as built.
        if (fromMode == 1) {
            loadPlaylists();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout emptyContainer = findViewById(R.id.container_empty);

        emptyContainer.removeAllViews();
        // 0: current play queue, 1: saved playlists, anything else: privacy policy
        fromMode = getIntent().getIntExtra("from", -1);
        if (fromMode == 0) {
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activityplaylist_layout, null);
            emptyContainer.addView(contentView);
            TextView title = findViewById(R.id.headerTitle);
            title.setText(R.string.playlist);
            searchImage = findViewById(R.id.headerSearch);
            searchImage.setImageResource(R.mipmap.ic_music_list);
            searchImage.setVisibility(View.VISIBLE);
            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(view.getContext(), PrivacyActivity.class);
                    detailIntent.putExtra("from", 1);
                    startActivity(detailIntent);
                }
            });
            recyclerView =
                    findViewById(R.id.recyclerView);
            final List<Music> songs = new ArrayList<>();
            // Copies the player's list into a new ArrayList; a null list is treated as empty.
            if (MusicPlayer.getInstance().getPlaylist() != null) {
                songs.addAll(MusicPlayer.getInstance().getPlaylist());
            }
            // An empty queue returns before any adapter is set, so the list stays blank. The
            // header button above is already wired, so it still works.
            if (songs.size() == 0) {
                return;
            }
            adapter = new LibraryAdapter("_current_playlist_", songs);
            adapter.setItemClickListener(new ItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music data, String cover, String title) {
                    // The cast holds because songs was created as an ArrayList. Giving this same
                    // list to the player makes the displayed order the play order, so the tapped
                    // position goes straight to playAt.
                    MusicPlayer.getInstance().setPlaylist((ArrayList<Music>) songs);
                    MusicPlayer.getInstance().playAt(position);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);


        } else if (fromMode == 1) {
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activityplaylist_layout, null);
            emptyContainer.addView(contentView);
            TextView title = findViewById(R.id.headerTitle);
            title.setText(R.string.addtoplaylist);
            searchImage = findViewById(R.id.headerSearch);
            searchImage.setImageResource(R.mipmap.icon_add_to_playlist);
            searchImage.setVisibility(View.VISIBLE);
            recyclerView =
                    findViewById(R.id.recyclerView);
            // Called after recyclerView is found, because the first call attaches the new adapter
            // to it.
            loadPlaylists();

            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(view.getContext());
                    dialog.setContentView(R.layout.dialog_new_folder_layout);
                    final EditText editText = dialog.findViewById(R.id.edittext);
                    // Tapping the right-hand drawable clears the text
                    editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Index 2 of getCompoundDrawables is the right-hand drawable. A touch
                            // counts only on ACTION_UP with x inside the icon's width from the
                            // right padding edge; for example, with width 600, padding 20 and icon
                            // 48, any x above 532 clears the text. Returning false lets the
                            // EditText handle the touch as usual.
                            Drawable drawable = editText.getCompoundDrawables()[2];
                            if (null == drawable) {
                                return false;
                            }
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return false;
                            }
                            if (event.getX() > editText.getWidth()
                                    - editText.getPaddingRight()
                                    - drawable.getIntrinsicWidth()) {
                                editText.setText("");
                            }
                            return false;
                        }
                    });
                    dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses before validating, so a rejected name closes the dialog
                            // and leaves only the toast.
                            dialog.dismiss();
                            String playlistName = editText.getText().toString().trim();
                            // Rejects an empty trimmed name, a name PlaylistStore already has, and
                            // the favourites label, which loadPlaylists uses as its first key.
                            if (playlistName.equals("") || PlaylistStore.getInstance().playlistExists(v.getContext().getApplicationContext(),
                                    playlistName) || playlistName.equals(getString(R.string.favourite))) {
                                Toast.makeText(v.getContext(), R.string.empty_exist_tip, Toast.LENGTH_LONG).show();
                                return;
                            }
                            PlaylistStore.getInstance().createPlaylist(v.getContext().getApplicationContext(), playlistName);
                            if (adapter != null) {
                                // Updates the adapter in place instead of reloading. The new empty
                                // list is added at the end of the ordered map, and groupKeys is
                                // rebuilt from the map's keys so it covers the new entry. When no
                                // adapter exists yet, only the store is changed.
                                adapter.musicGroups.put(playlistName, new ArrayList<Music>());
                                adapter.groupKeys = adapter.musicGroups.keySet().toArray();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_privacy, null);
            emptyContainer.addView(contentView);
            TextView title = findViewById(R.id.headerTitle);
            title.setText(R.string.private_policy);
            TextView content = findViewById(R.id.textview);
            content.setText(R.string.title_activity_privacy);
        }

    }

    private void loadPlaylists() {
        ArrayList<Playlist> playlistList = PlaylistStore.getInstance().getPlaylists(getApplicationContext());
        // The favourites list is always shown first
        playlistList.add(0, new Playlist(getString(R.string.favourite)));
        // LinkedHashMap keeps insertion order, so favourites stay first and the other playlists
        // keep the order PlaylistStore returned. Index 0 is the inserted favourites entry, filled
        // from getFavourites; every other entry is loaded by its name.
        Map playlistFiles = new LinkedHashMap<>();
        for (int i = 0; i < playlistList.size(); i++) {
            if (i == 0) {
                playlistFiles.put(playlistList.get(i).getName(), PlaylistStore.getInstance().getFavourites(getApplicationContext()));
            } else {
                playlistFiles.put(playlistList.get(i).getName(),
                        PlaylistStore.getInstance().getPlaylistMusic(getApplicationContext(), playlistList.get(i).getName()));
            }
        }
        try {
            // The adapter and its two listeners are created only once; later calls from onRestart
            // or onPlaylistChanged just swap in the rebuilt map.
            if (adapter == null) {
                adapter = new LibraryAdapter("_playlist_", playlistFiles);
                adapter.setPlaylistChangeListener(new PlaylistChangeListener() {
                    @Override
                    public void onPlaylistChanged() {
                        // Rebuilds the whole map whenever the adapter reports a playlist change.
                        loadPlaylists();
                    }
                });
                adapter.setItemClickListener(new ItemClickListener<ArrayList<Music>>() {
                    @Override
                    public void onItemClick(int position, ArrayList<Music> data, String cover, String title) {
                        // The songs reach the detail screen through the SongQueue singleton, not
                        // the intent; the intent carries only the type, cover and title extras.
                        SongQueue.getInstance().setQueue(data);
                        Intent intent = new Intent(getApplicationContext(), LocalMusicDetailActivity.class);
                        intent.putExtra("type", "_playlist_detail_");
                        intent.putExtra("cover", cover);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
                manager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(playlistFiles);
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }

    }

    private RecyclerView recyclerView;
    /**
     * Stays -1 until onCreate reads the "from" extra; onRestart uses it to decide whether to
     * reload.
     */
    private int fromMode = -1;
    private ImageView searchImage;
    private LibraryAdapter adapter = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recyclerView stays null on the policy screen, hence the check. Detaching and clearing
        // the adapter drops this activity's references to the list data.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
    }
}
