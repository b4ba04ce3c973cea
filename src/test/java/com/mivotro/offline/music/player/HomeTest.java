/*
 * Drives LocalMusicActivity over four tagged WAV files that StartApp.song writes into a temporary
 * folder and StartApp.installStore serves. The four tabs show songs, singers, albums and folders.
 * The tests also cover the permission request, the bottom play bar, the drawer's sleep timer, the
 * lock-screen switch, the rating prompt, search and LockScreenActivity. setUp swaps RxJava's io
 * scheduler for trampoline so background loads run on the calling thread, and clears the player
 * singleton so no song is loaded. Time advances only through idle(), which also drains posted UI
 * work.
 */
package com.mivotro.offline.music.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.adapter.LibraryAdapter;
import com.android.audio.player.util.SongQueue;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Home, drawer, search and lock screen through LocalMusicActivity over 4 songs: 2 singers, 2 albums, 2 folders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io work at once on the calling thread, so the lists are filled by the
        // time the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            public Scheduler apply(Scheduler s) { return Schedulers.trampoline(); }
        });
        // F1 holds Alpha One and F2 the other three; Ann sings three songs and Bob one; A1 and B1
        // hold two each, which gives the counts checked below.
        String[][] songs = {{"F1", "Alpha One", "Ann", "A1"}, {"F2", "Beta", "Ann", "A1"}, {"F2", "Delta", "Ann", "B1"},
                {"F2", "Gamma", "Bob", "B1"}};
        for (String[] r : songs) StartApp.song(new File(music.getRoot(), r[0]), r[1], r[2], r[3]);
        StartApp.installStore(music.getRoot());
        // Clearing these fields keeps a song from an earlier test out of the bottom bar.
        ReflectionHelpers.setField(MusicPlayer.getInstance(), "current", null);  // nothing loaded
        ReflectionHelpers.setField(MusicPlayer.getInstance(), "player", null);
    }

    LocalMusicActivity start() {
        LocalMusicActivity a = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        idle(0);
        return a;
    }

    void idle(int minutes) {
        // The extra 100 ms lets tasks due exactly at the minute mark run, so idle(0) still
        // advances 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).plusMillis(100));
    }

    RecyclerView list(Activity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Each page's fragment view is taken to be the list itself.
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(0);
    }

    String current() {
        return MusicPlayer.getInstance().getCurrentMusic().getTitle();
    }

    /**
     * Expects playback on entry: the first click pauses and the second resumes.
     */
    void togglesPlay(View play) {
        play.performClick();
        assertEquals(MusicPlayer.PAUSED, MusicPlayer.getInstance().getPlayStatus());
        play.performClick();
        assertEquals(MusicPlayer.PLAYING, MusicPlayer.getInstance().getPlayStatus());
    }

    void timer(Activity a, int choice) {
        // Row 0 of the drawer opens the timer chooser, and choice is the index of the item picked.
        drawerRow(a, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    /** Row i of the drawer: timer, lock screen, settings, rate us. */
    View drawerRow(Activity a, int i) {
        // The rows are children of the lock switch's grandparent, in the order named above.
        return ((ViewGroup) a.findViewById(R.id.lockScreenSwitch).getParent().getParent()).getChildAt(i);
    }

    @Test
    public void asksPermissionThenTabsListSongsAndGroupsAndPlay() {
        String read = Manifest.permission.READ_MEDIA_AUDIO;
        // With read access denied the songs tab gets no adapter; the grant callback with request
        // code 1 then loads the four songs.
        shadowOf(app).denyPermissions(read);
        LocalMusicActivity a = start();
        assertNull(list(a, 0).getAdapter());
        a.onRequestPermissionsResult(1, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(4, list(a, 0).getAdapter().getItemCount());
        ViewGroup tabs = a.findViewById(R.id.manager);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Clicking a tab switches the page, and switching the page moves the selection in the tab
        // strip.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
        String[][] names = {{"Ann", "Bob"}, {"A1", "B1"}, {"F1", "F2"}};
        int[][] counts = {{3, 1}, {2, 2}, {1, 3}};
        // Tabs 1 to 3 group by singer, album and folder; for example, Ann groups Alpha One, Beta
        // and Delta, so her count is 3.
        for (int tab = 1; tab <= 3; tab++) {
            LibraryAdapter groups = (LibraryAdapter) list(a, tab).getAdapter();
            assertArrayEquals(names[tab - 1], groups.groupKeys);
            for (int g = 0; g < 2; g++) assertEquals(counts[tab - 1][g], ((List) groups.musicGroups.get(names[tab - 1][g])).size());
        }
        // Folder row 1 is F2; tapping it starts the detail screen with its title and type and puts
        // its three songs in SongQueue.
        tap(list(a, 3), 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("F2 _folder_", detail.getStringExtra("title") + " " + detail.getStringExtra("type"));
        assertEquals(3, SongQueue.getInstance().getQueue().size());
        // Row 2 of the songs tab is Delta, and tapping it plays that song.
        tap(list(a, 0), 2);
        assertEquals("Delta", current());
    }

    @Test
    public void emptyStoreGivesEmptyListsAndNoBar() throws Exception {
        // Pointing the store at a new empty folder leaves every tab empty and the bar hidden.
        StartApp.installStore(music.newFolder());
        LocalMusicActivity a = start();
        for (int tab = 0; tab < 4; tab++) assertEquals(0, list(a, tab).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.playbottom).getVisibility());
    }

    @Test
    public void recreatedScreenFillsItsRestoredPages() {
        // After recreate, the restored pages must still receive the loaded songs.
        LocalMusicActivity a = Robolectric.buildActivity(LocalMusicActivity.class).setup().recreate().get();
        idle(0);
        assertEquals(4, list(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void bottomBar() {
        LocalMusicActivity a = start();
        View bar = a.findViewById(R.id.playbottom);
        assertEquals(View.GONE, bar.getVisibility());
        tap(list(a, 0), 0);
        TextView title = a.findViewById(R.id.music_name);
        // Tapping the first song shows the bar with its title.
        assertEquals(View.VISIBLE + " Alpha One", bar.getVisibility() + " " + title.getText());
        togglesPlay(a.findViewById(R.id.play));
        ((ViewGroup) bar).getChildAt(3).performClick();  // next
        assertEquals("Beta", title.getText().toString());
        // Clicking the bar itself opens MainActivity.
        bar.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith(".MainActivity"));
    }

    @Test
    public void drawerTimerLockSwitchAndRate() {
        LocalMusicActivity a = start();
        tap(list(a, 0), 0);
        timer(a, 0);  // 15 minutes
        // 14 minutes plus 100 ms is still before the 15-minute timer fires; one more minute passes
        // it and playback pauses.
        idle(14);
        assertEquals(MusicPlayer.PLAYING, MusicPlayer.getInstance().getPlayStatus());
        idle(1);
        assertEquals(MusicPlayer.PAUSED, MusicPlayer.getInstance().getPlayStatus());
        MusicPlayer.getInstance().play();
        timer(a, 0);
        timer(a, 4);  // off cancels the pending one
        // With the timer turned off, 20 minutes pass and playback continues.
        idle(20);
        assertEquals(MusicPlayer.PLAYING, MusicPlayer.getInstance().getPlayStatus());
        // Row 1 turns the lock-screen switch on, and a new activity reads it back as selected.
        drawerRow(a, 1).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        LocalMusicActivity second = start();
        assertTrue(second.findViewById(R.id.lockScreenSwitch).isSelected());
        // That second start adds exactly one dialog, the rating prompt, and accepting it opens the
        // store page for this package.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), rate.getAction() + " " + rate.getDataString());
        start();
        // After the prompt is accepted, a further start shows no new dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchTitleOrSingerInAnyCase() {
        LocalMusicActivity a = start();
        ((ViewGroup) a.findViewById(R.id.manager).getParent()).getChildAt(2).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText field = s.findViewById(R.id.search_edit);
        RecyclerView results = s.findViewById(R.id.recyclerView);
        // Matching ignores case and checks both title and singer: "ALPHA o" finds Alpha One, "bO"
        // finds Bob's Gamma, "zz" finds nothing, and an empty field shows no results.
        String[] words = {"ALPHA o", "bO", "zz", ""};
        int[] found = {1, 1, 0, 0};
        for (int i = 0; i < found.length; i++) {
            field.setText(words[i]);
            assertEquals(words[i], found[i], results.getAdapter().getItemCount());
        }
        // "am" matches only Gamma, and playing it from the results gives a one-song playlist.
        field.setText("am");
        idle(0);
        tap(results, 0);
        assertEquals("Gamma", current());
        assertEquals(1, MusicPlayer.getInstance().getPlaylist().size());
    }

    @Test
    public void lockScreen() {
        LocalMusicActivity a = start();
        tap(list(a, 0), 0);
        // With the switch off, screen-off starts nothing; once the switch is on, screen-off starts
        // the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        drawerRow(a, 1).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        LockScreenActivity l = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        TextView title = l.findViewById(R.id.music_title);
        assertEquals("Alpha One", title.getText().toString());
        togglesPlay(l.findViewById(R.id.music_status));
        l.findViewById(R.id.music_next).performClick();
        assertEquals("Beta", title.getText().toString());
        l.findViewById(R.id.music_pre).performClick();
        assertEquals("Alpha One", title.getText().toString());
        View decor = l.getWindow().getDecorView();
        // A swipe to exactly half the width keeps the lock screen and 20 pixels more finishes it,
        // so the threshold lies between the two.
        float half = decor.getResources().getDisplayMetrics().widthPixels / 2f;
        l.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 9, 0));
        l.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, half, 9, 0));
        assertFalse(l.isFinishing());
        l.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, half + 20, 9, 0));
        assertTrue(l.isFinishing());
    }
}
