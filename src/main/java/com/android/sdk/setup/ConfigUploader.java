/*
 * Singleton that keeps only the last config passed to setConfig, replacing any earlier one.
 */
package com.android.sdk.setup;

import org.json.JSONObject;

/** Holds the config in use; there is no server to upload it to here. */
public class ConfigUploader {
  private static final ConfigUploader instance = new ConfigUploader();
  private JSONObject config;

  public static ConfigUploader getInstance() {
    return instance;
  }

  public void setConfig(JSONObject config) {
    this.config = config;
  }
}
