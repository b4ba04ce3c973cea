/*
 * Base for the player's screens: after AbsActivity's create it sets activity_base as content, and
 * each subclass supplies initViews.
 */
package com.android.audio.player.activity;

import android.os.Bundle;

import com.android.audio.player.R;
import com.android.sdk.activity.AbsActivity;

/**
 * Sets a content view holding the FrameLayout container_empty, into which each screen adds its own.
 */
public abstract class BaseActivity extends AbsActivity {

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }
}
