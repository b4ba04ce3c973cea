/*
 * Wraps one AdView set to a given ad unit id and passes pause and resume on to it; getView exposes
 * the view for placing in a layout.
 */
package com.android.sdk.base;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/** One banner slot's ad view. */
public class BannerAd {
  private final AdView view;

  public BannerAd(Context ctx, String unitId) {
    view = new AdView(ctx);
    view.setAdUnitId(unitId);
  }

  public View getView() {
    return view;
  }

  public void pause() {
    view.pause();
  }

  public void resume() {
    view.resume();
  }
}
