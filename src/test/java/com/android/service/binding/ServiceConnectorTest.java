/*
 * Tests ServiceConnector, which binds to a service found by ServiceImpl's package and action,
 * reports the outcome to a ServiceCallback and then serves install details through a
 * ServiceClient. Robolectric's package manager and bind hooks supply the service. Idling the main
 * looper delivers the connection result, and the callback appends each event to heard in order.
 */
package com.android.service.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import com.google.android.finsky.externalreferrer.InstallReferrerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceConnectorTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final StringBuilder heard = new StringBuilder();
  private final ServiceCallback callback = new ServiceCallback() {
    @Override
    public void onConnected() {
      heard.append("connected;");
    }

    @Override
    public void onUnavailable() {
      heard.append("unavailable;");
    }

    @Override
    public void onDisconnected() {
      heard.append("disconnected;");
    }
  };

  @Test
  public void bindsTheStoreServiceAndReadsThisInstallsDetails() throws Exception {
    try {
      // A null context is rejected at build time with this exact message.
      ServiceConnector.newBuilder(null).build();
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Please provide a valid Context.", e.getMessage());
    }
    ComponentName store = new ComponentName(ServiceImpl.SERVICE_PACKAGE, "store.ReferrerService");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
    shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(ServiceImpl.SERVICE_ACTION));
    Bundle details = new Bundle();
    details.putString("install_referrer", "utm_source=mail");
    details.putLong("referrer_click_timestamp_seconds", 100L);
    // Binding to this component returns the given binder, built from this package's name and a
    // bundle holding the referrer and the click time.
    shadowOf(app).setComponentNameAndServiceForBindService(store, new InstallReferrerStandIn(app.getPackageName(), details));

    ServiceConnector connector = ServiceConnector.newBuilder(app).build();
    connector.setCallback(callback);
    // The connection result arrives through the main looper, so nothing is heard until it idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("connected;", heard.toString());
    ServiceClient client = connector.getClient();
    assertEquals("utm_source=mail", client.getInstallReferrer());
    assertEquals(100L, client.getReferrerClickTimestampSeconds());

    connector.disconnect();
    // Disconnecting unbinds the single connection, and getClient then throws RemoteException.
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    try {
      connector.getClient();
      fail();
    } catch (RemoteException expected) {
    }
  }

  @Test
  public void withNoStoreServiceTheCallbackHearsUnavailable() {
    // No service is registered here, so binding fails and only unavailable is heard.
    ServiceConnector connector = ServiceConnector.newBuilder(app).build();
    connector.setCallback(callback);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("unavailable;", heard.toString());
    connector.disconnect();
  }
}
