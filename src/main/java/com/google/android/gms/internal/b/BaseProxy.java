/*
 * Base for client-side Binder proxies. A subclass obtains a request parcel stamped with the
 * interface descriptor and writes its arguments into it. It then sends the parcel with one of the
 * transact helpers, and both helpers recycle the request. The returning helper hands the reply to
 * the caller, while the void helper recycles it.
 */
package com.google.android.gms.internal.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

  private final IBinder remote;
  private final String descriptor;

  protected BaseProxy(IBinder binder, String descriptor) {
    this.remote = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  /**
   * The returned parcel should be passed to a transact helper, which recycles it.
   */
  protected Parcel obtainAndWriteInterfaceToken() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  // The returned parcel is not recycled here; the caller owns it.
  protected Parcel transactAndReadException(int code, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      // Flag 0 makes this a synchronous two-way call, and readException rethrows an exception
      // written by the remote side.
      remote.transact(code, request, response, 0);
      response.readException();
    } catch (RuntimeException e) {
      // The caller never receives the reply in this case, so it is recycled here before
      // rethrowing.
      response.recycle();
      throw e;
    } finally {
      request.recycle();
    }
    return response;
  }

  protected void transactAndReadExceptionReturnVoid(int code, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      remote.transact(code, request, response, 0);
      response.readException();
    } finally {
      request.recycle();
      response.recycle();
    }
  }

}
