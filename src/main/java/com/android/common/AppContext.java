/*
 * Holds one instance tied to the application Context, plus a static mode and a weakly held current
 * activity. init rebuilds the instance only when it sees a different application Context.
 * getInstance and getContext return null until init has run.
 */
package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/** The application's Context, its versionCode and the current activity. */
public class AppContext {
  private static AppContext instance;
  /**
   * Weak, so a destroyed activity can be collected; getActivity then returns null.
   */
  private static WeakReference<Activity> activity = new WeakReference<Activity>(null);
  private static int mode;
  private final Context context;
  final String prefsName;
  public int versionCode;

  private AppContext(Context context, String prefsName) {
    this.context = context;
    this.prefsName = prefsName;
    try {
      // A failed lookup is only logged and leaves versionCode at 0.
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /** Once per application; prefsName names Prefs' SharedPreferences; the platform is always android here. */
  public static void init(Context ctx, String platform, String prefsName) {
    // Converting to the application Context keeps repeat calls from different activities on one
    // instance.
    Context app = ctx.getApplicationContext();
    if (instance == null || instance.context != app) {
      instance = new AppContext(app, prefsName);
    }
  }

  public static AppContext getInstance() {
    return instance;
  }

  public static Context getContext() {
    return instance == null ? null : instance.context;
  }

  public static void setMode(int m) {
    mode = m;
  }

  public static Activity getActivity() {
    return activity.get();
  }

  public static void setActivity(Activity a) {
    activity = new WeakReference<Activity>(a);
  }
}
