/*
 * The app implements both calls: set the banner's message text and close it.
 */
package com.android.client;

/** An app-side banner that AdSdk clears and closes on each activity create. */
public interface BannerProvider {
  void setMessage(String message);

  void close();
}
