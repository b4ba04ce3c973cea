/*
 * Application subclass that stores the application context in a static field and registers the
 * screen-off receiver for the life of the process.
 */
package com.mivotro.offline.music.player.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivotro.offline.music.player.utils.ScreenOffReceiver;

/**
 * The manifest's Application; serves the application Context to code without one.
 */
public class App extends Application {

    private static Context context;

    /**
     * Null until onCreate has run, so code that runs earlier gets no context.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // While the app runs, screen off may bring up the lock screen.
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
