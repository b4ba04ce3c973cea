/*
 * Stores the activity only through AppContext's weak reference, so tracking does not keep it
 * alive.
 */
package com.android.common;

import android.app.Activity;

/** Keeps the current activity, in AppContext's holder. */
public class ActivityTracker {
  public static void track(Activity activity) {
    AppContext.setActivity(activity);
  }
}
