/*
 * Covers the user's own DNS servers. add() opens the Add DNS dialog, fills its name and value
 * fields, presses Add and returns the dialog, so a test can check whether it closed. Saved servers
 * are kept as a JSON array under "dnsJsonData" and are listed before the 16 built-in ones. A long
 * press offers deletion only for a user's own server.
 */
package com.cyralin.dnschanger;

import static com.cyralin.dnschanger.Screen.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyralin.dnschanger.model.DnsServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cyralin.dnschanger.R;

@RunWith(RobolectricTestRunner.class)
public class UserDnsTest {

    private MainActivity activity;
    private ListView list;
    private SharedPreferences preferences;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = (ListView) activity.findViewById(R.id.dns_list_view);
        preferences = activity.getSharedPreferences("cyralin.dnschanger", 0);
    }

    /** Fills the add dialog opened by the Add DNS button and presses its Add button. */
    private Dialog add(String name, String value) {
        activity.findViewById(R.id.addDNS).performClick();
        // The button opens a new dialog, so the latest dialog is the one just shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.dnsName)).setText(name);
        ((EditText) dialog.getCustomView().findViewById(R.id.dnsValue)).setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Callers check isShowing(): a valid entry closes the dialog, while a rejected one stays
        // open.
        return dialog;
    }

    private String name(int position) {
        return ((DnsServer) list.getItemAtPosition(position)).getName();
    }

    @Test
    public void addedServersAreSavedAndListedFirst() throws Exception {
        assertFalse(add("Quad9", "9.9.9.9").isShowing());
        add("Cloudflare", "1.1.1.1");

        // 18 = the two added servers plus the 16 built-in ones.
        assertEquals(18, list.getCount());
        assertEquals("Quad9", name(0));
        // Servers are listed in the order they were added: Quad9, then Cloudflare, then the
        // built-in list from Google1 on.
        assertEquals("1.1.1.1", ((DnsServer) list.getItemAtPosition(1)).getValue());
        assertEquals("Google1", name(2));
        // Each entry is saved as an object with "name" and "value" keys, in the same order as the
        // list.
        JSONArray saved = new JSONArray(preferences.getString("dnsJsonData", null));
        assertEquals("9.9.9.9", saved.getJSONObject(0).getString("value"));
        assertEquals("Cloudflare", saved.getJSONObject(1).getString("name"));
        assertEquals("DNS added", lastMessage(activity));
    }

    @Test
    public void anEmptyValueKeepsTheDialogOpenAndSavesNothing() {
        Dialog dialog = add("Nothing", "");

        assertTrue(dialog.isShowing());
        assertEquals("Please enter the DNS value", lastMessage(activity));
        // An empty value must not create the key at all, so the default null comes back.
        assertNull(preferences.getString("dnsJsonData", null));
        assertEquals(16, list.getCount());
    }

    @Test
    public void aLongPressDeletesOnlyTheUsersOwnServer() throws Exception {
        add("Quad9", "9.9.9.9");
        add("Cloudflare", "1.1.1.1");
        // Clears the two add dialogs so that the next check sees only what the long press opens.
        ShadowDialog.reset();

        // Position 2 is the built-in Google1. A long press on it must open no dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertNull(ShadowDialog.getLatestDialog());

        // Position 0 is the user's Quad9. Its long press opens a confirm dialog, whose positive
        // button deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(17, list.getCount());
        assertEquals("Cloudflare", name(0));
        JSONArray saved = new JSONArray(preferences.getString("dnsJsonData", null));
        // Only Cloudflare is left, both in the list (16 + 1 = 17) and in the saved array.
        assertEquals(1, saved.length());
        assertEquals("Cloudflare", saved.getJSONObject(0).getString("name"));
        assertEquals("DNS deleted", lastMessage(activity));
    }
}
