/*
 * Callback for a failed banner load; it carries no reason.
 */
package com.android.client;

/** Hears that a banner could not load. */
public interface BannerListener {
  void onLoadFailed();
}
