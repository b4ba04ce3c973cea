/*
 * Logs each event id with its argument count through Log.debug; args must not be null, since its
 * length is read.
 */
package com.android.common;

/** Dispatches SDK events by id; nothing here listens, so they go to the debug log. */
public class EventDispatcher {
  private static final EventDispatcher instance = new EventDispatcher();

  public static EventDispatcher getInstance() {
    return instance;
  }

  public void dispatch(int event, Object[] args) {
    Log.debug("event " + event + ", " + args.length + " args");
  }
}
