// Stands in for MoPub's SdkInitializationListener.
package com.mopub.common;

public interface SdkInitializationListener {
  void onInitializationFinished();
}
