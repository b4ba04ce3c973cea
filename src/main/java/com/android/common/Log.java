/*
 * Writes debug messages to the platform log under one tag, and only after setDebug has switched
 * the static flag on.
 */
package com.android.common;

import android.content.Context;

/** The SDK's debug log: android.util.Log while debug is on. */
public class Log {
  private static boolean debug;

  public static void setDebug(Context ctx, boolean on) {
    debug = on;
  }

  public static void debug(String msg) {
    if (debug) {
      android.util.Log.d("AdSdk", String.valueOf(msg));
    }
  }
}
