/*
 * Sets AdSdk's ready flag and writes the activity to the debug log; calling it again changes
 * nothing further.
 */
package com.android.sdk.setup;

import android.app.Activity;

import com.android.client.AdSdk;
import com.android.common.Log;

/** Marks the SDK ready once its config has loaded. */
public class SdkInitializer {
  public static void init(Activity activity) {
    AdSdk.ready = true;
    Log.debug("sdk ready, activity " + activity);
  }
}
