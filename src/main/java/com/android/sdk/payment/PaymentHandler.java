/*
 * Base class that stores the config's payment section and the ad provider given to init in
 * protected fields for subclasses to read.
 */
package com.android.sdk.payment;

import android.content.Context;

import com.android.client.AdProvider;

import org.json.JSONObject;

/** Base of a payment handler: keeps the config's "payment" section and the ad provider. */
public class PaymentHandler {
  protected JSONObject config;
  protected AdProvider adProvider;

  public void init(Context ctx, JSONObject config, AdProvider adProvider) {
    this.config = config;
    this.adProvider = adProvider;
  }
}
