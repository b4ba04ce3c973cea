/*
 * Entry point that the host app calls from its activity lifecycle to set up ad networks,
 * analytics, downloads and payment from one JSON config. The first create runs initConfig, which
 * loads the config (a cached copy or the bundled "cf" asset), applies it and then runs initAds.
 * initAds records Unity and MoPub app ids that the create path later consumes once. The config,
 * providers, app ids and ads flag are static, so every activity shares them. The remaining
 * lifecycle and banner calls are forwarded to LifecycleDispatcher.
 */
package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.alarm.AlarmManager;
import com.android.common.ActivityTracker;
import com.android.common.AppContext;
import com.android.common.EventDispatcher;
import com.android.common.Log;
import com.android.common.Prefs;
import com.android.sdk.config.ConfigManager;
import com.android.sdk.config.DownloadManager;
import com.android.sdk.ads.AdIdProvider;
import com.android.sdk.base.BannerAd;
import com.android.sdk.manager.EventTracker;
import com.android.sdk.manager.LifecycleDispatcher;
import com.android.sdk.payment.PaymentHandler;
import com.android.sdk.setup.ConfigUploader;
import com.android.sdk.setup.SdkInitializer;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSdk {
  private static ProviderHolder providers;
  /**
   * Loaded once by initConfig and replaced whenever applyConfig receives a non-null object.
   */
  private static JSONObject config;
  /**
   * Set by initAds and cleared after the matching SDK is started in onActivityCreateWithProviders,
   * so each id triggers at most one pre-initialization.
   */
  private static String unityAppId;
  private static String mopubAppId;
  /**
   * Set after the first initAds call returns; initAds catches its own failures, so a failed
   * attempt still counts.
   */
  private static boolean adsInitialized;
  private static Class<? extends PaymentHandler> paymentClass;
  private static PaymentHandler paymentHandler;
  public static boolean ready;

  public static void onActivityCreate(Activity activity) {
    onActivityCreateWithProviders(activity, new ProviderHolder());
  }

  /**
   * initConfig must run before the MoPub and Unity checks, because on the first create it is
   * initAds that fills mopubAppId and unityAppId. Any banner provider passed in is cleared and
   * closed, so a holder never keeps a banner across activity creates.
   */
  public static void onActivityCreateWithProviders(Activity activity, ProviderHolder providers) {
    Log.debug( activity.getLocalClassName() + " onCreate!");
    AdSdk.providers = providers;
    ActivityTracker.track(activity);
    // The debug flag is applied only when the launching intent carries the extra; otherwise the
    // current log setting stays.
    if (activity.getIntent().hasExtra("debug")) {
      Log.setDebug(activity, activity.getIntent().getBooleanExtra("debug", false));
    }
    AppContext.init(activity, "android", ".cache");
    initConfig(activity);
    AlarmManager.register(activity);
    MoPub.onCreate(activity);

    // MoPub may already be running from initAds, which starts it with the application context;
    // isSdkInitialized avoids a second start.
    if (mopubAppId != null && !MoPub.isSdkInitialized()) {
      MoPub.initializeSdk(
          activity,
          new SdkConfiguration.Builder(mopubAppId)
              .withLogLevel(MoPubLog.LogLevel.DEBUG)
              .build(),
          null);
      Log.debug( "mopub preInitialize activity : " + mopubAppId);
      mopubAppId = null;
    }

    // Unity is started only here, since initAds merely records its id.
    if (unityAppId != null && !UnityAds.isInitialized()) {
      UnityMonetization.initialize(activity, unityAppId, AdIdProvider.getListener());
      Log.debug( "unity preInitialize : " + unityAppId);
      unityAppId = null;
    }
    if (providers != null) {
      if (providers.bannerProvider != null) {
        providers.bannerProvider.setMessage("");
        providers.bannerProvider.close();
        providers.bannerProvider = null;
      }
    }
  }

  public static void initConfig(Context ctx) {
    try {
      // The config block runs once per process; later calls only retry the ads step below.
      if (AdSdk.config == null) {
        AppContext.init(ctx, "android", ".cache");
        AppContext.setMode(0);
        if (AdSdk.providers == null) {
          AdSdk.providers = new ProviderHolder();
        }
        AdSdk.config = loadConfig(ctx);
        if (AdSdk.config == null) {
          // Thrown inside the try, so it is caught and printed below, and the ads step is skipped
          // too.
          throw new Error("Initialize config failure!");
        }
        SdkInitializer.init(AppContext.getActivity());
        applyConfig(AdSdk.config);
        ConfigUploader.getInstance().setConfig(AdSdk.config);
        // FIRST_OPEN defaults to 0, so the first-open event is logged once per install, before the
        // app-open event that is logged on every load.
        if (Prefs.getInstance().getLong("FIRST_OPEN", 0L) <= 0L) {
          Prefs.getInstance().put("FIRST_OPEN", System.currentTimeMillis());
          EventTracker.getInstance().logEvent("sdk_first_open");
        }
        EventTracker.getInstance().logEvent("sdk_app_open");
        Log.debug( ctx + " onCreate!");
      }

      // Ads start once, either when an activity is known or when preload is enabled in
      // ConfigManager; a call from a plain Context without preload waits for a later call.
      if (!adsInitialized && (AppContext.getActivity() != null || ConfigManager.getInstance().isPreloadEnabled())) {
        AdSdk.initAds(AdSdk.config);
        adsInitialized = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /** Stores the config and sets up download, analytics and payment from it. */
  public static void applyConfig(JSONObject config) {
    if (config != null) {
      try {
        AdSdk.config = config;
        JSONObject ads = AdSdk.config.optJSONObject("ads");
        if(ads != null){
          // kpa falls back to 1 when the ads section omits it.
          ConfigManager.getInstance().setKpa(ads.optInt("kpa",1));
        }
        // Persisted under "_CONFIG_" so that loadConfig can reuse it on the next launch, as long
        // as the app version code has not risen.
        Prefs.getInstance().put("_CONFIG_", AdSdk.config.toString());
        int version = AdSdk.config.optInt("ver", 0);
        ConfigManager.getInstance().setVersion(version);
        Log.debug("save config version : " + version);
        Context ctx = AppContext.getContext();
        JSONObject download = AdSdk.config.optJSONObject("download");
        if (download != null) {
          DownloadManager.getInstance().init(ctx, download);
        }
        JSONArray analyse = AdSdk.config.optJSONArray("analyse");
        if (analyse != null) {
          EventTracker.getInstance().init(ctx, analyse);
        }
        if (AdSdk.paymentClass != null) {
          // Requires a no-argument constructor. providers must already be set; initConfig creates
          // a holder before calling this method.
          paymentHandler = AdSdk.paymentClass.newInstance();
          JSONObject paymentJSON = config.optJSONObject("payment");
          paymentHandler.init(ctx, paymentJSON, providers.adProvider);
        }
        Log.debug( ctx + " preInitialize!");
      } catch (Throwable e) {
        e.printStackTrace();
        Log.debug( e.getLocalizedMessage());
      }
    }
  }

  /** 初始化广告相关配置 */
  public static void initAds(JSONObject config) {
    // The parameter only guards the call; the sections are read from the stored AdSdk.config.
    if (config != null) {
      try {
        Context ctx = AppContext.getContext();
        JSONObject init = AdSdk.config.optJSONObject("init");
        if (init != null) {
          JSONObject admob = init.optJSONObject("admob");
          if (admob != null) {
            String appid = admob.optString("appid", null);
            // optString with a null fallback yields null when "appid" is missing, so AdMob starts
            // without an id. It also starts without one when there is no "admob" section at all,
            // as long as "init" exists.
            if (appid == null) {
              MobileAds.initialize(ctx);
            } else {
              MobileAds.initialize(ctx, appid);
            }
          } else {
            MobileAds.initialize(ctx);
          }
          Log.debug("admob initialize");

          JSONObject unity = init.optJSONObject("unity");
          if (unity != null) {
            unityAppId = unity.optString("appid", null);
            Log.debug( "unity initialize : " + unityAppId);
          }

          JSONObject mopub = init.optJSONObject("mopub");
          if (mopub != null) {
            mopubAppId = mopub.optString("appid", null);
            MoPub.initializeSdk(
                ctx,
                new SdkConfiguration.Builder(mopubAppId)
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .build(),
                new SdkInitializationListener() {
                  @Override
                  public void onInitializationFinished() {
                    Log.debug("mopub has initialize!");
                    // Event id 2 is sent with no arguments once MoPub reports that it has
                    // finished.
                    EventDispatcher.getInstance().dispatch(2, new Object[0]);
                  }
                });
            Log.debug( "mopub initialize : " + mopubAppId);
          }
        }

        JSONObject ads = AdSdk.config.optJSONObject("ads");
        if (ads != null) {
          LifecycleDispatcher.getInstance().init(ctx,ads);
        }
        EventTracker.getInstance().logEvent("sdk_init_ads");
        Log.debug( ctx + " initialize ads complete!");
      } catch (Throwable e) {
        e.printStackTrace();
        Log.debug( e.getLocalizedMessage());
      }
    }
  }

  /**
   * A version code above the stored "_VERSION_" (for example 12 against 11) stores the new code
   * and skips the cached "_CONFIG_", so the bundled "cf" config is read instead. A JSON parse
   * error is printed, and config stays null.
   */
  private static JSONObject loadConfig(Context context) {
    if (config == null) {
      int version = AppContext.getInstance().versionCode;
      String config = null;
      int oldVersion = Prefs.getInstance().getInt("_VERSION_", 0);
      if (version > oldVersion) {
        Prefs.getInstance().put("_VERSION_", version);
      } else {
        config = Prefs.getInstance().getString("_CONFIG_", null);
      }
      if (config == null) {
        config = Prefs.getInstance().readString("cf", true, false);
      }
      try {
        AdSdk.config = new JSONObject(config);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return AdSdk.config;
  }

  public static void logEvent(String event, String params) {
  }

  /**
   * Checks only that AppContext holds a context, not that an activity is in front.
   */
  private static boolean hasActivity() {
    return AppContext.getContext() != null;
  }

  public static void onSessionStart() {}

  public static void onStart() {
    LifecycleDispatcher.getInstance().onStart();
  }

  public static void onSessionEnd() {}

  public static void onStop() {
    LifecycleDispatcher.getInstance().onStop();
  }

  public static void onPause()  {

    Activity activity = AppContext.getActivity();
    if(activity != null){
      Log.debug(activity + " onPause!");
    }
    LifecycleDispatcher.getInstance().onPause();

  }

  /**
   * Records the resumed activity as current, so that getActivity-based checks elsewhere see it,
   * and registers alarms again on each resume.
   */
  public static void onResume(Activity activity)  {
    if(activity != null){
      Log.debug(activity + " onResume!");
      ActivityTracker.track(activity);
      AppContext.setActivity(activity);
      activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
      LifecycleDispatcher.getInstance().onResume(activity);
      EventTracker.getInstance().onResume(activity);
      AlarmManager.register(activity);
    }
  }

  public static void onBackground() {
    LifecycleDispatcher.getInstance().onBackground();
  }

  public static void onLowMemory() {
    LifecycleDispatcher.getInstance().onLowMemory();
  }

  public static void onDestroy(){
    if(AppContext.getActivity() != null) {
      Log.debug(AppContext.getActivity() + " onDestroy!");
    }
    LifecycleDispatcher.getInstance().onDestroy();
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(AppContext.getActivity() != null) {
      Log.debug( AppContext.getActivity() + " onActivityResult!");
    }
    LifecycleDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The region argument is not used; the banner registered under "default" is returned, or null
   * when there is no context or no banner.
   */
  public static View getBannerView(String region) {
    if (hasActivity()) {
      BannerAd ad = LifecycleDispatcher.getInstance().getBanner("default");
      if (ad != null) {
        return ad.getView();
      }
    }
    return null;
  }

  /**
   * Without a context the listener is told at once that loading failed; a null listener simply
   * gets no report.
   */
  public static void loadBanner(String region, BannerListener listener) {
    if (hasActivity()) {
      LifecycleDispatcher.getInstance().loadBanner("default",listener);
    } else if (listener != null) {
      listener.onLoadFailed();
    }
  }

  /**
   * Passes no listener, so success or failure of the load is not reported to the caller.
   */
  public static void showBanner(String region) {
    AdSdk.loadBanner(region, null);
  }

  public static void hideBanner(String region) {
    LifecycleDispatcher.getInstance().hideBanner("default");
  }

  public static void onUserUpdate() {
  }

  /**
   * Fields are package-private, so classes in this package fill them before they pass the holder
   * to onActivityCreateWithProviders.
   */
  public static class ProviderHolder {
    AdProvider adProvider;
    BannerProvider bannerProvider;
  }
}
