/*
 * Lists the vault folders, creates new ones, and opens VaultActivity on the one tapped. Folders
 * are the dot-named subdirectories of storagePath, shown without their leading dot. Creating a
 * folder makes the directory and relists. A tap saves the folder name in shared preferences before
 * starting VaultActivity, which reads it back in its onCreate.
 */
package com.talvaza.photoencrypter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talvaza.photoencrypter.R;

import java.io.File;
import java.util.ArrayList;

public class VaultDashBoard extends AppCompatActivity {

    String storagePath;
    EditText folderName;
    ArrayAdapter<String> folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_vault_dashboard);

        // Vault folders are the dot-folders of the app's dot-directory under external storage
        storagePath = Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_file_name);

        folderName = (EditText) findViewById(R.id.folder_name);
        folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView folderList = (ListView) findViewById(R.id.folder_list);
        folderList.setAdapter(folderAdapter);
        loadFolders();

        findViewById(R.id.create_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = folderName.getText().toString().trim();
                // mkdirs returns false when the directory already exists or cannot be made, so a
                // duplicate name leaves the field and list unchanged. For example, "Trips" makes
                // "<storagePath>/.Trips".
                if (!name.isEmpty() && new File(storagePath + "/." + name).mkdirs()) {
                    folderName.setText("");
                    loadFolders();
                }
            }
        });

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VaultActivity reads its folder from here
                SharedPreferences.Editor editor = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit();
                // The shown name has no dot; VaultActivity adds "/." back when it builds the path.
                editor.putString("Folder_Name", folderAdapter.getItem(position));
                // commit writes synchronously, so the name is saved before VaultActivity starts
                // and reads it.
                editor.commit();
                startActivity(new Intent(VaultDashBoard.this, VaultActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void loadFolders() {
        folderAdapter.clear();
        File[] folders = new File(storagePath).listFiles();
        // listFiles returns null when storagePath does not exist yet or cannot be read, which
        // leaves the list empty.
        if (folders != null) {
            for (File folder : folders) {
                // Only dot-named directories count: ".Trips" shows as "Trips", while files and
                // undotted folders are skipped.
                if (folder.isDirectory() && folder.getName().startsWith(".")) {
                    folderAdapter.add(folder.getName().substring(1));
                }
            }
        }
    }
}
