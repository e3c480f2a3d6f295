// Host stand-in for the device's VPN: a Robolectric shadow of VpnService.Builder, which can't run
// on the JVM (it parses addresses with Android-only InetAddress.parseNumericAddress and asks the
// system to build the tun device). It records the tunnel address, DNS servers and session that the
// service gives it; establish() opens a real ParcelFileDescriptor on a temp file as the tunnel.
package com.cyralin.dnschanger.host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    public static volatile ShadowVpnBuilder lastEstablished;

    @RealObject
    private VpnService.Builder realBuilder;

    public String address;
    public final List<String> dnsServers = new ArrayList<>();
    public String session;
    public ParcelFileDescriptor tunnel;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        this.address = address + "/" + prefixLength;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        File device = File.createTempFile("tun", null);
        device.deleteOnExit();
        tunnel = ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
        lastEstablished = this;
        return tunnel;
    }

    @Resetter
    public static void reset() {
        lastEstablished = null;
    }
}
