/*
 * Abstract handle to a bound service, which gives out its client, takes a callback and can
 * disconnect. Instances come only from Builder, which wraps a Context in ServiceImpl.
 */
package com.android.service.binding;

import android.content.Context;
import android.os.RemoteException;

public abstract class ServiceConnector {

  public abstract ServiceClient getClient() throws RemoteException;

  public abstract void setCallback(ServiceCallback callback);

  public static Builder newBuilder(Context appContext) {
    return new Builder(appContext);
  }

  public abstract void disconnect();

  public static final class Builder {

    private final Context context;

    private Builder(Context context) {
      this.context = context;
    }

    /**
     * Rejects a null context before building ServiceImpl.
     */
    public ServiceConnector build() {
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      return new ServiceImpl(context);
    }
  }
}
