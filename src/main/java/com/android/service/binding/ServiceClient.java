/*
 * Read-only view over the bundle returned by the referrer service; its constructor is
 * package-private, so only code in this package creates one.
 */
package com.android.service.binding;

import android.os.Bundle;

// This install's referrer details, as the app store's service gave them.
public class ServiceClient {

  private final Bundle details;

  ServiceClient(Bundle details) {
    this.details = details;
  }

  public String getInstallReferrer() {
    return details.getString("install_referrer");
  }

  public long getReferrerClickTimestampSeconds() {
    return details.getLong("referrer_click_timestamp_seconds");
  }
}
