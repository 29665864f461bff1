/*
 * Lists the photos recorded for one vault folder, filters them as the user types, and adds photos
 * picked from the gallery. The session id and folder name come from shared preferences and are
 * passed to VaultDatabase to load the rows. The folder name also names the dot-directory that
 * picked files are moved into. A pick comes back through onActivityResult, which turns the Uri
 * into a file path and passes it to lockFile. lockFile reads the bytes, moves the file, records it
 * and rebuilds the list.
 */
package com.talvaza.photoencrypter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.vault.VaultDBItem;
import com.talvaza.photoencrypter.vault.VaultDBItemAdapter;
import com.talvaza.photoencrypter.vault.VaultDatabase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class VaultActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    String sessionId, folder, storagePath;
    VaultDatabase vaultDatabase;
    VaultDBItemAdapter vaultAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_vault);

        // The folder is the one VaultDashBoard stored
        SharedPreferences sharedpreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        sessionId = sharedpreferences.getString("Session_Id", "");
        folder = sharedpreferences.getString("Folder_Name", "");
        getSupportActionBar().setTitle(folder);
        // Built the same way as in VaultDashBoard, so both screens see the same folders under
        // "<external storage>/.<app_file_name>".
        storagePath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_file_name);
        vaultDatabase = new VaultDatabase(this);

        recyclerView = (RecyclerView) findViewById(R.id.vault_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Must follow the recycler setup; it creates vaultAdapter, which the search watcher and
        // lockFile both use.
        loadVault();

        EditText search = (EditText) findViewById(R.id.vault_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the vaultAdapter field on each edit, so after a reload the newest adapter
                // is the one filtered.
                vaultAdapter.getFilter().filter(s);
            }
        });

        findViewById(R.id.lock_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    private void loadVault() {
        List<VaultDBItem> items = vaultDatabase.getAllDetails(sessionId, folder);
        vaultAdapter = new VaultDBItemAdapter(items, items, this);
        recyclerView.setAdapter(vaultAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes stop here, before data is touched; a cancelled
        // pick may leave it null.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        // A content: Uri gives its file in the MediaStore DATA column
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // With no row returned, path stays the Uri's own path.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        try {
            // IO failures are only logged; the file then gets no record and the list is not
            // reloaded.
            lockFile(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Moves the photo into the folder as <name>.dll and records it, image bytes included
    private void lockFile(File file) throws IOException {
        String name = file.getName();
        // Text after the last dot, e.g. "IMG_1.jpg" gives "jpg". A name with no dot gives the
        // whole name, since lastIndexOf returns -1 and substring starts at 0.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        byte[] image = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(image);
        in.close();

        String folderPath = storagePath + "/." + folder;
        new File(folderPath).mkdirs();
        // The target swaps ".jpg" for ".dll", e.g. "IMG_1.jpg" becomes
        // "<storagePath>/.<folder>/IMG_1.dll". replace acts on every occurrence in the name.
        vaultAdapter.MoveFile(file.getPath(), folderPath + "/" + name.replace("." + extension, ".dll"));
        vaultDatabase.addVaultFile(new VaultDBItem(sessionId, image, name, extension, folder, file.getPath()));
        loadVault();
    }
}
