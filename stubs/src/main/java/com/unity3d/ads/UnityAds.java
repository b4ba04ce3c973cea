// Stands in for Unity Ads: initialized once UnityMonetization has a game id.
package com.unity3d.ads;

import com.unity3d.services.monetization.UnityMonetization;

public class UnityAds {
  public static boolean isInitialized() {
    return UnityMonetization.gameId != null;
  }
}
