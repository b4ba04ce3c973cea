/*
 * Builds the home screen inside the base activity's container, then sets up the tabs, the drawer
 * and the pager before scanning local audio. The scan runs on an IO thread once the audio-read
 * permission is held. It fills MusicListCache and hands the same list to all four page fragments,
 * which the activity keeps in fields it shares with the pager adapter. Player callbacks from
 * PlayerEventHub, registered in onCreate and removed in onDestroy, are posted to the UI thread to
 * update the bottom bar, while the bar's buttons call MusicPlayer directly. A static destroyed
 * flag keeps a late scan result from touching a closed screen.
 */
package com.mivotro.offline.music.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.activity.MainActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventHub;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.util.CoverLoader;
import com.android.audio.player.util.MusicListCache;
import com.mivotro.offline.music.player.application.App;
import com.mivotro.offline.music.player.dialog.ParseDialog;
import com.mivotro.offline.music.player.dialog.TimerDialog;
import com.mivotro.offline.music.player.fragment.LocalMusicFragment;
import com.mivotro.offline.music.player.utils.SettingsStore;
import com.mivotro.offline.music.player.utils.scanner.MusicScanner;
import com.mivotro.offline.music.player.view.tab.TabManager;
import com.mivotro.offline.music.player.view.tab.TabOptions;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Home screen with four tabbed lists of local music, a bottom player bar and a side drawer. It
 * keeps the bar in step with MusicPlayer through player events.
 */
public class LocalMusicActivity extends BaseActivity implements PlayerListener<Music> {

    /**
     * Static, so shared by every instance: set false in onCreate and true at the start of
     * onDestroy; the scan observer checks it so a result arriving after the screen closed leaves
     * views and the cache alone.
     */
    public static boolean is_destroy = false;
    /**
     * READ_MEDIA_AUDIO on TIRAMISU and later, READ_EXTERNAL_STORAGE before; the same value is used
     * to check and to request, so the grant matches what is asked.
     */
    private static final String AUDIO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    // 底部按钮
    private ImageView coverImage;
    private TextView titleView;
    private TextView singerView;
    private ImageView playButton;
    private View bottomBar;
    // 内容区域
    private ViewPager viewPager;
    private FrameLayout loadingLayout;
    private TabManager tabManager;
    // 侧滑菜单
    private ImageView lockScreenSwitch;

