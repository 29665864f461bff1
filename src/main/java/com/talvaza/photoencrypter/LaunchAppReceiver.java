/*
 * Reopens the hidden app from the phone dialler. On each broadcast it builds "*#" plus the
 * passcode saved in private preferences and compares it with the dialled number. On a match it
 * drops the call data and, if the launcher entry is disabled, starts the appRegister screen in a
 * new task.
 */
package com.talvaza.photoencrypter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.talvaza.photoencrypter.window.appRegister;

public class LaunchAppReceiver extends BroadcastReceiver {

    private final static ComponentName LAUNCHER_COMPONENT_NAME =
            new ComponentName("com.talvaza.photoencrypter","com.talvaza.photoencrypter.Launcher");

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences myPreferences = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        StringBuilder keyCode = new StringBuilder("*#").append(myPreferences.getString("Passcode", ""));
        String dialledNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        if(keyCode.toString().equals(dialledNumber)) {
            // Clearing the result data cancels the outgoing call, so the secret code is never
            // actually dialled.
            setResultData(null);
            if(!isLauncherIconVisible(context)) {
                Intent i = new Intent(context, appRegister.class);
                // A receiver has no task of its own, so the activity must be started in a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    private boolean isLauncherIconVisible(Context context) {
        int enabledSetting = context.getPackageManager()
                .getComponentEnabledSetting(LAUNCHER_COMPONENT_NAME);
        // Any state except an explicit disable counts as visible, including the manifest default.
        return enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

}
