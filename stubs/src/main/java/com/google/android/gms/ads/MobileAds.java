// Stands in for Google Mobile Ads' MobileAds: keeps the app id it was given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  public static String appId;

  /**
   * Does nothing here, unlike the SDK's initialize.
   */
  public static void initialize(Context ctx) {
  }

  public static void initialize(Context ctx, String id) {
    appId = id;
  }
}
