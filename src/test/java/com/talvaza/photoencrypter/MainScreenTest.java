package com.talvaza.photoencrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaza.photoencrypter.activity.AboutUs;
import com.talvaza.photoencrypter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import slider.SliderServer;

// Our apps slider, about, rate/share/more apps, close, push
public class MainScreenTest extends AppTest {

    @Test
    public void sliderShowsThePhotoAppsAndOpensThem() throws Exception {
        MainActivity main = main();
        ViewGroup slider = (ViewGroup) main.findViewById(R.id.advertise_recycler);
        assertEquals(2, slider.getChildCount());
        assertEquals("Photo Editor", ((TextView) slider.getChildAt(0).findViewById(R.id.advertise_title)).getText());
        assertEquals("Photo Collage", ((TextView) slider.getChildAt(1).findViewById(R.id.advertise_title)).getText());

        ImageView image = (ImageView) slider.getChildAt(0).findViewById(R.id.advertise_image);
        Drawable placeholder = main.getDrawable(R.drawable.ic_launcher);
        // The image arrives later than the list, so the loop idles up to 100 rounds while the
        // drawable still has the launcher icon's width. The test then expects the 32-pixel slider
        // image.
        for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() == placeholder.getIntrinsicWidth(); i++) {
            idle();
        }
        assertEquals(32, image.getDrawable().getIntrinsicWidth());

        // Clicking the second card opens that app's store page through a market: URI.
        slider.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.photocollage", open.getDataString());
    }

    @Test
    public void sliderStaysEmptyWhenTheServerFails() throws Exception {
        // stop(0) ends the server at once. The new server over a missing folder answers every
        // request with status 500, because apps.json cannot be read. start also points the proxy
        // properties at the new port. The slider must then end up with no children rather than
        // fail.
        sliderServer.stop(0);
        sliderServer = SliderServer.start(new File("no-such-folder"));
        assertEquals(0, ((ViewGroup) main().findViewById(R.id.advertise_recycler)).getChildCount());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        MainActivity main = main();
        // clickMenuItem goes through the activity's options-item handling as a real menu tap
        // would.
        shadowOf(main).clickMenuItem(R.id.about);
        AboutUs about = Robolectric.buildActivity(AboutUs.class, nextStarted(main, AboutUs.class)).setup().get();
        // Name and version are on two lines of one TextView.
        assertEquals("Photo Encrypter\nVersion 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void rateShareAndMoreAppsSendTheirIntents() throws Exception {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.rate_us);
        // Rate Us opens the store page for the app's own package.
        assertEquals("market://details?id=com.talvaza.photoencrypter", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share is wrapped in a chooser, so the ACTION_SEND intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Photo Encrypter", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the id suffix is checked, so the store link's host part is left free.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.talvaza.photoencrypter"));

        main.findViewById(R.id.card_our_app).performClick();
        // The more-apps card searches the store by publisher name.
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void closeCardAndButtonEndTheApp() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.card_close_app).performClick();
        assertTrue(main.isFinishing());
        // A second main() is needed because the first activity is already finishing.
        main = main();
        main.findViewById(R.id.app_close).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsTheExitPopupWhoseNoClosesIt() throws Exception {
        MainActivity main = main();
        // Back shows a confirmation dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Robolectric's connectivity starts out connected, so the popup's ad row is shown.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ad_Linear).getVisibility());
        popup.findViewById(R.id.btn_dialog_No).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        // no internet: the popup's ad is hidden
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onBackPressed();
        // Each back press builds a new dialog, so the ad row reflects connectivity at that moment.
        assertNotSame(popup, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_Linear).getVisibility());
    }

    @Test
    public void startSubscribesToPush() throws Exception {
        main();
        // ShadowLog keeps Log calls by tag. The first AndroidBash entry after start must read
        // Subscribed.
        assertEquals("Subscribed", ShadowLog.getLogsForTag("AndroidBash").get(0).msg);
    }
}
