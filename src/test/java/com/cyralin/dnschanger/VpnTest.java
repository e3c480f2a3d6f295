/*
 * Follows a DNS change from two taps on the list, through the VPN consent and the VPN service, to
 * the tunnel and the screen. The tunnel is recorded by ShadowVpnBuilder. Robolectric does not run
 * a service that the activity starts, so startVpn() takes the started service intent, runs the
 * service itself and waits for the broadcast that the service's thread posts back. The service
 * also records its state in the shared preferences, so a new launch can show it.
 */
package com.cyralin.dnschanger;

import static com.cyralin.dnschanger.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.cyralin.dnschanger.dns_changer_vpn.DNSChangerVpnService;
import com.cyralin.dnschanger.host.ShadowVpnBuilder;
import com.cyralin.dnschanger.model.DnsServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import cyralin.dnschanger.R;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {

    /**
     * Collects the started services and sent broadcasts of the one application that all the
     * activities and the service share.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Waits for the service's thread to post its broadcast, then delivers it. */
    private static void awaitBroadcast() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Delivers anything already queued first, so that the loop below waits only for the
        // service's post.
        looper.idle();
        // Polls every 10 ms, for at most 500 rounds (about 5 seconds), until the service's thread
        // has posted to the main looper.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted broadcast so the activity updates its screen.
        looper.idle();
    }

    /** Taps two servers, grants the consent and starts the service as the host would. */
    private MainActivity startVpn(int first, int second) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
        list.performItemClick(null, first, first);
        list.performItemClick(null, second, second);
        // The second tap starts the system's VPN consent screen for a result; answering RESULT_OK
        // makes the activity start the service.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
            Activity.RESULT_OK, null);
        Intent service = app.getNextStartedService();
        assertEquals(DNSChangerVpnService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, the first start of the service.
        Robolectric.buildService(DNSChangerVpnService.class, service).create().startCommand(0, 1);
        awaitBroadcast();
        return activity;
    }

    @Test
    public void twoTapsRouteDnsThroughTheTunnelAndTheNextLaunchShowsIt() throws Exception {
        MainActivity activity = startVpn(0, 2);

        ShadowVpnBuilder tunnel = ShadowVpnBuilder.lastEstablished;
        assertEquals(Arrays.asList("8.8.8.8", "209.244.0.3"), tunnel.dnsServers);
        assertEquals("DNS Changer", tunnel.session);
        // The tunnel address is some 10.0.0.x with a /24 prefix.
        assertTrue(tunnel.address.matches("10\\.0\\.0\\.\\d+/24"));
        assertEquals("VPN started", text(activity, R.id.topTitle));
        assertEquals("Google1 , Level31", text(activity, R.id.currentDNSName));
        assertEquals("8.8.8.8 , 209.244.0.3", text(activity, R.id.currentDNSValue));
        SharedPreferences preferences = activity.getSharedPreferences("cyralin.dnschanger", 0);
        assertTrue(preferences.getBoolean("vpnActive", false));

        // A fresh activity has none of the first one's views, so the text it shows must come from
        // the saved VPN state.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals("VPN started", text(next, R.id.topTitle));
        assertEquals("Google1 , Level31", text(next, R.id.currentDNSName));
        assertEquals("8.8.8.8 , 209.244.0.3", text(next, R.id.currentDNSValue));
    }

    @Test
    public void resetClosesTheTunnelAndClearsTheSelection() throws Exception {
        MainActivity activity = startVpn(1, 3);

        activity.findViewById(R.id.resetDNS).performClick();
        // Lets the service's stop work posted to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Stopping closes the tunnel's descriptor.
        assertFalse(ShadowVpnBuilder.lastEstablished.tunnel.getFileDescriptor().valid());
        assertEquals("VPN stopped", text(activity, R.id.topTitle));
        SharedPreferences preferences = activity.getSharedPreferences("cyralin.dnschanger", 0);
        assertFalse(preferences.getBoolean("vpnActive", true));
        // The first chosen server is cleared to an empty string rather than removed, so the
        // default null is not returned.
        assertEquals("", preferences.getString("vpnDNS1", null));
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse(((DnsServer) list.getItemAtPosition(i)).isActive());
        }
    }

    @Test
    public void aThirdTapStopsTheVpnAndStartsANewSelection() throws Exception {
        MainActivity activity = startVpn(0, 1);
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);

        // A third tap while two servers are active stops the VPN and makes the tapped server the
        // first of a new pair.
        list.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowVpnBuilder.lastEstablished.tunnel.getFileDescriptor().valid());
        assertFalse(((DnsServer) list.getItemAtPosition(0)).isActive());
        assertTrue(((DnsServer) list.getItemAtPosition(4)).isActive());
    }

    @Test
    public void oneTapAsksForASecondAndRefusedConsentStartsNoService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);

        list.performItemClick(null, 0, 0);
        // A single tap only asks for a second server; it does not request VPN consent yet.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Select a second DNS", Screen.lastMessage(activity));

        list.performItemClick(null, 1, 1);
        // Refused consent must start no service.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void theServiceBuildsItsTunnelAndClosesItWhenRevoked() throws Exception {
        // Setting the static fields directly lets the service run without the activity choosing
        // servers.
        DNSChangerVpnService.dns1 = "1.1.1.1";
        DNSChangerVpnService.dns2 = "9.9.9.9";
        DNSChangerVpnService service = Robolectric.buildService(DNSChangerVpnService.class)
            .create().startCommand(0, 1).get();
        awaitBroadcast();
        // The start broadcast is the first one the application sees in this test.
        assertEquals("cyralin.dnschanger.STARTED_DNS_CHANGER",
            app.getBroadcastIntents().get(0).getAction());
        assertEquals(Arrays.asList("1.1.1.1", "9.9.9.9"), ShadowVpnBuilder.lastEstablished.dnsServers);

        // Revoking the VPN closes the tunnel and sends the stop broadcast as the second one.
        service.onRevoke();

        assertFalse(ShadowVpnBuilder.lastEstablished.tunnel.getFileDescriptor().valid());
        assertEquals("cyralin.dnschanger.STOPPED_DNS_CHANGER",
            app.getBroadcastIntents().get(1).getAction());
    }
}
