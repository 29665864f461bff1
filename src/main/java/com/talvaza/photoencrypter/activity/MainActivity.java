/*
 * Main dashboard. Cards open the vault, hide or unhide the launcher icon, close the app or open a
 * store search, while a horizontal list is filled from a remote JSON feed of promoted apps. Hiding
 * disables the Launcher component, after which LaunchAppReceiver's dial code reopens the app; the
 * same enabled-state test drives the card visibility and the menu title. A forgot-passcode flow
 * checks a registered mobile number in UserDatabase and shows the stored passcode. Back opens an
 * exit dialog with a native ad, and the activity subscribes to the "news" push topic.
 */
package com.talvaza.photoencrypter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.adverise.AdvertiseItem;
import com.talvaza.photoencrypter.adverise.AdvertiseItemAdapter;
import com.talvaza.photoencrypter.database.UserDatabase;
import com.talvaza.photoencrypter.other.CustomProgressDialog;
import com.talvaza.photoencrypter.other.UtilityService;
import com.talvaza.photoencrypter.window.appRegister;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Same component LaunchAppReceiver checks; hiding here and the dial-code relaunch agree only
     * while both name it.
     */
    private final static ComponentName LAUNCHER_COMPONENT_NAME =
            new ComponentName("com.talvaza.photoencrypter","com.talvaza.photoencrypter.Launcher");

    FloatingActionButton appClose;
    CardView cardVault, cardHideApp, cardUnHideApp, cardCloseApp, cardOurApp;
    /**
     * Shared by the three hide/unhide paths; each click assigns a new dialog here, and its delayed
     * runnable dismisses what the field holds when it runs.
     */
    ProgressDialog NewprogressDialog;
    /**
     * Holds the reversed mobile number from the forgot-passcode dialog; displaypopup reads it to
     * fetch the passcode.
     */
    String frgtmobile;
    /**
     * Bound when the passcode dialog opens; getData writes the result into it.
     */
    TextView display_passcode;
    private UserDatabase userDatabase;

    // Ad
    NativeExpressAdView mAdView;
    /**
     * Reassigned each time the exit dialog is built; the ad listener reads it to check for video
     * content.
     */
    VideoController mVideoController;
    private static String LOG_TAG = "EXAMPLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);

        userDatabase = new UserDatabase(this);

        // Must exist before the request is sent and the adapter is built, since the response
        // handler appends to this same list the adapter shows.
        advertiseMenu = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.advertise_recycler);
        // A fixed size lets the RecyclerView skip re-measuring itself whenever its items change.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, this list does not hand its scroll movement on to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Creating recyclerView Layout Manager
        recyclerViewlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        // Calling JSON_ADVERTISEMENT
        JSON_ADVERTISEMENT();

        // Adding Adapter to recyclerView.
        recyclerViewadapter = new AdvertiseItemAdapter(this,advertiseMenu);

        // Volley delivers the response on the main thread after onCreate returns, so this adapter
        // exists before JSON_PARSE_DATA_AFTER_ADVERTISEMENT calls notifyDataSetChanged on it.
        recyclerView.setAdapter(recyclerViewadapter);

        cardVault = (CardView) findViewById(R.id.card_vault);
        cardHideApp = (CardView) findViewById(R.id.card_hide_app);
        cardUnHideApp = (CardView) findViewById(R.id.card_unhide_app);
        cardCloseApp = (CardView) findViewById(R.id.card_close_app);
        cardOurApp = (CardView) findViewById(R.id.card_our_app);

        //Check weather App Hide or UnHide
        if(!isLauncherIconVisible()){
            // Only the hidden state is applied here; when the icon is visible, the cards keep the
            // visibility the layout gives them.
            cardHideApp.setVisibility(View.GONE);
            cardUnHideApp.setVisibility(View.VISIBLE);
        }

        cardVault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Go to Vault Dashboard
                startActivity(new Intent(MainActivity.this, VaultDashBoard.class));
                // Must follow startActivity to replace the default transition with the slide
                // animation.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        cardHideApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Hide App
                NewprogressDialog = new ProgressDialog(MainActivity.this);
                NewprogressDialog.setTitle("Processing...");
                NewprogressDialog.setMessage("Please wait...");
                NewprogressDialog.show();
                // The 2000 ms delay only keeps the dialog on screen; no work runs during it, and
                // the hide happens afterwards on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewprogressDialog.dismiss();
                        // Updates the cards and asks for confirmation; the component itself is
                        // disabled only when OK is tapped.
                        fn_hideicon();
                    }
                },2000);

            }
        });

        cardUnHideApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //UnHide App
                NewprogressDialog = new ProgressDialog(MainActivity.this);
                NewprogressDialog.setTitle("Processing...");
                NewprogressDialog.setMessage("Please wait...");
                NewprogressDialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewprogressDialog.dismiss();
                        // Unhiding takes effect at once, with no confirmation step.
                        fn_unhide();
                    }
                },2000);

            }
        });

        cardCloseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Close App
                ExitActivity.exitApplication(MainActivity.this);
            }
        });

        cardOurApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More App
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                i.setData(uri);
                startActivity(i);
            }
        });

        //Ads
        AdView banner_bottom = (AdView) findViewById(R.id.adView_bottom);
        AdRequest banner_bottom_request = new AdRequest.Builder().build();
        // The SDK is initialized with the ad_id resource before loadAd; the same call repeats for
        // the top banner.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        banner_bottom.loadAd(banner_bottom_request);

        AdView banner_top = (AdView) findViewById(R.id.adView_top_1);
        AdRequest banner_top_request = new AdRequest.Builder().build();
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        banner_top.loadAd(banner_top_request);

        //Getting Intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Only an extra "AnotherActivity" equal to "True" triggers this. The activity then starts
        // a fresh copy of itself carrying just "value" and finishes. The copy lacks that key, so
        // it does not restart again.
        if(extras != null) {
            for (String key: getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if(key.equals("AnotherActivity") && value.equals("True")){

                    Intent intent1 = new Intent(this,MainActivity.class);
                    intent1.putExtra("value",value);
                    startActivity(intent1);
                    finish();
                }
            }
        }

        appClose = (FloatingActionButton) findViewById(R.id.app_close);
        appClose.bringToFront();
        appClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity.exitApplication(MainActivity.this);
            }
        });

        // Runs on every creation of the activity, so the topic subscription is repeated on each
        // launch.
        subscribeToPushService();
    }

    // Subscribing to Firebase Topic news
    private void subscribeToPushService() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        Log.d("AndroidBash", "Subscribed");

        // The returned token is not kept; the call only prompts Firebase to create one if none
        // exists yet.
        FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuAppHide = menu.findItem(R.id.app_hide);

            // The title reflects the state when the menu is built; the handler re-checks the state
            // itself when it runs.
            if (isLauncherIconVisible()) {
                menuAppHide.setTitle("App Hide");
            } else {
                menuAppHide.setTitle("App Unhide");
            }
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Does not return here, so the later checks are skipped by id and
        // super.onOptionsItemSelected is still called after the popup opens.
        if (id == R.id.forget_passcode) {
            frgtpopup();
        }
        if (id == R.id.app_hide) {
            NewprogressDialog = new ProgressDialog(this);
            NewprogressDialog.setTitle("Processing...");
            NewprogressDialog.setMessage("Please wait...");
            NewprogressDialog.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewprogressDialog.dismiss();
                    // Chooses from the state after the delay, not from the menu title, so the item
                    // flips whatever the current state is.
                    if(isLauncherIconVisible()){
                        fn_hideicon();
                    } else
                    {
                        fn_unhide();
                    }
                }
            },2000);

            return true;
        }

        if(id == R.id.about) {
            Intent about = new Intent(this, AboutUs.class);
            startActivity(about);
            overridePendingTransition(R.anim.bottom_up,R.anim.bottom_up);
            return true;
        }
        if(id == R.id.rate_us){
            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(gotoPlayStore);
            return true;
        }
        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application :"+"\n"+"https://play.google.com/store/apps/details?id=com.talvaza.photoencrypter");
            startActivity(Intent.createChooser(sendIntent,"Sharing via"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Advertisement
    // Creating RecyclerView.Adapter
    AdvertiseItemAdapter recyclerViewadapter;

    // Creating List of AdvertiseItem class.
    List<AdvertiseItem> advertiseMenu;

    // Creating RecyclerView.
    RecyclerView recyclerView;

    // Creating Volley Request Queue.
    RequestQueue requestQueue;

    // Creating JSON Array request.
    JsonArrayRequest jsonArrayRequest ;

    // Creating RecyclerView.LayoutManager.
    RecyclerView.LayoutManager recyclerViewlayoutManager;

    // CustomProgressDialog
    CustomProgressDialog customProgressDialog;

    /**
     * Sends one GET for the promotion list and fills advertiseMenu from the response.
     * dismissDialog runs on both success and error; on error nothing is added and the list stays
     * empty. Each call builds a new request queue.
     */
    public void JSON_ADVERTISEMENT(){

        customProgressDialog = new CustomProgressDialog(MainActivity.this, "Loading....\nPlease Wait...");

        jsonArrayRequest = new JsonArrayRequest("http://www.sample-apps.example/Utility_app/sliderapi.php?type=photo",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        customProgressDialog.dismissDialog();
                        // Parsing json array response
                        // loop through each json object
                        JSON_PARSE_DATA_AFTER_ADVERTISEMENT(array);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customProgressDialog.dismissDialog();
            }
        });

        // A new queue per call starts its own dispatcher threads; the request runs off the main
        // thread, and its result returns to it.
        requestQueue = Volley.newRequestQueue(MainActivity.this);

        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Each element must be an object with "name", "image" and "url". An element that fails any of
     * these is skipped, and the rest are still added. For example, three elements where the second
     * lacks "url" give two list items.
     */
    public void JSON_PARSE_DATA_AFTER_ADVERTISEMENT(JSONArray array){

        for(int i = 0; i<array.length(); i++) {

            AdvertiseItem advertiseItem = new AdvertiseItem();

            JSONObject json = null;
            try {
                json = array.getJSONObject(i);

                advertiseItem.setTitle(json.getString("name"));

                advertiseItem.setImage(json.getString("image"));

                advertiseItem.setUrl(json.getString("url"));

            } catch (JSONException e) {
                e.printStackTrace();
                // Skipping keeps a half-filled item out of the list, such as one with a title but
                // no url.
                continue;
            }

            advertiseMenu.add(advertiseItem);
        }
        // One notify after the loop refreshes the list once for the whole batch instead of per
        // item.
        recyclerViewadapter.notifyDataSetChanged();

    }

    /**
     * Same test as LaunchAppReceiver: only an explicit DISABLED state counts as hidden.
     */
    private boolean isLauncherIconVisible() {
        int enabledSetting = this.getPackageManager()
                .getComponentEnabledSetting(LAUNCHER_COMPONENT_NAME);
        return enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * The cards switch before the user confirms, while the component change waits for the OK
     * handler below.
     */
    private void fn_hideicon() {
        cardHideApp.setVisibility(View.GONE);
        cardUnHideApp.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention!");
        builder.setMessage("To launch the app again, Dial Passcode with *#\n"+"Ex :*#1111");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // DONT_KILL_APP keeps the running process alive while the launcher entry is
                // removed.
                getPackageManager().setComponentEnabledSetting(LAUNCHER_COMPONENT_NAME,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        });
        builder.setIcon(R.drawable.ic_launcher);
        // the cards already show the icon hidden, so only OK ends this dialog
        builder.setCancelable(false);
        builder.show();
    }

    private void fn_unhide() {
        cardHideApp.setVisibility(View.VISIBLE);
        cardUnHideApp.setVisibility(View.GONE);
        PackageManager packageManager = this.getPackageManager();
        // ENABLED rather than DEFAULT is set, but either makes isLauncherIconVisible true, since
        // only DISABLED counts as hidden.
        packageManager.setComponentEnabledSetting(LAUNCHER_COMPONENT_NAME,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Asks for the registered mobile number. If UserDatabase.checkUser accepts its reversed form,
     * this dialog is replaced by the passcode dialog; otherwise it stays open for another try.
     */
    private void frgtpopup() {
        final View pop = LayoutInflater.from(this).inflate(R.layout.frgetpwd, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Creating Alert Dialog with one Button
        builder.setView(pop);
        // Showing Alert Message
        final AlertDialog alert=builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show() must come before the findViewById calls, because the dialog builds its view
        // hierarchy when first shown.
        alert.show();
        // Back and outside taps do nothing; only the close icon or a successful check dismisses
        // it.
        alert.setCancelable(false);

        final EditText frgt_mobile = (EditText) alert.findViewById(R.id.frgt_mobile_no);

        Button alertOk = (Button) alert.findViewById(R.id.frgt_bttn);
        alertOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // registration stores the mobile reversed
                frgtmobile = appRegister.reverseIt(frgt_mobile.getText().toString());

                // An empty entry shows a prompt and keeps focus in the field instead of querying
                // the database.
                if (frgtmobile.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Registered Mobile No.", Toast.LENGTH_SHORT).show();
                    frgt_mobile.requestFocus();
                } else {
                    boolean checkValidation = userDatabase.checkUser(frgtmobile);
                    if (checkValidation) {
                        // frgtmobile is already set at this point, so displaypopup fetches the
                        // passcode with the same reversed number.
                        alert.dismiss();
                        displaypopup();
                    } else {
                        // On a failed check the dialog stays open, so the number can be corrected
                        // and retried.
                        Toast.makeText(getBaseContext(), R.string.error_valid_email_password, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Button close the alert from our View and stop showing alert
        ImageView closeButton = (ImageView) alert.findViewById(R.id.close_Button);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    /**
     * Shows the passcode for the number in frgtmobile; it reads that field instead of a parameter,
     * so it follows a successful frgtpopup check.
     */
    private void displaypopup() {
        final View pop = LayoutInflater.from(this).inflate(R.layout.disppsscd, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Creating Alert Dialog with one Button
        builder.setView(pop);
        // Showing Alert Message
        final AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCancelable(false);

        // Must be bound before getData runs, since getData writes its result into this view.
        display_passcode = (TextView) alert.findViewById(R.id.display_passcode);

        // getting user's passcode from DataBase
        getData(frgtmobile);

        // Button close the alert from our View and stop showing alert
        ImageView closeButton = (ImageView) alert.findViewById(R.id.disply_closBttn);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    private void getData(String mobile){

        Cursor cursor=userDatabase.getUserPassCode(mobile);

        if(cursor!=null){
            // If several rows match, each overwrites the text, so the last row's passcode is
            // shown; with no row, the text stays as the layout sets it.
            while(cursor.moveToNext()){
                String d_passcode = cursor.getString(cursor.getColumnIndex("user_passcode"));
                display_passcode.setText("Hi,\nYour Passcode Is : "+d_passcode);
            }
            cursor.close();
        }
    }

    /**
     * super is never called, so Back never finishes the activity directly; it only opens the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {

        //Show close popup
        new ViewDialog().showDialog(MainActivity.this, "Do you want to close the app?");
    }

    // Exit Alert
    public class ViewDialog {

        /**
         * Builds a non-cancelable exit dialog holding a muted native ad. Yes ends the process, and
         * No closes only the dialog. Without internet the ad block is hidden, but the ad request
         * is still sent.
         */
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);

            // load native Ad.
            mAdView = (NativeExpressAdView) dialog.findViewById(R.id.adView);
            // Hide UI Ad, if no internet
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ad_Linear);
            if(!UtilityService.checkInternetConnection(getBaseContext())){
                linearLayout.setVisibility(View.GONE);
            }

            // Start video ads muted
            mAdView.setVideoOptions(new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build());
            // Fetched before the listener is set, so onAdLoaded can ask it whether the ad holds
            // video.
            mVideoController = mAdView.getVideoController();
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    Log.d(LOG_TAG, "Video playback is finished.");
                    super.onVideoEnd();
                }
            });
            // Set an ad listener.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mVideoController.hasVideoContent()) {
                        Log.d(LOG_TAG, "Received an ad that contains a video asset.");
                    } else {
                        Log.d(LOG_TAG, "Received an ad that does not contain a video asset.");
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            Button btn_dialog_Yes = (Button) dialog.findViewById(R.id.btn_dialog_Yes);
            btn_dialog_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task moves to the background first; killProcess on its own pid ends the
                    // process, and System.exit runs only if that kill has not yet taken effect.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            });

            Button btn_dialog_No = (Button) dialog.findViewById(R.id.btn_dialog_No);
            btn_dialog_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() still closes the dialog, because setCancelable(false) only blocks
                    // the back key and outside taps.
                    dialog.cancel();
                }
            });
            dialog.show();
        }

    }

}
