/*
 * Callbacks that report the outcome of binding the install referrer service.
 */
package com.android.service.binding;

public interface ServiceCallback {

  void onConnected();

  // No app store service to bind, or the bind was refused.
  void onUnavailable();

  void onDisconnected();
}
