/*
 * Shows the current track over the lock screen with play/pause, previous and next controls, and
 * closes itself when the user drags the window right past half the screen width. onCreate sets the
 * window flags before the layout, binds views and listeners, then reads MusicPlayer's current
 * track and leaves at once when there is none. From onStart to onStop it listens on
 * PlayerEventHub. Each callback is posted to the UI thread to refresh the title, singer, cover and
 * the play button, whose selected state stands for playing.
 */
package com.mivotro.offline.music.player;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventHub;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.util.CoverLoader;
import com.android.audio.player.util.ScreenUtil;
import com.mivotro.offline.music.player.utils.ScreenLockHelper;

public class LockScreenActivity
        extends AppCompatActivity
        implements View.OnTouchListener, PlayerListener<Music> {

    private ImageView coverImage;
    private TextView titleView;
    private TextView singerView;
    private ImageView statusButton;
    /**
     * X of the last ACTION_DOWN, against which each move is measured.
     */
    private float downX = 0;
    /**
     * Set in onCreate; half of it is the drag distance that closes the screen.
     */
    private int screenWidth = 0;
    /**
     * Set once a drag passes the threshold so ACTION_UP doesn't snap the view back while the
     * screen is closing; a move back under the threshold clears it.
     */
    private boolean dismissing = false;
    /**
     * Track being shown; replaced by onPlayingItemChanged and read by updateDisplay.
     */
    private Music currentMusic = null;

    private void bindViews() {
        coverImage = findViewById(R.id.cover);
        titleView = findViewById(R.id.music_title);
        singerView = findViewById(R.id.music_singer);
        statusButton = findViewById(R.id.music_status);
    }

    private void setupListeners() {

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A selected button pauses and is deselected, an unselected one plays and is
                    // selected; onPlayStatusChanged also sets the state from the player's side.
                    if (statusButton.isSelected()) {
                        MusicPlayer.getInstance().pause();
                        statusButton.setSelected(false);
                    } else {
                        MusicPlayer.getInstance().play();
                        statusButton.setSelected(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.music_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only asks the player; the new title and cover arrive through
                    // onPlayingItemChanged.
                    MusicPlayer.getInstance().playPrevious();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.music_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MusicPlayer.getInstance().playNext();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCurrentMusic() {
        try {
            currentMusic = MusicPlayer.getInstance().getCurrentMusic();
            if (currentMusic == null) {
                // 没有正在播放的音乐，直接返回
                onBackPressed();
                // Returning here keeps updateDisplay from reading a null track.
                return;
            }
            updateDisplay();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void updateDisplay() {
        try {
            // 更改标题，封面
            titleView.setText(currentMusic.getTitle());
            singerView.setText(currentMusic.getSinger());
            CoverLoader.load(getApplicationContext(),
                                 coverImage, currentMusic.getCover(), R.mipmap.default_icon_cover);
            // Only the playing status selects the button; a null status ends in the
            // NullPointerException catch with the button unchanged.
            if (MusicPlayer.getInstance().getPlayStatus().equals("_player_playing_")) {
                statusButton.setSelected(true);
            } else {
                statusButton.setSelected(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 在锁屏上显示并点亮屏幕
        try {
             // FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard and
             // FLAG_TURN_SCREEN_ON wakes the display when it shows; both are added before
             // setContentView.
             getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);   
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_lock_screen);

        new ScreenLockHelper().bind(this);
        bindViews();
        setupListeners();
        // The touch listener goes on the decor view, so a drag anywhere in the window moves the
        // whole screen.
        getWindow().getDecorView().setOnTouchListener(this);
        // Views and listeners are bound first because this call may fill them or, with no track,
        // close the screen at once.
        loadCurrentMusic();
        screenWidth = ScreenUtil.getScreenWidth(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Listening lasts from onStart to onStop, so events refresh the display only while the
        // screen is started.
        PlayerEventHub
                .getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        PlayerEventHub
                .getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only rightward drags move the view: translation follows the finger and alpha falls by
        // 0.1 per 100 pixels; e.g. on a 1080-pixel-wide screen a 541-pixel drag, more than 1080 /
        // 2 = 540, sets alpha to about 0.46 and closes the screen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unless closing, lifting or cancelling snaps the view back to full opacity and
                // its start position.
                if (!dismissing) {
                    v.setAlpha(1.0f);
                    v.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                if (currentX > downX) {
                    float dragged = currentX - downX ;
                    v.setTranslationX(dragged);
                    v.setAlpha(1.0f - dragged / 1000.0f);
                    if (dragged > screenWidth / 2) {
                        dismissing = true;
                        onBackPressed();
                        // Called right after onBackPressed so the closing slides out to the right
                        // instead of using the default animation.
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } else {
                        dismissing = false;
                    }
                }
                break;
            default:
                break;
        }

        // Returns false so the event still reaches the view's own onTouchEvent.
        return false;
    }

    @Override
    public void onPlayingItemChanged(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null track is passed on as well; the first getter in updateDisplay then
                    // throws into its catch and the old texts stay.
                    currentMusic = music;
                    updateDisplay();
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
    public void onPlayStatusChanged(final String status)  {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any status other than the playing one, paused or stopped alike, deselects
                    // the button.
                    if (status.equals("_player_playing_")) {
                        statusButton.setSelected(true);
                    } else {
                        statusButton.setSelected(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override 
    public void onAudioSessionIdChanged (int sessionId){
        
    }
}
