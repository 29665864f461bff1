/*
 * Asks for the passcode before MainActivity opens. With no stored session id it sends the user to
 * registration and closes. Otherwise it compares the typed passcode with the one in shared
 * preferences, opening MainActivity on a match and setting an error on the field on a mismatch.
 */
package com.talvaza.photoencrypter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.other.InputValidation;
import com.talvaza.photoencrypter.window.appRegister;

public class Verification extends AppCompatActivity implements View.OnClickListener
{
    private TextInputLayout textInputLayoutPasscode;
    private TextInputEditText textInputEditTextPasscode;
    private InputValidation inputValidation;
    private String passcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_verification);

        SharedPreferences sharedpreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

        // not registered yet: go to registration
        if (sharedpreferences.getString("Session_Id", "").isEmpty()) {
            startActivity(new Intent(getBaseContext(), appRegister.class));
            // finish plus return skip the setup below, so the fields stay unset for this instance.
            finish();
            return;
        }
        // Read once here, so a later change to the preference is not seen by this instance.
        passcode = sharedpreferences.getString("Passcode", "");
        inputValidation = new InputValidation(Verification.this);

        textInputLayoutPasscode = (TextInputLayout) findViewById(R.id.textInputLayoutPasscode);
        textInputEditTextPasscode = (TextInputEditText) findViewById(R.id.textInputEditTextPasscode);
        AppCompatButton appCompatButtonSubmit = (AppCompatButton) findViewById(R.id.appCompatButtonSubmit);
        appCompatButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An empty field gets the InputValidation error and nothing else happens.
        if (!inputValidation.isInputEditTextFilled(textInputEditTextPasscode, textInputLayoutPasscode, getString(R.string.error_message_passcode))) {
            return;
        }
        // Only the typed value is trimmed, so " 2468 " matches a stored "2468".
        if (textInputEditTextPasscode.getText().toString().trim().equals(passcode)) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            // Finishing takes this screen off the back stack, so back from MainActivity does not
            // return here.
            finish();
        } else {
            textInputLayoutPasscode.setError(getString(R.string.error_valid_email_password));
        }
    }
}
