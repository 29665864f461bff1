package com.talvaza.photoencrypter.activity;

import android.app.Activity;

/**
 * Holds no state; it only wraps a static exit call.
 */
public class ExitActivity {

    // Closes the app: every activity of its task ends
    public static void exitApplication(Activity activity) {
        activity.finishAffinity();
    }
}
