/*
 * Reads and writes typed values in the SharedPreferences file named by AppContext's prefsName, and
 * reads whole text files from the app's assets or its private files folder. Every call looks up
 * the preferences again through AppContext, so AppContext must hold a context before any method
 * here runs.
 */
package com.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/** Key-value store over SharedPreferences, and text files from assets or the files folder. */
public class Prefs {
  private static final Prefs instance = new Prefs();

  public static Prefs getInstance() {
    return instance;
  }

  private SharedPreferences sp() {
    return AppContext.getContext().getSharedPreferences(AppContext.getInstance().prefsName, Context.MODE_PRIVATE);
  }

  public long getLong(String key, long def) {
    return sp().getLong(key, def);
  }

  public int getInt(String key, int def) {
    return sp().getInt(key, def);
  }

  public String getString(String key, String def) {
    return sp().getString(key, def);
  }

  /**
   * Longs and Integers keep their type; anything else, null included, is stored as its
   * String.valueOf text, so it must later be read with getString.
   */
  public void put(String key, Object value) {
    SharedPreferences.Editor e = sp().edit();
    if (value instanceof Long) {
      e.putLong(key, (Long) value);
    } else if (value instanceof Integer) {
      e.putInt(key, (Integer) value);
    } else {
      e.putString(key, String.valueOf(value));
    }
    // apply writes in the background, so no failure to persist is reported here.
    e.apply();
  }

  /** The text of file name, from assets or the files folder; null if unreadable. No caller asks for an encoded one. */
  public String readString(String name, boolean asset, boolean encoded) {
    try {
      InputStream in = asset ? AppContext.getContext().getAssets().open(name)
          : new FileInputStream(AppContext.getContext().getFileStreamPath(name));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Copies in 4096-byte chunks until read reports no more bytes.
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      in.close();
      return new String(out.toByteArray(), "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
