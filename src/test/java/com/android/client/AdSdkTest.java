/*
 * Tests how AdSdk starts across activities. The first activity reads the config, which is either
 * the packaged cf asset or the copy cached in the .cache preferences when the stored version code
 * matches. It then records first-open data, logs events to EventTracker, initialises AdMob, MoPub
 * and Unity from the config's init section and schedules one alarm. setUp clears AdSdk's statics,
 * LifecycleDispatcher's instance and the SDK classes' static fields so each test begins as a fresh
 * start, and parses cf for comparison. Later tests cover banners and the order in which the
 * activity base hands lifecycle calls to AdSdk.
 */
package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.android.sdk.manager.LifecycleDispatcher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mivotro.offline.music.player.HelpActivity;
import com.mivotro.offline.music.player.PlayActivity;
import com.mopub.common.MoPub;
import com.unity3d.services.monetization.UnityMonetization;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
  private Application app;
  private SharedPreferences prefs;
  private int version;
  private JSONObject cf;

  @Before
  public void setUp() throws Exception {
    for (String f : new String[] {"config", "unityAppId", "mopubAppId", "providers"}) {
      // Static fields keep their values between tests, so they are cleared to force a fresh load.
      ReflectionHelpers.setStaticField(AdSdk.class, f, null);
    }
    ReflectionHelpers.setStaticField(AdSdk.class, "adsInitialized", false);
    ReflectionHelpers.setStaticField(LifecycleDispatcher.class, "instance", null);
    AdSdk.ready = MoPub.initialized = false;
    MobileAds.appId = MoPub.adUnitId = UnityMonetization.gameId = null;
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences(".cache", 0);
    version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    // The \A delimiter makes the whole asset a single token, so next() returns the full JSON text.
    cf = new JSONObject(new Scanner(app.getAssets().open("cf")).useDelimiter("\\A").next());
  }

  @Test
  public void freshInstallLoadsCfOnce() throws Exception {
    Robolectric.buildActivity(PlayActivity.class).setup();
    Object config = sdk("config");
    // A second activity must not load again: the config object stays the same and each event is
    // logged once.
    Robolectric.buildActivity(HelpActivity.class).setup();

    // A fresh install writes the version code, the raw config text and a first-open time into the
    // cache.
    assertEquals(version, prefs.getInt("_VERSION_", 0));
    assertEquals(cf.toString(), prefs.getString("_CONFIG_", null));
    assertTrue(prefs.getLong("FIRST_OPEN", 0) > 0);
    for (String e : new String[] {"sdk_first_open", "sdk_app_open", "sdk_init_ads"}) {
      assertEquals(e, 1, logged(e));
    }
    JSONObject init = cf.getJSONObject("init");
    assertEquals(init.getJSONObject("admob").getString("appid"), MobileAds.appId);
    assertEquals(init.getJSONObject("mopub").getString("appid"), MoPub.adUnitId);
    assertEquals(init.getJSONObject("unity").getString("appid"), UnityMonetization.gameId);
    // used up by MoPub and Unity at activity create
    assertNull(sdk("mopubAppId"));
    assertNull(sdk("unityAppId"));
    // The same object proves the second activity reused the loaded config.
    assertSame(config, sdk("config"));
    AlarmManager am = app.getSystemService(AlarmManager.class);
    assertEquals(1, shadowOf(am).getScheduledAlarms().size());
  }

  @Test
  public void sameVersionReadsCacheHigherReadsCf() throws Exception {
    // With a matching version the cached text wins, so ver 7 comes from the cache and not from cf.
    prefs.edit().putInt("_VERSION_", version).putString("_CONFIG_", "{\"ver\":7}").commit();
    Robolectric.buildActivity(PlayActivity.class).setup();
    assertEquals(7, ((JSONObject) sdk("config")).getInt("ver"));

    // setUp runs again to reset the statics within one test; a lower stored version then forces cf
    // to be read and the version to be updated.
    setUp();
    prefs.edit().putInt("_VERSION_", version - 1).commit();
    Robolectric.buildActivity(PlayActivity.class).setup();
    assertEquals(cf.toString(), sdk("config").toString());
    assertEquals(version, prefs.getInt("_VERSION_", 0));
  }

  // a banner shows and hides, then no banner in the config, or a config that is not JSON (the app stays up with no ads)
  @Test
  public void bannerShowsHidesAndFailsWithoutConfig() throws Exception {
    // A one-element array lets the anonymous listener count failures.
    final int[] failed = {0};
    BannerListener listener = new BannerListener() {
      @Override
      public void onLoadFailed() {
        failed[0]++;
      }
    };
    Robolectric.buildActivity(PlayActivity.class).setup();
    AdSdk.loadBanner("main", listener);
    View banner = AdSdk.getBannerView("main");
    // The banner's ad unit comes from ads.banner.default in the config.
    assertEquals(cf.getJSONObject("ads").getJSONObject("banner").getString("default"), ((AdView) banner).adUnitId);
    assertEquals(View.VISIBLE, banner.getVisibility());
    AdSdk.hideBanner("main");
    assertEquals(View.GONE, banner.getVisibility());
    // One config has no banner entry and one is not JSON; each must fail the load and leave no
    // view, so failed ends at 2.
    for (String cached : new String[] {"{\"ads\":{\"kpa\":1}}", "not json"}) {
      setUp();
      prefs.edit().putInt("_VERSION_", version).putString("_CONFIG_", cached).commit();
      Robolectric.buildActivity(PlayActivity.class).setup();
      AdSdk.loadBanner("main", listener);
      assertNull(AdSdk.getBannerView("main"));
    }
    assertEquals(2, failed[0]);
    // Neither cached config has an init section, so AdMob never receives an app id.
    assertNull(MobileAds.appId);
  }

  @Test
  public void absActivityHandsLifecycleToAdSdk() {
    ActivityController<HelpActivity> c =
        Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("debug", true)).setup();
    shadowOf(c.get()).callOnActivityResult(7, 0, null);
    c.get().onLowMemory();
    c.pause().stop().destroy();
    String log = "";
    for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AdSdk")) {
      log += i.msg + "\n";
    }
    // The AdSdk log must show activity callbacks and lifecycle dispatches interleaved in exactly
    // this order; (?s) lets .* span the newlines joining the messages.
    assertTrue(log, log.matches("(?s).*onCreate!.*lifecycle onStart.*onResume!.*lifecycle onActivityResult 7"
        + ".*lifecycle onLowMemory.*onPause!.*lifecycle onStop.*onDestroy!.*lifecycle onDestroy.*"));
  }

  /**
   * Only lines exactly equal to "firebase: " plus the event count, so other messages are ignored.
   */
  private static int logged(String event) {
    int n = 0;
    for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("EventTracker")) {
      n += i.msg.equals("firebase: " + event) ? 1 : 0;
    }
    return n;
  }

  private static Object sdk(String name) {
    return ReflectionHelpers.getStaticField(AdSdk.class, name);
  }
}
