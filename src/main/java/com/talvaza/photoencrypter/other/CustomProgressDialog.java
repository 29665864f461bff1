/*
 * Wraps a ProgressDialog that appears on construction and stays until dismissDialog is called,
 * since setCancelable(false) blocks back presses and outside taps.
 */
package com.talvaza.photoencrypter.other;

import android.app.Activity;
import android.app.ProgressDialog;

public class CustomProgressDialog {
    private ProgressDialog progressDialog;

    // Shown at once
    public CustomProgressDialog(Activity activity, String message) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissDialog() {
        progressDialog.dismiss();
    }
}
