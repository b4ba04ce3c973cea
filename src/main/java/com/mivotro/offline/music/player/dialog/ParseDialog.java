package com.mivotro.offline.music.player.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mivotro.offline.music.player.R;

/**
 * Rate dialog: rate opens this app's store page, later closes it.
 */
public class ParseDialog extends AlertDialog.Builder {

    public ParseDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.home_rate_title);
        setMessage(R.string.home_rate_message);
        setNegativeButton(R.string.home_later, null);
        setPositiveButton(R.string.home_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package name comes from the activity, so the page always matches the
                // installed app.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
    }
}
