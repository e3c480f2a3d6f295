/*
 * Runs the single screen of a DNS changer: it lists any user-added DNS servers followed by sixteen
 * built-in ones, lets the user pick two, and passes them to DNSChangerVpnService through that
 * class's static dns1/dns2 fields before starting it. Taps are collected in selectedItems; the
 * second pick calls VpnService.prepare and then onActivityResult, which starts the service. The
 * service reports back through STARTED/STOPPED broadcasts caught by vpnStateReceiver, which
 * updates the header texts and saves the active pair in SharedPreferences so onCreate can restore
 * it. User-added servers are stored as a JSON array string under "dnsJsonData"; adding or deleting
 * one rewrites that string and rebuilds the list adapter. The rest handles three cycling color
 * themes, short animated messages in the top section, banner and interstitial ads, and menu
 * actions.
 */
package com.cyralin.dnschanger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyralin.dnschanger.adapter.DnsServerAdapter;
import com.cyralin.dnschanger.model.DnsServer;
import com.cyralin.dnschanger.dns_changer_vpn.DNSChangerVpnService;
import com.cyralin.dnschanger.font.FontSpan;

import util.log.Logger;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyralin.dnschanger.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * NewApi lint is suppressed for the whole class; calls such as setNavigationBarColor,
 * setBackground and the two-argument Html.fromHtml are guarded at runtime by Build.VERSION checks
 * instead.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {

    /**
     * Simple class name, used as the log tag for the two-argument Logger.log calls.
     */
    String tag = this.getClass().getSimpleName();

    /**
     * Mirrors the "first_usage" preference; onBackPressed re-reads it so a rating made earlier in
     * the session takes effect.
     */
    boolean firstUsage = true;
    /**
     * Mirrors "first_install"; when true, onCreate shows the guide dialog and immediately stores
     * false.
     */
    boolean firstInstall = true;
    /**
     * Held only in memory, so the guide message in the top section appears once per activity
     * instance, on the first window focus.
     */
    boolean firstEnter = true;

    /**
     * Rebuilt by buildDnsItems: saved user entries first, then the built-in servers, so the first
     * n positions match the n entries of dnsJsonArray.
     */
    ArrayList<DnsServer> dnsItems;
    /**
     * Servers tapped in the current selection round, in tap order; the click handler clears it
     * when a tap arrives with two already selected.
     */
    ArrayList<DnsServer> selectedItems;
    /**
     * Index-aligned with defaultDnsNames and defaultDnsAddresses; buildDnsItems reads all three
     * arrays at the same index, so they must stay the same length (sixteen each).
     */
    boolean[] defaultDnsChecked = new boolean[]{
        false, // Google1
        false, // Google2
        false, // Level3
        false, // Comodo Secure DNS
        false, // OpenDNS Home
        false, // DNS Advantage
        false, // Norton ConnectSafe
        false, // GreenTeamDNS
        false, // SafeDNS
        false, // OpenNIC
        false, // Public-Root
        false, // SmartViper
        false, // Dyn
        false, // censurfridns.dk
        false, // Hurricane Electric
        false, // puntCAT

    };

    /**
     * Row offset of the last tapped item relative to the first visible row, written at the end of
     * every click.
     */
    int lastPosition = -1;
    private DnsServerAdapter dnsAdapter;
    private ListView dnsListView;
    private InterstitialAd interstitialAd;

    /**
     * Static, so it is shared by every instance of the activity; applyTheme and the change-theme
     * menu action keep it equal to the theme currently shown.
     */
    public static int themeIndex = 1;
    private Context appContext;
    /**
     * Theme read from the "theme_index" preference in onCreate, defaulting to 1.
     */
    int loadedThemeIndex = 1;

    private Intent vpnIntent;

    private LinearLayout mainLayout, promoAppLayout;
    private FrameLayout topSection;
    private Menu menu;
    private LinearLayout messageLayout;
    private ImageView messageIcon, promoAppIcon;
    private TextView messageText, promoAppTitle, topTitleText;
    /**
     * Static so both header texts are reachable without an activity reference; they are reassigned
     * on every onCreate.
     */
    static TextView currentDnsNameText;
    public static TextView currentDnsValueText;
    private Button resetButton;

    /**
     * The package name is appended in onCreate to complete the store link.
     */
    String playStoreUrl = "https://play.google.com/store/apps/details?id=";

    // DNS Names
    String[] defaultDnsNames = new String[]{"Google1",
        "Google2",
        "Level31",
        "Comodo Secure DNS",
        "OpenDNS Home3",
        "DNS Advantage",
        "Norton ConnectSafe4",
        "GreenTeamDNS5",
        "SafeDNS6",
        "OpenNIC7",
        "Public-Root8",
        "SmartViper",
        "Dyn",
        "censurfridns.dk9",
        "Hurricane Electric10",
        "puntCAT11"
    };

    // DNS Addresses
    String[] defaultDnsAddresses = new String[]{

        "8.8.8.8",
        "8.8.4.4",
        "209.244.0.3",
        "8.26.56.26",
        "208.67.222.222",
        "156.154.70.1",
        "199.85.126.10",
        "81.218.119.11",
        "195.46.39.39",
        "216.87.84.211",
        "199.5.157.131",
        "208.76.50.50",
        "216.146.35.35",
        "89.233.43.71",
        "74.82.42.42",
        "109.69.8.51"

    };

    /**
     * updateCurrentDns shows its first element when the given address matches no built-in server,
     * or an empty value when the list is empty.
     */
    ArrayList<String> savedDnsAddresses = new ArrayList<>();

    private SharedPreferences preferences;

    /**
     * Parsed copy of the "dnsJsonData" preference; stays null on a fresh instance if parsing
     * fails, which buildDnsItems and the add dialog both handle.
     */
    private JSONArray dnsJsonArray;

    private Animation inAnimation; // used for ads
    private ActionBar actionBar;

    private boolean adEnabled = true;

    /**
     * True until the first interstitial loads, so only that first ad shows by itself; later ads
     * are shown only by showInterstitial.
     */
    private boolean showInterstitialOnLoad = true;
    /**
     * Set only by vpnStateReceiver, true after a STARTED broadcast and false after a STOPPED one.
     */
    public boolean vpnRunning = false;

    /**
     * Restored from preferences in onCreate and set by the receiver; a tap while it is true clears
     * the selection first, so choosing a new pair always stops the running one.
     */
    private boolean vpnActive = false;
    /**
     * The four vpnDns fields hold the pair last reported as started, restored from preferences so
     * the header can show it after a restart.
     */
    private String vpnDns1Name = "";
    private String vpnDns1 = "";
    private String vpnDns2Name = "";
    private String vpnDns2 = "";

    private int randomIndex = 0;


    /**
     * activity methods
     * **********************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        playStoreUrl += getPackageName();
        // Translucent status bar exists from KitKat on, so setTranslucentStatus is only called
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_color_1));
        }

        // Elevation (material)
        getSupportActionBar().setElevation(0.0F); // action bar elevation

        // Views are looked up before applyTheme and updateCurrentDns run, since both write to them
        // directly.
        topSection = (FrameLayout) findViewById(R.id.top_section);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        dnsListView = (ListView) findViewById(R.id.dns_list_view);
        messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        messageIcon = (ImageView) findViewById(R.id.message_icon);
        messageText = (TextView) findViewById(R.id.message_text);
        topTitleText = (TextView) findViewById(R.id.topTitle);
        currentDnsNameText = (TextView) findViewById(R.id.currentDNSName);
        currentDnsValueText = (TextView) findViewById(R.id.currentDNSValue);
        resetButton = (Button) findViewById(R.id.resetDNS);

        promoAppLayout = (LinearLayout) findViewById(R.id.promo_app_layout);
        promoAppIcon = (ImageView) findViewById(R.id.promo_app_icon);
        promoAppTitle = (TextView) findViewById(R.id.promo_app_title);

        // get shared preferences & data
        preferences = getSharedPreferences(getApplicationContext().getPackageName(),
            Context.MODE_PRIVATE);

        // The saved pair is read only when a VPN was recorded as active; otherwise the fields keep
        // their empty defaults.
        vpnActive = preferences.getBoolean("vpnActive", false);
        if (vpnActive) {
            vpnDns1Name = preferences.getString("vpnDNS1Name", "");
            vpnDns1 = preferences.getString("vpnDNS1", "");
            vpnDns2Name = preferences.getString("vpnDNS2Name", "");
            vpnDns2 = preferences.getString("vpnDNS2", "");
        }

        firstUsage = preferences.getBoolean("first_usage", true);
        firstInstall = preferences.getBoolean("first_install", true);
        JSONArray array = new JSONArray();
        // The default is the string form of an empty JSONArray, so on first run the parse below
        // yields an empty array rather than failing.
        String jsonArrayString = preferences.getString("dnsJsonData", array.toString());

        try {
            if (jsonArrayString != null) {
                // Every slash is removed from the stored text before parsing.
                dnsJsonArray = new JSONArray(jsonArrayString.replaceAll("/", ""));
            }

            // If the parse throws, this log is skipped and dnsJsonArray stays null; buildDnsItems
            // then lists only the built-in servers.
            Logger.log(tag, "saved dns array : " + dnsJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // load theme index from shared preferences
        loadedThemeIndex = preferences.getInt("theme_index", 1);
        // applyTheme also sets the static themeIndex, which the change-theme menu action uses to
        // pick the next theme.
        applyTheme(loadedThemeIndex);
        applyThemeColors(loadedThemeIndex);

        // apply font
        SpannableString s = new SpannableString(getResources().getString(
            R.string.app_name));
        // The span covers the whole title, from 0 to its length, so the entire app name is drawn
        // in the bold font.
        s.setSpan(new FontSpan(this, "Lato-Bold.ttf"), 0, s.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar = getSupportActionBar();
        actionBar.setTitle(s);
        // The flag is stored as false right after the dialog is built, so the guide appears on the
        // first launch only, whether or not it is confirmed.
        if (firstInstall) {
            showGuideDialog();
            saveFirstInstall(false);
        }

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_bottom);

        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAnimation(inAnimation);
        // One request object is reused for the banner and the first interstitial load.
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log("banner ad loaded!");
                // The slide-in animation runs only once the banner has content to show.
                adView.startAnimation(inAnimation);
            }
        });

        // The interstitial is created only if onCreate has not already created one for this
        // instance.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
        }

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Logger.log("onAdLoaded ..");

                // The flag is cleared before show so later loads, triggered after each close, do
                // not pop up by themselves.
                if (showInterstitialOnLoad) {
                    showInterstitialOnLoad = false;
                    interstitialAd.show();
                }
            }

            public void onAdClosed() {
                super.onAdClosed();
                // Reloading after each close keeps an ad ready for the next showInterstitial call
                // on a VPN state change.
                loadInterstitial();
            }
        });

        selectedItems = new ArrayList<>();

        // An empty string matches no built-in address, so this shows the device-DNS label, or the
        // restored VPN pair when vpnActive is true.
        updateCurrentDns("");

        dnsAdapter = new DnsServerAdapter(this, buildDnsItems());

        dnsListView.setAdapter(dnsAdapter);
        dnsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position of the tapped row among the visible children; used only for logging and
                // lastPosition.
                int newPos = (position - dnsListView.getFirstVisiblePosition());
                Logger.log("new pos : " + newPos);
                try {
                    Logger.log("position :" + position + "child count : " + parent.getChildCount());
                    // Selection logic runs only on Ice Cream Sandwich or later; on older devices a
                    // tap changes nothing but lastPosition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Logger.log("selectedItems size : " + selectedItems.size());

                        // Starts a new round when two servers are already picked or a VPN pair is
                        // active: clearSelection sends the stop broadcast and unmarks every row.
                        // Example: A and B are selected, the user taps C; the list is cleared
                        // first, then C becomes the only selection.
                        if (selectedItems.size() >= 2 || vpnActive) {
                            Logger.log("selected items size > 2 or vpnActive is true ..");
                            vpnActive = false;

                            clearSelection();
                        }

                        DnsServer dnsServer = dnsItems.get(position);

                        // Tapping a selected row deselects it and removes the first selectedItems
                        // entry with the same address; tapping an unselected row selects it and
                        // appends it.
                        if (dnsServer.isActive()) {
                            Logger.log("selected item is active ..");
                            dnsServer.setActive(false);

                            for (int i = 0; i < selectedItems.size(); i++) {
                                if (dnsServer.getValue().equals(selectedItems.get(i).getValue())) {
                                    selectedItems.remove(i);
                                    break;
                                }
                            }
                        } else {
                            Logger.log("selected item is not active ..");

                            dnsServer.setActive(true);
                            selectedItems.add(dnsServer);
                        }

                        // Redraws the rows so the active flags just changed are visible.
                        dnsAdapter.notifyDataSetChanged();

                        // first dns selected
                        if (selectedItems.size() == 1) {
                            DNSChangerVpnService.dns1 = dnsItems.get(position).getValue();
                            DNSChangerVpnService.dns1Name = dnsItems.get(position).getName();

                            showMessage(true, R.string.select_dns_two, "", 2000);
                        } else if (selectedItems.size() == 2) {
                            DNSChangerVpnService.dns2 = dnsItems.get(position).getValue();
                            DNSChangerVpnService.dns2Name = dnsItems.get(position).getName();

                        }

                        // VpnService.prepare returns an intent when the user still has to grant
                        // VPN permission; null means it was already granted.
                        if (selectedItems.size() >= 2) {
                            Logger.log("start vpn service ..");

                            Intent intent = VpnService.prepare(MainActivity.this);
                            if (intent != null) {
                                MainActivity.this.startActivityForResult(intent, 0);
                                MainActivity.this.overridePendingTransition(R.anim.slide_up_slow, 0);
                            } else {
                                // With permission already granted, onActivityResult is called
                                // directly with RESULT_OK so the same code path starts the
                                // service.
                                onActivityResult(0, RESULT_OK, null);
                            }

                            dnsAdapter.notifyDataSetChanged();
                        } else {
                            Logger.log("selected items size is less than 2 ..");
                        }

                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                lastPosition = newPos;
            }
        });

        dnsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                           final int position, long id) {
                Logger.log("delete dns from the list if it is by user!");

                // Only rows flagged as user-added open the delete dialog; built-in rows ignore
                // long presses. Returning true marks the long press as consumed, so no click
                // follows.
                if (dnsItems.get(position).isByUser()) {
                    showDeleteDialog(position);
                } else {
                    Logger.log("dns is  not by user!");
                }

                return true;
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerStateReceiver();
        initRandomIndex();


    }

    private void initRandomIndex() {
        randomIndex = new Random().nextInt(2);

        randomIndex = 0;
    }

    /**
     * Requests a fresh interstitial with a new empty AdRequest; called after each ad is closed.
     */
    private void loadInterstitial() {
        Logger.log("load new interstitial ..");
        AdRequest adRequest = new AdRequest.Builder()
            .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Clear DNS selection
     */
    private void clearSelection() {

        // The stop broadcast is sent first so the service stops before the rows are unmarked and
        // the selection is emptied.
        sendStopBroadcast();

        for (int i = 0; i < dnsItems.size(); i++) {
            DnsServer dnsServer = dnsItems.get(i);
            dnsServer.setActive(false);
        }

        dnsAdapter.notifyDataSetChanged();
        selectedItems.clear();
    }

    /**
     * register broadcast receiver to receive messages
     * from dns changer service
     */
    private void registerStateReceiver() {
        // These two actions are the only ones vpnStateReceiver checks; a new service state must be
        // added both here and in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cyralin.dnschanger.STARTED_DNS_CHANGER");
        filter.addAction("cyralin.dnschanger.STOPPED_DNS_CHANGER");

        registerReceiver(vpnStateReceiver, filter);
    }

    /**
     * unregister broadcast receiver
     */
    private void unregisterStateReceiver() {
        // Must pair with registerStateReceiver, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(vpnStateReceiver);
    }

    /**
     * broadcast receiver definition
     */
    private final BroadcastReceiver vpnStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("onReceive ..");

            // The filter admits only the two actions below, so the action string is always one of
            // them.
            String action = intent.getAction();

            if (action.equals("cyralin.dnschanger.STOPPED_DNS_CHANGER")) {
                Logger.log("stopped!!! ..");

                // An interstitial is shown on both stop and start, but only if one has already
                // finished loading.
                showInterstitial();
                Logger.log("stopped service ..");

                vpnRunning = false;
                topTitleText.setText(R.string.vpn_stopped);
                vpnActive = false;
                vpnDns1Name = "";
                vpnDns1 = "";
                vpnDns2Name = "";
                vpnDns2 = "";
                // vpnActive is already false, so updateCurrentDns shows the device-DNS label
                // instead of the old pair.
                updateCurrentDns("");

                // save vpn status in shared prefs
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("vpnActive", false);
                editor.putString("vpnDNS1Name", "");
                editor.putString("vpnDNS1", "");
                editor.putString("vpnDNS2Name", "");
                editor.putString("vpnDNS2", "");
                editor.apply();

            } else if (action.equals("cyralin.dnschanger.STARTED_DNS_CHANGER")) {

                Logger.log("started!!! ..");

                showInterstitial();

                Logger.log("started service ..");

                vpnRunning = true;
                topTitleText.setText(R.string.vpn_started);

                // The header shows the pair the click handler wrote into the service's static
                // fields before starting it.
                currentDnsNameText.setText(DNSChangerVpnService.dns1Name + " , " + DNSChangerVpnService.dns2Name);
                currentDnsValueText.setText(DNSChangerVpnService.dns1 + " , " + DNSChangerVpnService.dns2);
                vpnActive = true;

                vpnDns1Name = DNSChangerVpnService.dns1Name;
                vpnDns1 = DNSChangerVpnService.dns1;
                vpnDns2Name = DNSChangerVpnService.dns2Name;
                vpnDns2 = DNSChangerVpnService.dns2;

                // save vpn status in shared prefs
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("vpnActive", true);
                editor.putString("vpnDNS1Name", DNSChangerVpnService.dns1Name);
                editor.putString("vpnDNS1", DNSChangerVpnService.dns1);
                editor.putString("vpnDNS2Name", DNSChangerVpnService.dns2Name);
                editor.putString("vpnDNS2", DNSChangerVpnService.dns2);
                editor.apply();
            }
        }
    };

    /**
     * show guide dialog at first launch of app
     */
    private void showGuideDialog() {
        Logger.log(tag, "first install or update show guide dialog!");
        // Not cancelable, so the guide can be closed only with its positive button.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
            .iconRes(R.mipmap.ic_launcher)
            .title(getResources().getString(R.string.guide_dialog_title))
            .content(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? Html.fromHtml(getString(R.string.guide_dialog_content))
                : Html.fromHtml(getString(R.string.guide_dialog_content), Html.FROM_HTML_MODE_LEGACY))
            .cancelable(false)
            .positiveText(getResources().getString(R.string.guide_dialog_positive_text))
            .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
            .build();

        // change default open & close animation duration
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;

        dialog.show();

    }

    /**
     * autoDismiss is off, so each button dismisses the dialog itself; the positive button deletes
     * the entry at the given list position first.
     */
    protected void showDeleteDialog(final int position) {
        MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this).title(R.string.d_dd_title).content(R.string.d_dd_msg).autoDismiss(false)
            .cancelable(false).positiveText(R.string.d_dd_btn_ok)
            .onPositive(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    deleteDns(position);
                    dialog.dismiss();
                }
            }).negativeText(R.string.d_dd_btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            })
            .typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
            .build();

        // change default open & close animation duration
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;

        dialog.show();

    }

    /**
     * Reads the stored array again instead of using the cached copy. If nothing is stored, the
     * default "0" is not a JSON array, so the parse throws, the catch logs it and nothing is
     * deleted.
     */
    protected void deleteDns(int position) {

        String jsonArrayString = preferences.getString("dnsJsonData", "0");

        try {
            if (jsonArrayString != null) {
                dnsJsonArray = new JSONArray(jsonArrayString);
            }
            Logger.log(tag, "saved dns array : " + dnsJsonArray.toString());

            buildArrayWithout(dnsJsonArray, position);
            // For a user-added row, the list position equals its index in the stored array because
            // buildDnsItems adds stored entries before the built-in ones. saveDnsArray commits
            // and, on success, rebuilds the list.
            saveDnsArray(buildArrayWithout(dnsJsonArray, position));

            showMessage(true, R.string.dns_deleted, "", 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * returns a copy of the given array without the element at the given index
     */
    private JSONArray buildArrayWithout(JSONArray jsonArray, int index) {
        // Works on string copies: each element is converted with toString, removed by index, then
        // parsed back into a JSONObject.
        ArrayList<String> tempList = new ArrayList<>();

        // copy all elements to the list
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    tempList.add(jsonArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // remove element with the given index
        tempList.remove(index);

        // get(0) throws on an empty list, for example after deleting the only entry; the try keeps
        // that from ending the method.
        try {
            Logger.log(tag, "list first element : "
                + tempList.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build jsonArray from the list
        JSONArray array = new JSONArray();

        for (int i = 0; i < tempList.size(); i++) {
            try {
                // Slashes are stripped before each element is re-parsed; an element that fails to
                // parse is logged and left out of the result.
                array.put(new JSONObject(tempList.get(i).replaceAll("/", "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.log(tag, "json array from the list : "
            + array.toString());

        return array;
    }

    /**
     * apply theme to main layout
     * change background color programmatically
     */
    private void applyTheme(int index) {
        // Only indexes 1 to 3 change anything; any other value leaves the backgrounds and
        // themeIndex as they were.
        switch (index) {
            case 1:
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_1));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_1));

                // setBackground was added in Jelly Bean, so older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector));
                }
                themeIndex = 1;
                break;

            case 2:
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_2));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_2));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector_theme_2));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector_theme_2));
                }
                themeIndex = 2;
                break;

            case 3:
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_3));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_3));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector_theme_3));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector_theme_3));
                }
                themeIndex = 3;
                break;
        }
    }

    private void showGuideOnce() {
        Logger.log("showGuide .. first_enter > " + firstEnter);

        // firstEnter is cleared here, so later focus changes skip the message even though
        // onWindowFocusChanged clears it again.
        if (!firstEnter) {
            return;
        }

        firstEnter = false;
        showMessage(true, R.string.guide_text, "", 2000);
    }

    /**
     * show message method
     * shows a message on the top section of the main activity
     */
    private void showMessage(boolean isSuccess, int msgTextRes, String dns, long delay) {
        // Each call inflates a new view, so several messages can be on screen at once; the message
        // fields are reassigned to the newest one.
        LayoutInflater inflater = getLayoutInflater();
        final View messageView = inflater.inflate(R.layout.message_view, null);

        messageIcon = (ImageView) messageView.findViewById(R.id.message_icon);
        messageText = (TextView) messageView.findViewById(R.id.message_text);
        messageLayout = (LinearLayout) messageView.findViewById(R.id.message_layout);

        // set message icon
        messageIcon.setImageResource(isSuccess ? R.drawable.ic_check_grey_700_24dp : R.drawable.ic_clear_grey_700_24dp);

        // The dns argument is appended to the resource text; every caller here passes an empty
        // string.
        messageText.setText(getString(msgTextRes) + dns);

        // add the message to the top section
        topSection.addView(messageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Fades in from 200 px above over 500 ms, waits delay ms, then slides back out over 500
        // ms. With the usual 2000 ms delay the view is gone about 3 s after the call and is then
        // removed in onStop.
        ViewAnimator.animate(messageLayout)
            .alpha(0f, 1f)
            .translationY(-200f, 0f)
            .interpolator(new DecelerateInterpolator())
            .duration(500L)
            .thenAnimate(messageLayout)
            .translationY(0f, -200f)
            .duration(500L)
            .alpha(1f, 0f)
            .interpolator(new DecelerateInterpolator())
            .startDelay(delay)
            .onStop(new AnimationListener.Stop() {
                public void onStop() {
                    Logger.log("animation stopped remove view ..");

                    topSection.removeView(messageView);
                }
            })
            .start();

    }

    /**
     * update current dns info method
     */
    private void updateCurrentDns(String dns) {

        // The address is shown at once; the loop below decides the name and may replace the value.
        currentDnsValueText.setText(dns);

        int i = 0;

        // match dns with default List
        for (String dnsAddress : defaultDnsAddresses) {
            // dns must not be null. A match shows the built-in name at the same index and returns,
            // skipping the VPN override below.
            if (dns.equals(dnsAddress)) {
                Logger.log(tag, "dns matches!");
                currentDnsNameText.setText(defaultDnsNames[i]);

                return;
            } else if (i == defaultDnsAddresses.length - 1) {
                Logger.log(tag, "dns not match!");

                currentDnsNameText.setText(getResources().getString(R.string.your_device_dns));

                if (savedDnsAddresses.size() > 0) {
                    dns = savedDnsAddresses.get(0);
                } else {
                    dns = "";
                }
                currentDnsValueText.setText(dns);
            }

            i++;
        }

        // Runs only when no built-in address matched, and then overrides both texts with the saved
        // VPN pair.
        if (vpnActive) {

            topTitleText.setText(R.string.vpn_started);

            currentDnsNameText.setText(vpnDns1Name + " , " + vpnDns2Name);
            currentDnsValueText.setText(vpnDns1 + " , " + vpnDns2);

        }
    }

    /**
     * build dns servers to show in List View
     *
     * @return dnsItems
     */
    private ArrayList<DnsServer> buildDnsItems() {

        // A new list replaces dnsItems on every call, so the click handler's index lookups always
        // use the list given to the newest adapter.
        dnsItems = new ArrayList<>();

        if (dnsJsonArray != null) {
            for (int i = 0; i < dnsJsonArray.length(); i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = dnsJsonArray.getJSONObject(i);
                    // A stored object without a "name" or "value" key throws, is logged and
                    // skipped, so later entries still load.
                    dnsItems.add(new DnsServer(jsonObject.get("name").toString(), jsonObject.get("value").toString(), true, false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Built-in servers follow the stored ones, with their initial active state taken from
        // defaultDnsChecked.
        for (int i = 0; i < defaultDnsAddresses.length; i++) {

            dnsItems.add(new DnsServer(defaultDnsNames[i],
                defaultDnsAddresses[i], defaultDnsChecked[i], false));
        }

        return dnsItems;
    }

    /**
     * Its View parameter fits an android:onClick layout handler. It does the same work as
     * clearSelection, but only on Ice Cream Sandwich or later.
     */
    public void reset(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            sendStopBroadcast();

            for (int i = 0; i < dnsItems.size(); i++) {
                DnsServer dnsServer = dnsItems.get(i);
                dnsServer.setActive(false);
            }

            dnsAdapter.notifyDataSetChanged();
            selectedItems.clear();
        }
    }

    private void sendStopBroadcast() {
        Intent intent = new Intent("STOPDNSCHANGER");
        // setAction replaces the action given to the constructor, so receivers see only the
        // STOP_DNS_CHANGER action.
        intent.setAction("cyralin.dnschanger.STOP_DNS_CHANGER");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy ..");
        // Unregisters before super.onDestroy so the receiver cannot touch views after the activity
        // is gone.
        unregisterStateReceiver();
        super.onDestroy();
    }

    /**
     * We override this function to show rate dialog.
     */
    @Override
    public void onBackPressed() {

        // Re-read because a positive answer in the rate dialog writes false during the session.
        firstUsage = preferences.getBoolean("first_usage", true);

        if (firstUsage) {

            // While first_usage is true, Back opens the rate dialog with finish set, so "not now"
            // closes the activity and rating opens the store.
            showRateDialog(true);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onKeyUp can open the overflow item when the hardware menu key is pressed.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_change_theme) {

            Logger.log("change theme!");

            if (themeIndex == 1) {
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_2));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_2));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector_theme_2));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector_theme_2));
                }
                applyThemeColors(2);
                dnsAdapter.notifyDataSetChanged();
                themeIndex = 2;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("theme_index", 2);

                if (editor.commit()) {
                    showMessage(true, R.string.theme_saved, "", 2000);
                } else {
                    showMessage(true, R.string.error_on_theme_saving, "", 2000);
                }
            } else if (themeIndex == 2) {
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_3));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_3));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector_theme_3));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector_theme_3));
                }
                applyThemeColors(3);
                dnsAdapter.notifyDataSetChanged();
                themeIndex = 3;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("theme_index", 3);

                if (editor.commit()) {
                    showMessage(true, R.string.theme_saved, "", 2000);
                } else {
                    showMessage(true, R.string.error_on_theme_saving, "", 2000);

                }
            } else if (themeIndex == 3) {
                mainLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_1));
                promoAppLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.theme_color_1));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_buttons_selector));
                } else {
                    resetButton.setBackground(getResources().getDrawable(R.drawable.main_buttons_selector));
                }
                applyThemeColors(1);
                dnsAdapter.notifyDataSetChanged();
                themeIndex = 1;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("theme_index", 1);

                if (editor.commit()) {
                    showMessage(true, R.string.theme_saved, "", 2000);
                } else {
                    showMessage(true, R.string.error_on_theme_saving, "", 2000);

                }
            }


            return true;
        } else if (id == R.id.action_write_me) {
            // The message/rfc822 type limits the chooser to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SEND);

            // set mime type
            intent.setType("message/rfc822");

            // put recipient email in intent
            intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.developer_mail)});
            intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.mail_subject));
            intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.mail_initial_body));

            // open mail client
            try {
                // If no app can handle the chooser intent, the exception is caught and a toast is
                // shown instead.
                startActivity(Intent.createChooser(intent,
                    getString(R.string.chooser_title)));
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this,
                    getString(R.string.no_mail_client_error),
                    Toast.LENGTH_SHORT).show();
            }

            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

            return true;
        } else if (id == R.id.action_my_apps) {
            // The market: scheme opens the store app; if no app handles it, the web store page for
            // the same developer name opens instead.
            Uri uri = Uri.parse("market://developer?id="
                + getResources().getString(R.string.dev_name));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id="
                        + getResources().getString(R.string.dev_name))));

                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
            return true;

        } else if (id == R.id.action_rate) {
            showRateDialog(false);
            return true;
        } else if (id == R.id.action_share) {

            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            // The shared text is the web store link for this package.
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

            startActivity(Intent.createChooser(intent,
                getResources().getString(R.string.share_label)));

            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

            return true;
        } else if (id == R.id.action_privacy_policy) {

            // Opens the privacy policy link from resources in whatever app handles it.
            startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.privacy_policy_url))));

            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

            return true;
        } else if (id == R.id.action_info) {
            showGuideDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * show rate this app dialog method
     *
     * @param finish whether declining the dialog closes the activity
     */
    private void showRateDialog(final boolean finish) {

        // Cancelable, so Back or an outside tap dismisses it without finishing the activity, even
        // when finish is true.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
            .iconRes(R.mipmap.ic_launcher)
            .title(getResources().getString(R.string.rate_dialog_subtitle))
            .content(getString(R.string.rate_dialog_msg))
            .cancelable(true)
            .positiveText(getResources().getString(R.string.rate_dialog_btn_ok))
            .onPositive(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    // first_usage is stored as false before the store opens, so later Back presses
                    // exit normally.
                    saveFirstUsage(false);
                    openPlayStore();
                }
            }).negativeText(R.string.rate_dialog_btn_not_now).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    // finish is true only when the dialog came from onBackPressed; from the menu,
                    // declining just closes the dialog.
                    if (finish) {
                        finish();
                    }
                }
            }).typeface("Lato-Bold.ttf", "Lato-Regular.ttf")
            .build();

        // change default open & close animation duration
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;

        dialog.show();

    }

    /**
     * apply theme colors to ActionBar and navigation bar
     */
    private void applyThemeColors(int index) {
        // Sets the action bar color and, from Lollipop on, the navigation bar color. Unlike
        // applyTheme, any index other than 2 or 3 falls back to the first theme's colors.
        switch (index) {
            case 1:
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00a1a3"));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_color_1));
                }
                break;
            case 2:
                colorDrawable = new ColorDrawable(Color.parseColor("#f58955"));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_color_2));
                }
                break;
            case 3:
                colorDrawable = new ColorDrawable(Color.parseColor("#252a3a"));

                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_color_3));
                }
                break;
            default:
                colorDrawable = new ColorDrawable(Color.parseColor("#00a1a3"));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_color_1));
                }
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * save first launch state in shared prefs
     */
    protected void saveFirstUsage(boolean state) {

        // Creates the preferences object if it is not set yet, then writes the flag asynchronously
        // with apply.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_usage", state);
            editor.apply();
        } else {
            preferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_usage", state);
            editor.apply();
        }
    }

    /**
     * save first install state in shared prefs
     */
    protected void saveFirstInstall(boolean state) {

        // Same as saveFirstUsage but for the first_install key read in onCreate.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_install", state);
            editor.apply();
        } else {
            preferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_install", state);
            editor.apply();
        }
    }

    /**
     * open Google PlayStore of current application package
     */
    protected void openPlayStore() {
        // Tries the store app first through the market: scheme and falls back to the web store
        // page when no app can handle it.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    private void openStoreListing(String packageName) {
        // Same fallback as openPlayStore, but for any package name passed in.
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the action_more item once the options menu has been created.
        if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
            menu.performIdentifierAction(R.id.action_more, 0);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The non-short-circuit & gives the same result as && here, since both operands are plain
        // booleans.
        if (hasFocus & firstEnter) {
            showGuideOnce();
            firstEnter = false;
        }
    }

    /**
     * Its View parameter fits an android:onClick layout handler; it only opens the add dialog.
     */
    public void addDNS(View view) {
        showAddDnsDialog();
    }

    private void showAddDnsDialog() {

        // autoDismiss is off so an empty value keeps the dialog open with an error message; the
        // buttons dismiss it themselves.
        final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this).title(R.string.d_add_title)
            .customView(R.layout.dialog_add_new_dns, true)
            .positiveText(R.string.d_add_btn_add).autoDismiss(false)
            .onPositive(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    Logger.log("onClick ..");
                    View v = dialog.getCustomView();

                    EditText dns_name_edt, dns_value_edt;
                    dns_name_edt = (EditText) v.findViewById(R.id.dnsName);
                    dns_value_edt = (EditText) v.findViewById(R.id.dnsValue);

                    // Only the address is required; an empty name is stored as it is.
                    if (dns_value_edt.getText() != null
                        && !dns_value_edt.getText().toString().equals("")) {
                        Logger.log(tag, "dns value is not null or empty! --> " + dns_value_edt.getText());

                        JSONObject dnsObject = new JSONObject();

                        try {
                            dnsObject.put("name", dns_name_edt.getText());
                            dnsObject.put("value", dns_value_edt.getText());

                            Logger.log(tag, "dnsObject json data : "
                                + dnsObject.toString());
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Appends to the cached array when there is one, otherwise starts a new
                        // one-element array; either way saveDnsArray stores it and rebuilds the
                        // list.
                        if (dnsJsonArray != null) {
                            dnsJsonArray.put(dnsObject);
                            saveDnsArray(dnsJsonArray);
                        } else {
                            JSONArray array = new JSONArray();
                            array.put(dnsObject);
                            saveDnsArray(array);
                        }

                        showMessage(true, R.string.dns_added, "", 2000);
                        dialog.dismiss();
                    } else {
                        // The dialog stays open so the user can enter an address and try again.
                        showMessage(false, R.string.d_add_error_1, "", 2000);

                    }
                }
            }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").build();

        // change default open & close animation duration
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;

        dialog.show();
    }

    /**
     * commit writes synchronously, so the list is rebuilt only after the new string is stored; a
     * failed write leaves the list as it was.
     */
    protected void saveDnsArray(JSONArray jsonArray) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("dnsJsonData", jsonArray.toString());

        if (editor.commit()) {
            Logger.log(tag, "dnsArray has been saved!");

            refreshDnsList();
        }

    }

    /**
     * Reloads the array from storage and gives the ListView a new adapter built from a new
     * dnsItems list.
     */
    private void refreshDnsList() {

        reloadDnsArray();
        dnsAdapter.clear();
        dnsAdapter = new DnsServerAdapter(this, buildDnsItems());
        dnsListView.setAdapter(dnsAdapter);
        dnsAdapter.notifyDataSetChanged();
    }

    private void reloadDnsArray() {
        // The default "0" does not parse as an array; in that case the catch keeps the previous
        // dnsJsonArray.
        String jsonArrayString = preferences.getString("dnsJsonData", "0");
        jsonArrayString = jsonArrayString.replaceAll("/", "");

        try {
            if (jsonArrayString != null) {
                dnsJsonArray = new JSONArray(jsonArrayString);
            }

            Logger.log(tag, "saved dns array : " + dnsJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves other flags alone.
            // Example: flags 0x100 with on = true becomes 0x100 | FLAG_TRANSLUCENT_STATUS; with on
            // = false only that bit is removed.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        Logger.log("onActivityResult ..");
        // The request code is not checked; any RESULT_OK starts the service, including the direct
        // call from the click handler with null data.
        if (result == RESULT_OK) {
            String prefix = getPackageName();
            // The server pair itself is not in the intent; the service reads the static fields set
            // by the click handler.
            vpnIntent = new Intent(this, DNSChangerVpnService.class)
                .putExtra(prefix + ".ADDRESS", "1").putExtra(prefix + ".DNS", "1")
                .putExtra(prefix + ".PORT", "1")
                .putExtra(prefix + ".SECRET", "1");

            startService(vpnIntent);
        }
    }

    /**
     * display interstitial ad
     */
    private void showInterstitial() {
        Logger.log("displayInterstitial ..");

        // Shows the ad only if it has finished loading; otherwise nothing happens.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    public void openPromoApp(View view) {
        // Its View parameter fits an android:onClick handler; it opens the store listing for the
        // package named in resources.
        openStoreListing(getString(R.string.palette_package_name));
    }
}
