/*
 * Schedules an inexact repeating alarm that opens this package's launch activity. The first firing
 * is one day from now, and later firings come about once a day.
 */
package com.android.alarm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** One daily alarm that opens the app's launch activity. */
public class AlarmManager {
  /** Registering again replaces the alarm (same PendingIntent), so there is never a second one. */
  public static void register(Activity activity) {
    Context ctx = activity.getApplicationContext();
    Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    // A package with no launch activity gets no alarm.
    if (launch == null) {
      return;
    }
    PendingIntent pi = PendingIntent.getActivity(ctx, 0, launch,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    android.app.AlarmManager am = (android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    long day = android.app.AlarmManager.INTERVAL_DAY;
    // RTC uses wall-clock time and does not wake the device, and the system may shift each firing
    // to batch it with others.
    am.setInexactRepeating(android.app.AlarmManager.RTC, System.currentTimeMillis() + day, day, pi);
  }
}
