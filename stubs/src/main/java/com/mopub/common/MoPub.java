// Stands in for the MoPub SDK: keeps the ad unit id; initialization ends on the main thread, as the real one's does.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
  public static String adUnitId;
  public static boolean initialized;

  public static void onCreate(Activity activity) {
  }

  public static boolean isSdkInitialized() {
    return initialized;
  }

  public static void initializeSdk(Context ctx, SdkConfiguration conf, final SdkInitializationListener l) {
    adUnitId = conf.adUnitId;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        initialized = true;
        if (l != null) {
          l.onInitializationFinished();
        }
      }
    });
  }
}
