/*
 * Keeps one lazily created MediaPlayer and a copied queue of Music with the index being played.
 * playAt loads synchronously, then publishes the item, duration and status through PlayerEventHub;
 * play, pause and seekTo act only once a song is current. Each status change restarts a
 * main-thread ticker that refreshes PlayerProgress every second while playing, and completion
 * picks the next index by play mode.
 */
package com.android.audio.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventHub;
import com.android.audio.player.playback.PlayerProgress;

import java.util.ArrayList;
import java.util.Random;

/**
 * The one player: plays a queue of songs over a MediaPlayer and tells PlayerEventHub of every change.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {

    public static final String PLAYING = "_player_playing_";
    public static final String PAUSED = "_player_pause_";
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer player;
    private ArrayList<Music> playlist = new ArrayList<>();
    /**
     * This is the index last asked for; playAt sets it before loading, so it can point at a song
     * that failed to load.
     */
    private int index;
    /**
     * Null until a song has prepared successfully; play, pause and seekTo test it to know whether
     * the MediaPlayer holds a loaded source.
     */
    private Music current;
    private String status = PAUSED;
    /**
     * Any value other than the single or random mode strings plays the next song in order.
     */
    private String mode = "_player_mode_cycle_";

    // Reports the position about each second while playing.
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once paused; setStatus reposts the ticker on every change, so playing
            // again restarts it.
            if (!PLAYING.equals(status)) {
                return;
            }
            PlayerProgress.position = player.getCurrentPosition();
            PlayerEventHub.getInstance().onProgressChanged(PlayerProgress.position, PlayerProgress.duration);
            handler.postDelayed(this, 1000);
        }
    };

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Created on first use, and its audio session id is announced to listeners at that moment.
     */
    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            PlayerEventHub.getInstance().onAudioSessionIdChanged(player.getAudioSessionId());
        }
        return player;
    }

    public void setPlaylist(ArrayList<Music> list) {
        // Copies the list, so later edits to the caller's list leave the queue alone; an index
        // past the new end resets, e.g. index 5 with 3 songs becomes 0.
        playlist = new ArrayList<>(list);
        if (index >= playlist.size()) {
            index = 0;
        }
    }

    public ArrayList<Music> getPlaylist() {
        return playlist;
    }

    public void playAt(int position) {
        if (playlist.isEmpty()) {
            return;
        }
        index = position;
        Music music = playlist.get(position);
        // Cleared before loading, so a failed load leaves no current song and play retries the
        // same index.
        current = null;
        player().reset();
        try {
            player.setDataSource(music.getPath());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(PAUSED);
            return;
        }
        current = music;
        PlayerProgress.position = 0;
        PlayerProgress.duration = player.getDuration();
        PlayerEventHub.getInstance().onItemChanged(music);
        player.start();
        setStatus(PLAYING);
    }

    public void play() {
        if (current == null) {
            playAt(index);
        } else if (!PLAYING.equals(status)) {
            player.start();
            setStatus(PLAYING);
        }
    }

    public void pause() {
        if (current != null && PLAYING.equals(status)) {
            player.pause();
            setStatus(PAUSED);
        }
    }

    public void seekTo(int ms) {
        if (current != null) {
            player.seekTo(ms);
            PlayerProgress.position = ms;
            PlayerEventHub.getInstance().onProgressChanged(ms, PlayerProgress.duration);
        }
    }

    public void playNext() {
        if (!playlist.isEmpty()) {
            // Wraps around: with 4 songs, next after index 3 is 0, and previous before 0 is (0 - 1
            // + 4) % 4 = 3.
            playAt((index + 1) % playlist.size());
        }
    }

    public void playPrevious() {
        if (!playlist.isEmpty()) {
            playAt((index - 1 + playlist.size()) % playlist.size());
        }
    }

    public Music getCurrentMusic() {
        return current;
    }

    public String getPlayStatus() {
        return status;
    }

    public void setPlayMode(String playMode) {
        mode = playMode;
    }

    public int getAudioSessionId() {
        return player().getAudioSessionId();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Single replays the same index, random may pick any index including the current one, and
        // every other mode moves on with wrap-around.
        if (mode.equals("_player_mode_single_")) {
            playAt(index);
        } else if (mode.equals("_player_mode_random_")) {
            playAt(random.nextInt(playlist.size()));
        } else {
            playNext();
        }
    }

    private void setStatus(String newStatus) {
        status = newStatus;
        PlayerEventHub.getInstance().onStatusChanged(newStatus);
        // Removing before posting keeps a single ticker chain, however often the status changes.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }
}
