/*
 * Uses Android's VpnService to make the device use the two static DNS addresses. It does this by
 * establishing a tun interface with a 10.0.0.x/24 address. onStartCommand registers a start/stop
 * receiver and starts one worker thread, which calls establishTunnel and then sleeps in a loop to
 * keep the service alive. When that loop ends, or when a stop broadcast arrives through onRevoke,
 * disconnect closes the descriptor, broadcasts the stopped action and stops the service. dns1 and
 * dns2 are static, so they must be set before the thread establishes the tunnel.
 */
package com.cyralin.dnschanger.dns_changer_vpn;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import util.log.Logger;

import cyralin.dnschanger.R;

public class DNSChangerVpnService extends android.net.VpnService implements Runnable{

    public static String dns1 = "8.8.8.8";
    public static String dns1Name;
    public static String dns2 = "8.8.4.4";
    public static String dns2Name;
    /**
     * Static, so it survives across service instances in the same process and gives each new
     * tunnel a different last octet.
     */
    private static int addressCounter;

    private Thread vpnThread;
    private String tunAddress = null;
    private ParcelFileDescriptor tunDescriptor;
    private PendingIntent configureIntent;

    private void establishTunnel() {
        Logger.debug("dns1 , dns2 : " + dns1 + " , " + dns2);
        final VpnService.Builder builder = new VpnService.Builder();

        // Cycles the last octet of the tunnel address, wrapping back to 0 after 254
        tunAddress = "10.0.0."
          + (addressCounter == 254 ? (addressCounter = 0) : addressCounter++);
        // Closes any descriptor left from an earlier establish before a new one replaces it, and
        // errors from that close are ignored.
        try {
            if (tunDescriptor != null) {
                tunDescriptor.close();
            }
        } catch (Exception e) {

        }
        try {
            builder.addAddress(tunAddress, 24);
            Logger.info("DNS set", "tun0 address is " + tunAddress);
            builder.addDnsServer(dns1);
            builder.addDnsServer(dns2);
            tunDescriptor = builder.setSession(getString(R.string.app_name))
                    .setConfigureIntent(configureIntent)
                    .establish();
            Intent intentStarted = new Intent("STARTEDDNSCHANGER");
            intentStarted.setAction("cyralin.dnschanger.STARTED_DNS_CHANGER");
            sendBroadcast(intentStarted);

        } catch (Throwable e) {
            // Any builder or establish failure becomes an IllegalArgumentException, which run
            // catches and logs before its finally block calls disconnect.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onRevoke() {
        Logger.debugTagged("DNS Changer", "revoked");
        disconnect();
    }

    private void disconnect() {
        Logger.debug("disconnect ..");

        // The stopped broadcast is sent only while a descriptor is open, so repeated disconnects
        // broadcast once, while stopSelf runs on every call.
        try {
            if (tunDescriptor != null) {
                tunDescriptor.close();
                tunDescriptor = null;
                Intent intentStopped = new Intent("STOPPEDDNSCHANGER");
                intentStopped.setAction("cyralin.dnschanger.STOPPED_DNS_CHANGER");
                sendBroadcast(intentStopped);
            }
        } catch (Exception e) {

        }
        Logger.info("DNS Changer", "s");
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The receiver is registered on every start command, and onDestroy unregisters it.
        registerActionReceiver();
        // vpnThread is never reset, so later start commands on the same instance do not start a
        // second tunnel thread.
        if(vpnThread == null) {
            vpnThread = new Thread(this, "DNS Changer");
            vpnThread.start();
        }
        // START_NOT_STICKY means the system will not recreate the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    private void registerActionReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cyralin.dnschanger.START_DNS_CHANGER");
        intentFilter.addAction("cyralin.dnschanger.STOP_DNS_CHANGER");

        registerReceiver(stopStartReceiver, intentFilter);

    }

    @Override
    public void run() {
        try {
            establishTunnel();
            // The loop exits only by an exception, such as an InterruptedException if the thread
            // is interrupted; finally then tears the tunnel down.
            while (true) {
                Thread.sleep(8000L);
            }
        } catch (Exception e) {
            Logger.info("DNS Changer", e.toString());
            e.printStackTrace();
        } finally {
            Logger.info("DNS Changer", "quit");
            disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopStartReceiver);
    }

    private final BroadcastReceiver stopStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("onReceive ..");
            String action = intent.getAction();
            // The filter admits only the two actions. START only logs, and STOP reuses onRevoke to
            // disconnect.
            if (action.equals("cyralin.dnschanger.STOP_DNS_CHANGER")) {
                Logger.debug( "stop service ..");
                onRevoke();
            } else if(action.equals("cyralin.dnschanger.START_DNS_CHANGER")) {
                Logger.debug("start service ..");
            }
        }
    };
}
