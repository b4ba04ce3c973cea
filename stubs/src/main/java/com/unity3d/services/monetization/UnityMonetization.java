// Stands in for Unity's UnityMonetization: keeps the game id; no placement ever gets content.
package com.unity3d.services.monetization;

import android.app.Activity;

public class UnityMonetization {
  public static String gameId;

  /**
   * The listener is never called here.
   */
  public static void initialize(Activity activity, String id, IUnityMonetizationListener l) {
    gameId = id;
  }
}
