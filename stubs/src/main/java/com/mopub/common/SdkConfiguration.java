// Stands in for MoPub's SdkConfiguration: carries the ad unit id.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
  final String adUnitId;

  SdkConfiguration(String id) {
    adUnitId = id;
  }

  public static class Builder {
    private final String id;

    public Builder(String id) {
      this.id = id;
    }

    /**
     * Ignores the level, unlike MoPub's builder, which sets it.
     */
    public Builder withLogLevel(MoPubLog.LogLevel level) {
      return this;
    }

    public SdkConfiguration build() {
      return new SdkConfiguration(id);
    }
  }
}
