/*
 * Registration screen, opened once per install until a session exists. On start it reads
 * "Session_Id" from the "MY_SHARED_PREF" preferences. If the id is non-empty it forwards to
 * Verification and closes. Otherwise it builds the mobile and passcode form. Submit validates both
 * fields, stores the trimmed passcode and reversed mobile through UserDatabase, then reads the row
 * back by that same reversed mobile. The row's values are saved into the preferences as the
 * session, and MainActivity opens three seconds later behind a progress dialog.
 */
package com.talvaza.photoencrypter.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.activity.MainActivity;
import com.talvaza.photoencrypter.activity.Verification;
import com.talvaza.photoencrypter.database.UserDatabase;
import com.talvaza.photoencrypter.database.UserItem;
import com.talvaza.photoencrypter.other.InputValidation;

import java.util.Timer;
import java.util.TimerTask;

public class appRegister extends AppCompatActivity implements View.OnClickListener
{
    private NestedScrollView nestedScrollView;
    private TextInputLayout textInputLayoutPasscode,textInputLayoutMobile;
    private TextInputEditText textInputEditTextPasscode,textInputEditTextMobile;
    private AppCompatButton appCompatButtonSubmit;
    private InputValidation inputValidation;
    private UserItem userItem;
    private UserDatabase userDatabase;
    ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_app_register);

        // The file name and key must match those written in getData. The "" default means no
        // session has been saved yet.
        SharedPreferences sharedpreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        String sessionId = sharedpreferences.getString("Session_Id", "");

        // already registered: go straight to verification
        if(!sessionId.isEmpty())
        {
            Intent I = new Intent(getBaseContext(), Verification.class);
            startActivity(I);
            // Finishing removes this screen from the back stack, so pressing back in Verification
            // does not return to the form.
            finish();
        }
        else {

            userItem = new UserItem();
            userDatabase = new UserDatabase(appRegister.this);
            inputValidation = new InputValidation(appRegister.this);

            dialog = new ProgressDialog(appRegister.this);
            dialog.setTitle("Loading...");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(true);
            // Non-cancelable, so back cannot dismiss the dialog while the delayed redirect is
            // pending.
            dialog.setCancelable(false);

            nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
            textInputLayoutMobile = (TextInputLayout) findViewById(R.id.textInputLayoutMobile);
            textInputLayoutPasscode = (TextInputLayout) findViewById(R.id.textInputLayoutPasscode);
            textInputEditTextMobile = (TextInputEditText) findViewById(R.id.textInputEditTextMobile);
            textInputEditTextPasscode = (TextInputEditText) findViewById(R.id.textInputEditTextPasscode);
            appCompatButtonSubmit = (AppCompatButton) findViewById(R.id.appCompatButtonSubmit);
            // The listener is only attached on this branch, so saveData always runs with the
            // fields above initialised.
            appCompatButtonSubmit.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.appCompatButtonSubmit) {
            saveData();
        }
    }


    /** Button Actions */
    private void saveData()
    {
        // Mobile is checked before passcode, and a false result returns before anything is stored
        // or any dialog appears.
        if (!inputValidation.isInputEditTextFilled(textInputEditTextMobile, textInputLayoutMobile, getString(R.string.error_message_mobile))) {
            return;
        }
        if (!inputValidation.isInputEditTextFilled(textInputEditTextPasscode, textInputLayoutPasscode, getString(R.string.error_message_passcode))) {
            return;
        }

        // the mobile number is stored reversed
        String mobile = reverseIt(textInputEditTextMobile.getText().toString().trim());
        // Unlike the mobile, the passcode is only trimmed, not reversed.
        String passcode = textInputEditTextPasscode.getText().toString().trim();

        userItem.setMobile(mobile);
        userItem.setPasscode(passcode);

        userDatabase.addUser(userItem);


        // The reversed string is passed on, so the lookup key matches the value just stored.
        getData(mobile);
    }

    private void getData(String mobile)
    {
        dialog.show();

            // If the cursor is null, nothing is saved, no redirect is scheduled and the shown
            // dialog stays up.
            Cursor row = userDatabase.getUserData(mobile);

            if(row!=null)
            {
                // Each row overwrites the same preference keys, so the last row's values remain,
                // and each row schedules its own redirect.
                while (row.moveToNext()) {
                    String userId = row.getString(row.getColumnIndex("user_id"));
                    String userPasscode = row.getString(row.getColumnIndex("user_passcode"));
                    String userMobile = row.getString(row.getColumnIndex("user_mobile"));
                    SharedPreferences.Editor editor = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE).edit();
                    editor.putString("Session_Id", userId);
                    editor.putString("Passcode", userPasscode);
                    editor.putString("Mobile", userMobile);
                    // commit writes synchronously, so the session is on disk before the redirect
                    // is scheduled.
                    editor.commit();
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside the task lets the timer's thread end after this
                            // single run.
                            timer.cancel();
                            dialog.dismiss();
                            Intent I = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(I);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    };
                    // 3000 ms delay before the redirect.
                    timer.schedule(task, 3000);

                }
                row.close();
            }
    }

    /**
     * Builds the reverse one UTF-16 char at a time from the end. For "12345", i runs 4..0 and
     * appends '5','4','3','2','1', giving "54321". An empty string gives "".
     */
    public static String reverseIt(String source)
    {
        int i, len = source.length();
        StringBuilder dest = new StringBuilder(len);

        for (i = (len - 1); i >= 0; i--)
            dest.append(source.charAt(i));

        return dest.toString();
    }

}
