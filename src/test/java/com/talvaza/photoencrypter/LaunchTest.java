/*
 * Checks the app's cold start under Robolectric, from the launcher entry through to registration.
 * The launcher intent is resolved through the package manager. Each later activity is built from
 * nextStarted on the screen before it, so the steps only work in this order. The printed lines
 * narrate what each screen would show.
 */
package com.talvaza.photoencrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.talvaza.photoencrypter.activity.Verification;
import com.talvaza.photoencrypter.window.appRegister;
import com.talvaza.photoencrypter.window.appSplash;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

// The start as Android's launcher makes it; the README's start command runs this test
public class LaunchTest extends AppTest {

    @Test
    public void launcherAliasShowsSplashThenVerificationThenRegistration() {
        // Limiting the query to this package means only the app's own launcher entry can resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ActivityInfo alias = app().getPackageManager().resolveActivity(launch, 0).activityInfo;
        assertEquals("com.talvaza.photoencrypter.Launcher", alias.name);
        // The launcher entry is an activity alias whose target is appSplash, so launching the
        // alias runs the splash.
        assertEquals(appSplash.class.getName(), alias.targetActivity);

        // The splash is started with the alias as its component, as the launcher would start it.
        // Only create() runs here.
        Activity splash = Robolectric.buildActivity(appSplash.class, launch.setClassName(alias.packageName, alias.name)).create().get();
        assertNotNull(splash.findViewById(R.id.image).getAnimation());
        System.out.println("Shows: the splash, its image bouncing");
        // Runs the main-looper tasks due within three seconds. The next line needs the
        // Verification start that this lets the splash make.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // setup() takes Verification through create, start and resume, so whatever it does on
        // showing runs before appRegister is looked for.
        Activity verification = Robolectric.buildActivity(Verification.class, nextStarted(splash, Verification.class)).setup().get();
        System.out.println("Shows: Verification, which sends a new user on");

        Activity register = Robolectric.buildActivity(appRegister.class, nextStarted(verification, appRegister.class)).setup().get();
        // The hints are read from the fields themselves.
        System.out.println("Shows: registration, asking for " + ((TextView) register.findViewById(R.id.textInputEditTextMobile)).getHint()
                + " and " + ((TextView) register.findViewById(R.id.textInputEditTextPasscode)).getHint());
    }
}
