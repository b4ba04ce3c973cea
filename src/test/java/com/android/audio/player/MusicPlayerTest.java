/*
 * Tests the shared MusicPlayer singleton by advancing the main looper's simulated clock and then
 * reading the current title, the play status and PlayerProgress. songs() resets that shared state
 * before each test, and other test classes reuse it: it builds three 10-second tracks, registers
 * their paths with ShadowMediaPlayer, clears leftover event listeners, pauses, selects cycle mode
 * and installs the playlist. Time passes only through idle(), so track completions and mode
 * changes show up only after it runs.
 */
package com.android.audio.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.audio.player.MusicPlayer.PLAYING;

import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventHub;
import com.android.audio.player.playback.PlayerProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private final MusicPlayer player = MusicPlayer.getInstance();

    // a, b, c of 10 s known to the host; the player paused in cycle mode
    public static ArrayList<Music> songs() {
        ArrayList<Music> songs = new ArrayList<>();
        for (String t : new String[]{"a", "b", "c"}) {
            songs.add(new Music(songs.size() + 1, t, "Singer " + t, "Album", "/music/" + t + ".mp3", 10000, null));
            // Without a registered MediaInfo the shadow media player does not accept the path; the
            // 10000 here matches the Music duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + t + ".mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // earlier tests' activities stay registered
        ((List) ReflectionHelpers.getField(PlayerEventHub.getInstance(), "listeners")).clear();
        MusicPlayer player = MusicPlayer.getInstance();
        player.pause();
        player.setPlayMode("_player_mode_cycle_");
        player.setPlaylist(songs);
        return songs;
    }

    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String title() {
        return player.getCurrentMusic().getTitle();
    }

    @Before
    public void setUp() {
        songs();
    }

    @Test
    public void playsAndCompletionFollowsTheMode() {
        player.playAt(2);
        // After 2500 ms the position reads 2000, not 2500, so this assertion pins how coarsely
        // progress is reported.
        idle(2500);
        assertEquals("c " + PLAYING + " 2000/10000", title() + " " + player.getPlayStatus() + " " + PlayerProgress.position + "/" + PlayerProgress.duration);
        // 2500 + 7500 = 10000 ms, the end of c, so completion moves on under cycle.
        idle(7500);
        assertEquals("a", title()); // cycle: the last wraps to the first
        player.setPlayMode("_player_mode_single_");
        idle(10000);
        assertEquals("a", title());
        player.setPlayMode("_player_mode_random_");
        boolean notNext = false;
        // Twelve completions in random mode; a sequential order would always land on (before + 1)
        // % 3, for example index 2 to 0, so a single other landing is enough.
        for (int i = 0; i < 12; i++) {
            int before = player.getPlaylist().indexOf(player.getCurrentMusic());
            idle(10000);
            notNext |= player.getPlaylist().indexOf(player.getCurrentMusic()) != (before + 1) % 3;
        }
        assertTrue(notNext);
    }
}
