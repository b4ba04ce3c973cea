// Stands in for Google Mobile Ads' banner AdView: an empty view (no ad to show) that keeps its unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
  public String adUnitId;

  public AdView(Context ctx) {
    super(ctx);
  }

  public void setAdUnitId(String id) {
    adUnitId = id;
  }

  /**
   * Does nothing here, unlike AdView, which pauses its ad.
   */
  public void pause() {
  }

  public void resume() {
  }
}