    /**
     * Index 0 to 3 in the pager, in the same order as the tabs. Each is set in setupPagers so
     * refreshMusicLists can reach it even before the adapter asks.
     */
    private LocalMusicFragment musicFragment = null;
    private LocalMusicFragment artistFragment = null;
    private LocalMusicFragment albumFragment = null;
    private LocalMusicFragment folderFragment = null;

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        tabManager = findViewById(R.id.manager);
        loadingLayout = findViewById(R.id.layoutLoading);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigation);
        // 底部按钮
        coverImage = findViewById(R.id.cover);
        titleView = findViewById(R.id.music_name);
        singerView = findViewById(R.id.singer_name);
        playButton = findViewById(R.id.play);
        bottomBar = findViewById(R.id.playbottom);
        // Fills the bar from whatever MusicPlayer already holds, so reopening this screen during
        // playback shows the track at once; with no track the bar is hidden until
        // onPlayingItemChanged shows it.
        Music music = MusicPlayer.getInstance().getCurrentMusic();
        if (music != null) {
            CoverLoader.load(getApplicationContext(), coverImage, music.getCover(), R.mipmap.home_ic5_music);
            titleView.setText(music.getTitle());
            singerView.setText(music.getSinger());
            // The null check comes first because the status is compared with equals; any status
            // other than the playing one, null included, leaves the button unselected.
            if (MusicPlayer.getInstance().getPlayStatus() != null && MusicPlayer.getInstance().getPlayStatus().equals("_player_playing_")) {
                playButton.setSelected(true);
            } else {
                playButton.setSelected(false);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void Play(View view) {
        // 切换按钮状态
        view.setSelected(!view.isSelected());
        try {
            if (view.isSelected()) {
                MusicPlayer.getInstance().play();
            } else {
                MusicPlayer.getInstance().pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void PlayNext(View view) {
        try {
            // Only asks the player to advance; the new track's title and cover reach the bar
            // through onPlayingItemChanged.
            MusicPlayer.getInstance().playNext();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onSideMenu(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onPlayingItemChanged(final Music music) {

        // A null track is ignored, so the bar keeps showing its last track rather than being
        // cleared or hidden.
        if (music == null) return;

        try {
            // Posted to the UI thread because views may only be changed there and the callback's
            // thread isn't fixed; the bar is made visible here since initViews hides it when
            // nothing was playing yet.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomBar.setVisibility(View.VISIBLE);
                    // 更改封面和标题
                    CoverLoader.load(getApplicationContext(), coverImage, music.getCover(), R.mipmap.home_ic5_music);
                    titleView.setText(music.getTitle());
                    singerView.setText(music.getSinger());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(long current, long duration) {

    }

    @Override
    public void onPlayStatusChanged(final String status) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the playing status selects the button; paused, stopped or any other
                    // value shows it unselected.
                    if (status.equals("_player_playing_")) {
                        playButton.setSelected(true);
                    } else {
                        playButton.setSelected(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void Search(View view) {
        startActivity(new Intent(getBaseContext(), SearchActivity.class));
    }

    public void onRateUs(View view) {
        new ParseDialog(this).show();
    }

    @Override 
    public void onAudioSessionIdChanged (int sessionId){
    }

    public void OnPlayView(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void onNavigationTimer(View view) {
        new TimerDialog(this).show();
    }

    public void onNavigationLockScreen(View view) {
        // Flips the stored lock-screen flag, read with a default of false, and mirrors the new
        // value on the drawer switch; e.g. a stored true becomes false and the switch is
        // deselected.
        if (SettingsStore.getInstance().getBoolean(this, "_tag_lock_screen_", false)) {
            SettingsStore.getInstance().setValue(this, "_tag_lock_screen_", false);
            setLockScreenSwitch(false);
        } else {
            SettingsStore.getInstance().setValue(this, "_tag_lock_screen_", true);
            setLockScreenSwitch(true);
        }
    }

    public void onNavigationSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
        // Applied right after startActivity so the settings screen opens with these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    private void setupNavigationView() {
        // The drawer content is inflated without a parent and then attached to the NavigationView
        // by hand.
        View content = LayoutInflater.from(this).inflate(R.layout.layout_navigation, null);
        navigationView.addView(content);

        // Found through the activity's view hierarchy, so this lookup only succeeds after the
        // addView above; the initial state comes from the stored flag, default false.
        lockScreenSwitch = findViewById(R.id.lockScreenSwitch);
        setLockScreenSwitch(SettingsStore.getInstance().getBoolean(this, "_tag_lock_screen_", false));
    }

    private void setLockScreenSwitch(boolean checked) {
        // Does nothing while the switch hasn't been found.
        if (lockScreenSwitch != null) {
            lockScreenSwitch.setSelected(checked);
        }
    }

    private void setupTabs() {
        // The first tab is built selected and the other three are copies with only title and
        // selection changed; the order song, artist, album, folder must match the pager pages 0 to
        // 3.
        TabOptions.Builder builder = new TabOptions.Builder()
                .setTitle(getString(R.string.local_music_song))
                .setTextSize(14.0F).setSelectedTextColor("#ffffff").setNormalTextColor("#66ffffff")
                .setIndicator(R.drawable.indicator)
                .setSelected(true);
        tabManager.setupViewPager(viewPager);
        tabManager.addTab(builder.build());
        // Each copy sits in its own try, so a CloneNotSupportedException drops only that tab and
        // the remaining ones are still added.
        try {
            tabManager.addTab(builder.copy().setTitle(getString(R.string.local_music_artist)).setSelected(false).build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            tabManager.addTab(builder.copy().setTitle(getString(R.string.local_music_album)).setSelected(false).build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            tabManager.addTab(builder.copy().setTitle(getString(R.string.local_music_folder)).setSelected(false).build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void setupPagers() {
        // Fragments are looked up before the adapter is set, so after a restore the fields point
        // at the instances the FragmentManager brought back, and getItem reuses them instead of
        // creating duplicates.
        musicFragment = restored(0, "_music_");
        artistFragment = restored(1, "_artist_");
        albumFragment = restored(2, "_album_");
        folderFragment = restored(3, "_folder_");
        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 is more than the three other pages, so every page stays attached while
        // swiping and a scan result reaches each list.
        viewPager.setOffscreenPageLimit(4);
    }

    /** The page that a saved state brought back, under the adapter's tag for it, else a new one. */
    private LocalMusicFragment restored(int page, String type) {
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<item id>, and
        // the item id is the position here, so page 2 is found under the tag ending in :2; a found
        // fragment is assumed to be a LocalMusicFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return fragment != null ? (LocalMusicFragment) fragment : LocalMusicFragment.newInstance(type);
    }

    private void loadLocalMusic() throws Exception {

        // The loading view is shown before the scan starts and hidden in both onNext and onError,
        // but only while the screen is still alive.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // The constant is only a seed: map ignores it and runs the scan on an IO thread, and
        // observeOn brings the list back to the main thread where views may be touched.
        Observable.just("local_music").map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String s) throws Exception {
                return MusicScanner.loadAll(App.getContext(), true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Music>>() {
                    // The Disposable goes unused; a result arriving after onDestroy is dropped
                    // through the is_destroy check instead.
                    @Override public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(ArrayList<Music> musics) {
                        onMusicLoaded(musics);
                    }
                    public void onMusicLoaded(ArrayList<Music> musics) {
                        if (!is_destroy) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                            // Cached first so other screens can read the same list, then pushed to
                            // the four pages.
                            MusicListCache.getInstance().setMusicList(musics);
                            refreshMusicLists(musics);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(!is_destroy) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override public void onComplete() {

                    }
                });
    }

    private void refreshMusicLists(ArrayList<Music> list) {
        // Each page gets the same full list plus its own type key; a page whose field is still
        // null is skipped and gets no list from this call.
        if (musicFragment != null) {
            musicFragment.updateMusicList("_music_", list);
        }
        if (artistFragment != null) {
            artistFragment.updateMusicList("_artist_", list);
        }
        if (albumFragment != null) {
            albumFragment.updateMusicList("_album_", list);
        }
        if (folderFragment != null) {
            folderFragment.updateMusicList("_folder_", list);
        }
    }

    private class MusicPagerAdapter extends FragmentPagerAdapter {

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Creates a page only when setupPagers hasn't set one, and stores it back in the field
            // so refreshMusicLists reaches the instance the pager shows; any index outside 0 to 3
            // gives null.
            switch (i) {
                case 0:
                    musicFragment = musicFragment == null ? LocalMusicFragment.newInstance("_music_") : musicFragment;
                    return musicFragment;
                case 1:
                    artistFragment = artistFragment == null ? LocalMusicFragment.newInstance("_artist_") : artistFragment;
                    return artistFragment;
                case 2:
                    albumFragment = albumFragment == null ? LocalMusicFragment.newInstance("_album_") : albumFragment;
                    return albumFragment;
                case 3:
                    folderFragment = folderFragment == null ? LocalMusicFragment.newInstance("_folder_") : folderFragment;
                    return folderFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the four tabs and the four cases in getItem.
            return 4;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewPager != null) {
            // On return from another screen the page being shown is marked user-visible again, so
            // its fragment can react as if just shown; an unset fragment is skipped.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    if (musicFragment != null) musicFragment.setUserVisibleHint(true);
                    break;
                case 1:
                    if (artistFragment != null) artistFragment.setUserVisibleHint(true);
                    break;
                case 2:
                    if (albumFragment != null) albumFragment.setUserVisibleHint(true);
                    break;
                case 3:
                    if (folderFragment != null) folderFragment.setUserVisibleHint(true);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // No setContentView is called here, so container_empty must already be in the layout set
        // up by super.onCreate; its children are replaced by the inflated home layout.
        FrameLayout container = findViewById(R.id.container_empty);
        
        View view = LayoutInflater.from(this).inflate(R.layout.activity_local_music, null);
        
        container.removeAllViews();
        container.addView(view);
        
        // Reset early because an earlier instance's onDestroy leaves the shared flag true.
        is_destroy = false;
        
        // Order matters: initViews finds the views the later steps use, the tabs are linked to the
        // pager before it gets its adapter, and the drawer switch is read once the drawer content
        // exists.
        initViews();
        setupTabs();
        setupNavigationView();
        setupPagers();

        // A creation counter with default 1: the first creation stores 2, the second shows
        // ParseDialog and stores 3, and from 3 on nothing happens, so the dialog appears once, on
        // the second creation.
        int count = SettingsStore.getInstance().getInt(getApplicationContext(), "count", 1);
        if (count == 2) {
            new ParseDialog(LocalMusicActivity.this).show();
            SettingsStore.getInstance().setValue(getApplicationContext(),
                                                 "count", 3);
        } else if (count == 1) {
            SettingsStore.getInstance().setValue(getApplicationContext(),
                                                 "count",2);
        }
        
        // Scans at once when the audio-read permission is held, else asks and scans once granted.
        if (ContextCompat.checkSelfPermission(this, AUDIO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is passed, but the result handler doesn't check it.
            ActivityCompat.requestPermissions(this, new String[]{AUDIO_PERMISSION}, 1);
        } else try {
            loadLocalMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Registered after the views exist, since the callbacks write to the bottom bar; removed
        // again in onDestroy.
        PlayerEventHub
                .getInstance().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which here is the single audio permission; a denial
        // leaves the lists unfilled with no further request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) try {
            loadLocalMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Set first so a scan finishing during teardown no longer touches views or the cache.
        is_destroy = true;

        if (tabManager != null) {
            tabManager.destroy();
        }
        if (navigationView != null) {
            navigationView.removeAllViews();
        }
        super.onDestroy();
        
        PlayerEventHub
                .getInstance().unregister(this);

        // The shared list cache is emptied and released together with this screen.
        MusicListCache.getInstance().clear();
        MusicListCache.getInstance().release();
        // The fragment fields are cleared so this instance no longer refers to the pages.
        musicFragment = null;
        artistFragment = null;
        albumFragment = null;
        folderFragment = null;
    }
}
