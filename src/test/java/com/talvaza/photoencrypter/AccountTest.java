/*
 * Drives registration, passcode unlock, the dial-back relaunch, icon hiding and passcode recovery
 * through Robolectric, using AppTest's helpers. Each test acts through real views, menus or
 * broadcasts. It then checks shared preferences, UserDatabase rows, started intents, dialogs,
 * toasts and the launcher component's enabled state. Registration stores the mobile reversed, so
 * "9876543210" is looked up as "0123456789". Hide and unhide both pass a Processing dialog and an
 * optional Attention confirmation, which processAndConfirm steps through.
 */
package com.talvaza.photoencrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.talvaza.photoencrypter.activity.MainActivity;
import com.talvaza.photoencrypter.activity.Verification;
import com.talvaza.photoencrypter.database.UserDatabase;
import com.talvaza.photoencrypter.window.appRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Register, unlock, dial back, hide and unhide, forgot passcode
public class AccountTest extends AppTest {

    /**
     * Enabled means the icon shows in the launcher; hiding disables it, and dialing back depends
     * on that state.
     */
    static final ComponentName LAUNCHER = new ComponentName("com.talvaza.photoencrypter", "com.talvaza.photoencrypter.Launcher");

    static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void registrationSavesTheUserAndOpensMainAfterThreeSeconds() throws Exception {
        long start = System.nanoTime();
        register("9876543210", "2468");
        // register waits until MainActivity starts, which happens only after three seconds, so
        // more than 3,000,000,000 nanoseconds pass.
        assertTrue(System.nanoTime() - start > 3000000000L);
        assertEquals("2468", prefs().getString("Passcode", ""));
        // Stored reversed: "9876543210" read backwards is "0123456789", the key checkUser finds.
        assertEquals("0123456789", prefs().getString("Mobile", ""));
        // A non-empty session id is what Verification checks to treat the user as registered.
        assertFalse(prefs().getString("Session_Id", "").isEmpty());
        assertTrue(new UserDatabase(app()).checkUser("0123456789"));
    }

    @Test
    public void registrationWantsMobileAndPasscode() throws Exception {
        appRegister register = submitRegistration("", "2468");
        assertEquals("Enter Mobile No.", error(register, R.id.textInputLayoutMobile));
        type(register, R.id.textInputEditTextMobile, "9876543210");
        type(register, R.id.textInputEditTextPasscode, "");
        register.findViewById(R.id.appCompatButtonSubmit).performClick();
        // Once the mobile is filled, the next submit clears its error and flags the empty
        // passcode.
        assertNull(error(register, R.id.textInputLayoutMobile));
        assertEquals("Enter Passcode", error(register, R.id.textInputLayoutPasscode));
        // Neither rejected submit saved a session or a user row.
        assertFalse(prefs().contains("Session_Id"));
        assertFalse(new UserDatabase(app()).checkUser("0123456789"));
    }

    @Test
    public void registeredUserIsSentFromRegistrationToVerification() throws Exception {
        register("9876543210", "2468");
        appRegister again = Robolectric.buildActivity(appRegister.class).setup().get();
        nextStarted(again, Verification.class);
        // With a session stored, the registration screen forwards to Verification and finishes
        // itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void verificationOpensMainOnlyForTheStoredPasscode() throws Exception {
        register("9876543210", "2468");
        Verification verification = Robolectric.buildActivity(Verification.class).setup().get();
        View unlock = verification.findViewById(R.id.appCompatButtonSubmit);
        // The empty submit comes first because the fill check runs before any comparison.
        unlock.performClick();
        assertEquals("Enter Passcode", error(verification, R.id.textInputLayoutPasscode));
        type(verification, R.id.textInputEditTextPasscode, "1111");
        unlock.performClick();
        assertEquals("Wrong Mobile No. or Passcode", error(verification, R.id.textInputLayoutPasscode));
        // A wrong passcode sets the error and starts nothing.
        assertNull(shadowOf(verification).getNextStartedActivity());

        type(verification, R.id.textInputEditTextPasscode, "2468");
        unlock.performClick();
        nextStarted(verification, MainActivity.class);
    }

