/*
 * Singleton that keeps the config's download JSON section as given to init; a later init replaces
 * it, and the context is not kept.
 */
package com.android.sdk.config;

import android.content.Context;

import org.json.JSONObject;

/** Keeps the config's "download" settings; there is nothing to download here. */
public class DownloadManager {
  private static final DownloadManager instance = new DownloadManager();
  private JSONObject settings;

  public static DownloadManager getInstance() {
    return instance;
  }

  public void init(Context ctx, JSONObject download) {
    settings = download;
  }
}
