/*
 * Base activity that passes each lifecycle callback to AdSdk's static hooks, so subclasses get the
 * SDK's handling without calling it themselves.
 */
package com.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.client.AdSdk;

/** Hands the activity's lifecycle to AdSdk. */
public class AbsActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdSdk.onActivityCreate(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AdSdk.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdSdk.onResume(this);
  }

  /**
   * The teardown callbacks tell AdSdk before calling super, the reverse of the start-up callbacks
   * above.
   */
  @Override
  protected void onPause() {
    AdSdk.onPause();
    super.onPause();
  }

  @Override
  protected void onStop() {
    AdSdk.onStop();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    AdSdk.onDestroy();
    super.onDestroy();
  }

  /**
   * The result goes to the framework first, then to AdSdk with the same codes and data.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AdSdk.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    AdSdk.onLowMemory();
  }
}
