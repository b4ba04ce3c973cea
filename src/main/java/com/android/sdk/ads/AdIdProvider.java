/*
 * Holds one shared monetization listener, with no callbacks overridden; every caller of
 * getListener gets the same object.
 */
package com.android.sdk.ads;

import com.unity3d.services.monetization.IUnityMonetizationListener;

/** The listener handed to Unity with its game id. */
public class AdIdProvider {
  private static final IUnityMonetizationListener listener = new IUnityMonetizationListener() {
  };

  public static IUnityMonetizationListener getListener() {
    return listener;
  }
}
