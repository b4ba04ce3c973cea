/*
 * Runs the now-playing screen. It inflates the player layout into the base container and fills the
 * title, singer, cover, favourite star, progress bar and play-mode icon from the MusicPlayer
 * singleton and PlayerProgress. It then wires each control to a player call. The activity
 * registers with PlayerEventHub in onCreate and unregisters in onDestroy. Between those two calls,
 * the status, progress and playing-item callbacks hand their view updates to runOnUiThread. The
 * playMode field holds the chosen mode: it is read from SettingsStore during setup and written
 * back on every tap. The More dialog offers add-to-playlist and share for the current track.
 */
package com.android.audio.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.R;
import com.android.audio.player.bean.Music;
import com.android.audio.player.MusicPlayer;
import com.android.audio.player.data.PlaylistStore;
import com.android.audio.player.event.PlayerEventHub;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.playback.PlayerProgress;
import com.android.audio.player.util.CoverLoader;
import com.android.audio.player.util.PlaylistPicker;
import com.android.audio.player.util.TimeFormatter;
import com.android.audio.player.view.WaveLine;
import com.mivotro.offline.music.player.utils.SettingsStore;

/**
 * All view fields are assigned in onCreate before setupControls runs, because setupControls and
 * loadPlayMode use them without null checks.
 */
public class MainActivity extends BaseActivity implements PlayerListener<Music> {

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the views are looked up; the matching unregister happens in onDestroy,
        // so callbacks reach this activity only during that span.
        PlayerEventHub.getInstance().register(this);
        FrameLayout emptyContainer = findViewById(R.id.container_empty);
        // The layout is inflated without a parent, so its root layout attributes are dropped and
        // addView applies the container's default params. The findViewById calls below work
        // because the content is already attached to the window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        emptyContainer.removeAllViews();
        emptyContainer.addView(contentView);
        waveLine = findViewById(R.id.wave);
        storeImage = findViewById(R.id.store);
        playImage = findViewById(R.id.play);
        playModeImage = findViewById(R.id.play_mode);
        progressBar = findViewById(R.id.seekbar_progress);
        musicNameText = findViewById(R.id.music_name);
        singerNameText = findViewById(R.id.singer_name);
        startTimeText = findViewById(R.id.start_time);
        durationText = findViewById(R.id.duration);
        playlistImage = findViewById(R.id.playlist);
        coverImage = findViewById(R.id.cover);
        // Runs last, since it reads and wires every view field assigned above.
        setupControls();

        playlistImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra from=0 selects the play-queue screen in PrivacyActivity's onCreate.
                Intent detailIntent = new Intent(view.getContext(), PrivacyActivity.class);
                detailIntent.putExtra("from", 0);
                startActivity(detailIntent);
            }
        });
    }

    /**
     * Public and taking a View, so it fits the android:onClick handler form; Back, onPlayNext,
     * onPlayPrevious and More share that form and are not called from this class's own code.
     */
    public void Equalizer(View view){
        startActivity(new Intent(view.getContext(), EqualizerActivity.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the favourite state on return, so a change made on another screen shows on the
        // star. With no current track, the star keeps its old state.
        Music current = MusicPlayer.getInstance().getCurrentMusic();
        if (current != null) {
            storeImage.setSelected(PlaylistStore.getInstance().isFavourite(getApplicationContext(), current.getId()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void Back(View view){
        onBackPressed();
    }

    private void setupControls() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, so moving the thumb sends no seeks until release.
                // The bar's range comes straight from PlayerProgress and onProgressChanged, so its
                // units are passed unchanged to seekTo.
                MusicPlayer.getInstance().seekTo(seekBar.getProgress());
            }
        });
        Music current = MusicPlayer.getInstance().getCurrentMusic();
        if (current != null) {
            musicNameText.setText(current.getTitle());
            singerNameText.setText(current.getSinger());
            storeImage.setSelected(PlaylistStore.getInstance().isFavourite(getApplicationContext(), current.getId()));
            // PlayerProgress keeps the last known position and duration, so the screen shows
            // progress at once instead of waiting for the next onProgressChanged callback.
            startTimeText.setText(TimeFormatter.format(PlayerProgress.position));
            durationText.setText(TimeFormatter.format(PlayerProgress.duration));
            progressBar.setMax(PlayerProgress.duration);
            progressBar.setProgress(PlayerProgress.position);
            // Puts the constant first, so a null status gives false (wave stopped) instead of
            // throwing.
            waveLine.setShould_start("_player_playing_".equals(MusicPlayer.getInstance().getPlayStatus()));
            CoverLoader.load(getApplicationContext(), coverImage, current.getCover(), R.mipmap.default_icon_cover);
        } else {
            waveLine.setShould_start(false);
        }

        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Music current = MusicPlayer.getInstance().getCurrentMusic();
                // With no track the star stays as it is. Its new selected state decides whether
                // the track is added or removed.
                if (current == null) {
                    return;
                }
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    PlaylistStore.getInstance().addFavourite(view.getContext().getApplicationContext(), current);
                } else {
                    PlaylistStore.getInstance().removeFavourite(view.getContext().getApplicationContext(), current.getId());
                }
            }
        });
        // A null status, or any status other than the playing marker, leaves the play button
        // unselected.
        String playStatus = MusicPlayer.getInstance().getPlayStatus();
        if (playStatus != null) {
            if (playStatus.equals("_player_playing_")) {
                playImage.setSelected(true);
            } else {
                playImage.setSelected(false);
            }
        } else {
            playImage.setSelected(false);
        }
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state, not the player's status, decides between pause and
                // play. onPlayStatusChanged later sets it to whatever status the player reports.
                if (playImage.isSelected()) {
                    MusicPlayer.getInstance().pause();
                    playImage.setSelected(false);
                } else {
                    MusicPlayer.getInstance().play();
                    playImage.setSelected(true);
                }
            }
        });
        loadPlayMode();
        // Cycles random -> cycle -> single -> random and stores the choice
        playModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadPlayMode has already set playMode to one of the three mode strings, so
                // exactly one branch matches on each tap.
                if (playMode.equals("_player_mode_random_")) {
                    playMode = "_player_mode_cycle_";
                    playModeImage.setImageResource(R.mipmap.play_mode_circle);
                } else if (playMode.equals("_player_mode_cycle_")) {
                    playMode = "_player_mode_single_";
                    playModeImage.setImageResource(R.mipmap.play_mode_single);
                } else if (playMode.equals("_player_mode_single_")) {
                    playMode = "_player_mode_random_";
                    playModeImage.setImageResource(R.mipmap.play_mode_random);
                }
                // Updates the player and the stored setting together, so the next loadPlayMode
                // restores this same mode.
                MusicPlayer.getInstance().setPlayMode(playMode);
                SettingsStore.getInstance().setValue(view.getContext(), "play_mode", playMode);
            }
        });
    }
    public void onPlayNext(View view){
        MusicPlayer.getInstance().playNext();
    }

    public void onPlayPrevious(View view){
        MusicPlayer.getInstance().playPrevious();
    }
    @Override
    public void onAudioSessionIdChanged(int sessionId) {

    }

    private void loadPlayMode() {
        // When the key is unset, the default is cycle. Any other unknown stored string falls to
        // the last branch and is replaced by cycle with the circle icon, so playMode always ends
        // as one of the three known values.
        playMode = SettingsStore.getInstance().getString(this, "play_mode", "_player_mode_cycle_");
        if (playMode.equals("_player_mode_random_")) {
            playModeImage.setImageResource(R.mipmap.play_mode_random);
        } else if (playMode.equals("_player_mode_cycle_")) {
            playModeImage.setImageResource(R.mipmap.play_mode_circle);
        } else if (playMode.equals("_player_mode_single_")) {
            playModeImage.setImageResource(R.mipmap.play_mode_single);
        } else {
            playMode = "_player_mode_cycle_";
            playModeImage.setImageResource(R.mipmap.play_mode_circle);
        }
        // Pushes the mode to the player on every setup, so playback follows the stored setting
        // before the user ever taps the button.
        MusicPlayer.getInstance().setPlayMode(playMode);
    }

    private ImageView playImage;
    private ImageView storeImage;
    private WaveLine waveLine;
    private SeekBar progressBar;
    private TextView musicNameText;
    private TextView singerNameText;
    private TextView startTimeText;
    private TextView durationText;
    private ImageView playModeImage;
    private ImageView playlistImage;
    /**
     * Holds one of the three _player_mode_ strings once loadPlayMode has run; the play-mode click
     * handler reads and replaces it.
     */
    private String playMode;
    private ImageView coverImage;

    @Override
    public void onPlayStatusChanged(final String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the wave and the play button in step with the reported status; any
                    // value other than the playing marker counts as not playing.
                    waveLine.setShould_start(status.equals("_player_playing_"));
                    if (status.equals("_player_playing_")) {
                        playImage.setSelected(true);
                    } else {
                        playImage.setSelected(false);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Stores the duration last applied to the seek bar max and the duration label. Starting at -1
     * makes the first progress callback always apply them.
     */
    private long lastDuration = -1L;

    @Override
    public void onProgressChanged(final long cur, final long duration) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Max and duration text are updated only when the duration changes, so
                    // repeated position updates for one track touch only the position label and
                    // bar. For example, callbacks (1000, 180000) and then (2000, 180000) set the
                    // max once.
                    if (lastDuration != duration) {
                        lastDuration = duration;
                        if (progressBar != null) {
                            // SeekBar takes int, so the long values are narrowed here and below;
                            // seekTo later receives the same units back from the bar.
                            progressBar.setMax((int) duration);
                        }
                        if (durationText != null) {
                            durationText.setText(TimeFormatter.format(duration));
                        }

                    }
                    if (startTimeText != null) {
                        startTimeText.setText(TimeFormatter.format(cur));
                    }
                    if (progressBar != null) {
                        progressBar.setProgress((int) cur);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    public void More(View view) {
        View contentView =
                LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_more_layout, null, false);
        // Hides the delete and play entries of the shared dialog layout on this screen; cancel,
        // add-to-playlist and share get handlers below.
        contentView.findViewById(R.id.delete).setVisibility(View.GONE);
        contentView.findViewById(R.id.play).setVisibility(View.GONE);

        final Dialog moreDialog = new Dialog(view.getContext());
        // Places the window at the bottom with a transparent background and the bottomDialog
        // animation, so the dialog opens as a bottom panel.
        WindowManager.LayoutParams lp = moreDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        moreDialog.getWindow().setAttributes(lp);
        moreDialog.getWindow().setWindowAnimations(R.style.bottomDialog);
        moreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreDialog.setCancelable(true);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setContentView(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.addtoplaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes even when no track is current and nothing
                // else happens.
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                Music current = MusicPlayer.getInstance().getCurrentMusic();
                if (current==null){
                    return ;
                }
                // PlaylistPicker is built with the tapped view and the track; this code keeps no
                // reference to the instance.
                new PlaylistPicker(v, current);
            }
        });
        contentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                Music current = MusicPlayer.getInstance().getCurrentMusic();
                if (current==null){
                    return ;
                }
                // Sends plain text through the system send action. The text names the current
                // title and adds a store link built from this app's package name.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I'm listening to " + current.getTitle() + " " + "Download Music Player on:https://play.google" +
                        ".com/store/apps/details?id=" + v.getContext().getPackageName());
                sendIntent.setType("text/plain");
                v.getContext().startActivity(sendIntent);
            }
        });


        moreDialog.show();
    }

    @Override
    public void onPlayingItemChanged(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null item leaves the previous title, singer, star and cover on screen.
                    if (music != null) {
                        musicNameText.setText(music.getTitle());
                        singerNameText.setText(music.getSinger());
                        // Reads the star state again for each new item, so it matches the
                        // favourites of the track now playing.
                        storeImage.setSelected(PlaylistStore.getInstance().isFavourite(getBaseContext().getApplicationContext(), music.getId()));
                        CoverLoader.load(getApplicationContext(), coverImage, music.getCover(), R.mipmap.default_icon_cover);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, the hub has no reference to this activity for later callbacks; the
        // wave view's own destroy then runs as the last step.
        PlayerEventHub.getInstance().unregister(this);
        waveLine.destroy();
    }
}
