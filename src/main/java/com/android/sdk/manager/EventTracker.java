/*
 * Singleton that stores the tracker names from the analyse JSON array and, for every event, writes
 * one info log line per tracker name.
 */
package com.android.sdk.manager;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Logs events to the trackers that "analyse" names; with no analytics service here, to the log. */
public class EventTracker {
  private static final EventTracker instance = new EventTracker();
  private final List<String> trackers = new ArrayList<String>();

  public static EventTracker getInstance() {
    return instance;
  }

  /**
   * Each init clears the list first, so names from an earlier config do not linger; with an empty
   * array, logEvent writes nothing.
   */
  public void init(Context ctx, JSONArray analyse) {
    trackers.clear();
    for (int i = 0; i < analyse.length(); i++) {
      trackers.add(analyse.optString(i));
    }
  }

  public void logEvent(String event) {
    for (String t : trackers) {
      android.util.Log.i("EventTracker", t + ": " + event);
    }
  }

  /**
   * Logs the activity's local class name as a resume event.
   */
  public void onResume(Activity activity) {
    logEvent("resume " + activity.getLocalClassName());
  }
}
