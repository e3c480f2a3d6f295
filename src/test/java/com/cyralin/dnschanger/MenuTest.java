/*
 * Drives MainActivity's action bar menu, back key, promo view and window focus, and checks the
 * results in the screen, the started intents and the shared preferences. Each test gets a fresh
 * activity from launch(). Helpers read the results: started() pops one started intent at a time in
 * start order, background() reads the main layout's colour and title() reads a dialog's title.
 */
package com.cyralin.dnschanger;

import static com.cyralin.dnschanger.Screen.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyralin.dnschanger.R;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity activity;
    private SharedPreferences preferences;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs whatever the launch posted to the main thread, so each test starts from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        preferences = activity.getSharedPreferences("cyralin.dnschanger", 0);
    }

    /** Selects an item of the action bar's menu, as a tap on it does. */
    private void select(int id) {
        // clickMenuItem gives false when the item is missing or not handled, so a wrong id fails
        // here rather than later.
        assertTrue(shadowOf(activity).clickMenuItem(id));
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int background(MainActivity activity) {
        // The cast assumes that the theme is applied as a plain ColorDrawable on the main layout.
        return ((ColorDrawable) activity.findViewById(R.id.mainLayout).getBackground()).getColor();
    }

    private static String title(Dialog dialog) {
        return ((MaterialDialog) dialog).getTitleView().getText().toString();
    }

    @Test
    public void changeThemeCyclesTheColoursAndIsAppliedOnLaunch() {
        int[] colours = {0xff00a1a3, 0xfff58955, 0xff252a3a};
        // The theme index starts at 1, and each press steps 1→2→3→1. So the presses expect 2, 3,
        // 1, 2, with colours[next - 1] as the background; the first press gives 0xfff58955.
        for (int next : new int[]{2, 3, 1, 2}) {
            select(R.id.action_change_theme);
            assertEquals(next, preferences.getInt("theme_index", 0));
            assertEquals(colours[next - 1], background(activity));
        }
        assertEquals("Theme saved", lastMessage(activity));

        // After four presses the index is 2, so a new launch must show colours[1].
        assertEquals(colours[1], background(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void moreMenuActionsStartTheirIntents() {
        select(R.id.action_write_me);
        // The mail and share actions start a chooser, so the real intent sits in its EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("cyralin@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(R.id.action_my_apps);
        assertEquals("market://developer?id=Cyralin", started().getDataString());

        select(R.id.action_share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=cyralin.dnschanger",
            share.getStringExtra(Intent.EXTRA_TEXT));

        select(R.id.action_privacy_policy);
        assertEquals("https://cyralin.example/privacy", started().getDataString());

        select(R.id.action_info);
        assertEquals("How to use", title(ShadowDialog.getLatestDialog()));
        select(R.id.action_rate);
        assertEquals("Rate DNS Changer", title(ShadowDialog.getLatestDialog()));

        // With this set, startActivity throws ActivityNotFoundException when no activity resolves
        // the intent. The mail action must then show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(R.id.action_write_me);
        assertEquals("There is no mail client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuKeyOpensTheMoreSubmenu() {
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The menu key opens the More submenu as a popup list with six entries.
        assertEquals(6, ((ListView) popup.getContentView()).getAdapter().getCount());
    }

    @Test
    public void backOnFirstUseAsksForARating() {
        // Nothing has cleared the "first_usage" flag yet, so back asks for a rating instead of
        // finishing.
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=cyralin.dnschanger", started().getDataString());
        assertFalse(preferences.getBoolean("first_usage", true));
        assertFalse(activity.isFinishing());

        // After the positive answer the flag is false, so a second back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notNowOnTheRateDialogClosesTheApp() {
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((MaterialDialog) rate).getActionButton(DialogAction.NEGATIVE).performClick();

        assertFalse(rate.isShowing());
        assertTrue(activity.isFinishing());
        // The negative answer closes the app but keeps the flag, so the next back asks again.
        assertTrue(preferences.getBoolean("first_usage", true));
    }

    @Test
    public void thePromoAppOpensItsStorePage() {
        activity.findViewById(R.id.promo_app_layout).performClick();

        assertEquals("market://details?id=cyralin.palette", started().getDataString());
    }

    @Test
    public void theGuideMessageSlidesInOnFirstFocusAndIsRemovedWhenItsAnimationStops() {
        // Focus adds the guide message as a second child of the top section.
        activity.onWindowFocusChanged(true);
        FrameLayout top = (FrameLayout) activity.findViewById(R.id.top_section);
        View message = top.getChildAt(1);
        assertEquals("Tap two DNS servers to change your DNS", lastMessage(activity));

        // 3.5 seconds of main-looper time lets the slide animation run to its end, so its stop
        // listener removes the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        assertEquals(1, top.getChildCount());
        // The view keeps the end values of the animation: fully transparent and moved 200 pixels
        // up.
        assertEquals(0f, message.getAlpha(), 0f);
        assertEquals(-200f, message.getTranslationY(), 0f);
        // A later focus change must not add the message again.
        activity.onWindowFocusChanged(true);
        assertEquals(1, top.getChildCount());
    }
}
