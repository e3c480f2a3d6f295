/*
 * Checks what a first launch of MainActivity shows: one server saved in the preferences before
 * launch, followed by the built-in list; the default title and current-DNS label; and a guide
 * dialog. The guide should appear on the first launch only. The test launches twice and relies on
 * the launch clearing the "first_install" flag so that the second launch opens no dialog.
 */
package com.cyralin.dnschanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;


import com.afollestad.materialdialogs.MaterialDialog;
import com.cyralin.dnschanger.model.DnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cyralin.dnschanger.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchListsSavedThenBuiltInServersAndShowsTheGuideOnce() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("cyralin.dnschanger", Context.MODE_PRIVATE);
        // The list is written before the activity is set up so that onCreate reads it. commit()
        // stores it at once rather than in the background.
        preferences.edit().putString("dnsJsonData", "[{\"name\":\"Quad9\",\"value\":\"9.9.9.9\"}]").commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("DNS Changer", activity.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
        // 17 is the one saved server plus the 16 built-in ones, the count UserDnsTest sees with
        // nothing saved.
        assertEquals(17, list.getCount());
        DnsServer first = (DnsServer) list.getItemAtPosition(0);
        assertEquals("Quad9", first.getName());
        assertTrue(first.isByUser());
        // User servers come first, so the built-in list starts at position 1.
        DnsServer google = (DnsServer) list.getItemAtPosition(1);
        assertEquals("8.8.8.8", google.getValue());
        assertFalse(google.isByUser());
        // Position 16 is the last of the 16 built-in servers.
        assertEquals("109.69.8.51", ((DnsServer) list.getItemAtPosition(16)).getValue());
        assertEquals("Your device DNS",
            ((TextView) activity.findViewById(R.id.currentDNSName)).getText().toString());

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("How to use", ((MaterialDialog) guide).getTitleView().getText().toString());
        // Showing the guide must have set the flag to false; the default true would fail here if
        // it had not.
        assertFalse(preferences.getBoolean("first_install", true));

        // Without this reset, getLatestDialog would still return the first launch's guide even if
        // the second launch opened nothing.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
