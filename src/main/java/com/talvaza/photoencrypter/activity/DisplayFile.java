/*
 * Shows one vault image and lets the user share it. The item arrives serialized in the
 * "VaultDetails" extra, and its stored bytes are decoded once into displayImageBitmap. The share
 * action later re-encodes that bitmap as a JPEG into the private file "image.jpg". It then hands
 * the file to a chooser through a content Uri under the package's ".share" authority. A floating
 * button closes the whole app, and a banner ad is loaded.
 */
package com.talvaza.photoencrypter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.vault.VaultDBItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;

public class DisplayFile extends AppCompatActivity {

    ImageView displayImage;
    /**
     * Set only when a vault item arrived; the share action re-encodes this bitmap rather than the
     * stored bytes.
     */
    Bitmap displayImageBitmap;
    VaultDBItem vaultItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_display_file);
        getSupportActionBar().setTitle("View File");

        FloatingActionButton appClose = (FloatingActionButton) findViewById(R.id.app_close);
        appClose.bringToFront();
        appClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands this activity to ExitActivity.exitApplication instead of only finishing
                // this screen.
                ExitActivity.exitApplication(DisplayFile.this);
            }
        });
        displayImage = (ImageView) findViewById(R.id.imgView);
        // getSerializableExtra gives null when the extra is absent; the image view then stays
        // empty.
        vaultItem = (VaultDBItem) getIntent().getSerializableExtra("VaultDetails");

        if (vaultItem != null) {
            // Decodes the whole stored array from offset 0; decodeByteArray returns null if the
            // bytes are not a supported image format.
            displayImageBitmap = BitmapFactory.decodeByteArray(vaultItem.getVault_image(), 0, vaultItem.getVault_image().length);
            displayImage.setImageBitmap(displayImageBitmap);
        }

        //Ads
        AdView banner = (AdView) findViewById(R.id.adView);
        AdRequest banner_request = new AdRequest.Builder().build();
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        banner.loadAd(banner_request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_file, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_image) {
            try {
                // MODE_PRIVATE truncates the file, so each share overwrites the same "image.jpg"
                // and only the latest image is kept there.
                FileOutputStream out = this.openFileOutput("image.jpg", Context.MODE_PRIVATE);
                // Quality 100 keeps as much detail as JPEG allows, but any transparency in the
                // bitmap is lost.
                displayImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to share the image", Toast.LENGTH_SHORT).show();
                // Returning true still consumes the menu event, so no chooser opens after a failed
                // write.
                return true;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // Resolves the same private file that openFileOutput just wrote, only to take its
            // name.
            File imageFileToShare = this.getFileStreamPath("image.jpg");
            // the image stays private: the app it goes to gets a read grant on its content: Uri
            Uri uri = Uri.parse("content://" + getPackageName() + ".share/" + imageFileToShare.getName());
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Wrapping in a chooser shows the app picker every time instead of a remembered
            // default.
            startActivity(Intent.createChooser(share, "Share via"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
