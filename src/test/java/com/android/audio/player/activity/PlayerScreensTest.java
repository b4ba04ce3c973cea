/*
 * Drives the player screens through their views, with MusicPlayerTest.songs() supplying the shared
 * three-song playlist and idle() advancing the main looper. MainActivity shows now playing, its
 * controls, the play mode, the favourite button and the more dialog. EqualizerActivity builds its
 * bars from the band count. PrivacyActivity picks its content from the "from" extra: the queue for
 * 0, playlists for 1 and the policy text for -1. PlaylistStore and SettingsStore are written
 * directly or through the screens, then read back to check what was kept.
 */
package com.android.audio.player.activity;

import static com.android.audio.player.MusicPlayerTest.idle;
import static com.android.audio.player.MusicPlayerTest.songs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.R;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.PlaylistStore;
import com.mivotro.offline.music.player.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Now playing, equalizer, queue, playlists and privacy policy through their screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A click may post work to the main looper, so idle(0) runs it before the caller reads the
        // screen.
        idle(0);
    }

    private MainActivity open() {
        // setup() carries the activity through create, start and resume, and get() returns it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void nowPlaying() {
        Context context = RuntimeEnvironment.getApplication();
        songs();
        // The song starts before the screen opens, so the screen must bind to the a that is
        // already playing.
        MusicPlayer.getInstance().playAt(0);
        MainActivity activity = open();
        assertEquals("a Singer a", text(activity, R.id.music_name) + " " + text(activity, R.id.singer_name));
        assertTrue(activity.findViewById(R.id.play).isSelected());
        idle(3500);
        // 3500 ms shows as 0:03 and the 10000 ms duration as 0:10, so the time text drops partial
        // seconds.
        assertEquals("0:03 0:10", text(activity, R.id.start_time) + " " + text(activity, R.id.duration));
        MusicPlayer.getInstance().seekTo(6000);
        // There is no idle here, so seeking must update the elapsed text at once.
        assertEquals("0:06", text(activity, R.id.start_time));
        // Previous from the first song wraps to c because cycle mode is on; next then returns to
        // a, and play pauses it.
        click(activity, R.id.previous);
        assertEquals("c", text(activity, R.id.music_name));
        click(activity, R.id.next);
        click(activity, R.id.play);
        assertEquals("_player_pause_", MusicPlayer.getInstance().getPlayStatus());

        click(activity, R.id.play_mode); // cycle -> single
        click(activity, R.id.store);
        // The fresh activity must read single back from settings, so its one click moves on to
        // random, which is stored under play_mode.
        MainActivity reopened = open();
        click(reopened, R.id.play_mode); // single read back -> random
        assertEquals("_player_mode_random_", SettingsStore.getInstance().getString(context, "play_mode", null));
        assertTrue(reopened.findViewById(R.id.store).isSelected());

        PlaylistStore.getInstance().createPlaylist(context, "Road");
        PlaylistStore.getInstance().createPlaylist(context, "Gym");
        click(reopened, R.id.more);
        ShadowDialog.getLatestDialog().findViewById(R.id.addtoplaylist).performClick();
        // Item 1 of the chooser is Gym, the second playlist created, and the song then playing, a,
        // is added to it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("a", PlaylistStore.getInstance().getPlaylistMusic(context, "Gym").get(0).getTitle());

        click(reopened, R.id.more);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        // Share starts an ACTION_SEND intent whose text names the current song.
        Intent share = shadowOf(reopened).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("listening to a "));
    }

    @Test
    public void equalizerBarsSetBandLevels() {
        songs();
        MainActivity main = open();
        click(main, R.id.equalizer);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ViewGroup bands = activity.findViewById(R.id.bands);
        // The Equalizer is held in a static field of EqualizerActivity and is read here by
        // reflection.
        Equalizer equalizer = ReflectionHelpers.getStaticField(EqualizerActivity.class, "equalizer");
        // The bands container holds one extra child plus two per band, for example 11 children for
        // five bands.
        assertEquals(1 + 2 * equalizer.getNumberOfBands(), bands.getChildCount());
        ((SeekBar) bands.getChildAt(4)).setProgress(0);
        assertEquals(equalizer.getBandLevelRange()[0], equalizer.getBandLevel((short) 1));
    }

    private Activity privacy(int from) {
        return Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    /**
     * An id of 0 clicks the whole row and any other id clicks the view inside it; the row must
     * already be laid out to have a view holder.
     */
    private void row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? view : view.findViewById(id)).performClick();
        idle(0);
    }

    private LibraryAdapter adapter(Activity activity) {
        return (LibraryAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * The header button opens the name dialog; typing the name and pressing OK tries to create the
     * playlist.
     */
    private void newPlaylist(Activity activity, String name) {
        click(activity, R.id.headerSearch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void queueListsAndPlays() {
        songs();
        MusicPlayer.getInstance().playAt(0);
        Activity activity = privacy(0);
        // The queue screen lists the three songs of the current playlist.
        assertEquals(3, adapter(activity).getItemCount());
        // Tapping row 2 plays c; the header button then opens the playlists screen with from set
        // to 1.
        row(activity, 2, 0);
        assertEquals("c", MusicPlayer.getInstance().getCurrentMusic().getTitle());
        click(activity, R.id.headerSearch);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("from", -1));
    }

    @Test
    public void playlistsFavouritesAndNameRules() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Music> songs = songs();
        // c is starred before the screen opens, so it lands in the Favourites group.
        PlaylistStore.getInstance().addFavourite(context, songs.get(2));
        Activity activity = privacy(1);
        newPlaylist(activity, "Road");
        // The keys list Favourites first and then the new Road playlist.
        assertArrayEquals(new Object[]{"Favourites", "Road"}, adapter(activity).groupKeys);
        // A blank name, an existing name and Favourites are each refused with the same toast, and
        // the screen keeps two groups.
        for (String name : new String[]{" ", "Road", "Favourites"}) {
            // Resetting first makes the latest toast the one from this attempt.
            ShadowToast.reset();
            newPlaylist(activity, name);
            assertEquals("The name is empty or already taken", ShadowToast.getTextOfLatestToast());
            assertEquals(2, adapter(activity).getItemCount());
        }
        assertEquals(1, ((List) adapter(activity).musicGroups.get("Favourites")).size()); // the starred song

        PlaylistStore.getInstance().addToPlaylist(context, "Road", songs.get(0));
        PlaylistStore.getInstance().addToPlaylist(context, "Road", songs.get(1));
        // The screen is rebuilt so it reads the two songs just added to Road.
        activity = privacy(1);
        // Row 1 is Road, and tapping it starts a detail screen of type _playlist_detail_.
        row(activity, 1, 0);
        Intent road = shadowOf(activity).getNextStartedActivity();
        assertEquals("_playlist_detail_", road.getStringExtra("type"));
        Activity detail = Robolectric.buildActivity(LocalMusicDetailActivity.class, road).setup().get();
        // Row 1 of Road is b, the second song added, and tapping it plays b.
        row(detail, 1, 0);
        assertEquals("b", MusicPlayer.getInstance().getCurrentMusic().getTitle());

        // The delete button on Road's row removes the playlist, leaving only Favourites.
        row(activity, 1, R.id.item_delete);
        assertArrayEquals(new Object[]{"Favourites"}, adapter(activity).groupKeys);
    }

    @Test
    public void privacyPolicy() {
        // From -1 shows the privacy policy, whose text equals the activity title string.
        Activity activity = privacy(-1);
        assertEquals(activity.getString(R.string.title_activity_privacy), text(activity, R.id.textview));
    }
}
