/*
 * Binds to the install referrer service in the app store package and fetches this app's referrer
 * details through its AIDL interface. setCallback resolves and binds the service and reports
 * onUnavailable when it cannot; the connection then sets or clears the service field. getClient
 * works only between onConnected and a disconnect, and disconnect unbinds and clears both fields.
 */
package com.android.service.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

class ServiceImpl extends ServiceConnector {

  static final String SERVICE_PACKAGE = "com.android.vending";
  static final String SERVICE_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

  private final Context context;
  private ServiceConnection connection;
  private IGetInstallReferrerService service;

  ServiceImpl(Context context) {
    // Keeping the application context means the binding holds on to no activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public void setCallback(final ServiceCallback callback) {
    Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
    ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
    // When no matching service is installed, no bind is attempted and the callback hears
    // onUnavailable at once.
    if (info == null || info.serviceInfo == null) {
      callback.onUnavailable();
      return;
    }
    // Binding to the resolved component makes the intent explicit, which bindService requires for
    // services.
    intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
    connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IGetInstallReferrerService.Stub.asInterface(binder);
        callback.onConnected();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        service = null;
        callback.onDisconnected();
      }
    };
    // A refused bind drops the connection, so disconnect will not try to unbind it.
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      connection = null;
      callback.onUnavailable();
    }
  }

  @Override
  public ServiceClient getClient() throws RemoteException {
    // Called before onConnected or after a disconnect, this throws rather than returning null.
    if (service == null) {
      throw new RemoteException("Service not connected.");
    }
    Bundle request = new Bundle();
    // The service is asked for the referrer of this app's own package name.
    request.putString("package_name", context.getPackageName());
    return new ServiceClient(service.getInstallReferrer(request));
  }

  @Override
  public void disconnect() {
    if (connection != null) {
      context.unbindService(connection);
    }
    connection = null;
    service = null;
  }
}
