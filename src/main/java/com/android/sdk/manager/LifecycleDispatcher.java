/*
 * Keeps one BannerAd per slot name, built lazily from the ads JSON given to init, and passes on
 * activity lifecycle events: resume and pause reach every banner, while the rest only write debug
 * lines. The map is never cleared, so a banner, once made, stays for later show and hide calls.
 * init must run before loadBanner, because banners are built with the stored context.
 */
package com.android.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.client.BannerListener;
import com.android.common.Log;
import com.android.sdk.base.BannerAd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Keeps the banners by slot from the "ads" config (made with the application context, they outlive
 * activities) and passes the activity lifecycle to them. */
public class LifecycleDispatcher {
  private static LifecycleDispatcher instance;
  private final Map<String, BannerAd> banners = new HashMap<String, BannerAd>();
  private Context context;
  private JSONObject ads;

  /**
   * Made on first call, with no locking.
   */
  public static LifecycleDispatcher getInstance() {
    if (instance == null) {
      instance = new LifecycleDispatcher();
    }
    return instance;
  }

  public void init(Context ctx, JSONObject ads) {
    context = ctx;
    this.ads = ads;
  }

  public BannerAd getBanner(String slot) {
    return banners.get(slot);
  }

  /** Makes the slot's banner from "ads"."banner" and shows it; the listener hears a slot without one. */
  public void loadBanner(String slot, BannerListener listener) {
    // A missing ads object, banner section or slot entry all leave unitId null; for example, slot
    // "home" with ads {"banner":{}} fails. The null fallback to optString keeps an absent key from
    // becoming an empty id.
    JSONObject ids = ads == null ? null : ads.optJSONObject("banner");
    String unitId = ids == null ? null : ids.optString(slot, null);
    if (unitId == null) {
      if (listener != null) {
        listener.onLoadFailed();
      }
      return;
    }
    // An existing banner is reused even if the config now names another unit id for the slot.
    if (banners.get(slot) == null) {
      banners.put(slot, new BannerAd(context, unitId));
    }
    // Only visibility changes here; this method attaches the view to no layout.
    banners.get(slot).getView().setVisibility(View.VISIBLE);
  }

  /**
   * A slot that was never loaded is ignored.
   */
  public void hideBanner(String slot) {
    if (banners.get(slot) != null) {
      banners.get(slot).getView().setVisibility(View.GONE);
    }
  }

  public void onStart() {
    Log.debug("lifecycle onStart");
  }

  /**
   * The activity is not used; every known banner resumes.
   */
  public void onResume(Activity activity) {
    for (BannerAd b : banners.values()) {
      b.resume();
    }
  }

  public void onPause() {
    for (BannerAd b : banners.values()) {
      b.pause();
    }
  }

  public void onStop() {
    Log.debug("lifecycle onStop");
  }

  public void onBackground() {
    Log.debug("lifecycle onBackground");
  }

  public void onLowMemory() {
    Log.debug("lifecycle onLowMemory");
  }

  public void onDestroy() {
    Log.debug("lifecycle onDestroy");
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.debug("lifecycle onActivityResult " + requestCode);
  }
}