    // Sends the outgoing call broadcast as the phone app does, and returns the number it dials in the end
    static String dial(String number) {
        // This value survives if the final receiver never runs, which shows the broadcast did not
        // finish.
        final String[] dialled = {"not finished"};
        // The number goes in as the extra and as the initial result data. Receivers may rewrite or
        // clear the result data, and the final receiver reads what is left.
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // Delivers the queued broadcast on the main looper, so dialled is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialled[0];
    }

    @Test
    public void dialingThePasscodeOpensTheHiddenApp() throws Exception {
        register("9876543210", "2468");
        dial("*#2468");
        // While the icon is still shown, the passcode code opens nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        app().getPackageManager().setComponentEnabledSetting(LAUNCHER, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // With the icon hidden, "*#" plus the passcode has its result data cleared to null, which
        // drops that call, and it starts registration.
        assertNull(dial("*#2468"));
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(appRegister.class.getName(), open.getComponent().getClassName());
        // A broadcast receiver has no activity task of its own, so the start needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // Waits out the "Processing..." dialog, then answers OK to the Attention dialog if there is one
    static void processAndConfirm() {
        AlertDialog processing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Processing...", shadowOf(processing).getTitle());
        // Two seconds of looper time let the Processing dialog close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(processing.isShowing());
        AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
        // The Attention dialog is optional here; when it shows, OK is pressed and its posted work
        // is run.
        if (attention != null && attention.isShowing()) {
            assertEquals("Attention!", shadowOf(attention).getTitle());
            attention.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The title that the options menu gives the hide item
    static CharSequence hideTitle(MainActivity main) {
        Menu menu = new RoboMenu(main);
        // A fresh menu on each call, so the title follows the current hidden state.
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.app_hide).getTitle();
    }

    static int launcherState() {
        return app().getPackageManager().getComponentEnabledSetting(LAUNCHER);
    }

    @Test
    public void cardsHideAndUnhideTheIcon() throws Exception {
        // main() returns once the start-up progress dialog has closed.
        MainActivity main = main();
        main.findViewById(R.id.card_hide_app).performClick();
        processAndConfirm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
        assertEquals(View.GONE, main.findViewById(R.id.card_hide_app).getVisibility());

        // A new MainActivity reads the hidden state at start, showing the unhide card and the "App
        // Unhide" title.
        main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_unhide_app).getVisibility());
        assertEquals("App Unhide", hideTitle(main));
        main.findViewById(R.id.card_unhide_app).performClick();
        processAndConfirm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_hide_app).getVisibility());
    }

    @Test
    public void menuItemHidesAndUnhidesTheIcon() throws Exception {
        MainActivity main = main();
        assertEquals("App Hide", hideTitle(main));
        // The same menu item toggles: this click hides, the next one unhides.
        shadowOf(main).clickMenuItem(R.id.app_hide);
        processAndConfirm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());

        shadowOf(main).clickMenuItem(R.id.app_hide);
        processAndConfirm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
    }

    @Test
    public void forgotPasscodeShowsItForTheRegisteredMobile() throws Exception {
        register("9876543210", "2468");
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.forget_passcode);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        View submit = popup.findViewById(R.id.frgt_bttn);
        submit.performClick();
        assertEquals("Enter Registered Mobile No.", ShadowToast.getTextOfLatestToast());
        ((TextView) popup.findViewById(R.id.frgt_mobile_no)).setText("1112223334");
        submit.performClick();
        // An unregistered mobile gets the same text as a wrong passcode.
        assertEquals("Wrong Mobile No. or Passcode", ShadowToast.getTextOfLatestToast());

        ((TextView) popup.findViewById(R.id.frgt_mobile_no)).setText("9876543210");
        submit.performClick();
        // A match closes the popup and opens a second dialog that shows the passcode.
        assertFalse(popup.isShowing());
        TextView passcode = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.display_passcode);
        assertEquals("Hi,\nYour Passcode Is : 2468", passcode.getText().toString());
    }
}
