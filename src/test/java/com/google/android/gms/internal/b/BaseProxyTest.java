/*
 * Tests BaseProxy against a local Binder. EchoProxy builds each request with the interface token
 * and sends it through the binder. The fake remote checks that token and then echoes a string,
 * counts a call or writes an exception into the reply. Reading the reply back must return the
 * echoed text or rethrow the remote exception in the caller.
 */
package com.google.android.gms.internal.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseProxyTest {

    private static final String DESCRIPTOR = "com.cyralin.IEcho";

    private int calls;

    /** The remote side: checks the interface token, then echoes, counts or fails. */
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // A request whose token differs from DESCRIPTOR makes this throw SecurityException.
            // The binder is local, so the exception reaches the proxy's caller.
            data.enforceInterface(DESCRIPTOR);
            if (code == 3) {
                // Code 3 writes an IllegalStateException into the reply; reading the reply back
                // rethrows it on the proxy side.
                reply.writeException(new IllegalStateException("remote failure"));
                return true;
            }
            reply.writeNoException();
            // Code 1 echoes the request's string, and any other code only counts the call.
            if (code == 1) {
                reply.writeString("echo " + data.readString());
            } else {
                calls++;
            }
            return true;
        }
    };

    /** A subclass as a service's generated proxy would be. */
    private static class EchoProxy extends BaseProxy {

        EchoProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        String echo(int code, String text) throws RemoteException {
            // The token written here is the descriptor given to the constructor, which is what the
            // remote checks.
            Parcel request = obtainAndWriteInterfaceToken();
            request.writeString(text);
            Parcel reply = transactAndReadException(code, request);
            try {
                return reply.readString();
            } finally {
                // The reply is recycled even when reading it throws.
                reply.recycle();
            }
        }

        void call(int code) throws RemoteException {
            transactAndReadExceptionReturnVoid(code, obtainAndWriteInterfaceToken());
        }
    }

    @Test
    public void callsGoThroughTheBinderWithTheInterfaceToken() throws Exception {
        EchoProxy proxy = new EchoProxy(remote, DESCRIPTOR);

        // asBinder must return the same binder the proxy was built on.
        assertEquals(remote, proxy.asBinder());
        assertEquals("echo hello", proxy.echo(1, "hello"));
        proxy.call(2);
        // Only call(2) counts; the echo with code 1 does not.
        assertEquals(1, calls);
    }

    @Test
    public void remoteExceptionsAndAWrongTokenReachTheCaller() {
        EchoProxy proxy = new EchoProxy(remote, DESCRIPTOR);

        assertThrows(IllegalStateException.class, () -> proxy.echo(3, "x"));
        assertThrows(IllegalStateException.class, () -> proxy.call(3));
        // A proxy built with the descriptor "other" writes a token that the remote rejects.
        assertThrows(SecurityException.class, () -> new EchoProxy(remote, "other").echo(1, "x"));
    }
}
