/*
 * Singleton holding the kpa and version values taken from the config; preload counts as enabled
 * for any kpa above zero, so zero or a negative value turns it off.
 */
package com.android.sdk.config;

/** The ads settings that the config carries. */
public class ConfigManager {
  private static final ConfigManager instance = new ConfigManager();
  private int kpa;
  private int version;

  public static ConfigManager getInstance() {
    return instance;
  }

  /** kpa (keep preloaded ads) lets ads start before any activity is known. */
  public boolean isPreloadEnabled() {
    return kpa > 0;
  }

  public void setKpa(int kpa) {
    this.kpa = kpa;
  }

  public void setVersion(int version) {
    this.version = version;
  }
}
