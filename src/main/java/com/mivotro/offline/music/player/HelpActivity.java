/*
 * Help screen whose behaviour all comes from AbsActivity; it adds nothing of its own.
 */
package com.mivotro.offline.music.player;

import com.android.sdk.activity.AbsActivity;

public class HelpActivity extends AbsActivity {
}
