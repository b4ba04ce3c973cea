// Stands in for the app store's install-referrer service: answers from the details it is given.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;
import android.os.RemoteException;

public class InstallReferrerStandIn extends IGetInstallReferrerService.Stub {

  private final String packageName;
  private final Bundle details;

  // details: this install's referrer details for packageName.
  public InstallReferrerStandIn(String packageName, Bundle details) {
    this.packageName = packageName;
    this.details = details;
  }

  @Override
  public Bundle getInstallReferrer(Bundle request) throws RemoteException {
    if (!packageName.equals(request.getString("package_name"))) {
      throw new RemoteException("No install of " + request.getString("package_name"));
    }
    return new Bundle(details);
  }
}
