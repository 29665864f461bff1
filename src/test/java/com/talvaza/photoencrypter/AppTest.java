package com.talvaza.photoencrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvaza.photoencrypter.activity.MainActivity;
import com.talvaza.photoencrypter.window.appRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import slider.SliderServer;

// Runs each test with the slider API stand-in up, and holds what the tests share
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Serves the files under stubs/slider to the app's Volley requests during each test.
     */
    HttpServer sliderServer;

    @Before
    public void startSliderServer() throws IOException {
        sliderServer = SliderServer.start(new File("stubs/slider"));
    }

    @After
    public void finishAndStopSliderServer() throws InterruptedException {
        // what other threads still post (Volley's answers) lands in this test, not in the next
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // Stops at once, without waiting for open exchanges.
        sliderServer.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Sets the text of the view with that id.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // Fills in and submits the registration form
    static appRegister submitRegistration(String mobile, String passcode) {
        appRegister register = Robolectric.buildActivity(appRegister.class).setup().get();
        type(register, R.id.textInputEditTextMobile, mobile);
        type(register, R.id.textInputEditTextPasscode, passcode);
        register.findViewById(R.id.appCompatButtonSubmit).performClick();
        return register;
    }

    // Registers, and waits until registration opens MainActivity
    static void register(String mobile, String passcode) throws InterruptedException {
        appRegister register = submitRegistration(mobile, passcode);
        // Up to 100 rounds of about 50 ms, roughly 5 s, which is enough for the 3 s registration
        // delay. peek leaves the intent for nextStarted.
        for (int i = 0; i < 100 && shadowOf(register).peekNextStartedActivity() == null; i++) {
            idle();
        }
        nextStarted(register, MainActivity.class);
    }

    // Starts MainActivity and waits for Volley's answer, which ends the progress dialog shown at the start
    static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Same bound as register: up to about 5 s for the answer.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            idle();
        }
        assertFalse(progress.isShowing());
        return main;
    }

    /**
     * Consumes the next started intent. If nothing was started, the intent is null and
     * getComponent throws.
     */
    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Gives other threads (Volley, timers) a moment, then runs what they posted to the main thread
    static void idle() throws InterruptedException {
        // Real time passes here because Volley and timers run on their own threads while the main
        // looper is paused.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
