// Stands in for the app store's (com.android.vending) install-referrer binder interface.
package com.google.android.finsky.externalreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetInstallReferrerService extends IInterface {

  Bundle getInstallReferrer(Bundle request) throws RemoteException;

  abstract class Stub extends Binder implements IGetInstallReferrerService {

    static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    // Local binders only: the stand-in lives in this process.
    public static IGetInstallReferrerService asInterface(IBinder binder) {
      // A remote binder gives null here, where AIDL-generated code would wrap it in a proxy.
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IGetInstallReferrerService ? (IGetInstallReferrerService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
