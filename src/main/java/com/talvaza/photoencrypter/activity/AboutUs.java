/*
 * Shows the app name and the installed version name on the about screen, reading the version from
 * the package manager entry for this package.
 */
package com.talvaza.photoencrypter.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.talvaza.photoencrypter.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_about_us);

        TextView aboutText = (TextView) findViewById(R.id.about_text);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Two lines of text, e.g. the app name and then "Version 1.0" when versionName is
            // "1.0".
            aboutText.setText(getString(R.string.app_name) + "\nVersion " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, setText is never called and the view keeps its layout text.
            e.printStackTrace();
        }
    }
}
