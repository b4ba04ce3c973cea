/*
 * On first open, creates one Equalizer on the MusicPlayer's audio session, enables it and sets it
 * flat, then keeps it in a static field. Each open adds one frequency label and one SeekBar per
 * band to the bands layout. The bar maps the band's level range onto 0..max, so progress plus the
 * minimum is the level.
 */
package com.android.audio.player.activity;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.MusicPlayer;
import com.android.audio.player.R;

/** One bar per band of an Equalizer on the player's audio session; moving a bar sets that band's level. */
public class EqualizerActivity extends BaseActivity {

    // Kept for the process, so the levels go on shaping the sound after this screen closes.
    private static Equalizer equalizer;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_equalizer, (ViewGroup) findViewById(R.id.container_empty));
        LinearLayout bands = findViewById(R.id.bands);
        if (equalizer == null) {
            // Priority 0; getAudioSessionId creates the MediaPlayer first if there is none yet.
            equalizer = new Equalizer(0, MusicPlayer.getInstance().getAudioSessionId());
            equalizer.setEnabled(true);
            for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                equalizer.setBandLevel(i, (short) 0); // starts flat
            }
        }
        // Levels are in millibels; e.g. with a range of -1500..1500 the bar's max is 3000, and
        // level 0 shows as progress 1500.
        final short min = equalizer.getBandLevelRange()[0];
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            bands.addView(label);
            SeekBar bar = new SeekBar(this);
            bar.setMax(equalizer.getBandLevelRange()[1] - min);
            bar.setProgress(equalizer.getBandLevel(band) - min);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Adding the minimum back keeps the level inside the band range for every
                    // progress from 0 to max.
                    equalizer.setBandLevel(band, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(bar);
        }
    }
}
