package com.google.android.gms.internal.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {

  private final IBinder a;
  private final String b;

  protected a_2(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return a;
  }

  protected Parcel b() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  // The returned parcel is not recycled here; the caller owns it.
  protected Parcel a(int code, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      a.transact(code, request, response, 0);
      response.readException();
    } catch (RuntimeException e) {
      response.recycle();
      throw e;
    } finally {
      request.recycle();
    }
    return response;
  }

  protected void b(int code, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      a.transact(code, request, response, 0);
      response.readException();
    } finally {
      request.recycle();
      response.recycle();
    }
  }

}
